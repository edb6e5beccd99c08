package com.evnolia.osis.ism.imap;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Describes the protocol the library uses to talk to IMAP servers.
 * 
 */
public class Protocol {
  // True if and only if we are connected to a server
  boolean connected;
  // Connection this Protocol object is attached to
  Connection connection;
  // If we're supposed to make a graveyard for unparsed data
  static final boolean debugGraveyard = false;
  // IO channel to the server
  IO io;
  // Used to implement the "when a bye is seen, do x method"
  //
  // Modeled after the style of doing asynchronous actions in the AWT event
  // dispatch model.
  AsynchronousAction byeAction;
  
  /**
   * Make the object such that it isn't ready for anything (no connection
   * made yet).
   */
  public Protocol() {
    connected = false;
    connection = null;
    io = null;
  }
  
  /**
   * Connect to a machine remotely.
   * 
   * @param server Hostname or IP address in String form to connect to.
   * @param port IP port to connect to.
   * @exception InternalErr We were unable to talk to the server.
   * @exception IMAPException The server refused our protocol.
   */
  public void connect(String server, int port)
    throws IMAPException, InternalErr
  {
    connect(server, port, 0);
  }
  
  /**
   * Connect to a machine remotely.
   * 
   * @param server Hostname or IP address in String form to connect to.
   * @param port IP port to connect to.
   * @param timeout Delay in milliseconds to wait for a connect response.
   * @exception InternalErr We were unable to talk to the server.
   * @exception IMAPException The server refused our protocol.
   */
  public void connect(String server, int port, int timeout)
  throws IMAPException, InternalErr
  {

    Vector response;

    response = new Vector();

    if (connected) {
      throw new IMAPException("Can't connect: already connected!");
    }
    try {
      io = new IO(server, port, timeout);
    } catch (IOException e) {
      throw new IMAPException("Unable to connect to IMAP server: " + e); 
    }
    connected = true;
    io.roundTrip("CAPABILITY", response);
    if (Util.replyToken(response, "OK") == false) {
      throw new InternalErr("Badly formed CAPABILITY request or " +
			    "CAPABILITY request denied");
    }
    dispatchVector(response, false);
  }

  /**
   * LOGIN (user/name) part of the IMAP protocol.
   * 
   * @param username Username for the IMAP server.
   * @param password User's password for the IMAP server.
   * @exception InternalErr We were unable to talk to the server.
   * @exception IMAPException The server or our library announced improper
   * protocol behavior.
   */
  public boolean LOGIN(String username, String password)
    throws InternalErr, IMAPException
  {
    Vector response;

    response = new Vector();

    if ((connected == false) || connection != null) {
      throw new IMAPException("Unable to perform LOGIN when not connected " +
			      "to a server or if already logged in to a server");
    }

    checkArgument(username);
    checkArgument(password);
    io.roundTrip("LOGIN " + username + " " + password, response);
    dispatchVector(response, false);
    if (Util.replyToken(response, "OK") == false) {
      if (Util.replyToken(response, "BAD")) {
	throw new InternalErr("Badly formed LOGIN request");
      } else {
	return (false); 
      }
    } else {
      // Success; make a connection object
      connection = new Connection(this);
      return (true);
    }
  }

  /**
   * Send a vector of responses to dispatch().  Unless haltOnLast is true,
   * the last element isn't run.  This case may be triggered by a roundTrip()
   * request.
   * 
   * @param lines Vector of strings to send to dispatch() for further
   * evaluation.
   * @param haltOnLast Indicates whether to include the last line of a vector
   * or not.  This setting should be true only for the case of an 
   * asynchronous roundTrip event that isn't our response.
   * @exception InternalErr if some internal error in the imap library occurs.
   * This is probably a programmer error.
   */
  void dispatchVector(
    Vector lines,
    boolean haltOnLast
  ) throws InternalErr {
    for (int i = 0; i < lines.size(); i++) {
      if (
	((i != lines.size() - 1) ||
	 (haltOnLast == true))
      ) {
        dispatch((String)lines.elementAt(i));
      }
    }
  }

  /**
   * Go walking up the tree of things.  Attempt to evaluate data coming
   * from the IMAP server bottom up.  Pass the data to connections,
   * mailboxes, messages, and bodyparts, as the situation merits.
   * 
   * @param line Line from an IMAP server we're trying to process.
   * @return Returns true only if we were able to digest the line; returns
   * false transmission doesn't make sense.
   * @exception InternalErr if some internal error in the imap library occurs.
   * This is probably a programmer error.
   */
  boolean walkForward(String line)
    throws InternalErr
  {
    boolean couldParse;

    if (Util.lookingAt(line, "* CAPABILITY")) {
      handleCapability(line);
      return (true);
    } else {
      if (Util.lookingAt(line, "* BYE")) {
        handleBye(line);
        return (true);
      }
      if (connection == null) {
	return (false);
      }
      couldParse = connection.walkForward(line);
    }
    return (couldParse);
  }

  /**
   * Go walking down the tree of things.  Attempt to evaluate data
   * coming from the IMAP server bottom up.  Pass the data to connections,
   * mailboxes, messages, and bodyparts.
   * 
   * @param line Line from an IMAP server we're trying to process.
   * @return Returns true only if we were able to digest the line; returns
   * false transmission doesn't make sense.
   * @exception InternalErr if some internal error in the imap library occurs.
   * This is probably a programmer error.
   */
  boolean walkBackward(String line)
  throws InternalErr
  {
    if ((connection != null) && (connection.walkBackward(line))) {
      return (true);
    } else {
      return (false);
    }
  }
  
  /**
   * Try to establish or use a context on the way up or down the tree.
   * This should be done by walking down and up the tree of responses.
   * If this fails, the gravyard handler will get called.
   * 
   * @param line Line from an IMAP server we're trying to process.
   * @exception InternalErr if some internal error in the imap library occurs.
   * This is probably a programmer error.
   */
  void dispatch(String line)
    throws InternalErr
  {
    if ((walkBackward(line) || walkForward(line)) == false) {
      graveyard(line);
    }
  }

  /**
   * The default graveyard method.  It does nothing.  This needs to go away.
   * It was created to test for implicit contexts that didn't do what they
   * were supposed to.
   * 
   * @param line Line from an IMAP server we're trying to process.
   */
  void graveyard(String line) {
      // do nothing    
  }
  
  /**
   * Parse the capability response; basically just check to see if it's 
   * talking IMAP 4.
   * 
   * @param line Line of input from the IMAP server to evaluate.
   * @exception InternalErr if some internal error in the imap library occurs.
   * This is probably a programmer error.
   */
  void handleCapability(String line)
    throws InternalErr
  {
    StringTokenizer st;

    // Tokenizing the line is enough to find the IMAP4 capability.
    st = new StringTokenizer(line);
    do {
      if (st.hasMoreElements() == false) {
        throw new InternalErr("This system was designed for IMAP v4 and "
			      + "we don't appear to be talking to an IMAP 4 "
			      + "server.");
      }
    } while (st.nextToken().startsWith("IMAP4") == false);
  }

  /**
   * Log out of the remote host.
   *
   * @exception IMAPException The server or the library generated improper
   * protocol.
   * @exception InternalErr We were unable to talk to the server.
   * @return Was the logout successful?
   */
  public boolean LOGOUT()
    throws IMAPException, InternalErr
  {
    Vector response;

    response = new Vector();

    if (connected == false) {
      throw new IMAPException("Unable to perform LOGOUT when not connected " +
			      "to a server");
    }

    io.roundTrip("LOGOUT", response);
    dispatchVector(response, false);
    return (Util.replyToken(response, "OK"));
  }

  /*
   * We've been told that the server is going down.  Keep the connection
   * (therefore the server) from generating future errors by setting connect
   * to FALSE and shutting down the connection and mailbox.
   */
  void handleBye(String line) {
    connection = null;
    io = null;
    connected = false;
    if (byeAction != null) {
      int byeBegin = line.indexOf("BYE");
      byeAction.run(
        "BYE",
        line.substring(byeBegin + 3)
      );
    }
  }

  /**
   * NO OPeration; ask the server to do nothing.
   *
   * @exception IMAPException The server or the library generated improper
   * protocol.
   * @exception InternalErr We were unable to talk to the server.
   * @return Was the NOOP command successful?.
   */
  public boolean NOOP()
    throws IMAPException, InternalErr
  {
    Vector response;

    response = new Vector();

    if (connected == false) {
      throw new IMAPException("Unable to perform NOOP when not connected");
    }

    io.roundTrip("NOOP", response);
    dispatchVector(response, false);
    return (Util.replyToken(response, "OK"));
  }

  /**
   * Return the active connection; used in the authentication path of
   * protocol initiation before a Mailbox or mailbox commander object is
   * associated with the task.
   * 
   * @return Connection, or null if the object hasn't been LOGINd yet.
   */
  public Connection getConnection() {
    return (connection);
  }

  /**
   * Returns the IO object associated with this protocol.
   *
   * @return the IO object associated with this protocol
   */
  public IO getIO() {
    return (io);
  }

  /**
   * Set the action to be run when the server sends BYE.
   *
   * @param action The action to run for the above task.
   */
  public void setByeAction(AsynchronousAction action) {
    byeAction = action;
  }

  /*
   * Command arguments are sent on a single protocol line, so they may not
   * contain line breaks or NUL characters.
   */
  private static void checkArgument(String value) throws IMAPException {
    if (value != null &&
        (value.indexOf('\r') != -1 ||
         value.indexOf('\n') != -1 ||
         value.indexOf('\0') != -1)) {
      throw new IMAPException("Command argument contains a line break");
    }
  }
  
}

/*
 * Local variables:
 * c-indent-level: 2
 * c-continued-statement-offset: 2
 * c-continued-brace-offset: 0
 * c-brace-offset: 0
 * c-brace-imaginary-offset: 0
 * c-argdecl-indent: 2
 * c-label-offset: -1
 * End:
 */
