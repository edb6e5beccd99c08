/*
 * Drives the data agent end to end as separate processes. A class-level setup configures one agent
 * directory with ConfigureAgent, and each test starts ./agent from it, attaches samplers through
 * the configuration API and watches their effects on loopback Responder ports, the agent's log
 * file, the samples database, JMS and RMI monitors. Processes and samplers a test creates go into
 * per-test lists that cleanUp kills and deletes after it, while temporary directories collect in a
 * static list removed once at the end. Every asynchronous effect is awaited with waitFor, which
 * polls a condition every 100 ms until a deadline; tests that stop or kill the server call restart
 * in a finally block.
 */
package com.evnolia.osis.ism.dcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evnolia.osis.ism.sampler.ConnectionSampler;
import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.sampler.SmtpSampler;
import com.evnolia.osis.ism.security.ISMSecurityManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.jms.MapMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data agent jobs, run as a user runs them: ConfigureAgent and the scripts it writes, from a
 * directory holding target/agent.jar (so these tests run after package), against the test server.
 */
public class AgentIT extends ServerTestBase
{
	/**
	 * The java launcher of the running JVM, so every child process runs on the same Java as the
	 * tests.
	 */
	static final String JAVA = System.getProperty("java.home") + "/bin/java";
	/** The name the server gives this host's agent: the name of the address it connects from. */
	static String alias;
	/** The directory of the agent configured in this host's name, with its scripts. */
	static File dir;
	/** Temporary directories, removed at the end. */
	static List<File> temps = new ArrayList<>();
	/**
	 * Agent, console and other processes started by the current test; cleanUp kills and waits for
	 * each one.
	 */
	List<Process> processes = new ArrayList<>();
	/**
	 * Names of samplers the current test added; cleanUp deletes them on the server so they do not
	 * reach later tests.
	 */
	List<String> samplers = new ArrayList<>();

	@BeforeClass
	public static void configureAgent() throws Exception
	{
		alias = InetAddress.getByName("127.0.0.1").getHostName();
		// This must be the first entry in temps: tempFile puts every log file in temps.get(0), so
		// it has to exist before any test runs.
		temps.add(Files.createTempDirectory("logs").toFile());
		dir = agentDirectory();
		StringBuilder out = new StringBuilder();
		// The captured output is the assertion message, so a failing configure shows what
		// ConfigureAgent printed; the empty password suits a server with no agent password set.
		assertEquals(out.toString(), 0, configure(dir, answers(""), out));
	}

	@AfterClass
	public static void removeTemps() throws IOException
	{
		for (File d : temps)
			try (Stream<Path> s = Files.walk(d.toPath())) {
				// Reverse path order puts children before their parents, so each directory is
				// already empty when its own delete runs.
				s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
	}

	@After
	public void cleanUp() throws Exception
	{
		// Kill and then wait, so no agent from this test still samples or holds a server
		// connection when the next test starts.
		for (Process p : processes) {
			p.destroyForcibly();
			p.waitFor();
		}
		for (String s : samplers)
			config().deleteSampler(s);
	}

	/** A new directory holding agent.jar, as a user unpacks it. */
	static File agentDirectory() throws IOException
	{
		File d = tempDir("agent");
		// A symbolic link rather than a copy, with the path made absolute so the link still
		// resolves from inside the temporary directory.
		Files.createSymbolicLink(new File(d, "agent.jar").toPath(), new File("target/agent.jar").getAbsoluteFile().toPath());
		return d;
	}

	/** Answers to ConfigureAgent's questions: server host and port, agent password, user, RMI port. */
	static String answers(String password)
	{
		// One answer per line: host, registry port and password, then two empty lines that take
		// the defaults for user and RMI port.
		return "127.0.0.1\n" + registryPort + "\n" + password + "\n\n\n";
	}

	/** Runs command in d with input on its standard input; returns its exit code. */
	static int run(File d, String input, StringBuilder out, List<String> command) throws Exception
	{
		// Standard error is merged into standard output so out gets both streams in the order they
		// were written.
		Process p = new ProcessBuilder(command).directory(d).redirectErrorStream(true).start();
		// Closing the stream after writing sends end of input, so a program that asks more
		// questions than were answered reads end of file instead of waiting forever.
		try (OutputStream in = p.getOutputStream()) {
			in.write(input.getBytes());
		}
		// Reads until the process closes its output, which happens when it exits; waitFor then
		// only collects the exit code.
		out.append(new String(p.getInputStream().readAllBytes()));
		return p.waitFor();
	}

	/** Runs java -cp agent.jar ConfigureAgent in d with the given answers; returns its exit code. */
	static int configure(File d, String input, StringBuilder out, String... options) throws Exception
	{
		// Passes this JVM's java path as the ConfigureAgent.javaPath property; the extra options
		// are added before -cp and the class name, since the launcher only takes them as JVM
		// options there.
		List<String> cmd = new ArrayList<>(Arrays.asList(JAVA, "-DConfigureAgent.javaPath=" + JAVA));
		cmd.addAll(Arrays.asList(options));
		cmd.addAll(Arrays.asList("-cp", "agent.jar", "ConfigureAgent"));
		int exit = run(d, input, out, cmd);
		// the scripts are made executable by a chmod that ConfigureAgent does not wait for
		for (String script : new String[] { "agent", "reconfigureAgent", "monitor_agent" })
			waitFor(script + " executable", () -> new File(d, script).canExecute(), 5000);
		// Returned only after all three scripts are executable, so a test can run them straight
		// away.
		return exit;
	}

	/** Starts ./agent in dir, its log in log. */
	Process startAgent(File log) throws IOException
	{
		// Output goes to a file rather than a pipe, so the agent never blocks on an unread pipe
		// and tests can poll the log with read.
		Process p = new ProcessBuilder("./agent").directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		// Registered at once so cleanUp kills the agent even when the test fails later.
		processes.add(p);
		return p;
	}

	/**
	 * Returns only once the agent's log reports the connection to the server, and fails after 20
	 * seconds otherwise.
	 */
	Process startConnectedAgent(File log) throws Exception
	{
		Process p = startAgent(log);
		waitFor("agent connected", () -> read(log).contains("Connected to"), 20000);
		return p;
	}

	static File tempDir(String prefix) throws IOException
	{
		File d = Files.createTempDirectory(prefix).toFile();
		// Recorded so removeTemps deletes the directory and everything in it after the class.
		temps.add(d);
		return d;
	}

	static File tempFile(String prefix) throws IOException
	{
		// Every log file lands in the first temporary directory, created in configureAgent, and is
		// removed with it.
		return File.createTempFile(prefix, ".log", temps.get(0));
	}

	static String read(File f) throws IOException
	{
		// A missing file reads as empty, because conditions may poll a log before the process has
		// created it.
		return f.exists() ? Files.readString(f.toPath()) : "";
	}

	static void waitFor(String what, Callable<Boolean> condition, long millis) throws Exception
	{
		// Checks the condition before each sleep and fails only after the deadline has passed; a
		// condition already true returns at once, and an exception thrown by the condition
		// propagates to the test.
		for (long end = System.currentTimeMillis() + millis; !condition.call(); Thread.sleep(100))
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
	}

	/** A ConnectionSampler polling a loopback port 5 times a second, attached to this host's agent. */
	String addSampler(int port) throws Exception
	{
		ConnectionSampler s = new ConnectionSampler();
		s.setHost("127.0.0.1");
		s.setPort(port);
		s.setPollingFrequency(200);
		s.setDescription("port " + port);
		return addSampler(s);
	}

	/** Attaches s to this host's agent; the sampler is deleted after the test. */
	String addSampler(Sampler s) throws Exception
	{
		// Attaches the sampler to the single agent named alias, and records the name the server
		// returns so cleanUp deletes it.
		String name = config().addSampler(s, new Vector(Collections.singletonList(alias)));
		samplers.add(name);
		return name;
	}

	/** A loopback port that counts the connections made to it. */
	static class Responder extends Thread implements AutoCloseable
	{
		final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		/**
		 * volatile because the accept thread increments it while test threads read it; only that
		 * one thread writes, so increments never race each other.
		 */
		volatile int connections;

		Responder() throws IOException
		{
			// A daemon thread never keeps the JVM alive; starting it in the constructor means
			// callers get a port that is already accepting, since the socket was bound during
			// field initialisation.
			setDaemon(true);
			start();
		}

		public void run()
		{
			// close makes accept throw, and the catch then ends the loop and the thread.
			try {
				while (true) {
					// A connection counts only after accept has returned and the socket has been
					// closed.
					socket.accept().close();
					connections++;
				}
			} catch (IOException e) {
			}
		}

		int port()
		{
			return socket.getLocalPort();
		}

		void awaitMore(String what) throws Exception
		{
			int before = connections;
			// Needs two connections beyond the count at the call, so at least one poll begins
			// after this point; at five polls a second that takes about 400 ms, far inside the 10
			// second limit.
			waitFor(what, () -> connections >= before + 2, 10000);
		}

		public void close() throws IOException
		{
			// After this the port refuses connections, which thresholdCrossingsRunTheirActions
			// uses to make its sampler fail.
			socket.close();
		}
	}

	@Test
	public void configureAgentWritesTheScriptsAndRegisters() throws Exception
	{
		// configured as java -cp agent.jar ConfigureAgent does (configureAgent), then again by reconfigureAgent
		assertTrue(read(new File(dir, "monitor_agent")).contains("AGENTSTARTUP=\"" + new File(dir, "agent") + "\""));
		// Deleting the agent first means the registration message and the getAgent check can only
		// pass if reconfigureAgent registered it again.
		config().deleteAgent(alias);
		StringBuilder out = new StringBuilder();
		assertEquals(out.toString(), 0, run(dir, answers(""), out, Arrays.asList("./reconfigureAgent")));
		assertTrue(out.toString(), out.toString().contains("Agent registration successful"));
		assertNotNull(config().getAgent(alias));
		// The written agent script must carry the server host and the registry port that were
		// given as answers.
		assertTrue(read(new File(dir, "agent")).contains(
			"-Dcom.evnolia.osis.ism.agent.dcshost=127.0.0.1 -Dcom.evnolia.osis.ism.agent.dcsport=" + registryPort + " "));

		// with the defaults it asks nothing (the default port is 1098: register=0 keeps it off the server)
		File d = agentDirectory();
		// Cleared so the next assertion message shows only the second run's output.
		out.setLength(0);
		assertEquals(out.toString(), 0, configure(d, "", out, "-DConfigureAgent.useDefaults=1",
			"-DConfigureAgent.register=0", "-DConfigureAgent.dcsHost=127.0.0.1"));
		// Output without "hostname" is taken to show that no host question was asked.
		assertFalse(out.toString(), out.toString().contains("hostname"));
		assertTrue(read(new File(d, "agent")).contains(
			"-Dcom.evnolia.osis.ism.agent.dcshost=127.0.0.1 -Dcom.evnolia.osis.ism.agent.dcsport=1098 "));
	}

	@Test
	public void wrongAgentPasswordIsRefused() throws Exception
	{
		// Sets a server-side agent password for this test only; the finally block resets it to
		// empty so other tests register without one.
		config().setAgentPassword("apw");
		try {
			StringBuilder out = new StringBuilder();
			// A wrong password must make ConfigureAgent exit with 1 and print the refusal.
			assertEquals(out.toString(), 1, configure(agentDirectory(), answers("wrong"), out));
			assertTrue(out.toString(), out.toString().contains("Access denied: wrong password supplied"));
		} finally {
			config().setAgentPassword("");
		}
	}

	@Test
	public void agentPasswordReachesTheAgentOffItsCommandLine() throws Exception
	{
		config().setAgentPassword("apw");
		try {
			File d = agentDirectory();
			StringBuilder out = new StringBuilder();
			assertEquals(out.toString(), 0, configure(d, answers("apw"), out));
			File agentScript = new File(d, "agent");
			// Only the group read bit is asserted; other permission bits are not checked.
			assertFalse(Files.getPosixFilePermissions(agentScript.toPath()).contains(PosixFilePermission.GROUP_READ));
			File log = tempFile("agent");
			Process agent = new ProcessBuilder("./agent").directory(d).redirectErrorStream(true).redirectOutput(log).start();
			processes.add(agent);
			waitFor("agent connected", () -> read(log).contains("Connected to"), 20000);
			// /proc/<pid>/cmdline separates arguments with NUL bytes, which become spaces so the
			// assertion message is readable; the pid is that of the process started from ./agent.
			String commandLine = Files.readString(Path.of("/proc/" + agent.pid() + "/cmdline")).replace('\0', ' ');
			assertFalse(commandLine, commandLine.contains("apw"));
		} finally {
			config().setAgentPassword("");
		}
	}

	@Test
	public void securityManagerLeavesTheChecksToThePolicy()
	{
		// no policy in this JVM grants the test's code a file or a connection
		ISMSecurityManager sm = new ISMSecurityManager();
		// Each check must throw SecurityException; fail throws AssertionError, which the catch
		// below does not swallow, so a check that returns normally fails the test.
		for (Runnable check : Arrays.<Runnable>asList(() -> sm.checkRead("agent.jar"), () -> sm.checkConnect("127.0.0.1", registryPort)))
			try {
				check.run();
				fail("allowed");
			} catch (SecurityException e) {
			}
	}

	@Test
	public void agentRunsItsSamplersAndFollowsTheConfigApi() throws Exception
	{
		// r1 serves a sampler that exists before the agent starts, r2 one added while it runs, and
		// r3 is the port that sampler is moved to.
		try (Responder r1 = new Responder(); Responder r2 = new Responder(); Responder r3 = new Responder()) {
			addSampler(r1.port());
			File log = tempFile("agent");
			Process agent = startAgent(log);
			// The agent can only poll r1 if it received r1's sampler when it connected.
			r1.awaitMore("the sampler the agent was given when it connected");

			ConfigAPI c = config();
			String s2 = addSampler(r2.port());
			r2.awaitMore("an added sampler");
			ConnectionSampler s = (ConnectionSampler)c.getSampler(s2);
			s.setPort(r3.port());
			// Only the port is changed, so polls arriving at r3 show the agent took up the
			// modified sampler.
			c.modifySampler(s);
			r3.awaitMore("a modified sampler");

			c.deleteSampler(s2);
			// Dropped from the cleanup list because it is already deleted.
			samplers.remove(s2);
			c.deactivateAgent(alias);
			// The first second lets polls already under way finish; the counts taken then must
			// stay the same through the next second, r1 because the agent is inactive and r3
			// because its sampler is gone.
			Thread.sleep(1000);
			int n1 = r1.connections, n3 = r3.connections;
			Thread.sleep(1000);
			assertEquals("deactivated", n1, r1.connections);
			assertEquals("deleted", n3, r3.connections);
			c.activateAgent(alias);
			// Activating the agent again must resume polling of r1.
			r1.awaitMore("an activated agent");

			c.shutdownAgent(alias);
			waitFor("agent exit", () -> !agent.isAlive(), 10000);
			// After shutdownAgent the agent must exit with 0; its log is the message otherwise.
			assertEquals(read(log), 0, agent.exitValue());
		}
	}

	@Test
	public void serverLostWhileSeveralSamplersSendIsConnectedToOnce() throws Exception
	{
		try (Responder r1 = new Responder(); Responder r2 = new Responder(); Responder r3 = new Responder()) {
			File log = tempFile("agent");
			for (Responder r : new Responder[] { r1, r2, r3 })
				addSampler(r.port());
			startConnectedAgent(log);
			for (Responder r : new Responder[] { r1, r2, r3 })
				r.awaitMore("sampling");
			// each sampler's call waits on the stopped server, then all of them fail together
			new ProcessBuilder("kill", "-STOP", "" + server.pid()).start().waitFor();
			// The server stays stopped for two seconds so all three samplers' sends wait on it,
			// then it is killed so they fail at about the same time.
			Thread.sleep(2000);
			server.destroyForcibly();
			server.waitFor();
			waitFor("send failed", () -> read(log).contains("Error sending sample data"), 10000);
			// Gives any further reconnect attempts two more seconds to reach the log.
			Thread.sleep(2000);
			String l = read(log);
			// Splitting with limit -1 yields one more piece than there are matches, so 2 pieces
			// means exactly one connect attempt after the first send error; for example "x
			// Attempting to connect y" splits into 2.
			assertEquals(l, 2, l.substring(l.indexOf("Error sending sample data")).split("Attempting to connect", -1).length);
		} finally {
			// Brings the server back for later tests whether or not the assertions passed.
			restart();
		}
	}

	@Test
	public void unregisteredAgentIsRefused() throws Exception
	{
		// An agent whose name the server does not know must be refused and exit by itself.
		config().deleteAgent(alias);
		try {
			File log = tempFile("agent");
			Process agent = startAgent(log);
			waitFor("agent exit", () -> !agent.isAlive(), 20000);
			assertEquals(read(log), 1, agent.exitValue());
			assertTrue(read(log), read(log).contains("Connection failed: Unauthorized agent rejected"));
		} finally {
			// Registers alias again so later tests find the agent.
			config().addAgent(new Agent(alias));
		}
	}

	/** A MonitorAPI client: keeps the sample events it is sent. */
	static class Listener implements Monitor
	{
		/**
		 * A Vector because RMI delivers events on its own threads while the test thread reads the
		 * list in waitFor.
		 */
		Vector<MonitorEvent> events = new Vector<>();

		public void receiveMonitorEvent(MonitorEvent event)
		{
			events.add(event);
		}

		public void receiveConfigEvent(ConfigEvent event)
		{
		}
	}

	static int count(String sql, String sampler) throws Exception
	{
		// Opens a new connection for each query; sql must have one parameter, which is bound to
		// the sampler name.
		try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + SAMPLES_DB, "postgres", "");
				PreparedStatement st = db.prepareStatement(sql)) {
			st.setString(1, sampler);
			try (ResultSet rs = st.executeQuery()) {
				// Aggregate queries always return one row; its first column is read as an int.
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	@Test
	public void samplesReachTheDatabaseJmsAndMonitors() throws Exception
	{
		Hashtable env = new Hashtable();
		// JNDI points at the JMS provider on jmsPort, and the factory and topic are then looked up
		// by name.
		env.put(Context.PROVIDER_URL, "tcp://127.0.0.1:" + jmsPort);
		InitialContext ctx = new InitialContext(env);
		TopicConnection tc = ((TopicConnectionFactory)ctx.lookup("TopicConnectionFactory")).createTopicConnection();
		Listener listener = new Listener();
		// Exports the listener as an RMI object on an anonymous port so the server can call it;
		// the finally block unexports it.
		Monitor monitor = (Monitor)UnicastRemoteObject.exportObject(listener, 0);
		try (Responder r = new Responder()) {
			String s = addSampler(r.port());
			TopicSubscriber sub = tc.createTopicSession(false, Session.AUTO_ACKNOWLEDGE)
				.createSubscriber((Topic)ctx.lookup("monitor.samples"), "SamplerId = '" + s + "'", false);
			// The subscriber and the monitor are in place before the agent starts, so the first
			// samples published reach them.
			tc.start();
			dcs().getMonitorAPI("").monitorConnect(monitor, new MonitorEventFilter(s));
			startAgent(tempFile("agent"));

			// Waits at most 20 seconds; a null result means no message arrived.
			MapMessage m = (MapMessage)sub.receive(20000);
			assertNotNull("no JMS message", m);
			assertEquals(alias, m.getStringProperty("AgentName"));
			assertEquals("CONNECTION", m.getString("SamplerType"));
			assertEquals(r.port(), m.getInt("SamplerPort"));
			waitFor("monitor event", () -> !listener.events.isEmpty(), 10000);
			assertEquals(alias, listener.events.get(0).getAgent());
			assertEquals(s, listener.events.get(0).getSamplerEvent().getSamplerName());
			// Samples must reach four tables: raw samples, exactly one lastsample row, and
			// non-zero counts in the five-minute and one-day summaries.
			assertTrue(count("SELECT count(*) FROM samples WHERE sampler_name = ?", s) > 0);
			assertEquals(1, count("SELECT count(*) FROM lastsample WHERE sampler_name = ?", s));
			assertTrue(count("SELECT sum(numsamples) FROM fiveminute WHERE sampler = ?", s) > 0);
			assertTrue(count("SELECT sum(numsamples) FROM oneday WHERE sampler = ?", s) > 0);
			dcs().getMonitorAPI("").monitorDisconnect(monitor);
		} finally {
			UnicastRemoteObject.unexportObject(listener, true);
			tc.close();
		}
	}

	@Test
	public void thresholdCrossingsRunTheirActions() throws Exception
	{
		// Both actions write into this directory: the e-mail goes to the file mbox and the system
		// call creates a file next to it.
		File out = tempDir("actions");
		File mbox = new File(out, "mbox");
		try (Responder r = new Responder()) {
			String s = addSampler(r.port());
			ConfigAPI c = config();
			Threshold up = c.getThresholdInfo(s).getThreshold(0L);
			up.setActionType(Threshold.EMAIL);
			up.setEmailAddress(mbox.getPath());
			// The subject carries @IM_SAMPLER_NAME@, and the wait below expects it replaced by the
			// sampler's name.
			up.setEmailSubject("@IM_SAMPLER_NAME@ is up");
			c.modifySamplerThreshold(up, s);
			Threshold down = c.getThresholdInfo(s).getThreshold(-2L);
			down.setActionType(Threshold.SYSTEM_CALL);
			// The created file's name is built from the sampler name and the threshold label, so
			// it exists only if the action ran with both placeholders filled in.
			down.setSystemCall("/usr/bin/touch " + out + "/@IM_SAMPLER_NAME@-@IM_THRESHOLD_LABEL@");
			c.modifySamplerThreshold(down, s);
			startAgent(tempFile("agent"));

			// a mail(1) recipient that names a file gets the message appended to it
			waitFor("e-mail", () -> read(mbox).contains("Subject: " + s + " is up"), 20000);
			assertTrue(read(mbox), read(mbox).contains("Port being polled: " + r.port()));
			// Closing the responder makes the polled port refuse connections, which drives the
			// sampler across the second threshold.
			r.close();
			waitFor("system call", () -> new File(out, s + "-Inaccessible").exists(), 20000);
		}
	}

	@Test
	public void smtpSamplerSendsAMessageFileFromAWebServer() throws Exception
	{
		// dynamicPort makes the SMTP server pick a free port when it starts, read back below
		// through getSmtp.
		GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		mail.start();
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same short text body, so the report.txt name in the sampler's URL is
		// never checked.
		web.createContext("/", exchange -> {
			byte[] body = "a report\n".getBytes();
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		web.start();
		try {
			SmtpSampler s = new SmtpSampler();
			s.setHost("127.0.0.1");
			s.setPort(mail.getSmtp().getPort());
			s.setAddress("monitor@localhost");
			s.setFilename("http://127.0.0.1:" + web.getAddress().getPort() + "/report.txt");
			s.setPollingFrequency(500);
			String name = addSampler(s);
			startAgent(tempFile("agent"));
			// A stored sample is the only evidence asserted here that the SMTP sampler ran; the
			// sent message itself is not inspected.
			waitFor("a stored sample", () -> count("SELECT count(*) FROM samples WHERE sampler_name = ?", name) > 0, 20000);
		} finally {
			web.stop(0);
			mail.stop();
		}
	}

	@Test
	public void checkAgentsNoticesAStoppedAgent() throws Exception
	{
		Process agent = startConnectedAgent(tempFile("agent"));
		// A connected agent must have a data agent reference on the server.
		assertNotNull(config().getAgent(alias).getDataAgent());
		String lost = "Connection to agent " + alias + " lost";
		// Counts the lost-connection lines in log before the kill, so the last assertion expects
		// exactly one new line.
		int before = read(log).split(lost, -1).length;
		agent.destroyForcibly();
		agent.waitFor();
		// CheckAgents runs every DataCollectionServerImpl.agentCheckInterval (a minute)
		waitFor("CheckAgents", () -> config().getAgent(alias).getDataAgent() == null, 75000);
		// Exactly one new line means CheckAgents reported the stopped agent once.
		assertEquals(before + 1, read(log).split(lost, -1).length);
	}

	@Test
	public void consoleStopShutsTheServerDownAndTheAgentTriesAgain() throws Exception
	{
		File agentLog = tempFile("agent");
		Process agent = startConnectedAgent(agentLog);
		// the installed server's port, where Console looks it up
		try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + CONFIG_DB, "postgres", "");
				PreparedStatement st = db.prepareStatement("UPDATE dcsinfo SET port = ?")) {
			// Every row of dcsinfo gets the test registry port, because the statement has no WHERE
			// clause.
			st.setInt(1, registryPort);
			st.executeUpdate();
		}
		String jar = new File("target/agent.jar").getAbsolutePath();
		// Runs Console from the built jar under the policy packed in that jar; inheritIO sends its
		// output to the test's own console.
		Process console = new ProcessBuilder(JAVA,
			"-Djava.security.policy=jar:file:" + jar + "!/com/evnolia/osis/ism/dcs/dcs.policy",
			"-Dcom.evnolia.osis.ism.propertiesFile=/nonexistent",
			"-Dcom.evnolia.osis.ism.configDbUrl=jdbc:postgresql://127.0.0.1:5432/" + CONFIG_DB,
			"-cp", jar, "com.evnolia.osis.ism.dcs.Console", "127.0.0.1", "stop").inheritIO().start();
		processes.add(console);
		try {
			// The agent must log the server's disconnect message and then a connect attempt after
			// it; searching from told enforces that order.
			waitFor("agent told, then trying to connect", () -> {
				String l = read(agentLog);
				int told = l.indexOf("Received Server disconnect message");
				return told >= 0 && l.indexOf("Attempting to connect", told) > 0;
			}, 20000);
			waitFor("server exit", () -> !server.isAlive(), 40000);
			// The agent must outlive the server and keep retrying rather than exit.
			assertTrue(agent.isAlive());
			assertTrue(console.waitFor(20, TimeUnit.SECONDS));
			// Console must finish within 20 seconds and exit with 0 after stopping the server.
			assertEquals(0, console.exitValue());
		} finally {
			// The server was stopped, so it is restarted for later tests even if an assertion
			// failed.
			restart();
		}
	}

	@Test
	public void consoleReportsAFailedStop() throws Exception
	{
		StringBuilder out = new StringBuilder();
		String jar = new File("target/agent.jar").getAbsolutePath();
		// no host given
		assertEquals(out.toString(), 1, run(temps.get(0), "", out, Arrays.asList(JAVA,
			"-Djava.security.policy=jar:file:" + jar + "!/com/evnolia/osis/ism/dcs/dcs.policy",
			"-Dcom.evnolia.osis.ism.propertiesFile=/nonexistent",
			"-Dcom.evnolia.osis.ism.configDbUrl=jdbc:postgresql://127.0.0.1:5432/" + CONFIG_DB,
			"-cp", jar, "com.evnolia.osis.ism.dcs.Console")));
		// Console run without arguments must exit with 1 and show an
		// ArrayIndexOutOfBoundsException in its output.
		assertTrue(out.toString(), out.toString().contains("ArrayIndexOutOfBoundsException"));
	}
}
