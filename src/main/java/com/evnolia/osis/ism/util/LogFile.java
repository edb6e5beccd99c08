package com.evnolia.osis.ism.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Class to log events in a log file.
 *
 */
public class LogFile {
    // The PrintWriter that actually performs the logging
    private PrintWriter out;

    /**
     * Create a LogFile that writes to the default output (System.out).
     */
    public LogFile () {
        this.out = new PrintWriter(System.out);
    }

    /**
     * Create a LogFile that writes to the specified log file.
     * The file is opened in append mode, so existing entries will be saved.
     *
     * @param filename The name of the log file (for example "/etc/logs/foo.log")
     */
    public LogFile(String filename) {
        FileOutputStream fo;
        try {
            fo = new FileOutputStream(filename, true);
            this.out = new PrintWriter(fo);
        } catch (IOException ioe) {
            // Can't open it, so entries will not be logged
            System.err.println("Unable to open file " + filename);
            this.out = null;
        }
    }

    /**
     * Write an entry to the log file (notice of success).
     */
    public void writeNotice(String notice) {
        writeEntry("notice", notice);
    }

    /**
     * Write an entry to the log file (notice of error).
     */
    public void writeError(String error) {
        writeEntry("error", error);
    }

    /**
     * Write an entry to the log file (notice of success). This differs
     * from the one-param method in that it adds the hostname as well.
     */
    public void writeNotice(String notice, String hostName) {
        writeEntry("notice", notice, hostName);
    }

    /**
     * Write an entry to the log file (notice of error). This differs
     * from the one-param method in that it adds the hostname as well.
     */
    public void writeError(String error, String hostName) {
        writeEntry("error", error, hostName);
    }

    /**
     * Write an entry in the log file.
     * This synchronizes on "this" to ensure that information from
     * different threads will not be intermixed in the output file.
     *
     * @param errorType The type of error (should be "notice" or "error").
     * @param entry The string to log
     */
    private synchronized void writeEntry(String errorType, String entry) {
        if (this.out != null) {
            this.out.println("[" + (new Date()) + "] " +
                             "[" + errorType + "] " +
                             entry);
            this.out.flush();
        }
    }

    /**
     * Write an entry in the log file.
     * This synchronizes on "this" to ensure that information from
     * different threads will not be intermixed in the output file.
     *
     * @param errorType The type of error (should be "notice" or "error").
     * @param entry The string to log
     * @param hostName The hostname of the client (or way of identifying it)
     */
    private synchronized void writeEntry(String errorType, String entry, String hostName) {
        if (this.out != null) {
            this.out.println("[" + (new Date()) + "] " +
                             "[" + errorType + "] " +
                             "[client " + hostName + "] " +
                             entry);
            this.out.flush();
        }
    }

}
