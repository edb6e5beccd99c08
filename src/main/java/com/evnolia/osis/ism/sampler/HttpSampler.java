/*
 * Polls an HTTP server by replaying a queued list of GET and POST operations, each over its own
 * raw socket. Each request is hand-written as HTTP/1.0 and can go direct, through a proxy using an
 * absolute URL, or through a proxy CONNECT tunnel wrapped in SSL. For each reply it parses the
 * status line, skips the headers and counts the body characters. The operations vector is guarded
 * by this object's monitor, and performOperations works on a snapshot of it. performOperations
 * leaves responseCode and responseTime in fields, and poll reads them to build the SamplerEvent it
 * sends.
 */
package com.evnolia.osis.ism.sampler;

import com.evnolia.osis.ism.util.TimedSocket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Base64;
import java.util.Vector;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;


public class HttpSampler extends SamplerImpl {
	/**
	 * Holds HttpOperation entries in insertion order; it is changed only inside synchronized
	 * methods.
	 */
	private Vector operations;
	private boolean useCache;

	private static final int BUFSIZE = 1024;
	/**
	 * Scratch space reused to drain response bodies; only the count of characters read matters,
	 * not the contents.
	 */
	private char[] buffer;
	/**
	 * Sum of milliseconds, from socket open to close, over every operation run in the current
	 * poll.
	 */
	private long responseTime;
	/**
	 * Status code of the most recent operation; 0 means no status line was parsed.
	 */
	private int responseCode;
	private String responseMessage;

	private String proxyHost;
	private int proxyPort;
	private boolean useProxy;

	/**
	 * Set to the JVM default factory on the first SSL poll, then reused.
	 */
	private SSLSocketFactory sslFactory;
	private boolean useSSL;

	private static final boolean DEBUG = false;

	public HttpSampler() {
		operations = new Vector();
		useCache = true;
		buffer = new char[BUFSIZE];
		responseCode = 0;
		responseMessage = null;
		proxyHost = null;
		proxyPort = 8080;
		useProxy = false;
		sslFactory = null;
		useSSL = false;
		setPort(80); // default http port
		setType(Sampler.HTTP);
		polledDataLabel = "Operations";
	}

	/**
	 * Runs the snapshot of operations in order and stops at the first failure, so later operations
	 * are skipped. Returns the total characters of all response bodies. Connect failures and
	 * timeouts become ServerInaccessible; anything else becomes ServerError.
	 */
	private long performOperations() throws ServerInaccessible, ServerError {
		Vector operations = null;
		String host = null;
		int port = 0;
		String uri = null;
		long bytesRead = 0;
		Socket s = null;

		// Checked before the try so this message is not rewrapped by the catch blocks below.
		if (useProxy && (proxyHost == null || proxyPort < 0)) {
			throw new ServerError("Invalid proxy server settings");
		}

		try {
			// On interrupt it returns before responseTime is reset, so poll reports the previous
			// poll's time and code.
			if (Thread.currentThread().isInterrupted()) {
				return 0l;
			}

			// Copies the list under the lock so a concurrent addOperation or removeOperation
			// cannot disturb the loop. It also keeps host and port consistent with each other.
			synchronized (this) {
				operations = (Vector) this.operations.clone();
				host = getHost();
				port = getPort();
			}

			// Determine what connection to use
			//
			String connectHost;
			int connectPort;
			// Through a proxy, only the TCP connection goes to the proxy; the request URL and the
			// SSL session still name the target host.
			if (useProxy) {
				connectHost = proxyHost;
				connectPort = proxyPort;
			} else {
				connectHost = host;
				connectPort = port;
			}

			responseTime = 0;

			// Calculate auth response to send
			//
			String authString = null;
			// Basic auth is sent only when both the user name and password are non-empty. For
			// example "user" and "pw" give base64 of "user:pw".
			if (getUserName() != null && getPassword() != null && !getUserName().equals("")
					&& !getPassword().equals("")) {
				String passwordString = getUserName() + ":" + getPassword();
				try {
					byte[] buf = passwordString.getBytes();
					authString = Base64.getEncoder().encodeToString(buf);
				} catch (Exception exc) {
					authString = null;
				}
			}

			if (useSSL) {
				if (sslFactory == null) {
					sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				}
			}

			for (int i = 0; i < operations.size(); i++) {
				// Initialize response
				//
				responseCode = 0;
				responseMessage = null;

				// Loop through operations
				//
				String answer = "";

				HttpOperation operation = (HttpOperation) operations.elementAt(i);
				uri = operation.getURI();

				// GET parameters go into the query; for example uri "/a" with params "x=1" becomes
				// "/a?x=1". POST parameters go into the body below.
				if (operation.getType().equals(HttpOperation.GET) && !operation.getParams().equals("")) { // append
																											// the
																											// query
																											// parameters
					uri += "?" + operation.getParams();
				}

				// Format the string that we want to append to the this connection
				//
				URL url = new URL("http://" + host + ":" + port + (uri.startsWith("/") ? uri : "/" + uri));
				String path = (useProxy ? url.toString() : url.getFile());

				// Send request and wait for response
				//
				long start = System.currentTimeMillis();

				// Timing starts before the connect, so connect time, tunnel setup and the SSL
				// handshake are all counted. The timeout is in seconds.
				s = TimedSocket.getSocket(connectHost, connectPort, timeout * 1000);

				// A timeout of 0 leaves the socket with no read timeout.
				if (timeout > 0) {
					s.setSoTimeout(timeout * 1000);
				}

				if (useSSL) {
					if (useProxy) {
						try {
							// The CONNECT tunnel must be open before the SSL layer starts, so the
							// handshake runs end to end with the target.
							doTunnelHandshake(s, host, port);
						} catch (IOException ioe) {
							throw new Exception(ioe.getMessage());
						}
					}
					// convert to SSL
					SSLSocket sslSocket = (SSLSocket) sslFactory.createSocket(s, host, port, true);
					SSLParameters sslParams = sslSocket.getSSLParameters();
					sslParams.setEndpointIdentificationAlgorithm("HTTPS");
					sslSocket.setSSLParameters(sslParams);
					try {
						sslSocket.startHandshake();
						// s is replaced only after a successful handshake, so the finally block
						// always closes whichever socket is live.
						s = sslSocket;
					} catch (IOException ioe) {
						sslSocket.close();
						throw new Exception("Unable to establish SSL connection to " + host + ":" + port
								+ ", " + ioe.getMessage());
					}
				}

				BufferedWriter outW = new BufferedWriter(new OutputStreamWriter(s.getOutputStream()));
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));

				// HTTP/1.0 makes the server close the connection after the reply, which is what
				// ends the body read loop at EOF.
				if (operation.getType().equals(HttpOperation.POST)) {
					outW.write("POST " + path + " HTTP/1.0" + "\r\n");
					outW.write("Content-Type: application/x-www-form-urlencoded\r\n");
				} else {
					outW.write("GET " + path + " HTTP/1.0" + "\r\n");
				}

				if (authString != null) {
					outW.write("Authorization: Basic " + authString + "\r\n");
				}

				if (!useCache) {
					outW.write("Cache-Control: no-cache" + "\r\n");
					outW.write("Pragma: no-cache" + "\r\n");
					outW.write("Expires: 0" + "\r\n");
				}

				if (operation.getType().equals(HttpOperation.POST)) {
					String params = operation.getParams();
					// The length is the character count of params.
					outW.write("Content-length: " + params.length() + "\r\n");
					outW.write("\r\n");
					outW.write(params);
				} else {
					outW.write("\r\n");
				}

				outW.flush();

				// Check whether server is HTTP/1.0 compliant
				//
				answer = in.readLine();

				// Unexpected server answer
				//
				if (answer.startsWith("HTTP")) {
					// For example "HTTP/1.1 404 Not Found": the first space is at 8, firstIdx
					// moves to 9, the code is "404" and the message is "Not Found". A parse
					// failure is ignored and leaves responseCode at 0.
					try {
						int firstIdx = answer.indexOf(' ');

						while (answer.charAt(firstIdx) == ' ') {
							firstIdx++;
						}

						String code = answer.substring(firstIdx, firstIdx + 3);
						responseCode = Integer.parseInt(code);
						responseMessage = answer.substring(firstIdx + 4).trim();
					} catch (Exception e) {
					}
				} else {
					outW.close();
					s.close();
					throw new ServerError("Invalid server response from " + getHost() + ":" + getPort());
				}

				// Waste the rest of the message.
				//
				while (answer != null && answer.length() > 0) {
					// The headers end at the first empty line; EOF also stops the loop.
					answer = in.readLine();
				}

				int charsRead;

				// Reads until the server closes the connection; the count is of decoded
				// characters.
				while ((charsRead = in.read(buffer, 0, BUFSIZE)) != -1) {
					bytesRead += charsRead;
				}

				// Shutdown if transmission is complete.
				//
				outW.close();
				in.close();
				s.close();

				responseTime += (System.currentTimeMillis() - start);

				// Make sure we got a valid response
				//
				if (Integer.toString(responseCode).startsWith("4") || Integer.toString(responseCode).startsWith("5")) {
					throw new ServerError(responseMessage + ", path = " + uri);
				}
			}
		} catch (MalformedURLException me) {
			throw new ServerError("Malformed URL " + uri + ", couldn't open connection");
		} catch (InterruptedIOException ie) {
			// Socket read timeouts are InterruptedIOExceptions and so map to ServerInaccessible.
			throw new ServerInaccessible("Connection timeout to HTTP server " + host + ":" + port);
		} catch (IOException ioe) {
			// An I/O failure before any status code means the server was never reached; after one,
			// it is reported as a server error.
			if (responseCode == 0) {
				throw new ServerInaccessible("HTTP Server " + host + ":" + port + " inaccessible.");
			} else {
				throw new ServerError(responseMessage + ", path = " + uri);
			}
		} catch (Exception e) {
			// This also catches the wrapped tunnel and SSL failures, so they become ServerError.
			throw new ServerError(e.getMessage());
		} finally {
			// Close the connection that an error left open.
			if (s != null) {
				try {
					// Covers every exit path; closing an already closed socket has no effect.
					s.close();
				} catch (IOException e) {
				}
			}
		}

		return bytesRead;
	}

	public void setUseCache(boolean cache) {
		useCache = cache;
	}

	public synchronized void addOperation(String path) {
		addOperation(HttpOperation.GET, path);
	}

	public synchronized void addOperation(String type, String path) {
		// A null or unknown type falls back to GET.
		if (type == null || (!type.equals(HttpOperation.GET) && !type.equals(HttpOperation.POST)))
			type = HttpOperation.GET;

		HttpOperation operation = new HttpOperation(type, path);
		operations.addElement(operation);
	}

	/**
	 * Only the first entry matching both type and path is removed.
	 */
	public synchronized void removeOperation(String type, String path) {
		for (int i = 0; i < operations.size(); i++) {
			HttpOperation operation = (HttpOperation) operations.elementAt(i);
			if (operation.getType().equals(type) && operation.getPath().equals(path)) {
				operations.removeElementAt(i);
				return;
			}
		}
	}

	/**
	 * Returns null rather than an empty array when nothing is queued; the array is new, but the
	 * HttpOperation objects are shared.
	 */
	public synchronized HttpOperation[] getOperations() {
		if (operations.size() == 0) {
			return null;
		}

		HttpOperation[] operationArray = new HttpOperation[operations.size()];
		operations.copyInto(operationArray);
		return operationArray;
	}

	public boolean getUseCache() {
		return useCache;
	}

	/**
	 * Set Host of proxy server
	 */
	public void setProxyHost(String h) {
		proxyHost = h;
	}

	/**
	 * Get Host of proxy server
	 */
	public String getProxyHost() {
		return proxyHost;
	}

	/**
	 * Set proxy listening port
	 */
	public void setProxyPort(int p) {
		// Only negative ports are rejected here.
		if (p < 0) {
			throw new IllegalArgumentException("Proxy server port must be greater than 0");
		}
		proxyPort = p;
	}

	/**
	 * Get port for proxy
	 */
	public int getProxyPort() {
		return proxyPort;
	}

	/**
	 * Use proxy
	 */
	public void setUseProxy(boolean b) {
		useProxy = b;
	}

	/**
	 * Use proxy
	 */
	public boolean getUseProxy() {
		return useProxy;
	}

	// SSL settings

	public void setUseSSL(boolean b) {
		useSSL = b;
	}

	/**
	 * Use SSL
	 */
	public boolean getUseSSL() {
		return useSSL;
	}

	/**
	 * Returns entries such as "GET /index.html", or null when nothing is queued.
	 */
	public synchronized String[] getPolledData() {
		if (operations.size() == 0) {
			return null;
		}

		String[] list = new String[operations.size()];

		for (int i = 0; i < operations.size(); i++) {
			HttpOperation currOp = (HttpOperation) operations.elementAt(i);
			list[i] = currOp.getType() + " " + currOp.getPath();
		}

		return list;
	}

	/**
	 * An event is sent after every attempt. On failure the byte count stays 0, while responseCode
	 * and responseTime show how far the attempt got.
	 */
	protected void poll() {
		long bytesRead = 0;
		SamplerEvent e = new SamplerEvent(this);

		try {
			bytesRead = performOperations();
		} catch (ServerInaccessible si) {
			e.setServerInaccessible(true);
			e.setServerStatusMessage(si.getMessage());
		} catch (ServerError se) {
			e.setServerReturnedError(true);
			e.setServerStatusMessage(se.getMessage());
		}

		e.setServerStatus(responseCode);
		e.setResponseTime(responseTime);
		e.setByteCount(bytesRead);
		sendEvent(e);
	}

	/*
	 * These methods do the SSL handshake through a proxy server
	 * 
	 */

	private void doTunnelHandshake(Socket tunnel, String host, int port) throws IOException {
		// Sends CONNECT for host:port and reads the proxy reply up to the blank line that ends it.
		// The first line is kept, up to 200 bytes, for the error message. Any reply other than 200
		// throws IOException.
		OutputStream out = tunnel.getOutputStream();
		String msg = "CONNECT " + host + ":" + port + " HTTP/1.0\n" + "User-Agent: "
				+ "Java/" + System.getProperty("java.version") + "\r\n\r\n";
		byte b[];
		try {
			/*
			 * We really do want ASCII7 -- the http protocol doesn't change with locale.
			 */
			b = msg.getBytes("ASCII7");
		} catch (UnsupportedEncodingException ignored) {
			/*
			 * If ASCII7 isn't there, something serious is wrong, but Paranoia Is Good (tm)
			 */
			b = msg.getBytes();
		}
		out.write(b);
		out.flush();

		/*
		 * We need to store the reply so we can create a detailed error message to the
		 * user.
		 */
		byte reply[] = new byte[200];
		int replyLen = 0;
		int newlinesSeen = 0;
		// Set on the first newline, so only the status line is stored.
		boolean headerDone = false; /* Done on first newline */

		InputStream in = tunnel.getInputStream();
		boolean error = false;

		// Stops after two '\n' in a row; '\r' between them is ignored, and any other byte resets
		// the count.
		while (newlinesSeen < 2) {
			int i = in.read();
			if (i < 0) {
				throw new IOException("Unexpected EOF from proxy");
			}
			if (i == '\n') {
				headerDone = true;
				++newlinesSeen;
			} else if (i == '\r') {
				// Skip
			} else {
				newlinesSeen = 0;
				if (!headerDone && replyLen < reply.length) {
					reply[replyLen++] = (byte) i;
				}
			}
		}

		/*
		 * Converting the byte array to a string is slightly wasteful in the case where
		 * the connection was successful, but it's insignificant compared to the network
		 * overhead.
		 */
		String replyStr;
		try {
			replyStr = new String(reply, 0, replyLen, "ASCII7");
		} catch (UnsupportedEncodingException ignored) {
			replyStr = new String(reply, 0, replyLen);
		}

		/* We asked for HTTP/1.0; a proxy may answer in HTTP/1.0 or HTTP/1.1 */
		if (!replyStr.startsWith("HTTP/1.0 200") && !replyStr.startsWith("HTTP/1.1 200")) {
			throw new IOException("Unable to tunnel through proxy server. Proxy returns \"" + replyStr + "\"");
		}

		/* tunneling Handshake was successful! */
	}

	/**
	 * The arguments are host, port and then any number of GET paths. The system properties
	 * useCache, timeout, useProxy, proxyHost, proxyPort and useSSL tune the sampler.
	 */
	public static void main(String args[]) {
		HttpSampler s = new HttpSampler();
		s.setName("HTTP");
		s.setPollingFrequency(10000);
		s.setHost(args[0]);
		s.setPort(Integer.parseInt(args[1]));

		String useCache = System.getProperty("useCache");
		if (useCache != null && useCache.equalsIgnoreCase("false")) {
			s.setUseCache(false);
		}

		String timeout = System.getProperty("timeout");
		if (timeout != null) {
			try {
				s.setTimeout(Integer.parseInt(timeout));
			} catch (NumberFormatException numE) {
				System.out.println("Illegal timeout value");
			}
		}

		// Boolean.getBoolean is true only when the system property "useProxy" equals "true",
		// ignoring case.
		boolean useProxy = (Boolean.getBoolean("useProxy"));
		if (useProxy) {
			s.setUseProxy(true);
			s.setProxyHost(System.getProperty("proxyHost"));
			String proxyPort = System.getProperty("proxyPort");
			// An unparsable port sets the field directly to -1, bypassing the setter's check, so
			// performOperations rejects the proxy settings at poll time.
			try {
				s.setProxyPort(Integer.parseInt(proxyPort));
			} catch (NumberFormatException numE) {
				// mark the proxy settings invalid; performOperations reports it
				s.proxyPort = -1;
			}
		}
		if (Boolean.getBoolean("useSSL")) {
			s.setUseSSL(true);
		}

		s.addSamplerListener(new DebugSamplerListener());

		// Arguments from index 2 onward are paths, each queued as a GET.
		for (int i = 2; i < args.length; i++)
			s.addOperation(HttpOperation.GET, args[i]);

		Thread thread = new Thread(s);
		thread.start();
	}
}
