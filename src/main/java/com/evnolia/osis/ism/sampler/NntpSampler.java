/*
 * Polls a news server over a raw socket. poll connects, checks the greeting and switches to reader
 * mode. Then, for each configured group, it lists the article numbers and fetches every header,
 * and every full article too when the group entry ends with the word all. Each helper writes one
 * command, reads the reply line and throws a nested exception type when the reply code is not the
 * expected one; poll turns each exception type into a status on the event it sends. Sizes are
 * gathered in the byteCount field, which the helpers share with poll, so helpers only make sense
 * inside a poll after it resets that field. The group list is guarded by the object lock and
 * copied before any network work starts.
 */
package com.evnolia.osis.ism.sampler;

import com.evnolia.osis.ism.util.TimedSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *This is a concrete implementation of the <code>SamplerImpl</code>
 *abstract class, which is used to detect the presence and health of an NNTP
 *server.
 */

public class NntpSampler extends SamplerImpl {

    /**
     * Characters sent and received in the current poll. poll resets it, and setMode and
     * switchToGroup add to it directly, while header and article sizes come back as return values
     * that poll adds in.
     */
    private int                 byteCount;
    /**
     * Group entries, each a group name optionally followed by a fetch mode word; changed only
     * under the object lock, which poll also takes to copy the list.
     */
    private Vector              groups = new Vector();
    private static final int    BUFSIZE = 1024;
    private byte[]              buffer  = new byte[BUFSIZE];
    /**
     * Set by the -d command-line option; when true, sent lines are echoed to standard error
     * prefixed with > and received lines prefixed with <.
     */
    private boolean             debugMessages = false;

    /**
     * Creates and initializes an instance of the <code>NntpSampler</code>
     * object. The default port is set to '119', and the protocol type is set
     * to 'NNTP'.
     */
    public NntpSampler() {
        super();
        // 119 is the NNTP port; main relies on this default and only calls setPort when -p gave
        // another number.
        setPort(119);
        setType(Sampler.NNTP);
        polledDataLabel = "Newsgroups";
    }

    /**
     * Polls the NNTP server.
     */
    protected void poll() {
        long                elapsed = 0;
        Socket              socket  = null;
        BufferedReader      in      = null;
        OutputStream        out     = null;
        SamplerEvent        event = new SamplerEvent(this);

        // An interrupted thread returns here without sending any event.
        if (Thread.currentThread().isInterrupted())
            return;

        Vector thisGroups;
        String host;
        int port;
        /*
         * Copy the groups, host and port while holding the lock.
         */
        synchronized(this) {
            // Working on a copy lets addGroup and removeGroup run during the network exchange
            // without changing the list being walked.
            thisGroups = (Vector) groups.clone();
            host  = getHost();
            port  = getPort();
        }

        // Reset before anything else so that a failed poll reports only what this attempt counted.
        byteCount = 0;

        if(debugMessages)
            System.err.println("connecting to " + host + ":" + port);

        try {
            long start = System.currentTimeMillis();
            // timeout is in seconds, so a value of 5 becomes a 5000 ms limit.
            socket = TimedSocket.getSocket(host, port, timeout*1000);

            // A zero or negative timeout skips setting the read limit, so reads can block until
            // the server answers or closes.
            if (timeout > 0)
                socket.setSoTimeout(timeout*1000);

            out = socket.getOutputStream();
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            /*
             *  Retrieve the greeting
             */
            String greeting;
            // A connection closed before any greeting becomes a plain IOException, reported as IO
            // Error with status 998.
            if ((greeting = in.readLine()) == null)
                throw new IOException();
            if(debugMessages)
                System.err.println("<" + greeting);
            // Only codes 200 and 201 are accepted; the trailing space keeps a reply such as 2001
            // from matching.
            if(!greeting.startsWith("200 ") && !greeting.startsWith("201 "))
                throw new InvalidServerResponse(this, "Invalid Hello response from server");
            byteCount += greeting.length();

            setMode(in, out, "reader");

            // iterate groups
            for (int i = 0; i < thisGroups.size(); i++) {
                // An entry like misc.test all gives name misc.test and mode all. An entry with no
                // tokens makes nextToken throw NoSuchElementException, which is reported as an
                // invalid newsgroup with status 999.
                StringTokenizer toks = new StringTokenizer((String) thisGroups.elementAt(i));
                String groupname = toks.nextToken();
                String fetchMode;
                if(toks.hasMoreTokens())
                    fetchMode = toks.nextToken();
                else
                    fetchMode = "open";

                // Returns the article numbers from listgroup; an empty group yields an empty
                // array, so neither loop below sends anything.
                String[] docids = switchToGroup(in, out, groupname);
                
                // Headers are fetched for every article whatever the mode. With mode all, each
                // article is then fetched in full in a second pass, so head and article are both
                // sent for each number.
                for (int j = 0; j < docids.length; j++)
                    byteCount += fetchHeader(in, out, docids[j]);
                
                if(fetchMode.equals("all"))
                    for (int j = 0; j < docids.length; j++)
                        byteCount += fetchArticle(in, out, docids[j]);
            }
            // Response time covers everything from connect to the last fetch; on any exception
            // this line is skipped and the event reports 0.
            elapsed += (System.currentTimeMillis() - start);

            if(debugMessages) {
            System.err.println("total byteCount = " + byteCount);
            System.err.println("response time = " + elapsed);
            }
        } catch (NoSuchGroup e) {
            // NoSuchGroup and InvalidServerResponse extend IOException, so these clauses must stay
            // ahead of the IOException clause or they would never be reached. Here 411 mirrors the
            // server's reply code, while 996 to 999 are set only by this method.
            event.setServerReturnedError(true);
            event.setServerStatusMessage("server reports:No such group");
            event.setServerStatus(411);
        } catch (InvalidServerResponse e) {
            event.setServerReturnedError(true);
            event.setServerStatusMessage(e.getMessage());
            event.setServerStatus(996);
        } catch (UnknownHostException e) {
            event.setServerInaccessible(true);
            event.setServerStatusMessage("Unknown host: "+ host);
            event.setServerStatus(997);
        } catch (java.io.InterruptedIOException e) {
            // InterruptedIOException and ConnectException are also IOException subclasses and must
            // come before it; these two clauses set no status code.
            event.setServerInaccessible(true);
            event.setServerStatusMessage("Connection timeout to NNTP server: " + host + ":" + port);
        } catch (java.net.ConnectException e) {
            event.setServerInaccessible(true);
            event.setServerStatusMessage("Connection refused by NNTP server: " + host + ":" + port);
        } catch (IOException e) {
            event.setServerReturnedError(true);
            event.setServerStatusMessage("IO Error");
            event.setServerStatus(998);
        } catch (NoSuchElementException e) {
            event.setServerReturnedError(true);
            event.setServerStatusMessage("Invalid newsgroup in configuration");
            event.setServerStatus(999);
        } 

        // Closed in order; close failures are ignored so the event is still sent.
        if(in != null) try { in.close(); } catch (IOException e) {}
        if(out != null) try { out.close(); } catch (IOException e) {}
        if(socket != null) try { socket.close(); } catch (IOException e) {}

        event.setResponseTime(elapsed);
        event.setByteCount(byteCount);
        sendEvent(event);
    }

    /**
     * Sends mode with the given word and requires a 200 or 201 reply. The command, counted with
     * its CRLF, and the reply line are both added to byteCount; for mode reader the command counts
     * 13 characters.
     */
    private void setMode(BufferedReader in, OutputStream out, String mode) throws IOException, InvalidServerResponse {
        String cmd = "mode " + mode + "\r\n";

        if(debugMessages)
            System.err.println(">" + cmd);

        // getBytes uses the platform default charset, while the count below is in characters, not
        // bytes.
        out.write(cmd.getBytes());
        out.flush();
        byteCount += cmd.length();

        String response;
        if((response = in.readLine()) == null)
            throw new IOException();
        if(debugMessages)
            System.err.println("<" + response);
        if(!response.startsWith("200 ") && !response.startsWith("201 "))
            throw new InvalidServerResponse(this, "Invalid server response");

        byteCount += response.length();
    }


    /**
     * Selects the group, checks its 211 reply and article count, then sends listgroup and collects
     * one article number per line until the lone dot that ends the list. Reply 411 at either step
     * throws NoSuchGroup. Any other code throws InvalidServerResponse, as does a group reply that
     * lacks the count, first and last numbers or has a negative count.
     */
    private String[] switchToGroup(BufferedReader in, OutputStream out, String group) throws IOException, InvalidServerResponse, NoSuchGroup {
        String cmd = "group " + group + "\r\n";
        if(debugMessages)
            System.err.println(">" + cmd);

        out.write(cmd.getBytes());
        out.flush();
        byteCount += cmd.length();

        String response;
        if((response = in.readLine()) == null)
            throw new IOException();
        if(debugMessages)
            System.err.println("<" + response);

        if(response.startsWith("411 ")){
            if(debugMessages)
                System.err.println("no such group");
            throw new NoSuchGroup(this);
        }

        if(!response.startsWith("211 ")) {
            if(debugMessages)
                System.err.println("<" + response);
            throw new InvalidServerResponse(this, "Invalid server response");
        }

        byteCount += response.length();
        // parse response
        int articleCount;

        StringTokenizer stok = new StringTokenizer(response);
        try {
            stok.nextToken(); // 211
            articleCount = Integer.parseInt(stok.nextToken());
            if (articleCount < 0)
                throw new NumberFormatException();
            int first = Integer.parseInt(stok.nextToken());
            int last = Integer.parseInt(stok.nextToken());
        } catch (Exception e) {
            throw new InvalidServerResponse(this, "Invalid server response");
        }

        // get the list of docids
        String listgCmd = "listgroup " + group + "\r\n";
        if(debugMessages)
            System.err.println(">" + listgCmd);

        out.write(listgCmd.getBytes());
        out.flush();
        byteCount += listgCmd.length();

        Vector docids = new Vector();

        String listReply;
        if((listReply = in.readLine()) == null)
            throw new IOException();
        if(debugMessages)
            System.err.println("<" + listReply);
        if(listReply.startsWith("211 ")) {
            String line;
            int count = 0;
            // The line is read before the count test, and the list may hold at most articleCount
            // numbers. With a count of 2, the third line must be the dot; otherwise a fourth line
            // is read, the loop exits and an IOException follows, as it does when the stream ends.
            while((line = in.readLine()) != null && count <= articleCount) {
                // The terminating dot itself is not added to byteCount here.
                if(line.equals(".")) {
                    if(debugMessages)
                    System.err.println("got listgroup, byteCount = " + byteCount);
                    String[] result = new String[docids.size()];
                    docids.copyInto(result);
                    return result;
                }

                docids.addElement(line);
                byteCount += line.length();
                count++;
            }
            if(debugMessages)
                System.err.println("fell out getting grouplist");
            throw new IOException();

        } else if(listReply.startsWith("411 ")) {
            throw new NoSuchGroup(this);
        } else {
            throw new InvalidServerResponse(this, "Invalid server response");
        }
    }

    /**
     * Sends head for one article and returns the characters counted: the command with CRLF plus
     * every header line, the closing dot included. Reply 423 returns 0, so nothing is counted for
     * that number; any code other than 221 throws InvalidServerResponse.
     */
    private long fetchHeader(BufferedReader in, OutputStream out, String docid) throws IOException, InvalidServerResponse {
        int artCount = 0;
        String cmd = "head " + docid + "\r\n";
        if(debugMessages)
            System.err.println(">" + cmd);
        out.write(cmd.getBytes());
        out.flush();
        artCount += cmd.length();

        String reply;
        if((reply = in.readLine()) == null)
            throw new IOException();
        if(debugMessages)
            System.err.println("<" + reply);
        if(reply.startsWith("221 ")) {
            while(true) {
                String line;
                if((line = in.readLine()) == null)
                    throw new IOException();
                artCount += line.length();
                // Checked after counting, so the dot adds 1.
                if(line.equals("."))
                    break;
            }
            if(debugMessages)
                System.err.println("got head, artCount = " + artCount);
            return artCount;
        } else if(reply.startsWith("423 ")) {
            return 0;
        } else {
            throw new InvalidServerResponse(this, "Invalid server response");
        }
    }

    /**
     * Same exchange as fetchHeader, using the article command and success code 220, so the count
     * includes the body lines as well as the headers.
     */
    private long fetchArticle(BufferedReader in, OutputStream out, String docid) throws IOException, InvalidServerResponse {
        int artCount = 0;
        String cmd = "article " + docid + "\r\n";
        if(debugMessages)
            System.err.println(">" + cmd);
        out.write(cmd.getBytes());
        out.flush();
        artCount += cmd.length();

        String reply;
        if((reply = in.readLine()) == null)
            throw new IOException();
        if(debugMessages)
            System.err.println("<" + reply);
        if(reply.startsWith("220 ")) {
            while(true) {
                String line;
                if((line = in.readLine()) == null)
                    throw new IOException();
                artCount += line.length();
                if(line.equals("."))
                    break;
            }
            if(debugMessages)
                System.err.println("got article, artCount = " + artCount);
            return artCount;
        } else if(reply.startsWith("423 ")) {
            return 0;
        } else {
            throw new InvalidServerResponse(this, "Invalid server response");
        }
    }


    /**
     * Adds the specified newsgroup to the group list.
     * @param group  the name of the group to be polled.
     * @see removeGroup
     */
    public synchronized void addGroup(String group) {
        // Duplicates are ignored, so an entry is polled once however often it is added. Entries
        // are compared as whole strings, so a name with a mode word and the same name without one
        // are two entries.
        if(!groups.contains(group))
            groups.addElement(group);
    }

    /**
     * Removes the specified group from the group list.
     * @param group  the name of the group.
     * @see addGroup
     */
    public synchronized void removeGroup(String group) {
        // Matches the whole entry string, mode word included, and removes the first equal entry.
        if(groups.contains(group))
            groups.removeElement(group);
    }

    /**
     * Returns an array of Strings, which contains the names of the newsgroups
     * that are configured for this instance.
     * @return  list of news groups configured for this instance.
     */
    public synchronized String[] getGroups() {
        // Returns null, not an empty array, when no groups are set; otherwise a copy that callers
        // may change without touching the list.
        if(groups.size() == 0)
            return null;

        String[] r = new String[groups.size()];
        groups.copyInto(r);
        return r;
    }

    /**
     * Returns an array of Strings, which contains the names of the newsgroups
     * that are configured for this instance.
     * @return  list of news groups configured for this instance.
     */
    public String[] getPolledData() {
        // Takes the lock through getGroups.
        return getGroups();
    }

    /**
     * Allows users to run the class in a standalone manner from the
     * command line. Polls an NNTP server and reports to console.
     * @param args  the hostname to poll and the news groups to poll.
     * @see DebugSamplerListener
     */

    public static void main(String[] args) {

        String host = null;
        boolean hasGroups = false;
        boolean singleSample = false;
        int port = 119;
        int interval = 30;

        NntpSampler sampler = new NntpSampler();

        // Options that take a value advance i past it; a missing or non-numeric value raises an
        // exception that is caught below, which prints usage and exits.
        for(int i = 0; i < args.length; i++) {
            String arg = args[i];
            if(arg.startsWith("-")) {
                if(arg.equals("-i")) {
                    i++;
                    try {
                        interval = Integer.parseInt(args[i]);
                    } catch (Exception e) {
                        System.err.println("Error: Invalid -i argument");
                        printUsage();
                    }
                } else if(arg.equals("-p")) {
                    i++;
                    try {
                        port = Integer.parseInt(args[i]);
                    } catch (Exception e) {
                        System.err.println("Error: Invalid -p argument");
                        printUsage();
                    }
                } else if(arg.equals("-s")) {
                    singleSample = true;
                } else if(arg.equals("-d")) {
                    sampler.debugMessages = true;
                } else if(arg.equals("-t")) {
                    i++;
                    try {
                        sampler.setTimeout(Integer.parseInt(args[i]));
                    } catch (Exception e) {
                        System.err.println("Error: Invalid -t argument");
                        printUsage();
                    }
                } else if(arg.equals("-h")) {
                    printUsage();
                } else {
                    System.err.println("Error: unexpected arg encountered: " + arg);
                    printUsage();
                }
            } else if(host == null) {
                host = arg;
                sampler.setHost(host);
            } else {
                hasGroups = true;
                sampler.addGroup(arg);
            }
        }

        // printUsage exits the process, so sampling starts only with a host and at least one
        // group.
        if(host == null || !hasGroups) {
            printUsage();
        }

        sampler.setName("NNTP");
        // The interval is in seconds with a default of 30, so 30000 ms is passed.
        sampler.setPollingFrequency(interval * 1000);

        if(port != 119)
            sampler.setPort(port);

        sampler.addSamplerListener (new DebugSamplerListener ());

        // With -s one poll runs on this thread and the debug listener receives its event;
        // otherwise the sampler runs on a new thread.
        if(singleSample)
            sampler.poll();
        else {
            Thread sampleThread = new Thread(sampler);
            sampleThread.start();
        }
    }

    /**
     * Prints the options to standard error and ends the process with status 1, so no caller
     * continues after it.
     */
    private static void printUsage() {
        System.err.println( "usage: java com.evnolia.osis.ism.sampler.NntpSampler (options) host newsgroup ...");
        System.err.println();
        System.err.println( "options:");
        System.err.println( "  -p portnum  port number to use (default is 119)");
        System.err.println( "  -i secs     poll interval in seconds");
        System.err.println( "  -s          perform only one sample (no threads)");
        System.err.println( "  -t secs     connection timeout in seconds");
        System.err.println( "  -d          enable debug messages");
        System.err.println( "  -h          This help screen.");
        System.exit(1);
    }

    /**
     * Thrown for a reply code other than the expected one; poll uses its message as the event
     * status text.
     */
    private static class InvalidServerResponse extends IOException {
        private final NntpSampler owner;
        public InvalidServerResponse(NntpSampler owner, String msg) {
            super(msg);
            this.owner = owner;
        }
    }

    /**
     * Carries no message, so poll writes its own text and the 411 status.
     */
    private static class NoSuchGroup extends IOException {
        private final NntpSampler owner;
        private NoSuchGroup(NntpSampler owner) {
            this.owner = owner;
        }
    }
}
