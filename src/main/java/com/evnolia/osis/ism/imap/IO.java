package com.evnolia.osis.ism.imap;

import com.evnolia.osis.ism.util.TimedSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Simple loop and read functions to talk to IMAP servers.
 * 
 */
class IO {
	private Hashtable pendingRequests = new Hashtable(5);
	private Socket serverSocket;
	private InputStream input; 
	private OutputStream output;
	private int xmitCounter;
	private static final boolean debugProto = false;
	StringBuffer inputBuff;

	public IO(String hostname, int servPort) throws IOException {
		this(hostname, servPort, 0);
	}
	public IO(String hostname, int servPort, int timeout) throws IOException {
		super();
		serverSocket = TimedSocket.getSocket(hostname, servPort, timeout);
		if (timeout > 0)
			serverSocket.setSoTimeout(timeout);
		input = serverSocket.getInputStream();
		output = serverSocket.getOutputStream();
		xmitCounter = 0;
		inputBuff = new StringBuffer();
	}
	public void writeString(String astring) {
		writeStringInternal(astring, false);
	}
	void writeStringInternal(String astring, boolean logIt) {
		StringTokenizer tokens = new StringTokenizer(astring, " ", false);
		String tmpStr = new String((new StringBuffer("A")).append(xmitCounter).append(" ").toString());
		String wireStr = new String((new StringBuffer(tmpStr)).append(astring).toString());
		byte[] wireBytes = new byte[wireStr.length() + 2];
		if (logIt) {
			tmpStr = tmpStr.substring(0, tmpStr.length()-1);
			pendingRequests.put(tmpStr, tokens.nextToken());
  		}
		xmitCounter++;
		wireStr.getBytes(0, wireStr.length(), wireBytes, 0);
		wireBytes[wireStr.length()] = (byte)'\r';
		wireBytes[wireStr.length()+1] = '\n';
		try {
			output.write(wireBytes);
			output.flush();
		} catch(IOException e) {
			System.out.println("IO EXCEPTION!");
		}
	}
	String readString() throws InternalErr, IOException {
		byte[] inputBytes = new byte[256];
		int bytesReadSoFar;
		boolean haveLine = false;

                // The buffer inputBuff has the start of the data from the
                // previous FETCH BODY[...] call (see code below).

		String s = inputBuff.toString();
		if (s.indexOf("\r\n") != -1) {
			haveLine = true;
		} else {
			haveLine = false;
		}
		while (haveLine == false) {
			// read a string from the other end.
			bytesReadSoFar = input.read(inputBytes, 0, 256);
			if (bytesReadSoFar == -1) {
				throw new IOException("End of file reached on a read of the network to IMAP Server!");
			}
			// we can't use the non-deprecated version of the call because
			// we want to handle bytes with high bits!
			inputBuff.append(new String(inputBytes, 0, 0, bytesReadSoFar));
			s = inputBuff.toString();
			if (s.indexOf("\r\n") != -1) {
				haveLine = true;
			}
		}

		char outBuf[] = new char[s.indexOf("\r\n")];

		inputBuff.getChars(0, s.indexOf("\r\n"), outBuf, 0);
		inputBuff = new StringBuffer(s.substring(s.indexOf("\r\n")+2, 
						      s.length()));

		s = new String(outBuf);

		// Sometimes an IMAP message refers to more. So we need to
		// check on these things, and get those bytes as well.
		//
		// Since this input stream has already buffered some data, we copy
		// this data at the switch, then we go and get the rest and put
		// it in that buffer, and then add it to the string. Yeah, it's
		// expensive.
		//
		// If the string length is 1, we can't be looking at a string
		// with more data.
		// 
		if ((s.length() > 1) && (s.charAt(s.length()-1) == '}')) {
			// This is a special response. End of the line. Something
			// is telling us to get more bytes in the response. So,
			// first we take what we have, then we go get more
			// if necessary. 
			int foundAt = s.lastIndexOf('{');
			int numberOfBytes, startOfBytes;
			if (foundAt == -1) {
				return s;
			}
			
			String lengthText = 
			  s.substring(foundAt+1, s.length()-1);
			try {
				numberOfBytes = Integer.valueOf(lengthText, 10).intValue();
			} catch(NumberFormatException e) {
				throw new InternalErr("Unable to find a number in a literal string from the server!");
			}
			if (numberOfBytes < 0) {
				throw new InternalErr("Found a negative length in a literal string from the server!");
			}
			if (numberOfBytes == 0) {
				// an empty literal adds nothing; continue with the next line.
				return s + readString();
			}
			
			// Number of bytes to use in the first buffer.
			if (numberOfBytes < inputBuff.length()) {
				startOfBytes = numberOfBytes;
			} else {
				startOfBytes = inputBuff.length();
			}

			// copy the bytes out of the buffer.
			String buffered = inputBuff.toString();
			byte[] bufferedBytes = new byte[startOfBytes];
			buffered.getBytes(0, startOfBytes, bufferedBytes, 0);
			ByteArrayOutputStream literal = new ByteArrayOutputStream(startOfBytes);
			literal.write(bufferedBytes, 0, startOfBytes);

			// if these are all the buffers bytes, then set the buffers
			// bytes to empty. Otherwise, use some.
			if (startOfBytes == inputBuff.length()) {
				inputBuff = new StringBuffer("");
			} else {
				inputBuff = 
				  new StringBuffer(buffered.substring(startOfBytes));
			}
			while (startOfBytes < numberOfBytes) {
				// read the data from the input stream.
				int bytesRead = input.read(inputBytes, 0, 
				  Math.min(inputBytes.length, numberOfBytes-startOfBytes));
				if (bytesRead == -1) {
					throw new IOException("End of file reached on a read of the network to IMAP Server!");
				}
				literal.write(inputBytes, 0, bytesRead);
				startOfBytes += bytesRead;
			}
			byte[] literalBytes = literal.toByteArray();
			String tmpStr = new String(literalBytes, 0, 0, literalBytes.length);
			return new StringBuffer(s).append(tmpStr).toString()+ 
			  readString();
		} else {
			return s;
		}
	}
	public boolean roundTrip(String command, Vector vector) 
	  throws InternalErr, IMAPException {
		boolean finished = false;
		String rv = new String("Bogus!");

		writeStringInternal(command, true);
		while (finished == false) {
			String aline;
			try {
				aline = readString();
			} catch(IOException e) {
				throw new IMAPException(new StringBuffer("IMAP Server IO Error: ").append(e.getMessage()).toString());
			}

			vector.addElement(aline);
			StringTokenizer tokens = new StringTokenizer(aline);
			String theToken = tokens.nextToken();
			if (theToken.equals("*")) {
				// not our message!
				continue;
			}
			if (pendingRequests.containsKey(theToken)) {
				pendingRequests.remove(theToken);
				finished = true;
				rv = tokens.nextToken();
			} else {
				throw new InternalErr("Found a response to an IMAP roundtrip that I wasn't expecting!");
			}
		}
		if (rv.equals("OK")) {
			return true;
		} else {
			return false;
		}
	}
}
