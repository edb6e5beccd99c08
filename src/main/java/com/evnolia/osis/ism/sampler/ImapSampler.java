/*
 * Samples an IMAP server by connecting, logging in, selecting INBOX and fetching the header and
 * body of its first numMessages messages. It sums their sizes and times the whole session. poll
 * turns the result into a SamplerEvent with status 0 on success or -1 on any failure. main parses
 * command-line options and either polls once on the calling thread or starts the sampler thread.
 */
package com.evnolia.osis.ism.sampler;

import com.evnolia.osis.ism.imap.BodyPart;
import com.evnolia.osis.ism.imap.Connection;
import com.evnolia.osis.ism.imap.IMAPException;
import com.evnolia.osis.ism.imap.InternalErr;
import com.evnolia.osis.ism.imap.Mailbox;
import com.evnolia.osis.ism.imap.Message;
import com.evnolia.osis.ism.imap.Protocol;

public class ImapSampler extends SamplerImpl {
   /**
    * The number of messages read from the start of INBOX each poll; a poll fails when the mailbox
    * holds fewer.
    */
   private int numMessages;
   private boolean debugMessages;
   /**
    * Elapsed milliseconds of the last successful session; it is reset to 0 at the start of each
    * attempt.
    */
   private long responseTime;

   public ImapSampler() {
      setType(Sampler.IMAP);
      setPort(143);
      setNumMessages(2);
      polledDataLabel = "User/NumMsgs";
   }

   public void setNumMessages(int numMessages) {
      this.numMessages = numMessages;
   }

   public int getNumMessages() {
      return numMessages;
   }

   /**
    * Returns the sum of each fetched message's reported size plus its body length. For example,
    * size 500 and a 400-character body add 900.
    */
   private int getMessages()
      throws ServerInaccessible, ServerError {
      int bytesRead = 0;
      Protocol imapConn = new Protocol();
      responseTime = 0;
      long start = System.currentTimeMillis();

      try {
         // The timeout is in seconds and is passed in milliseconds.
         imapConn.connect(getHost(), getPort(), timeout * 1000);
      } catch (IMAPException ie) {
         if (debugMessages)
            System.out.println("Server Inaccessible.");
         throw new ServerInaccessible("IMAP Server " + getHost()
                                      + " inaccessible.");
      } catch (InternalErr ie) {
         if (debugMessages)
            System.out.println("Connect failed.");
         throw new ServerError("Connection to " + getHost() + " failed.");
      }

      if (debugMessages)
         System.out.println("Connect succeeded.");

      try {
         // A rejected login returns false rather than throwing, so it is turned into a ServerError
         // here.
         if (!imapConn.LOGIN(getUserName(), getPassword())) {
            if (debugMessages)
               System.out.println("Login failed.");
            throw new ServerError("Login as " + getUserName() + " to "
                                  + getHost() + " failed.");
         }
         if (debugMessages)
            System.out.println("Login succeeded.");

         Connection sess = imapConn.getConnection();

         if (!sess.SELECT("INBOX")) {
            if (debugMessages)
               System.out.println("Can't select INBOX.");
            throw new ServerError("Can't select Inbox for user "
                                  + getUserName() + "on " + getHost() + ".");
         }

         Mailbox mailbox = sess.getMailbox();

         int numMsgs = mailbox.getExists();

         if (numMsgs < numMessages) {
            if (debugMessages)
               System.out.println("Only " + numMsgs + " messages available.");
            throw new ServerError("Only " + numMsgs + " messages available on "
                                  + getHost() + " but " + numMessages
                                  + " requested.");
         }

         for (int i = 0; i < numMessages; i++) {
            // Message numbers are 1-based, so i = 0 fetches message 1.
            if (!mailbox.FETCH(i + 1)) {
               if (debugMessages)
                  System.out.println("message header " + (i + 1)
                                     + " retrieval failed");
               throw new ServerError("message header " + (i + 1)
                                     + " retrieval failed.");
            }
            Message msg = mailbox.getMessage(i + 1);
            // A null message is skipped and adds nothing to the count.
            if (msg != null) {
               bytesRead += msg.getSize();
               String subject = msg.getSubject();
               BodyPart body = msg.getBodyPart();
               if (!body.FETCH()) {
                  if (debugMessages)
                     System.out.println("message body " + (i + 1)
                                        + " retrieval failed");
                  throw new ServerError("message body " + (i + 1)
                                        + " retrieval failed.");
               }
               String msgBody = body.getData();
               bytesRead += msgBody.length();
            }
         }

         // The mailbox is closed before the logout.
         mailbox.CLOSE();

         imapConn.LOGOUT();
      } catch (IMAPException ie) {
            // A ServerError thrown above is not caught here and passes straight to poll; the
            // finally block still runs.
            throw new ServerError("Internal IMAP toolkit error - " +ie.getMessage());
      } catch (InternalErr ie) {
            throw new ServerError("Internal IMAP toolkit error - " +ie.getMessage());
      } finally {
         // Log out of a session that an error left open; a logout ends it.
         if (imapConn.getIO() != null) {
            try {
               imapConn.LOGOUT();
            } catch (Exception ie) {
            }
         }
      }

      // Reached only on success, so a failed poll reports a response time of 0.
      responseTime = System.currentTimeMillis() - start;

      return bytesRead;
   }

   protected void poll() {
      int bytesRead = 0;
      SamplerEvent e = new SamplerEvent(this);
      // 0 marks success; both failure kinds overwrite it with -1.
      e.setServerStatus(0);

      try {
         bytesRead = getMessages();
      } catch (ServerInaccessible si) {
         e.setServerInaccessible(true);
         e.setServerStatusMessage(si.getMessage());
         e.setServerStatus(-1);
      } catch (ServerError se) {
         e.setServerReturnedError(true);
         e.setServerStatusMessage(se.getMessage());
         e.setServerStatus(-1);
      }

      e.setResponseTime(responseTime);
      e.setByteCount(bytesRead);
      sendEvent(e);
   }

   public String[] getPolledData() {
      // For example "user/2" for the default count; a null user name prints as "null".
      String s = getUserName() + "/" + Integer.toString(numMessages);
      String[] retVal = new String[1];
      retVal[0] = s;

      return retVal;
   }

   public static void main(String args[]) {
      Thread thread = null;
      boolean singleShot = false;
      int pollingInterval = 30;

      ImapSampler m = new ImapSampler();

      // printUsage exits the JVM, so too few arguments end the program here.
      if (args.length < 4) {
         printUsage();
      }

      // Arguments parsing.
      //
      for (int i = 0; i < args.length; i++) {
         String arg = args[i];

         // Options must come before the positional arguments. -i, -t and -p consume the next
         // argument, and a missing or non-numeric value goes to printUsage.
         if (arg.startsWith("-")) {
            if (arg.equals("-i")) {
               i++;
               try {
                  pollingInterval = Integer.parseInt(args[i]);
               } catch (Exception e) {
                  System.err.println("Error: Invalid -i argument");
                  printUsage();
               }
            } else if (arg.equals("-t")) {
               i++;
               try {
                  m.setTimeout(Integer.parseInt(args[i]));
               } catch (Exception e) {
                  System.err.println("Error: Invalid -t argument");
                  printUsage();
               }
            } else if (arg.equals("-p")) {
               i++;
               try {
                  m.setPort(Integer.parseInt(args[i]));
               } catch (Exception e) {
                  System.err.println("Error: Invalid -p argument");
                  printUsage();
               }
            } else if (arg.equals("-s")) {
               singleShot = true;
            } else if (arg.equals("-d")) {
               m.debugMessages = true;
            } else if (arg.equals("-h")) {
               printUsage();
            } else {
               System.err.println("Error: unexpected arg encountered: " + arg);
               printUsage();
            }
         } else {
            // The positional part needs host, user name, password and message count.
            if (args.length - i < 4) {
               printUsage();
            }

            m.setHost(args[i]);
            m.setUserName(args[i + 1]);
            m.setPassword(args[i + 2]);
            m.setNumMessages(Integer.parseInt(args[i + 3]));
            // Ends the loop, so any arguments after the four positional ones are ignored.
            i = args.length;
         }
      }

      m.setName("IMAP");
      // The interval is given in seconds.
      m.setPollingFrequency(pollingInterval * 1000);

      m.addSamplerListener(new DebugSamplerListener());

      if (singleShot) {
         // Single-shot mode calls poll directly on the main thread, with no polling loop.
         m.poll();
      } else {
         thread = new Thread(m);
         thread.start();

         try {
            Thread.sleep(2000);
         } catch (InterruptedException e) {
            System.out.println("Interrupted");
         }
      }
   }

   /**
    * Prints the help text and always exits with status 1.
    */
   private static void printUsage() {
      System.err.println("usage: java com.evnolia.osis.ism.sampler.ImapSampler "
                         + "(options) host userName password messages");
      System.err.println();
      System.err.println("options:");
      System.err.println("  -p portnum  port number to use (default is 143)");
      System.err.println("  -i secs     poll interval in seconds");
      System.err.println("  -t secs     connection timeout in seconds");
      System.err.println("  -s          perform only one sample (no threads)");
      System.err.println("  -d          enable debug messages");
      System.err.println("  -h          This help screen.");
      System.exit(1);
   }
}
