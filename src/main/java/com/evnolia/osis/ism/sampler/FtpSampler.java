package com.evnolia.osis.ism.sampler;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPReply;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.util.Vector;

/**
 * FtpSampler samples an FTP server on its timing to perform FTP operations.
 *
 *
 */
public class FtpSampler extends SamplerImpl {

  // FTP operations to perform  (addOperation(), removeOperation(), getOperations())
  private Vector operations = new Vector();

  // The most recently added operation.
  private FtpOperation operation;

  // FTP tracking variables
  private FTPClient ftp = null;
  private boolean debugMessages = false;

  /**
   * Constructor for FtpSampler
   */
  public FtpSampler() {
    setType(Sampler.FTP);
    setPort(21);
    polledDataLabel = "Operations";
  }

  public synchronized void addOperation(String command, String directory, String filename) {
    operation = new FtpOperation(command,
            ((directory == null) ? "" : directory),
            ((filename == null) ? "" : filename));
    operations.addElement(operation);
  }

  public synchronized void removeOperation(String command, String directory, String filename) {
    for (int i = 0; i < operations.size(); i++) {
      FtpOperation op = (FtpOperation) operations.elementAt(i);
      if (op.getCommand().equals(command) &&
              op.getDirectory().equals(directory) &&
              op.getFilename().equals(filename)) {
        operations.removeElementAt(i);
        return;
      }
    }
  }


  private FtpOpResult doOperation(FtpOperation op) {

    FtpOpResult rVal = new FtpOpResult();
    String command = op.getCommand();

    if (command.equals(FtpOperation.CD)) {

      // Change remote working directory.
      String dirToUse = op.getDirectory();
      if (dirToUse.length() > 0) {
        try {
          ftp.chdir(dirToUse);
          rVal.status = getReply();
          rVal.statusCode = getStatusCode(rVal.status);
        } catch (Exception ftpe) {
          rVal.status = "Change directory failed: " + dirToUse;
          rVal.error = true;
        }
      }

    } else if (command.equals(FtpOperation.PWD)) {

      // The byte count is the length of the returned remote directory name.
      try {
        rVal.bytes = ftp.pwd().length();
        rVal.status = getReply();
        rVal.statusCode = getStatusCode(rVal.status);
      } catch (Exception ftpe) {
        rVal.status = "Get remote directory (PWD) failed";
        rVal.error = true;
      }


    } else if (command.equals(FtpOperation.LS)) {

      // Set type to ASCII, and retrieve a directory listing.
      try {
        ftp.setType(FTPTransferType.ASCII);
        rVal.bytes = ftp.list(null).length();
        rVal.status = getReply();
        rVal.statusCode = getStatusCode(rVal.status);
      } catch (Exception ftpe) {
        rVal.status = "List remote directory (LS) failed";
        rVal.error = true;
      }

    } else if (command.equals(FtpOperation.GET)) {

      // Perform an FTP 'GET' operation
      String filename = op.getFilename();
      try {
        ftp.setType(FTPTransferType.BINARY);
        rVal.bytes = ftp.get(filename).length;
        rVal.status = getReply();
        rVal.statusCode = getStatusCode(rVal.status);
      } catch (Exception ftpe) {
        rVal.status = "Get file failed: " + filename;
        rVal.error = true;
      }

    } else {
      // Unsupported and unknown operation.
      rVal.status = "Unknown/unimplemented command: " + command;
      rVal.statusCode = -1;
      rVal.error = true;
    }

    return rVal;
  }


  /**
   * The poll method is called from inside a new thread at a regular interval
   */
  protected void poll() {

    FtpOpResult opResult = null;
    SamplerEvent event = new SamplerEvent(this);
    event.setServerStatus(0);
    event.setResponseTime(0);
    event.setByteCount(0);

    long startTime = System.currentTimeMillis();

    // Open the connection
    try {
      ftp = new FTPClient(getHost(), getPort(), this.getTimeout() * 1000);
      ftp.debugResponses(debugMessages);
    } catch (Exception ftpe) {
      event.setServerInaccessible(true);
      event.setServerStatusMessage("FTP server " + getHost() + ":" + getPort() + " inaccessible. " +
              ftpe.getMessage());
      closeConnection();
      sendEvent(event);
      return;
    }

    // Login to the server, or report an error.
    try {
      ftp.login(getUserName(), getPassword());
    } catch (Exception ftpe) {
      event.setServerReturnedError(true);
      event.setServerStatus(getStatusCode(getReply()));
      event.setServerStatusMessage("Login as " + getUserName() + " to " + getHost() + ":" + getPort() +
              " failed. " + getReply());
      closeConnection();
      sendEvent(event);
      return;
    }

    // Total number of bytes returned by all operations
    int totalBytes = 0;
    String lastOperationStatus = null;
    int lastOperationCode = 0;
    boolean error = false;

    // Process each operation.
    for (int opNum = 0; opNum < operations.size() && !error; opNum++) {
      FtpOperation operation = (FtpOperation) operations.elementAt(opNum);
      opResult = doOperation(operation);
      if (opResult.error) {
        // Don't attempt any more operations.
        error = true;
      } else {
        // Update totalBytes to be used in the SamplerEvent.
        totalBytes += opResult.bytes;
      }

      lastOperationStatus = opResult.status;
      lastOperationCode = opResult.statusCode;
    }

    // Close the connection.
    closeConnection();
    startTime = (System.currentTimeMillis() - startTime);

    // If there was an error, we bypass setting the response time and byte count.
    // NOTE that you must set the response time and byte count prior
    // to sending the event.
    event.setServerStatus(lastOperationCode);
    if (error) {
      event.setServerReturnedError(true);
      event.setServerStatusMessage(lastOperationStatus);
    } else {
      event.setResponseTime(startTime);
      event.setByteCount(totalBytes);
    }
    sendEvent(event);
  }

  public synchronized FtpOperation[] getOperations() {
    if (operations.size() == 0) {
      return null;
    }
    FtpOperation[] rVal = new FtpOperation[operations.size()];
    operations.copyInto(rVal);
    return rVal;
  }


  public synchronized String[] getPolledData() {

    // For now we will return "None" if the list of operations is empty.
    // If we made the array length zero, the listeners must be modified
    // to handle zero length arrays.      
    if (operations.size() == 0) {
      String[] rVal = new String[1];
      rVal[0] = "None";
      return rVal;
    }

    String[] rVal = new String[operations.size()];
    for (int i = 0; i < operations.size(); i++) {

      FtpOperation op = (FtpOperation) operations.elementAt(i);

      // Fix directories and filenames for display purposes
      String directory = op.getDirectory();
      if (directory == null || directory.equals("")) {
        directory = "";
      }

      String filename = op.getFilename();
      if (filename == null || filename.equals("")) {
        filename = "";
      }

      // String together the command and arguments used.
      rVal[i] = op.getCommand() + " " + directory +
              (((directory.equals("")) || (filename.equals(""))) ? "" : "/") +
              filename;
    }
    return rVal;
  }


  /** The code and text of the server's last reply. */
  private String getReply() {
    FTPReply reply = ftp.getLastValidReply();
    return reply.getReplyCode() + " " + reply.getReplyText();
  }

  // Helper method to extract the status code from an FTP status string.  If it has an error
  // in getting it, return 0.
  private int getStatusCode(String s) {
    int rVal = 0;

    try {
      rVal = Integer.parseInt(s.substring(0, 3));
    } catch (NumberFormatException nfe) {
      // Do nothing. return 0.
    }

    return rVal;
  }

  private void closeConnection() {
    try {
      ftp.quit();
    } catch (Exception ftpe) {
      // Do nothing
    } finally {
      // Regardless, null out the connection.
      ftp = null;
    }
  }


  /**
   *  main() is only used for testing.
   *  Ordering of command line parameters is pretty flexible.  See the
   *  usage() method for additional information.
   *
   */
  public static void main(String args[]) {

    int pollInterval = 30;
    boolean singleSample = false;
    FtpSampler sampler = new FtpSampler();


    if (args.length < 6) {
      printUsage();
    }

    // Process command line arguments and switches.

    // Parse switches and other options first.
    int i;
    for (i = 0; i < args.length; i++) {
      if (args[i].startsWith("-")) {

        if (args[i].equals("-i")) {
          try {
            i++;
            pollInterval = Integer.parseInt(args[i]);
          } catch (Exception e) {
            System.err.println("Error: Invalid -i argument");
            printUsage();
          }
        } else if (args[i].equals("-p")) {
          try {
            i++;
            sampler.setPort(Integer.parseInt(args[i]));
          } catch (Exception e) {
            System.err.println("Error: Invalid -p argument");
            printUsage();
          }
        } else if (args[i].equals("-s")) {
          singleSample = true;
        } else if (args[i].equals("-d")) {
          sampler.debugMessages = true;
        } else if (args[i].equals("-h")) {
          printUsage();
        } else {
          System.err.println("Error: unexpected arg encountered: " + args[i]);
          printUsage();
        }

        continue;
      }

      // First one we hit that doesn't start with "-" - we assume that this
      // is the beginning of info specific to the sampler (host, username, password).
      if (args.length - i < 6) {
        printUsage();
      }

      // Parse host, username and password.
      sampler.setHost(args[i++]);
      sampler.setUserName(args[i++]);
      sampler.setPassword(args[i++]);

      // Process operation/directory/filename combos.  Each sampler.addOperation() contains
      // 3 strings with the operation, directory and filename.
      sampler.addOperation(args[i++], args[i++], args[i++]);

      // Add operations as long as there are at least 3 args left.
      for (; i < args.length; i += 3) {
        if (args.length - i >= 3) {
          sampler.addOperation(args[i], args[i + 1], args[i + 2]);
        }
      }
    }


    // Set sampler name, polling frequency and timeout
    sampler.setName("FTP");
    sampler.setPollingFrequency(pollInterval * 1000);
    sampler.setTimeout(3);

    // Create sampler listener for debug information.
    sampler.addSamplerListener(new DebugSamplerListener());

    if (singleSample) {
      sampler.poll();
    } else {
      // Spin off a new thread to run the sampler.
      Thread thread = new Thread(sampler);
      thread.start();

      // Sleep for 2 seconds after starting the thread.
      try {
        Thread.sleep(2000);
      } catch (InterruptedException ie) {
        System.out.println("Interrupted");
      }
    }
  }

  private static void printUsage() {
    System.err.println("usage: java com.evnolia.osis.ism.sampler.FtpSampler (options) host userName password operation directory filename [operation directory filename]...");
    System.err.println();
    System.err.println("options:");
    System.err.println("  -p portnum  port number to use (default is 21)");
    System.err.println("  -i secs     poll interval in seconds");
    System.err.println("  -s          perform only one sample (no threads)");
    System.err.println("  -d          enable debug messages");
    System.err.println("  -h          This help screen.");

    System.exit(1);
  }

  // Sub class used to return results of operations.
  private class FtpOpResult {
    int bytes = 0;
    int statusCode = 0;
    String status = null;
    boolean error = false;
  }
}
