/*
 * Measures a POP3 mailbox by connecting, logging in, listing messages and retrieving the first
 * numMessages of them, while timing the whole exchange and counting the characters received.
 * poll() runs one such exchange through getMessages(), turns the result or the exception into a
 * SamplerEvent, and hands the event to sendEvent(). getMessages() leaves its timing in the
 * responseTime field, and poll() reads that field right afterwards, so the two must run on the
 * same thread in that order. main() builds a sampler from command-line options and then either
 * polls once or starts the inherited polling loop on a new thread.
 */
package com.evnolia.osis.ism.sampler;

import com.evnolia.osis.ism.pop.pop3;
import com.evnolia.osis.ism.pop.popStatus;

import java.io.IOException;

/**
 * A sampler class for testing POP3 mail servers.
 * The PopSampler attempts to access messages on the server and reports on the
 * reponse time and byte count of the transfer operation.
 */
public class PopSampler
extends SamplerImpl 
{

    /**
     * How many messages each poll must retrieve; if LIST reports fewer than this, the poll fails.
     */
    private int numMessages;
    /**
     * Set only by the -d option in main(); it turns on console tracing of each protocol step and
     * of every retrieved line.
     */
    private boolean debugMessages;
    /**
     * Milliseconds from connect to quit of the last successful poll, or 0 after a failed one,
     * because getMessages() resets it first.
     */
    private long responseTime;

    public PopSampler()
    {
        super();

        setType(Sampler.POP3);
        // Standard POP3 port; main() can override it with -p.
        setPort(110);
        // Default message count; main() replaces it with the fourth positional argument.
        setNumMessages(2);

        // Label paired with getPolledData(), whose value has the form user/count.
        polledDataLabel = "User/NumMsgs";
    }

    public void setNumMessages(int numMessages)
    {
        this.numMessages = numMessages;
    }

    public int getNumMessages()
    {
        return numMessages;
    }

    /**
     * Returns the total length of the response lines of all retrieved messages. Every failure path
     * sends QUIT before throwing. A failed connect is split by status: an inaccessible server
     * gives ServerInaccessible and any other failure gives FailedConnection, which is also thrown
     * for a rejected login.
     */
    private int getMessages() 
        throws ServerInaccessible, FailedConnection, NotEnoughMessages,
            MessageRetrievalError
    {
        int byteCount = 0;

        pop3 pop = new pop3(getHost(), getUserName(), getPassword());
    
        responseTime = 0;

        long startTime = System.currentTimeMillis();
        // timeout is kept in seconds, so the default of 30 becomes 30000 ms here.
        popStatus status = pop.connect(getHost(), getPort() , timeout * 1000);

        if (status.OK()) {
            if (debugMessages) {
                System.out.println("Connect succeeded.");
            }
            status = pop.login();
            if (status.OK()) {
                if (debugMessages) {
                    System.out.println("Login succeeded.");
                }
                // Each LIST response line stands for one message; apart from debug output, only
                // the count of lines is used.
                String[] responses = pop.list().Responses();
                if (responses.length < numMessages) {
                    if (debugMessages) {
                        System.out.println("Only " + responses.length + 
                                           " messages available.");
                    }
                    pop.quit();
                    throw new NotEnoughMessages(this, "Only " + 
                                                responses.length +
                                                " messages available on " + 
                                                getHost() + " but " + 
                                                numMessages + " requested.");
                }

                // Fetches messages 1 to numMessages; for example, with numMessages 2 and five
                // messages listed, messages 1 and 2 are read and messages 3 to 5 are left alone.
                for (int i = 0; 
                     (i < responses.length) && (i < numMessages); i++) {

                    if (debugMessages) {
                        System.out.println("Message[" + i + "]='" +
                                        responses[i] + "'");
                    }

                    // POP3 message numbers start at 1, hence i + 1.
                    status = pop.retr(i + 1);

                    if (status.OK()) {
                        String[] retrData = status.Responses();
                        for (int j = 0; j < retrData.length; j++) {
                            if (debugMessages) {
                                System.out.println(retrData[j]);
                            }
                            // Adds the String length of each response line; for example, lines of
                            // 10 and 25 characters add 35 to the total.
                            byteCount += retrData[j].length();
                        }
                    } 
                    else {
                        if (debugMessages) {
                            System.out.println("message " + (i + 1) + 
                                " retrieval failed");
                        }
                        pop.quit();
                        throw new MessageRetrievalError(this, 
                            "message " + (i + 1) + " retrieval failed. " + 
                            status.Response());
                    }
                }

                pop.quit();

                // Taken after quit(), so the time spans connect, login, LIST, every RETR and QUIT.
                responseTime = System.currentTimeMillis() - startTime;

                return byteCount;

            } 
            else {
                if (debugMessages) {
                    System.out.println("Login failed.");
                }
                pop.quit();
                throw new FailedConnection(this, "Login as " +
                                           getUserName() + " to " +
                                           getHost() + " failed.  " + 
                                           status.Response());                
            }
        }
        else {
            if (debugMessages) {
                System.out.println("Connect failed.");
            }
            pop.quit();

            if (status.Inaccessible()) {
                throw new ServerInaccessible(this, "POP server " + 
                                             getHost() + " inaccessible. " +
                                             status.Response());
            }
            else { 
                throw new FailedConnection(this, "Connection to " +
                                           getHost() + " failed. " +
                                           status.Response());
            }
        }
    }

    /**
     * Turns one getMessages() run into an event: status 0 on success, or -1 with the exception
     * message on any failure. An inaccessible server sets the inaccessible flag, and the other
     * three failures set the returned-error flag. On failure byteCount stays 0, and responseTime
     * is 0 because of the reset inside getMessages().
     */
    protected void poll()
    {
        int byteCount = 0;

        SamplerEvent se = new SamplerEvent(this);
        se.setServerStatus(0);
        try {
            byteCount = getMessages();
        }
        catch (ServerInaccessible e) {
            se.setServerInaccessible(true);
            se.setServerStatusMessage(e.getMessage());
            se.setServerStatus(-1);
        }
        catch (FailedConnection fc) {
            se.setServerReturnedError(true);
            se.setServerStatusMessage(fc.getMessage());
            se.setServerStatus(-1);
        }
        catch (NotEnoughMessages em) {
            se.setServerReturnedError(true);
            se.setServerStatusMessage(em.getMessage());
            se.setServerStatus(-1);
        }
        catch (MessageRetrievalError mre) {
            se.setServerReturnedError(true);
            se.setServerStatusMessage(mre.getMessage());
            se.setServerStatus(-1);
        }

        // Reads the field set by getMessages(), so this line must come after that call.
        se.setResponseTime(responseTime);
        se.setByteCount(byteCount);

        sendEvent(se);
    }

    public String[] getPolledData()
    {
        // For example, user mail with 2 messages gives mail/2, which matches the User/NumMsgs
        // label.
        String data = getUserName() + "/" + Integer.toString(numMessages);
        String[] dataArray = new String[1];
        dataArray[0] = data;
        return dataArray;
    }

    /**
     * Parses options first, then the four positional arguments: host, user, password and message
     * count. printUsage() exits with status 1, so each call to it ends the program.
     */
    public static void main(String args[])
    {
        PopSampler sampler = new PopSampler();

        boolean singleSample = false;
        int interval = 30;
        
        
        // Fewer than four arguments cannot hold the positionals, so usage is printed and the
        // program exits.
        if (args.length < 4) {
            printUsage();
        }

        for (int i = 0; i < args.length; i++) {
            String currentArg = args[i];
            if (currentArg.startsWith("-")) {
                if (currentArg.equals("-i")) {
                    try {
                        // args[++i] consumes the option's value; a missing value throws
                        // ArrayIndexOutOfBoundsException, which the catch turns into the usage
                        // exit just like a non-number.
                        interval = Integer.parseInt(args[++i]);
                    }
                    catch (Exception e) {
                        System.err.println("Error: Invalid -i argument");
                        printUsage();
                    }
                }
                else if (currentArg.equals("-p")) {
                    try {
                        sampler.setPort(Integer.parseInt(args[++i]));
                    }
                    catch (Exception e) {
                        System.err.println("Error: Invalid -p argument");
                        printUsage();
                    }
                }
                else if (currentArg.equals("-t")) {
                    try {
                        int timeout = Integer.parseInt(args[++i]);
                        sampler.setTimeout(timeout);
                    }
                    catch (Exception e) {
                        System.err.println("Error: Invalid -t argument");
                        printUsage();
                    }
                }
                else if (currentArg.equals("-s")) {
                    singleSample = true;
                }
                else if (currentArg.equals("-d")) {
                    // main() is inside this class, so it can set the private field directly.
                    sampler.debugMessages = true;
                }
                else if (currentArg.equals("-h")) {
                    printUsage();
                }
                else {
                    System.err.println("Error: unexpected arg encountered: " +
                                       currentArg);
                    printUsage();
                }
            }
            else {
                // these should be the 4 required fields remaining on the
                // command line.
                if ((args.length - i) < 4) {
                    printUsage();
                }
                sampler.setHost(args[i]);
                sampler.setUserName(args[i + 1]);
                sampler.setPassword(args[i + 2]);
                // A non-numeric count is not caught here and ends main with NumberFormatException.
                sampler.setNumMessages(Integer.parseInt(args[i + 3]));
                // Ends the loop, so any option placed after the positionals is ignored.
                i = args.length;
            }
        }

        sampler.setName("POP");
        // The option is given in seconds, while SamplerImpl sleeps in milliseconds, so 30 becomes
        // 30000.
        sampler.setPollingFrequency(interval * 1000);
        
        DebugSamplerListener dsl = new DebugSamplerListener();
        sampler.addSamplerListener(dsl);

        if (singleSample) {
            // Polls once on the main thread, without the loop in run().
            sampler.poll();
        }
        else {
            // The new thread runs SamplerImpl.run(), which polls until stop(); as a non-daemon
            // thread it keeps the JVM alive after main returns.
            Thread t = new Thread(sampler);
            t.start();
            try {
                // Only pauses main for two seconds; the sampling thread carries on afterwards.
                Thread.sleep(2000);
            }
            catch (InterruptedException ie) {
                System.out.println("Interrupted");
            }
        }

    }

    private static void printUsage()
    {
        System.err.println("usage: java com.evnolia.osis" +
                           ".ism.sampler.PopSampler (options) host userName " +
                           "password messages");
        System.err.println();
        System.err.println("options:");
        System.err.println("  -p portnum  port number to use (default is 110)");
        System.err.println("  -i secs     poll interval in seconds");
        System.err.println("  -t secs     connection timeout in seconds");
        System.err.println("  -s          perform only one sample (no threads)");
        System.err.println("  -d          enable debug messages");
        System.err.println("  -h          This help screen.");
        // Exits with status 1 after every usage message, including the one for -h.
        System.exit(1);
    }

    /**
     * Thrown when a RETR reply is not OK, after QUIT has already been sent.
     */
    private static class MessageRetrievalError 
        extends IOException
    {
        private final PopSampler sampler;
        public MessageRetrievalError(PopSampler sampler, String message)
        {
            super(message);
            this.sampler = sampler;
        }
    }
    
    /**
     * Thrown when LIST reports fewer messages than numMessages.
     */
    private static class NotEnoughMessages 
        extends IOException
    {
        private final PopSampler sampler;
        public NotEnoughMessages(PopSampler sampler, String message)
        {
            super(message);
            this.sampler = sampler;
        }
    }

    private static class FailedLogin 
        extends IOException
    {
        private final PopSampler sampler;
        public FailedLogin(PopSampler sampler, String message)
        {
            super(message);
            this.sampler = sampler;
        }
    }
    
    /**
     * Thrown both for a failed connect that is not marked inaccessible and for a rejected login.
     */
    private static class FailedConnection 
        extends IOException
    {
        private final PopSampler sampler;
        public FailedConnection(PopSampler sampler, String message)
        {
            super(message);
            this.sampler = sampler;
        }
    }

    /**
     * Inside PopSampler this nested class hides the package-level ServerInaccessible, so the name
     * here always means this one.
     */
    private static class ServerInaccessible 
        extends IOException
    {
        private final PopSampler sampler;
        public ServerInaccessible(PopSampler sampler, String message)
        {
            super(message);
            this.sampler = sampler;
        }
    }
}
