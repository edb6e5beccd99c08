/*
 * Gathers the settings a data collection agent needs, either from system properties and defaults
 * or by prompting on standard input. These are the server host, port and password, the Unix user
 * to run as, and an optional fixed communications port. From them it writes startup and
 * reconfigure scripts for the detected OS and then registers the agent with the server over RMI.
 * main fixes the order: the constructor and getParams fill the instance fields that every script
 * writer and agentRegister read, so those two must run first. The static flags come from system
 * properties and are shared by all methods.
 */
import com.evnolia.osis.ism.dcs.AgentAPI;
import com.evnolia.osis.ism.dcs.DataCollectionServer;
import com.evnolia.osis.ism.security.ISMSecurityManager;
import com.evnolia.osis.ism.util.CustomRMISocketFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;

public class ConfigureAgent {

    ConfigureAgent cfg;
    String host     = null;
    String port     = null;
    String password = null;
    String user     = "root";
    /**
     * Empty means RMI picks arbitrary ports; the writers and main compare it with "" rather than
     * null, so it must stay non-null.
     */
    String rmiport  = "";

    boolean isWindows            = false;
    boolean isTru64              = false;
    /**
     * These flags are only ever switched on (doRegister only off) from system properties, never
     * reset, so a second construction cannot undo an earlier setting.
     */
    static boolean useDefaults   = false;
    static boolean localAgent    = false;
    static boolean doRegister    = true;
    /**
     * Null unless ConfigureAgent.javaPath is given; when set it replaces javaExec and is forwarded
     * into the reconfigure scripts so a rerun uses the same JVM.
     */
    static String javaPath       = null;

    File agentJar;

    /**
     * The bare name "java" is resolved through PATH by the shell or cmd running the generated
     * script.
     */
    static String javaExec = "java";

/**
 * Construct the main ConfigureAgent object.
 */
    public ConfigureAgent() {

	// Each flag turns on only for the exact value "1", and registration turns off only for exactly
	// "0"; for example -DConfigureAgent.register=false leaves doRegister true.
	String osname = System.getProperty("os.name");
        String defaultsstring = System.getProperty ("ConfigureAgent.useDefaults", "");
	if (defaultsstring != null && 0 == defaultsstring.compareTo("1"))
  	    useDefaults = true;
	if (System.getProperty ("ConfigureAgent.localAgent", "").equals("1"))
	    localAgent = true;
        javaPath = System.getProperty ("ConfigureAgent.javaPath", null);
        if (javaPath != null)
            javaExec = javaPath;
        if (System.getProperty ("ConfigureAgent.register", "").equals("0")) {
            doRegister = false;
        }

	// running under Windows?
	if (osname == null || !osname.startsWith("Windows"))
	    isWindows = false;
	else
	    isWindows = true;

	// running under Digital/Compaq/HP Unix?
	if (osname != null &&
	    ((osname.toLowerCase().indexOf("digital unix") != -1) ||
	     (osname.toLowerCase().indexOf("tru64 unix") != -1) ||
	     (osname.toLowerCase().indexOf("osf1") != -1)))
	    isTru64 = true;
	else
	    isTru64 = false;

	// Resolved against the working directory, and its absolute path is embedded in every script,
	// so the tool must run where agent.jar lives.
	agentJar = new File ("agent.jar");
	// getLocalHost is evaluated before the property is consulted, so a failed lookup yields
	// "localhost" even when ConfigureAgent.dcsHost is set.
	try {
	    host = System.getProperty("ConfigureAgent.dcsHost", InetAddress.getLocalHost().getHostName());
	} catch (UnknownHostException UHE) {
	    host = "localhost";
	}
	// Port and password have no property override, so in defaults mode the server is always
	// reached on 1098 with no password.
	port = "1098";
	password = "";

    }

/**
 * Get input parameters from the user.
 */
    public void getParams() {
	// In defaults mode nothing is asked; every field keeps its constructor value, including user
	// "root" and an empty rmiport.
	if (useDefaults == true)
	    return;

	BufferedReader in = new BufferedReader(new InputStreamReader (System.in));
   	String answer;
	System.out.println("");
	System.out.println("=== Data collection agent configuration ===");
	System.out.println("");
	System.out.println("This configuration program will ask for several pieces of information");
	System.out.println("and then generate agent startup programs based upon the information");
	System.out.println("supplied.");
	
	try
	    {
		// Get server host
		System.out.println("");
		System.out.println("Fully qualified data collection server hostname ");
		System.out.print("[" + host + "]: ");
		// Each prompt shows the current value in brackets; an empty line or end of input (null)
		// keeps that value.
		answer = in.readLine();
		if (answer != null && !answer.equals(""))
		    host = answer;
		
		// Get server port
		System.out.println("");
		System.out.print("Data collection server port ");
		System.out.print("[" + port + "]: ");
		answer = in.readLine();
		if (answer != null && !answer.equals(""))
		    port = answer;
		
		// Get server password
		System.out.println("");
		System.out.print("Data collection server agent password ");
		System.out.print("[ NONE ]: ");
		answer = in.readLine();
		if (answer != null && !answer.equals(""))
		    password = answer;
		
		// Get user to run agent as (unix only)
		if (isWindows == false) {
		    System.out.println("");
		    System.out.println("A script will be generated that can cause the agent to be");
		    System.out.println("automatically run as any user when the system starts up.");
		    System.out.print("User to run agent as [ root ]: ");
		    user = in.readLine();
		    if (user == null || user.equals(""))
			user = "root";
		}
		
		// Get the RMI port
		System.out.println("");
		System.out.println("Normally the data collection server communicates with agents");
		System.out.println("using arbitrary ports on the agent machines.  If the data");

		System.out.println("collection server is behind a firewall, however, you can");
		System.out.println("specify a particular port to use and then enable access to");
		System.out.println("that port through the firewall.  See the documentation");
		System.out.println("for further information.");
		System.out.print("Agent communications port ");
		System.out.print("[ arbitrary port ]: ");
		// Kept as text; it is parsed as an integer only in main when the socket factory is
		// installed.
		answer = in.readLine();
		if (answer != null && ! answer.equals(""))
		    rmiport = answer;

	    }
	catch(IOException e)
	    {
		// A read failure skips the remaining prompts, so fields not yet asked keep their defaults
		// and script writing still goes ahead.
		e.printStackTrace();
	    }
    }

/**
 * Write the Unix startup script for the agent
 */

public void writeUnixStartupScript() {
    File agentfile = null;

    try {
	agentfile = new File("agent");
	// Creates or overwrites "agent" in the working directory.
	PrintWriter p = new PrintWriter(new BufferedWriter(new FileWriter("agent")));

	// the password goes to the agent in its environment, not on its command line
	String setPassword = "";
	// The value is single-quoted and each embedded ' becomes '\'' (close, escaped quote, reopen),
	// so pa'ss is written as 'pa'\''ss'; export lets the exec'd JVM inherit it.
	if (!password.equals(""))
	    setPassword = "ISM_AGENT_DCSPW='" + password.replace("'", "'\\''") + "'; export ISM_AGENT_DCSPW\n";
	
	// The local variant runs under ksh and sources an environment script that must define JAVA_BIN
	// and JAVA_ARGS; it also marks the agent as local.
	if (true == localAgent) {
	    p.println("#!/bin/ksh");
	    p.println(". /usr/internet/monitor/bin/java_env.ksh");
	    p.print(setPassword + "exec ${JAVA_BIN} ${JAVA_ARGS} -classpath " + agentJar.getAbsolutePath());
	    p.print(" -Dcom.evnolia.osis.ism.agent.localAgent=1");
	} else {
	    p.println("#!/bin/sh");
	    // exec replaces the shell, so the running process is the java command that the init script
	    // later finds with ps.
	    p.print(setPassword + "exec " + javaExec + " -classpath " + agentJar.getAbsolutePath());
	}

	// The options are appended with print so the whole command stays on one line; the println at
	// the class name ends it.
	p.print(" -Dcom.evnolia.osis.ism.agent.dcshost=" + host);
	p.print(" -Dcom.evnolia.osis.ism.agent.dcsport=" + port);

	if (! rmiport.equals(""))
	    p.print(" -Dcom.evnolia.osis.ism.agent.rmiport=" + rmiport);

	p.println(" com.evnolia.osis.ism.agent.DataAgentImpl");

	p.close();

	// Make agent file executable by owner and group, by its owner only when it holds the password
	Runtime.getRuntime().exec("chmod " + (password.equals("") ? "750 " : "700 ") + agentfile.getName());

	// Messages are silenced in defaults mode, which is how the local reconfigure script reruns
	// this tool.
	if (!useDefaults) {
	    System.out.println("");
	    System.out.println("Agent startup file successfully written, run it from this directory");
	    System.out.println("with the command './agent'");
	    System.out.println("");
	}
    } catch (IOException e) {
	// agentfile is assigned before the writer is opened, so its name is available here.
	System.out.print("Couldn't create file '" + agentfile.getName() + "', ");
	System.out.print("make sure directory and/or file is writeable ");
	System.out.println("and try again.");
    }

}

/**
  * Write the Win startup script for the agent
  */

public void writeWindowsStartupScript() {
    File agentfile = null;

    try {
	agentfile = new File("agent.bat");
	PrintWriter p = new PrintWriter(new BufferedWriter(new FileWriter(agentfile)));
	// The batch form puts agent.jar on CLASSPATH instead of passing -classpath.
	p.println("set CLASSPATH=" + agentJar.getAbsolutePath());
	if (!password.equals(""))
	    p.println("set \"ISM_AGENT_DCSPW=" + password + "\"");
	p.print(javaExec);
	p.print(" -Dcom.evnolia.osis.ism.agent.dcshost=" + host);
	p.print(" -Dcom.evnolia.osis.ism.agent.dcsport=" + port);

	if (! rmiport.equals(""))
	    p.print(" -Dcom.evnolia.osis.ism.agent.rmiport=" + rmiport);

	p.println(" com.evnolia.osis.ism.agent.DataAgentImpl");
	p.close();

 	if (!useDefaults) {
	    System.out.println("");
	    System.out.println("Agent startup file successfully written, run it from this directory");
	    System.out.println("with the command 'agent'");
	    System.out.println("");
	}

    } catch (IOException e) {
	System.out.print("Couldn't create file '" + agentfile.getName() + "', ");
	System.out.print("make sure directory and/or file is writeable ");
	System.out.println("and try again.");
    }

}

/**
 * Write the Unix reconfigure script
 */

public void writeUnixReconfigureScript() {
    File agentfile = null;

    try {
	agentfile = new File("reconfigureAgent");
	PrintWriter p = new PrintWriter(new BufferedWriter(new FileWriter("reconfigureAgent")));

	String reConfigureAgent = null;
	if (true == localAgent) {
	    p.println("#!/bin/ksh");
	    p.println(". /usr/internet/monitor/bin/java_env.ksh");
	    // The local rerun passes useDefaults=1 and localAgent=1, so it regenerates the scripts
	    // without prompting; the other variant prompts again.
	    reConfigureAgent = "${JAVA_BIN} ${JAVA_ARGS} -classpath " + agentJar.getAbsolutePath() + " -DConfigureAgent.useDefaults=1 -DConfigureAgent.localAgent=1";
	}
	else {
	    p.println("#!/bin/sh");
	    reConfigureAgent = javaExec + " -classpath " + agentJar.getAbsolutePath();
	    // Forwarding javaPath makes the rerun's constructor set javaExec to the same JVM again.
	    if (javaPath != null)
	    reConfigureAgent += " -DConfigureAgent.javaPath=" + javaPath;
         }
	reConfigureAgent += " ConfigureAgent";
	p.println(reConfigureAgent);
	p.close();

	// Make reconfigure file executable by owner and group
	Runtime.getRuntime().exec("chmod 750 " + agentfile.getName());

        if (!useDefaults) {
	    System.out.println("Agent reconfiguration file successfully written, run it");
	    System.out.println("from this directory with the command './reconfigureAgent' in the");
	    System.out.println("future to reconfigure this agent.");
	    System.out.println("");
        }
    } catch (IOException e) {
	System.out.print("Couldn't create file '" + agentfile.getName() + "', ");
	System.out.print("make sure directory and/or file is writeable ");
	System.out.println("and try again.");
    }

}

/**
 * Write the Win reconfigure script
*/

public void writeWindowsReconfigureScript() {
    File agentfile = null;

    try {
	agentfile = new File("reconfigureAgent.bat");
	PrintWriter p = new PrintWriter(new BufferedWriter(new FileWriter(agentfile)));
	p.println("set CLASSPATH=" + agentJar.getAbsolutePath());
	// No -classpath here; the command relies on the CLASSPATH set on the previous line.
	String reConfigureAgent = javaExec;
	if (javaPath != null)
	    reConfigureAgent += " -DConfigureAgent.javaPath=" + javaPath;
	reConfigureAgent += " ConfigureAgent";
	p.println(reConfigureAgent);
	p.close();

 	if (!useDefaults) {
	    System.out.println("Agent reconfiguration file successfully written, run it");
	    System.out.println("from this directory with the command 'reconfigureAgent' in the");
	    System.out.println("future to reconfigure this agent.");
	    System.out.println("");
 	}
    } catch (IOException e) {
	System.out.print("Couldn't create file '" + agentfile.getName() + "', ");
	System.out.print("make sure directory and/or file is writeable ");
	System.out.println("and try again.");
    }

}

/**
 * Write the Unix Init.d script
 */

public void writeUnixInitdScript() {

    File initfile = new File("monitor_agent");
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    try
      {
	  File agentLog = new File("agent.log");
	  File agentStartup = new File("agent");

	  PrintWriter p = new PrintWriter(new BufferedWriter(new FileWriter(initfile)));
	  p.println("#!/usr/bin/ksh");
	  p.println("");
	  // Absolute paths let the init script work from any directory, such as at boot.
	  p.println("AGENTSTARTUP=\"" + agentStartup.getAbsolutePath() + "\"");
	  p.println("AGENTLOG=\"" + agentLog.getAbsolutePath() + "\"");
	  p.println("USER=\"" + user + "\"");
	  p.println("");
	  p.println("Pid=\"\" ");
	  // The loop keeps the PID from the last matching ps line; an empty Pid means no agent is
	  // running. Under ksh the last pipeline stage runs in the current shell, so Pid survives the
	  // loop.
	  p.println("ps -e -o pid,command | grep \"com.evnolia.osis.ism.agent.DataAgentImpl\" \\");
	  p.println("                     | grep java | grep -v grep | \\");
	  p.println("while read mypid command args");
	  p.println("do");
	  p.println("	Pid=\"$mypid\" ");
	  p.println("done");
	  p.println("");
	  p.println("case \"$1\" in ");
	  p.println("'start') ");
	  p.println("	if [ \"X$Pid\" = \"X\" ] ");
	  p.println("	then ");
	  p.println("		echo \"Starting data collection agent: ${AGENTSTARTUP}\" ");
	  // start hands the su command to at, so the agent runs detached as USER with output in the
	  // log and the init script does not block.
	  p.println("		echo \"/usr/bin/su ${USER} -c \\\"${AGENTSTARTUP} > ${AGENTLOG} 2>&1\\\"\" | at now >/dev/null 2>&1");
	  p.println("	else ");
	  p.println("		echo \"Data collection agent [${Pid}] is already running\" ");
	  p.println("	fi ");
	  p.println("	;; ");
	  p.println("'stop') ");
	  p.println("	if [ \"X$Pid\" != \"X\" ] ");
	  p.println("	then ");
	  p.println("		echo \"Stopping data collection agent: [${Pid}]\" ");
	  // stop sends SIGKILL, so the agent gets no chance to shut down cleanly.
	  p.println("		kill -9 $Pid ");
	  p.println("	else ");
	  p.println("		echo \"Data collection agent is not running\" ");
	  p.println("	fi ");
  	  p.println("	;; ");
  	  p.println("esac ");
  	  p.println("");
  	  p.close();

	// Make init file executable by owner and group
	Runtime.getRuntime().exec("chmod 750 " + initfile.getName());

      if (!useDefaults) {
	    System.out.println("If you are the root user, you can cause this agent to start");
	    System.out.println("automatically when the system comes up. See the help topic");
	    System.out.println("on \"Installing Agent Software\" at http://" + host + ":8086");
	    System.out.println("for more information.");
      }
      } catch (IOException e) {
	  System.out.println("Couldn't write file " + initfile.getName());
	  System.out.println("Make sure directory and file are writeable and try again");
      }
}

/**
 * Register the agent with the data collection server.
 */
    public void agentRegister () {

	DataCollectionServer dcs = null;
	// With defaults this is //<host>:1098/com.evnolia.osis.ism.DCS, the RMI registry name of the
	// server.
	String url = "//" + host + ":" + port + "/com.evnolia.osis.ism.DCS";

        // Setting ConfigureAgent.register=0 skips registration after the scripts are written.
        if (doRegister == false) {
            return;
        }

	// Each pass either succeeds, leaving dcs non-null so the loop ends, or reaches a System.exit,
	// so the body runs only once.
	while (dcs == null) {
	    try {
		dcs = (DataCollectionServer)Naming.lookup(url);
		// A null API from the server is taken to mean the password was rejected.
		AgentAPI agent = dcs.getAgentAPI(password) ;

		// Attempt to register the agent with the server.
		if (agent == null) {
		    System.out.println("Incorrect password, " + host + " refused connection");
		    System.exit(1);
		}

		System.out.println("");
		System.out.println("Registering agent with server " + host);
		agent.registerAgent(localAgent);
	    } catch (MalformedURLException err) {
		System.out.println("Invalid server URL: " + url);
		System.out.println("Shutting down");
		System.exit(1);
	    } catch (NotBoundException err) {
		dcs = null;
		System.out.println("Server not responding, " + host);
	    } catch (RemoteException re) {
		dcs = null;
		String m = null;

		// The message prefers the nested cause, adding its text when present, and falls back to
		// the exception itself.
		if (re.detail != null && re.detail.getMessage() != null)
		    m = re.detail.toString() + " : " + re.detail.getMessage();
		else if (re.detail != null)
		    m = re.detail.toString();
		else
		    m = re.toString();

		System.out.println("Agent registration failed: " + m);
		// A SecurityException, directly or one RemoteException deep, exits at once; other remote
		// failures exit below after pointing at the server log.
		if (re.detail instanceof SecurityException ||
		    re.detail instanceof RemoteException &&
		    ((RemoteException)re.detail).detail instanceof SecurityException) {
		    System.out.println("Shutting down");
		    System.exit(1);
		}
	    }

	    if (dcs != null) {
		System.out.println("Agent registration successful");
	    } else {
		System.out.println("Check the data collection server logfile for more information");
		System.exit(1);
	    }
	}
    }

/**
 * Execution begins at this point.
 *
 * @param args - String[] - arguments from command line
 */
    public static void main(String args[]) {

	// The version check is a string comparison; it only decides whether to default the policy
	// property.
	String version = System.getProperty ("java.version");
	String POLICY  = "java.security.policy";
	String systemPolicy   = System.getProperty(POLICY);

	// try to set the system policy file that is installed with this
	// class, if the version of JRE is >= 1.2, and -Djava.security.policy
	// wasn't supplied on the command line.
	if ( version.compareTo ("1.2") >= 0) {
	    if (systemPolicy == null) {
		// When no policy was given, the agent.policy resource on the classpath is used.
		String policyUrl = ClassLoader.getSystemResource
		    ("com/evnolia/osis/ism/agent/agent.policy").toString();
		System.getProperties().put(POLICY, policyUrl);
	    }
	}
	// If the security manager has not been set yet, set it to be
	// our security manager.
	if (System.getSecurityManager() == null) {
	    // Installed before any RMI call, so the lookup in agentRegister runs under this manager.
	    System.setSecurityManager(new ISMSecurityManager());
	}

	// Make configuration and process it
	ConfigureAgent myAgent = new ConfigureAgent();
	myAgent.getParams();

        String defaultsstring = System.getProperty ("ConfigureAgent.useDefaults", "");
	if (defaultsstring != null && 0 == defaultsstring.compareTo("1"))
  	    useDefaults = true;

	if (!useDefaults) {
	    System.out.println("");
	    System.out.print("==================================");
	    System.out.println("=================================");
	}

	// If running under Windows then write Batch file
	if (myAgent.isWindows) {
	    myAgent.writeWindowsStartupScript();
	    myAgent.writeWindowsReconfigureScript();
	} else {
	    myAgent.writeUnixStartupScript();
	    myAgent.writeUnixReconfigureScript();
	    myAgent.writeUnixInitdScript();
	}

	// Set custom socket factory if necessary, for non-default RMI
	// communications port
	try
	    {
		// Installed before agentRegister so RMI traffic uses the fixed port. A value like "abc"
		// fails to parse and only prints a message; "0" or negative values are ignored.
		// Registration still proceeds in both cases.
		if ( ! myAgent.rmiport.equals("") )
		    {
			int port = Integer.parseInt( myAgent.rmiport);
			if (port > 0)
			    RMISocketFactory.setSocketFactory(new CustomRMISocketFactory(port));
		    }
	    }
	catch (Exception io)
	    {
		System.out.println("Exception setting RMI socket factory");
	    }

	// Register the agent
	myAgent.agentRegister();
    }
}
