/*
 * Builds a connection to the data collection server, then gives JSP form pages typed access to its
 * configuration, plus helpers for escaping text and formatting intervals. The constructor reads a
 * registry port and password from the first row of a configuration database table and uses them to
 * look up the server over RMI. It keeps the ConfigAPI it gets back in cfg, or a reason in
 * constructError if it gets none. The forwarding methods return null, 0 or false, or do nothing,
 * while cfg is null, so pages still render without a server. A page sets submitAction and calls
 * processRequest, which validates through validateProperties; subclasses override both to do real
 * work.
 */
package com.evnolia.osis.ism.config;

import com.evnolia.osis.ism.dcs.Agent;
import com.evnolia.osis.ism.dcs.ConfigAPI;
import com.evnolia.osis.ism.dcs.DataCollectionServer;
import com.evnolia.osis.ism.dcs.MonitorProperties;
import com.evnolia.osis.ism.dcs.Threshold;
import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.sampler.SamplerType;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class UIBean {

  /**
   * Interval constants are in milliseconds; the compute* helpers divide by them from largest to
   * smallest.
   */
  public static final int SECOND = 1000;
  public static final int MINUTE = 60 * SECOND;
  public static final int HOUR = 60 * MINUTE;


  /**
   * Names the operation the submitting form asks for; validateProperties rejects null or empty,
   * and subclasses compare it against their own action names.
   */
  protected String submitAction;
  /**
   * Set once in the constructor and never replaced; null means the database, lookup or password
   * step failed, and every forwarding method tests it.
   */
  protected ConfigAPI cfg;

  private boolean debug = false;
  private String debugFile = "/tmp/uibean.log";
  private PrintWriter debugOut = null;

  /**
   * Explains why cfg is null; validateProperties reports it with FAILURE status.
   */
  private String constructError = null;

  public UIBean() {
    MonitorProperties.getMonitorProperties();

    String dbPort = System.getProperty("com.evnolia.osis.ism.postgresPort", "5432");
    String dbHost
      = System.getProperty("com.evnolia.osis.ism.postgresHost", "localhost");
    String dbUrl
      = System.getProperty("com.evnolia.osis.ism.configDbUrl", "jdbc:postgresql://"+dbHost+":"+dbPort+"/dcsconfig");

    String dbUserName
      = System.getProperty("com.evnolia.osis.ism.configDbUserName", "dcs");
    String dbPassword
      = System.getProperty("com.evnolia.osis.ism.configDbPassword", "dcs");

    String jdbcDrivers
      = System.getProperty("jdbc.drivers", "org.postgresql.Driver");

    String configPassword = null;
    Connection con = null;
    try {
      // The whole jdbc.drivers value is passed to Class.forName, so it must hold exactly one class
      // name.
      Class.forName(jdbcDrivers);
      con = DriverManager.getConnection(dbUrl, dbUserName, dbPassword);
      Statement stmt = con.createStatement();
      // Only the first row is read: column 1 is the registry port and column 4 the password for
      // getConfigAPI; with an empty table the port stays 1098 and the password stays null.
      stmt.executeQuery("SELECT * FROM dcsinfo");
      ResultSet rs = stmt.getResultSet();
      int port = 1098;
      if (rs.next()) {
        port = rs.getInt(1);
        configPassword = rs.getString(4);
      }
      rs.close();
      stmt.close();
      // The database connection is closed before the remote lookup, so it is not held while
      // waiting on the server; the SQLException handler closes it if a failure comes earlier.
      con.close();

      // Construct a URL for lookup
      String rmiURL  = "//" + System.getProperty("com.evnolia.osis.ism.config.dcshost", InetAddress.getLocalHost().getHostName()) +
        ":" + System.getProperty("com.evnolia.osis.ism.config.dcsport", Integer.toString(port)) + "/com.evnolia.osis.ism.DCS";
      // The dcspw system property takes precedence over the password from the database.
      String dcsPassword = System.getProperty("com.evnolia.osis.ism.config.dcspw", configPassword);

      // Get the RMI handle to the DataCollectionServer and then get a ConfigAPI from it.
      DataCollectionServer dcs = (DataCollectionServer)Naming.lookup(rmiURL);
      cfg = dcs.getConfigAPI(dcsPassword);

      // A null ConfigAPI with no exception is taken to mean the server rejected the password.
      if (cfg == null) {
        constructError = "Couldn't connect to data collection server, password authentication failed";
      }
    } catch (SQLException e) {
      System.out.println("UIBean couldn't open configuration database");
      System.out.println("  URL     : " + dbUrl);
      System.out.println("  Username: " + dbUserName);
      System.out.println("  Password: ********");
      e.printStackTrace();
      constructError = "Couldn't connect to database, make sure that database server is running";
      try {
        if (con != null) con.close();
      } catch (SQLException ce) { }
    } catch (Exception e) {
      // We got an exception on the RPC of some sort
      System.out.println("Couldn't create Config bean properly");
      e.printStackTrace();
      constructError = e.toString();
    }

    // After this check a null cfg always comes with a non-null constructError, so
    // validateProperties never reports a missing message.
    if (cfg == null && constructError == null) {
      constructError = "Couldn't connect to data collection server, make sure that server is running";
    }
  }

  public void setSubmitAction(String submitAction) {
    this.submitAction = submitAction;
  }

  public String getSubmitAction() {
    return submitAction;
  }

  public ConfigAPI getConfigAPI() throws RemoteException {
    return cfg;
  }

  /**
   * Reports only whether the constructor obtained a handle; it does not contact the server again.
   */
  public boolean dcsConnectionOK() throws RemoteException {
    if (cfg != null) {
      return true;
    } else {
      return false;
    }
  }
  

  /**
   * This function returns all of the Agents
   */
  public Agent[] getAgents() throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getAgents();
    }
  }

  public Agent getAgent(String agentName) throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getAgent(agentName);
    }
  }

  /**
   * This function returns the agents runing a particular sampler
   */
  public Vector getSamplerAgents(String samplerName) throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getSamplerAgents(samplerName);
    }
  }

  /**
   * This function returns all of the Samplers
   */
  public Sampler[] getSamplers() throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getSamplers();
    }
  }

  /**
   * This function returns the sampler with name equal to samplerName.
   */
  public Sampler getSampler(String samplerName) throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getSampler(samplerName);
    }
  }

  /**
   * This function returns all of the Samplers of a particular type
   */
  public Sampler[] getSamplersOfType(String typeName) throws RemoteException {
    // Filters on the client from the full sampler list; when nothing matches, or the server
    // returns no list, it gives null rather than an empty array.
    if (cfg == null) {
      return null;
    } else {
      Sampler[] samplerList = cfg.getSamplers();
      Vector v = new Vector();
      for (int i=0; samplerList != null && i<samplerList.length; i++) {
        if (samplerList[i].getType().equals(typeName)) {
          v.addElement(samplerList[i]);
        }
      }
      // Callers must test for null, not for length zero.
      if (v.size() == 0) {
        return null;
      } else {
        Sampler[] returnList = new Sampler[v.size()];
        v.copyInto(returnList);
        return returnList;
      }
    }
  }

  /**
   * Makes two remote calls: it fetches the sampler's threshold info, then looks up the named
   * threshold inside it.
   */
  public Threshold getSamplerThreshold(String samplerName, String thresholdName)
    throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getThresholdInfo(samplerName).getThreshold(thresholdName);
    }
  }

  public int getRegistryPort() throws RemoteException {
    if (cfg == null) {
      // Zero stands in for "no port" while disconnected.
      return 0;
    } else {
      return cfg.getRegistryPort();
    }
  }

  public String getAgentPassword() throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getAgentPassword();
    }
  }

  public String[] getAgentHostsAllowed() throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getAgentHostsAllowed();
    }
  }

  public String[] getAgentHostsDenied() throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getAgentHostsDenied();
    }
  }

  public String[] getMonitorHostsAllowed() throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getMonitorHostsAllowed();
    }
  }

  public String[] getMonitorHostsDenied() throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getMonitorHostsDenied();
    }
  }

  public String[] getConfigHostsAllowed() throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getConfigHostsAllowed();
    }
  }

  public String[] getConfigHostsDenied() throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getConfigHostsDenied();
    }
  }

  public String[] getWebHostsAllowed() throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getWebHostsAllowed();
    }
  }

  public String[] getWebHostsDenied() throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getWebHostsDenied();
    }
  }

  public boolean getWebDenyFirst() throws RemoteException {
    if (cfg == null) {
      return false;
    } else {
      return cfg.getWebDenyFirst();
    }
  }

  /**
   * Like the other void forwarders, this silently does nothing when there is no connection.
   */
  public void readWebConfigFile() throws RemoteException {
    if (cfg != null) {
      cfg.readWebConfigFile();
    }
  }

  // Get the threshold list for a sampler
  public Threshold[] getThresholds(String samplerName) throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getThresholds(samplerName);
    }
  }

  public void setSamplerTypes(Vector srcSamplerTypes) throws RemoteException {
    if (cfg != null) {
      cfg.setSamplerTypes(srcSamplerTypes);
    }
  }

  public SamplerType[] getSamplerTypes() throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getSamplerTypes();
    }
  }

  public SamplerType[] getEnabledSamplerTypes() throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getEnabledSamplerTypes();
    }
  }

  public void addSamplerType(SamplerType srcSamplerTypes) throws RemoteException {
    if (cfg != null) {
      cfg.addSamplerType(srcSamplerTypes);
    }
  }

  public void modifySamplerType(SamplerType srcSamplerTypes) throws RemoteException {
    if (cfg != null) {
      cfg.modifySamplerType(srcSamplerTypes);
    }
  }

  public void deleteSamplerType(String srcSamplerTypes) throws RemoteException {
    if (cfg != null) {
      cfg.deleteSamplerType(srcSamplerTypes);
    }
  }

  public SamplerType getSamplerType(String srcSamplerTypes) throws RemoteException {
    if (cfg == null) {
      return null;
    } else {
      return cfg.getSamplerType(srcSamplerTypes);
    }
  }

  public void restoreSamplerTypeDefaults(String srcSamplerTypes) throws RemoteException {
    if (cfg != null) {
      cfg.restoreSamplerTypeDefaults(srcSamplerTypes);
    }
  }


  /**
   * Builds the result one character at a time; e.g. a"b\c becomes a\"b\\c, and a newline becomes
   * the two characters \n. A null str throws from str.length().
   */
  public String escapeJavaScriptQuotes(String str) throws RemoteException {
    // This function puts in a series of \ (backslashes) before quotes and
    // backslashes, and writes line breaks as \n and \r, so that they don't
    // mess up JavaScript string processing.

    String s = "";
    int index = 0;
    while (index < str.length()) {
      char c = str.charAt(index);
      // The backslash is appended before the character itself, so the escape comes out in front of
      // it.
      if (c == '"' || c == '\'' || c == '\\') {
        s = s + "\\";
      }
      if (c == '\n') {
        s = s + "\\n";
      } else if (c == '\r') {
        s = s + "\\r";
      } else {
        s = s + c;
      }
      index++;
    }

    return s;
  }

  /**
   * Replaces only the four characters " < > & with entities; single quotes pass through unchanged.
   * For example a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
   */
  public String escapeHTML(String str) throws RemoteException {
    String s = "";
    int index = 0;
    while (index < str.length()) {
      char c = str.charAt(index);
      if (c == '"') {
	s = s + "&quot;";
      } else if (c == '<') {
	s = s + "&lt;";
      } else if (c == '>') {
	s = s + "&gt;";
      } else if (c == '&') {
	s = s + "&amp;";
      } else {
	s = s + c;
      }
      index++;
    }

    return s;
  }

  /**
   * Chooses the largest unit that divides the interval exactly; e.g. 90000 gives 0.025 hours and
   * 1.5 minutes, so it falls to "90 seconds", and 1500 gives "1500 ms". The plural is used only
   * when the count is above 1, so 0 gives "0 hour".
   */
  public String computeIntervalString(int interval) {
    double t;

    t = interval / (double)HOUR;
    if (Math.floor(t) == t) {
      return Integer.toString((int)t) + ((t > 1)?" hours":" hour");
    }

    t = interval / (double)MINUTE;
    if (Math.floor(t) == t) {
      return Integer.toString((int)t) + ((t > 1)?" minutes":" minute");
    }

    t = interval / (double)SECOND;
    if (Math.floor(t) == t) {
      return Integer.toString((int)t) + ((t > 1)?" seconds":" second");
    }

    return Integer.toString(interval) + " ms";
  }

  /**
   * Uses the same checks in the same order as computeIntervalUnits, so the two together give a
   * number and unit pair; e.g. 120000 gives 2 with "minutes". Changing the order in one but not
   * the other would pair a number with the wrong unit.
   */
  public int computeIntervalNumber(int interval) {
    double t;

    t = interval / (double)HOUR;
    if (Math.floor(t) == t) {
      return (int)t;
    }

    t = interval / (double)MINUTE;
    if (Math.floor(t) == t) {
      return (int)t;
    }

    t = interval / (double)SECOND;
    if (Math.floor(t) == t) {
      return (int)t;
    }

    return interval;
  }

  /**
   * Unlike computeIntervalString, the unit names here are always plural.
   */
  public String computeIntervalUnits(int interval) {
    double t;

    t = interval / (double)HOUR;
    if (Math.floor(t) == t) {
      return "hours";
    }

    t = interval / (double)MINUTE;
    if (Math.floor(t) == t) {
      return "minutes";
    }

    t = interval / (double)SECOND;
    if (Math.floor(t) == t) {
      return "seconds";
    }

    return "ms";
  }

  /**
   * Splits on StringTokenizer's default whitespace delimiters, so "h1  h2\nh3" gives
   * {"h1","h2","h3"}; blank input gives null rather than an empty array.
   */
  public String [] makeHostArray(String hosts) {
    StringTokenizer st = new StringTokenizer(hosts);
    int count = st.countTokens();
    if (count == 0) {
      return null;
    } else {
      String hostsArray[] = new String[count];
      for (int i=0; i<count; i++) {
        hostsArray[i] = st.nextToken();
      }
      return hostsArray;
    }
  }

  /********************************************************
   * initializeDebugFile
   *  Open this bean's debug file for appending
   ********************************************************/
  private void initializeDebugFile()
  {
    try {
      debugOut = new PrintWriter(new FileOutputStream(debugFile, true));
    } catch (IOException e) {
      System.err.println("Unable to open logfile ");
      debugOut = null;
    }
  }

  /**
   * Does nothing unless debug is set; it opens the file on first use, stamps each line with the
   * current date, and flushes so the log is current even if the process stops.
   */
  protected void debugPrintln(String msg)
  {
    if (debug == false) {
      return;
    }

    if (debugOut == null) {
      initializeDebugFile();
    }

    if (debugOut != null) {
      debugOut.println("[" + new Date() + "] " + msg);
      debugOut.flush();
    }
  }

  protected void setDebug(boolean newDebug) {
    this.debug = newDebug;
  }

  /**
   * Takes effect only before the first debug line is written, because an open debugOut is reused
   * from then on.
   */
  protected void setDebugFile(String newDebugFile) {
    this.debugFile = newDebugFile;
  }

  /**
   * The connection is checked first, so a missing server gives FAILURE even when submitAction is
   * also unset; a missing action alone gives status NONE.
   */
  public void validateProperties()
    throws UIBeanException {

    if (cfg == null) {
      throw new UIBeanException(ConfigResult.FAILURE, constructError);
    }

    if (submitAction == null || submitAction.equals("")) {
      throw new UIBeanException(ConfigResult.NONE, "submitAction property not set");
    }

  }

  /**
   * Turns every failure into a ConfigResult instead of throwing it; the base bean has no action of
   * its own, so valid properties yield SUCCESS with an empty message.
   */
  public ConfigResult processRequest(HttpServletRequest request)
    throws RemoteException {
    try {
      validateProperties();
    } catch (UIBeanException exc) {
      return new ConfigResult(exc.getStatus(), exc.getMessage());
    } catch (Exception exc) {
      return new ConfigResult(ConfigResult.FAILURE, "Unexpected error: " + exc.getMessage());
    }

    // At this point, nothing special from the UIBean:-)

    return new ConfigResult(ConfigResult.SUCCESS, "");
  }

  /**
   * Constructs the bean only to test the connection; the constructor reports its own errors, so
   * the message prints even when it fails.
   */
  public static void main(String[] args) {
    new UIBean();
    System.out.println("UI bean created");
  }

}
