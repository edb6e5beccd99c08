/*
 * Reads and rewrites the host access directives (Order, Allow from, Deny from) inside one
 * Directory block of a fixed web-server configuration file. readConfigFile loads the block's first
 * Allow and Deny host lists and its order into two Vectors and the denyFirst flag, which the
 * getters and show report. updateAccess validates new host arrays, replaces the Vectors, and
 * streams the configuration into a temporary file while substituting the block's directives. It
 * then runs an external script and turns a nonzero exit into an IOException. The Vectors are
 * shared state, so the getters reflect whichever of readConfigFile or updateAccess ran last.
 */
package com.evnolia.osis.ism.dcs;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.StringTokenizer;
import java.util.Vector;

public class WebAccess
{

    public WebAccess()
    {
        hostsAllowed = new Vector();
        hostsDenied = new Vector();
        denyFirst = false;
    }

    /**
     * Resets all three fields first, so a block lacking some directive yields an empty list or
     * allow-first instead of stale values. Inside the block only the first Allow from and first
     * Deny from lines count; later ones are skipped because the list is already non-empty.
     * Matching uses the trimmed, lower-cased line, so directive case and indentation do not
     * matter.
     */
    public void readConfigFile()
        throws IOException
    {
        hostsAllowed.removeAllElements();
        hostsDenied.removeAllElements();
        denyFirst = false;
        boolean found = false;
        BufferedReader in = null;
        try
        {
            FileReader fr = new FileReader(httpd_conf);
            in = new BufferedReader(fr);
            String buf;
            while((buf = in.readLine()) != null) 
            {
                String searchBuf = buf.trim().toLowerCase();
                if(found)
                {
                    // Tokenizes on whitespace; the two nextToken calls below drop the directive
                    // word and "from", so "Allow from a b" yields the hosts a and b.
                    StringTokenizer st = new StringTokenizer(buf);
                    if(searchBuf.startsWith("allow from"))
                    {
                        if(hostsAllowed.size() > 0)
                            continue;
                        st.nextToken();
                        st.nextToken();
                        for(; st.hasMoreTokens(); hostsAllowed.addElement(st.nextToken()));
                        continue;
                    }
                    if(searchBuf.startsWith("deny from"))
                    {
                        if(hostsDenied.size() > 0)
                            continue;
                        st.nextToken();
                        st.nextToken();
                        for(; st.hasMoreTokens(); hostsDenied.addElement(st.nextToken()));
                        continue;
                    }
                    if(searchBuf.startsWith("order"))
                    {
                        st.nextToken();
                        // Switching the delimiter to a comma returns the rest of the line up to
                        // the comma, e.g. " deny" from "Order deny,allow", which trim turns into
                        // deny. The next call consumes the second value, so an Order line without
                        // a comma-separated second value throws NoSuchElementException, which is
                        // not caught here.
                        String tmp = st.nextToken(",");
                        tmp = tmp.trim();
                        st.nextToken();
                        denyFirst = tmp.toLowerCase().equals("deny") == true;
                        continue;
                    }
                    // The closing tag ends the scan, so nothing after the block is read.
                    if(searchBuf.startsWith("</directory>"))
                        break;
                    continue;
                }
                // Only a block whose opening tag starts with exactly this quoted path, in any
                // letter case, turns parsing on; other Directory blocks are passed over.
                if(searchBuf.startsWith("<directory \"/usr/internet/monitor/web\">"))
                    found = true;
            }
        }
        finally
        {
            if(in != null)
                in.close();
        }
        // A file with no matching block is an error, but a block that opens and never closes is
        // not: parsing just runs to end of file.
        if(!found)
            throw new IOException("Access control directive for /usr/internet/monitor/web not found");
    }

    /**
     * Rejects a null or empty entry and any entry containing whitespace or a control character,
     * since each host is written as one space-separated token on a single configuration line. A
     * null array passes and means an empty list. updateAccess checks both arrays before touching
     * the Vectors, so a rejected call leaves the stored lists unchanged.
     */
    private static void checkHosts(String hosts[])
    {
        if(hosts == null)
            return;
        for(int i = 0; i < hosts.length; i++)
        {
            String host = hosts[i];
            if(host == null || host.length() == 0)
                throw new IllegalArgumentException("Empty host entry");
            for(int j = 0; j < host.length(); j++)
            {
                char c = host.charAt(j);
                if(Character.isWhitespace(c) || Character.isISOControl(c))
                    throw new IllegalArgumentException("Invalid host entry: " + host);
            }
        }
    }

    /**
     * Replaces the stored allow list with the array's elements in order; a null array just clears
     * it.
     */
    private void setHostsAllowed(String hosts[])
    {
        hostsAllowed.removeAllElements();
        if(hosts == null)
            return;
        for(int i = 0; i < hosts.length; i++)
            hostsAllowed.addElement(hosts[i]);

    }

    /**
     * Same as setHostsAllowed, for the deny list.
     */
    private void setHostsDenied(String hosts[])
    {
        hostsDenied.removeAllElements();
        if(hosts == null)
            return;
        for(int i = 0; i < hosts.length; i++)
            hostsDenied.addElement(hosts[i]);

    }

    /**
     * Returns null for an empty list so callers can skip the directive entirely; otherwise hosts
     * a, b, c give "Deny from a b c".
     */
    private String denyLine()
    {
        if(hostsDenied.size() == 0)
            return null;
        String deny = "Deny from";
        for(int i = 0; i < hostsDenied.size(); i++)
            deny = deny + " " + hostsDenied.elementAt(i);

        return deny;
    }

    /**
     * Same as denyLine for the allow list; each call rebuilds the string from the Vector.
     */
    private String allowLine()
    {
        if(hostsAllowed.size() == 0)
            return null;
        String allow = "Allow from";
        for(int i = 0; i < hostsAllowed.size(); i++)
            allow = allow + " " + hostsAllowed.elementAt(i);

        return allow;
    }

    /**
     * Copies the configuration to the temporary file line by line, altering only the target
     * Directory block. The first Order line is rewritten from the argument, and the first Allow
     * from and Deny from lines are replaced with the new lists. Repeated directives are dropped,
     * as is an existing directive whose new list is empty. The denyFirst argument shadows the
     * field, which keeps the value loaded by readConfigFile.
     */
    public void updateAccess(boolean denyFirst, String allowHosts[], String denyHosts[])
        throws IOException
    {
        // found marks being inside the block and done marks having passed its end, after which
        // every line is copied verbatim; the three wrote flags make each directive appear at most
        // once.
        boolean found = false;
        boolean done = false;
        boolean wroteAllow = false;
        boolean wroteDeny = false;
        boolean wroteOrder = false;
        checkHosts(allowHosts);
        checkHosts(denyHosts);
        setHostsAllowed(allowHosts);
        setHostsDenied(denyHosts);
        BufferedReader in = null;
        PrintWriter out = null;
        try
        {
            FileReader fr = new FileReader(httpd_conf);
            Path tmpPath = Paths.get(tmp_conf);
            // Removes a leftover temporary file so CREATE_NEW can succeed; CREATE_NEW still throws
            // if the file reappears between the two calls.
            Files.deleteIfExists(tmpPath);
            OutputStream fos = Files.newOutputStream(tmpPath, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
            in = new BufferedReader(fr);
            out = new PrintWriter(fos);
            String buf;
            while((buf = in.readLine()) != null) 
            {
                String transformBuf = buf;
                String searchBuf = transformBuf.trim().toLowerCase();
                if(!done)
                {
                    if(found)
                    {
                        if(searchBuf.startsWith("allow from"))
                        {
                            if(hostsAllowed.size() == 0 || wroteAllow)
                                continue;
                            if(denyFirst && !wroteDeny && hostsDenied.size() == 0)
                            {
                                if(denyLine() != null)
                                    out.println(denyLine());
                                wroteDeny = true;
                            }
                            transformBuf = allowLine();
                            wroteAllow = true;
                        } else
                        if(searchBuf.startsWith("deny from"))
                        {
                            if(hostsDenied.size() == 0 || wroteDeny)
                                continue;
                            if(!denyFirst && !wroteAllow && hostsAllowed.size() == 0)
                            {
                                if(allowLine() != null)
                                    out.println(allowLine());
                                wroteAllow = true;
                            }
                            transformBuf = denyLine();
                            wroteDeny = true;
                        } else
                        if(searchBuf.startsWith("order"))
                        {
                            if(wroteOrder)
                                continue;
                            if(denyFirst)
                                transformBuf = "Order deny,allow";
                            else
                                transformBuf = "Order allow,deny";
                            wroteOrder = true;
                        } else
                        if(searchBuf.startsWith("</directory>"))
                        {
                            // Emits whichever directives the block lacked, in the order the mode
                            // implies, before the closing tag itself is printed by the common
                            // println below. Example: with denyFirst true, allow x y z, deny a b
                            // c, and a block holding "Order allow,deny" and "Allow from all", the
                            // Order line becomes "Order deny,allow" and the Allow line becomes
                            // "Allow from x y z". "Deny from a b c" is then added here just above
                            // the closing tag.
                            if(denyFirst)
                            {
                                if(!wroteOrder)
                                    out.println("Order deny,allow");
                                if(!wroteDeny && denyLine() != null)
                                    out.println(denyLine());
                                if(!wroteAllow && allowLine() != null)
                                    out.println(allowLine());
                            } else
                            {
                                if(!wroteOrder)
                                    out.println("Order allow,deny");
                                if(!wroteAllow && allowLine() != null)
                                    out.println(allowLine());
                                if(!wroteDeny && denyLine() != null)
                                    out.println(denyLine());
                            }
                            // Setting done means any later Directory block, even one with the same
                            // path, is copied unchanged.
                            found = false;
                            done = true;
                        }
                    } else
                    if(searchBuf.startsWith("<directory \"/usr/internet/monitor/web\">"))
                        found = true;
                }
                // Each line reaching here is written: untouched lines and the replacement text for
                // rewritten directives.
                if(transformBuf != null)
                    out.println(transformBuf);
            }
        }
        finally
        {
            // Both streams are closed before the script runs; closing the PrintWriter flushes it,
            // so the script sees the complete file.
            if(in != null)
                in.close();
            if(out != null)
                out.close();
        }
        // Script installs the rewritten file and restarts the web server
        String command[] = new String[1];
        command[0] = "/usr/internet/monitor/bin/reconfigWeb";
        Process proc = Runtime.getRuntime().exec(command);
        // Starting at -1 makes an interrupted wait count as a failing script and surface as an
        // IOException; the interrupt itself is swallowed.
        int exitStatus = -1;
        try
        {
            exitStatus = proc.waitFor();
        }
        catch(InterruptedException ex) { }
        if(exitStatus != 0)
            throw new IOException("Error moving configuration file in place or restarting web server");
        else
            return;
    }

    /**
     * Returns null, not an empty array, when the list is empty, which show checks for; otherwise
     * it returns a new array, so changing it does not alter the stored list.
     */
    public String[] getHostsAllowed()
    {
        int currentSize = hostsAllowed.size();
        if(currentSize == 0)
        {
            return null;
        } else
        {
            String[] hosts = new String[currentSize];
            for(int i = 0; i < currentSize; i++)
                hosts[i] = (String)hostsAllowed.elementAt(i);

            return hosts;
        }
    }

    /**
     * Same contract as getHostsAllowed, for the deny list.
     */
    public String[] getHostsDenied()
    {
        int currentSize = hostsDenied.size();
        if(currentSize == 0)
        {
            return null;
        } else
        {
            String[] hosts = new String[currentSize];
            for(int i = 0; i < currentSize; i++)
                hosts[i] = (String)hostsDenied.elementAt(i);

            return hosts;
        }
    }

    /**
     * Reports the order loaded by readConfigFile; updateAccess does not change this field.
     */
    public boolean denyFirst()
    {
        return denyFirst;
    }

    /**
     * Prints the order and both host lists to standard output, one tab-indented host per line.
     */
    public void show()
    {
        if(denyFirst)
            System.out.println("Apply deny entries first");
        else
            System.out.println("Apply allow entries first");
        String hosts[] = getHostsAllowed();
        System.out.println("Hosts allowed:");
        if(hosts != null)
        {
            for(int i = 0; i < hosts.length; i++)
                System.out.println("\t" + hosts[i]);

        }
        hosts = getHostsDenied();
        System.out.println("Hosts denied:");
        if(hosts != null)
        {
            for(int i = 0; i < hosts.length; i++)
                System.out.println("\t" + hosts[i]);

        }
    }

    /**
     * Reads and prints the current settings, then rewrites the block deny-first with fixed sample
     * lists and runs the reconfiguration script. FileNotFoundException is caught first because it
     * is a subclass of IOException.
     */
    public static void main(String args[])
    {
        String allow[] = {
            "x", "y", "z"
        };
        String deny[] = {
            "a", "b", "c"
        };
        WebAccess wa = new WebAccess();
        try
        {
            wa.readConfigFile();
            wa.show();
            wa.updateAccess(true, allow, deny);
        }
        catch(FileNotFoundException ex)
        {
            System.out.println("Web configuration file not found");
        }
        catch(IOException ex)
        {
            System.out.println("Error reading configuration file");
        }
    }

    /**
     * Raw Vectors holding Strings; the getters cast each element back to String.
     */
    private Vector hostsAllowed;
    private Vector hostsDenied;
    private boolean denyFirst;
    /**
     * The configuration file read by both readConfigFile and updateAccess; tmp_conf is the file
     * updateAccess writes before running the script.
     */
    private static final String httpd_conf = "/usr/internet/httpd/monitor_admin/conf/httpd.conf";
    private static final String tmp_conf = "/tmp/httpd.conf";
}
