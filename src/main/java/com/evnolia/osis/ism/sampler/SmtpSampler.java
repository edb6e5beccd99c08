/*
 * Monitors an SMTP server by sending it one test message per poll and reporting the outcome as a
 * SamplerEvent. poll calls sendMessage, which builds a multipart MIME message with a fixed text
 * part and an optional file attachment, connects through TimedSocket, and walks the HELO, MAIL,
 * RCPT, DATA and QUIT exchange through send. send reads each reply and hands it to decode. A 4xx
 * or 5xx reply, or an unreadable one, surfaces as ServerError, and a failed connection surfaces as
 * ServerInaccessible; poll turns both into status -1. main parses command-line options and runs
 * the sampler once or on a thread.
 */
package com.evnolia.osis.ism.sampler;

import com.evnolia.osis.ism.smtp.InternetAddress;
import com.evnolia.osis.ism.smtp.MimeBodyPart;
import com.evnolia.osis.ism.smtp.MimeMessage;
import com.evnolia.osis.ism.smtp.MimeMultipart;
import com.evnolia.osis.ism.smtp.MimePart;
import com.evnolia.osis.ism.util.TimedSocket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Date;

public class SmtpSampler extends SamplerImpl {

  private String filename;
  private String address;
  private boolean debugMessages;
  /**
   * Milliseconds from the start of the connection to the decoded QUIT reply; sendMessage writes it
   * and poll copies it into the event.
   */
  private long responseTime;
  /**
   * Per-connection state opened by sendMessage; send prints through outWriter and reads replies
   * from in, so it only works after sendMessage has set them.
   */
  private Socket socket;
  private BufferedReader in;
  private OutputStream out;
  private PrintWriter outWriter;
  private static String product = "Internet Monitor";
  /**
   * Kept across polls: once a file is fetched or resolved it stays set, together with contentType,
   * and later polls attach it without fetching again. It is cleared only when fetching fails.
   */
  private File attachFile = null;
  private String contentType;

  public SmtpSampler() {
    setType(Sampler.SMTP);
    setPort(25);
    // An empty filename makes sendMessage leave the attachment out.
    setFilename("");
    // Label for the address/filename pair that getPolledData returns.
    polledDataLabel = "Address/Filename";
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getAddress() {
    return address;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public String getFilename() {
    return filename;
  }

  /**
   * decode - Checks the reply code of a server line; 4xx and 5xx replies raise a ServerError.
   * @param line The reply line read from the server.
   */
  private String decode(String line) throws ServerError {
    String code;
    String message;
    try {
      line.trim();
      // The code is everything before the first space: for "250 OK" index is 3, code is "250" and
      // message is " OK", giving "Success:  OK".
      int index = line.indexOf(" ");
      code = line.substring(0, index);
      message = line.substring(index);
    } catch( Exception e ) {
      // A null line, or one with no space (indexOf gives -1, so substring(0, -1) throws), ends up
      // here as a ServerError.
      throw new ServerError( "decode error: " + e );
    }

    if (code.startsWith("5")) {
      throw new ServerError("Server replied with error: " + message);
    } else if(code.startsWith("4")) {
      throw new ServerError("Server replied with temporary error: " + message);
    } else if (code.startsWith("3")) {
      // 3xx, such as the reply to DATA, is a success that asks for more input.
      return "Success: More data required ( " + message + " ) ";
    } else {
      return "Success: " + message;
    }
  }

  /**
   * send - Write a string to the MailServer.
   * @param command The data to send to the server.
   */
  private void send( String command ) throws ServerError {
    try {
      // SMTP lines end with CRLF on every platform, so the terminator is written explicitly rather
      // than with println.
      outWriter.print(command + "\r\n");
      outWriter.flush();
      String reply = in.readLine();
      // A multiline reply ends with the line that has a space after its code.
      while (reply != null && reply.matches("\\d\\d\\d-.*"))
        reply = in.readLine();
      // A null reply, when the server closes the stream, reaches decode and becomes a ServerError
      // there.
      decode( reply );

    } catch ( IOException e ) {
      // Only IOException is wrapped here; a ServerError from decode passes through unchanged.
      throw new ServerError( "Error sending command - " + command);
    }


  }

  /**
   * sendMessage - Sends a test message to the host and address this sampler is configured with.
   * @exception ServerInaccessible is thrown if no connection to the mail server could be made.
   * @exception ServerError is thrown if the server replies with an error.
   * @return If successful, returns the size of the message that was sent to the server.
   */
  private int sendMessage() throws ServerInaccessible, ServerError{
    int msgSize = 0;

    String lineEnd = "\r\n";
    String fromAddress;
    try {
      // The envelope sender is built from the local host name, falling back to a fixed domain when
      // the name cannot be resolved.
      fromAddress= "nsim@" + InetAddress.getLocalHost().getHostName();
    } catch ( UnknownHostException e) {
      fromAddress= "nsim@unknownHost";
    }
    String fromName = "\"" + product + "\" <" + fromAddress + ">";

    String toAddressList = getAddress();
    // Cc, Bcc, Reply-To and Organization start empty; each is added to the message below only when
    // non-empty.
    String ccAddressList = "";
    String bccAddressList = "";
    String replyTo = "";
    String priority = "Normal";
    String organization = "";
    String headers = "";

    InternetAddress[] ccList = null;
    InternetAddress[] bccList = null;
    InternetAddress replyToAddr = null;
    InternetAddress[] toList = new InternetAddress[1];
    // The whole configured address string becomes the single To recipient.
    toList[0] = new InternetAddress( toAddressList );

    if( !ccAddressList.equals("") ) {
      ccList = new InternetAddress[1];
      ccList[0] = new InternetAddress( ccAddressList );
    }
    if( !bccAddressList.equals("") ) {
      bccList = new InternetAddress[1];
      bccList[0] = new InternetAddress( bccAddressList );
    }

    if( !replyTo.equals("") ) {
      replyToAddr = new InternetAddress( replyTo );
    }


      // Now construct a message
      MimeMessage msg = new MimeMessage();
      msg.addRecipients( MimeMessage.TO, toList );
      if( ccList != null )
        msg.addRecipients( MimeMessage.CC, ccList );
      if( bccList != null )
        msg.addRecipients( MimeMessage.BCC, bccList );

      if(replyToAddr != null)
          msg.addHeader("Reply-To", replyToAddr.getEmail());

      msg.addHeader("Date", (new Date()).toString() );
      msg.addHeader("From", fromName);
      msg.addHeader("X-Priority", priority);
      if( !organization.equals("") )
        msg.addHeader("Organization", organization);

      // add the content
      MimeMultipart mpart = new MimeMultipart();

      // Fixed text body
      MimeBodyPart textPart = new MimeBodyPart();
      textPart.setContent(product + " test message content","text/plain");
      textPart.setEncoding(MimePart.SEVENBIT);
      textPart.setDisposition(MimePart.INLINE);
      mpart.addBodyPart(textPart);

      String attach = getFilename();

      // The file is resolved only when a name is set and nothing is cached from an earlier poll.
      if (!attach.equals("") && attachFile == null) {
        URL url = null;
        try {
          url = new URL(attach);
          // Only http and file URLs are handled; any other protocol, or a name that is not a URL,
          // fails this poll with ServerError and is tried again on the next.
          if (url.getProtocol().equals("http")) {
              // Read the file from the web server
              attachFile = File.createTempFile("InternetMonitor", null);
              attachFile.deleteOnExit();

              URLConnection cn = url.openConnection();
              cn.setDoOutput(false);
              cn.setDoInput(true);

              BufferedReader fileIn =
                            new BufferedReader(
                               new InputStreamReader(
                                       cn.getInputStream()));

              BufferedWriter fileOut = new BufferedWriter(
                                               new FileWriter(attachFile));
              String line;
              while ( (line = fileIn.readLine()) != null) {
                fileOut.write(line);
                fileOut.newLine();
              }
              fileIn.close();
              fileOut.close();

              // Determine Content-Type
              contentType = cn.getContentType();
          }
          else if(url.getProtocol().equals("file")){
              // A file URL is used in place, without copying; its content type is whatever
              // URLConnection reports for it.
              attachFile = new File(url.getFile());

              // Determine Content-Type
              URLConnection cn = url.openConnection();
              contentType = cn.getContentType();
          }
          else {
              throw new ServerError("Message file " + attach + " uses an unsupported protocol.");
          }
        }
        catch(MalformedURLException e) {
            throw new ServerError("Message file " + attach + " not found.");
        }
        catch(IOException e1){
            // drop a partly fetched copy and fetch the file again on the next poll
            if (attachFile != null && url.getProtocol().equals("http"))
              attachFile.delete();
            attachFile = null;
            throw new ServerError("Error reading file " + attach + ".");
        }
      }
      // Runs both for a file fetched just now and for one cached by an earlier poll.
      if ( attachFile != null ) {
        try {
            FileInputStream inFile = new FileInputStream(attachFile);

            // If file is specified, add it as an attachment. Otherwise leave it out.
            MimeBodyPart filePart = new MimeBodyPart();
            filePart.setFileName(attachFile.getName());

            filePart.setContent(inFile, contentType);
            inFile.close();
            filePart.setEncoding(MimePart.SEVENBIT);
            filePart.setDisposition(MimePart.ATTACHMENT);
            mpart.addBodyPart(filePart);
        }
        catch(IOException e1){
            throw new ServerError("Error reading file " + attachFile.getName() + ".");
        }
      }
      msg.setContent(mpart, "multipart/mixed");

    // Timing covers connecting and the whole SMTP exchange, but not building the message or
    // fetching the attachment.
    responseTime = 0;
    long start = System.currentTimeMillis();

    try {

      try {
            // Connect to the TimedSocket interface for a few seconds then give up.
            socket = TimedSocket.getSocket(getHost(), getPort(), timeout * 1000);
            if (timeout > 0)
              socket.setSoTimeout(timeout * 1000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            out = socket.getOutputStream();
            // The greeting must be read and checked before HELO; a 4xx or 5xx greeting throws
            // ServerError, which is not an IOException and so is not turned into
            // ServerInaccessible.
            String reply = in.readLine();
            decode(reply);

        } catch ( InterruptedIOException e ) {
           // A socket timeout is an InterruptedIOException, so it is caught before the broader
           // IOException to get its own message.
           throw new ServerInaccessible("Connection timout to SMTP server " + getHost() + ":" + getPort() );
        } catch ( IOException e ) {
           throw new ServerInaccessible("SMTP server " + getHost() + ":" + getPort() + " inaccessible." );
        }

        outWriter = new PrintWriter(out);
        try {
          // HELO carries the local IP address in brackets as an address literal.
          send("HELO [" + InetAddress.getLocalHost().getHostAddress() + "]");
        } catch ( UnknownHostException e ) {
          throw new ServerError( "Can't get local host address." );
        }
        // MAIL, each RCPT and DATA must come in this order; send stops the exchange at the first
        // error reply.
        send("MAIL From: <" + fromAddress + ">");
        for ( int i = 0; i < toList.length; i++)
          send("RCPT To: " + toList[i].getEmail());
        send("DATA");
        // Subject is added after the DATA reply but before serializing, so it is still among the
        // headers sent.
        msg.addHeader("Subject", product + " test message");

        try {
          // The message is serialized twice: first into CountStream, which only counts bytes, to
          // get the size reported as the byte count, then to the socket. Writing to the raw stream
          // keeps its order because send flushed outWriter after DATA.
          CountStream cs = new CountStream(this);
          msg.putByteStream(cs);
          msgSize += cs.size();
          msg.putByteStream(out);
        } catch ( IOException e) {
          throw new ServerError( "Error sending mail data to SMTP server.");
        }
        // Sends CRLF, then "." and send's own CRLF, the line that ends DATA; its reply is the
        // server's acceptance of the message.
        send(lineEnd + ".");
        send("QUIT");

      } finally {
        try {
                // Closed on success and failure alike; close errors are swallowed so they cannot
                // replace the exception already in flight.
                socket.close();
        } catch(Exception e) {}
      }
    responseTime = System.currentTimeMillis() - start;
    return msgSize;
  }

  protected void poll() {

    int bytecount = 0;
    SamplerEvent se = new SamplerEvent(this);
    //Default to assume server is ok
    //Assume everything is OK until otherwise proved.
    se.setServerStatus(0);

    try {
      // bytecount stays 0 when sendMessage throws.
      bytecount = sendMessage();
    } catch ( ServerInaccessible e ) {
      se.setServerInaccessible(true);
      se.setServerStatusMessage(e.getMessage());
      se.setServerStatus(-1);
    } catch ( ServerError e ) {
      se.setServerReturnedError(true);
      se.setServerStatusMessage(e.getMessage());
      se.setServerStatus(-1);
    }
    // Response time is sent on failure too, holding whatever sendMessage last left in the field.
    se.setResponseTime(responseTime);
    se.setByteCount(bytecount);
    sendEvent(se);
  }

  public String[] getPolledData() {
      String address[] = new String[1];
      // With address "a" and no file this gives "a/".
      address[0] = this.address + "/" + this.filename;
      return address;
  }

  public static void main(String[] args) {

    // Defaults
    boolean useTimer = true;
    int frequency = 30; // seconds

    SmtpSampler ss = new SmtpSampler();
    // at least 2 args required
    if(args.length < 2) {
      // printUsage exits the JVM with status 1, so parsing never continues after a usage error.
      printUsage();
    }
    for(int i=0; i<args.length; i++) {
      String arg = args[i];
      if(arg.startsWith("-")) {
        if(arg.equals("-i")) {
          try {
            // A flag with no following value throws ArrayIndexOutOfBoundsException, which is
            // caught here just like a bad number.
            String interval = args[++i];
            frequency = Integer.parseInt(interval);
          } catch(Exception e) {
            System.err.println("Error: Invalid -i argument");
            printUsage();
          }
        } else if(arg.equals("-p")) {
          try {
            String port = args[++i];
            ss.setPort(Integer.parseInt(port));
          } catch(Exception e) {
            System.err.println("Error: Invalid -p argument");
            printUsage();
          }
        } else if(arg.equals("-t")) {
          try {
            String timeout = args[++i];
            ss.setTimeout(Integer.parseInt(timeout));
          } catch(Exception e) {
            System.err.println("Error: Invalid -t argument");
            printUsage();
          }
        } else if(arg.equals("-s")) {
          useTimer = false;
        } else if(arg.equals("-d")) {
          ss.debugMessages = true;
        } else if(arg.equals("-h")) {
          printUsage();
        } else {
          System.err.println("Error: unexpected arg encountered: " + arg);
          printUsage();
        }
      } else {
        // non-flag arg found, expected hostname, address and optional file
        if(args.length - i < 2) {
          printUsage();
        }
        ss.setHost(args[i]);
        ss.setAddress(args[i+1]);
        if ( args.length - i > 2 )
            ss.setFilename(args[i+2]);

        // Moving i to the end stops the loop, so any flags after the host are not parsed.
        i = args.length; // force exit
      }
    }

    ss.setName("SMTP");
    // The interval is given in seconds and passed multiplied by 1000: the default 30 becomes
    // 30000.
    ss.setPollingFrequency(frequency * 1000);
    ss.addSamplerListener(new DebugSamplerListener());

    if(useTimer) {
      // The sampler runs on its own thread; main sleeps two seconds and then returns.
      Thread sampleThread = new Thread(ss);
      sampleThread.start();
      try {
        Thread.sleep(2000);
      } catch(InterruptedException e ) { System.out.println("Interrupted");}
      // Samples occur in separate thread once properly started
    } else {
      // A single sample event is sent to listeners from the
      // caller's thread.
      ss.poll();
    }

  }

  private static void printUsage() {
    System.err.println("usage: java com.evnolia.osis.ism.sampler.SmtpSampler (options) host address [file]");
    System.err.println();
    System.err.println("options:");
    System.err.println("  -p portnum  port number to use (default is 25)");
    System.err.println("  -i secs     poll interval in seconds");
    System.err.println("  -t secs     socket timeout in seconds");
    System.err.println("  -s          perform only one sample (no threads)");
    System.err.println("  -d          enable debug messages");
    System.err.println("  -h          This help screen.");
    System.exit(1);
  }

  /**
   * Discards everything written and keeps only a running count, so the message size is known
   * without buffering the message.
   */
  private static class CountStream extends OutputStream {
    private int bytes;
    private final SmtpSampler sampler;
    public CountStream(SmtpSampler sampler) {
      this.sampler = sampler;
      bytes = 0;
    }
    public void close() throws IOException { }
    public void flush() throws IOException { }
    public void write(int b) throws IOException { ++bytes; }
    public void write(byte[] buf) throws IOException { bytes += buf.length; }
    public void write(byte[] buf, int off, int len) throws IOException { bytes += len; }
    public int size() { return bytes; }
  }
}
