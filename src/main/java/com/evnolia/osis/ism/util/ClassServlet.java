package com.evnolia.osis.ism.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves classes (and .gif images) found by the class loader of this
 * servlet. The part of the request URI after the configured
 * "codebasePrefix" is used as the resource name.
 */
public class ClassServlet extends HttpServlet {
    private String prefix;

    /**
     * Init the servlet: read the "codebasePrefix" init parameter
     * (an empty prefix if it is not set).
     * @exception ServletException Declared by the servlet API
     */
    public void init() throws ServletException {
        prefix = this.getInitParameter("codebasePrefix");
        if (prefix == null)
            prefix = new String();
    }

    /**
     * Handle GET requests. If the request URI starts with the prefix and
     * the remaining part names a class (or .gif image) available to the
     * class loader, then send it. Otherwise send "Not Found".
     *
     * @param req The HTTP request.
     * @param resp The HTTP response.
     */
    public void doGet(HttpServletRequest req,
                      HttpServletResponse resp)
        throws IOException, ServletException {
        String fn = req.getRequestURI();
        if (fn.startsWith(prefix)) {
            String resource = fn.substring(prefix.length());
            InputStream in = null;
            // Only classes and the images that the monitor applet loads
            // with them, no other resource of the class path
            if (resource.endsWith(".class") || resource.endsWith(".gif"))
                in = this.getClass().getClassLoader().getResourceAsStream(resource);
            if (in != null) {
                int fileLength = in.available();
                resp.setContentType("application/java");
                resp.setContentLength(fileLength);
                try {
                    OutputStream out = resp.getOutputStream();
                    byte[] buff = new byte[2048];
                    int nRead;
                    while ((nRead = in.read(buff)) != -1)
                        out.write(buff, 0, nRead);
                    out.flush();
                    out.close();
                } finally {
                    in.close();
                }
            } else {
                sendNotFound(resp, fn);
            }
        } else {
            sendNotFound(resp, fn);
        }
    }

    /**
     * Dispatch server-side POST requests: these simply look
     * like GET requests to us.
     *
     * @param req The HTTP request.
     * @param resp The HTTP response.
     */
    public void doPost(HttpServletRequest req,
                       HttpServletResponse resp)
        throws IOException, ServletException {
        doGet(req, resp);
    }

    /**
     * Send an HTTP error back to the client.
     * @param resp The servlet response object.
     * @param fn A String that says what was not found.
     * @exception IOException
     */
    private static void sendNotFound(HttpServletResponse resp, String fn)
        throws IOException {
        String notFound = new StringBuffer()
            .append("File not found: ").append(fn).toString();
        resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
        resp.setContentType("text/plain");
        resp.setContentLength(notFound.length());
        PrintWriter out = resp.getWriter();
        out.print(notFound);
    }
}
