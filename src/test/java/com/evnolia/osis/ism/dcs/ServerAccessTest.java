/*
 * Checks the server's boundaries from outside: its RMI binding and JMS topic, passwords and denied
 * hosts, agent events that reach the samples database, an agent that disconnects, stopping a
 * ThreadedTask, and a second server whose JMS publisher cannot be created. Host denial is tested
 * through main, which this class starts in a child JVM whose RMI sockets come from 127.0.0.2.
 * Tests that change passwords or host lists reset them in finally blocks, because config() logs in
 * with an empty password.
 */
package com.evnolia.osis.ism.dcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evnolia.osis.ism.sampler.ConnectionSampler;
import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.sampler.SamplerEvent;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Test;

public class ServerAccessTest extends ServerTestBase
{
	@Test
	public void startsBindsAndPublishesOnTheJmsTopic() throws Exception
	{
		assertTrue(dcs().ping());
		// The server writes this line to the log once its publisher on the monitor topic is
		// created.
		assertTrue(Files.readString(log.toPath()).contains("Created publisher for JMS monitor topic"));

		// a JMS client in another process finds the topic through the same JNDI names
		Hashtable env = new Hashtable();
		// Only the provider URL is given, so the lookups below depend on the environment's default
		// JNDI context factory.
		env.put(Context.PROVIDER_URL, "tcp://127.0.0.1:" + jmsPort);
		InitialContext ctx = new InitialContext(env);
		TopicConnection tc = ((TopicConnectionFactory)ctx.lookup("TopicConnectionFactory")).createTopicConnection();
		tc.createTopicSession(false, Session.AUTO_ACKNOWLEDGE).createSubscriber((Topic)ctx.lookup("monitor.samples"));
		tc.close();
	}

	@Test
	public void passwordsAndDeniedHostsAreRefused() throws Exception
	{
		ConfigAPI c = config();
		c.setAgentPassword("apw");
		c.setMonitorPassword("mpw");
		c.setConfigPassword("cpw");
		try {
			try {
				// A wrong password must end in a RemoteException, not a null API.
				dcs().getConfigAPI("wrong");
				fail("wrong config password accepted");
			} catch (RemoteException e) {
			}
			try {
				// The config password is not accepted for the monitor API, so each API checks its
				// own password.
				dcs().getMonitorAPI("cpw");
				fail("wrong monitor password accepted");
			} catch (RemoteException e) {
			}
			ConfigAPI c2 = dcs().getConfigAPI("cpw");
			assertEquals("apw", c2.getAgentPassword());
			assertEquals("mpw", c2.getMonitorPassword());
		} finally {
			// Reset to empty, because config() and the other tests log in with an empty password.
			c.setAgentPassword("");
			c.setMonitorPassword("");
			c.setConfigPassword("");
		}

		c.setConfigHostEntries(null, new String[] { "127.0.0.2" });
		try {
			Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), ServerAccessTest.class.getName(),
				Integer.toString(registryPort)).inheritIO().start();
			// Exit status 3 means the server answered "not authorized" to a client on 127.0.0.2.
			assertEquals("client on 127.0.0.2 (0 let in, 3 refused)", 3, client.waitFor());
		} finally {
			c.setConfigHostEntries(null, null);
		}
	}

	static AgentEvent event(String agent, String sampler, long responseTime, boolean inaccessible)
	{
		// The sampler object only carries the sampler's name in the event.
		Sampler source = new ConnectionSampler();
		source.setName(sampler);
		SamplerEvent sample = new SamplerEvent(source);
		sample.setResponseTime(responseTime);
		sample.setServerInaccessible(inaccessible);
		AgentEvent event = new AgentEvent(agent);
		event.setSample(sample);
		return event;
	}

	/** The first column of the first row of a query of the samples database, as text. */
	static String query(String sql, String sampler) throws Exception
	{
		try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + SAMPLES_DB, "postgres", "");
				PreparedStatement st = db.prepareStatement(sql)) {
			st.setString(1, sampler);
			ResultSet rs = st.executeQuery();
			// Returns null when the query gives no row.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** lastsample keeps a sampler's newest sample, from whichever agent; a slice's range leaves out failed samples. */
	@Test
	public void lastSampleAndSliceRangeOfASampler() throws Exception
	{
		ConfigAPI c = config();
		String s = c.addSampler(ConfigJobsTest.sampler(new ConnectionSampler(), "127.0.0.1"));
		AgentAPI a = dcs().getAgentAPI(c.getAgentPassword());
		a.handleAgentEvent(event("agentA", s, 0, true));
		a.handleAgentEvent(event("agentA", s, 100, false));
		a.handleAgentEvent(event("agentB", s, 50, false));
		// Deleted before the queries, so the samples written for it must stay in the samples
		// database.
		c.deleteSampler(s);

		// string_agg over every lastsample row of the sampler gives one row, agentB's, even though
		// agentA also sent samples.
		assertEquals("agentB 50", query("SELECT string_agg(agent_name || ' ' || response_time, ', '"
			+ " ORDER BY agent_name) FROM lastsample WHERE sampler_name = ?", s));
		// agentA's inaccessible first sample of the day does not set the day's low response time
		assertEquals("100 100", query("SELECT lowresponsetime || ' ' || highresponsetime FROM oneday"
			+ " WHERE agent = 'agentA' AND sampler = ?", s));
	}

	/** The disconnect of an agent that is not listed (here: this host's) is taken without an error. */
	@Test
	public void anAgentThatIsNotListedDisconnects() throws Exception
	{
		// Every call on the proxy returns null except isLocalAgent, which returns false.
		DataAgent agent = (DataAgent)Proxy.newProxyInstance(DataAgent.class.getClassLoader(), new Class[] { DataAgent.class },
			(proxy, method, args) -> method.getName().equals("isLocalAgent") ? Boolean.FALSE : null);
		try {
			// Exported, so the server receives a remote reference that it could call back.
			dcs().getAgentAPI(config().getAgentPassword()).agentDisconnect((DataAgent)UnicastRemoteObject.exportObject(agent, 0));
		} finally {
			// Forced, so the proxy is unexported even if a call on it is still in progress.
			UnicastRemoteObject.unexportObject(agent, true);
		}
	}

	/** The periodic task (the server's agent check) that is stopped during a run ends when that run is done. */
	@Test
	public void aStoppedTaskEndsAfterTheRunItIsIn() throws Exception
	{
		CountDownLatch running = new CountDownLatch(1);
		AtomicBoolean release = new AtomicBoolean(), done = new AtomicBoolean();
		// The task signals when its run starts, then spins until the test releases it.
		ThreadedTask task = new ThreadedTask(() -> {
			running.countDown();
			while (!release.get())
				Thread.onSpinWait();
			done.set(true);
		}, 10);
		running.await();
		task.stop();
		// The wait is much longer than the period of 10 given above, so the test can see that
		// stop() does not cut off the current run.
		Thread.sleep(200);
		release.set(true);
		// Waits at most 5 seconds for the task thread to finish before the checks.
		task.t.join(5000);
		assertTrue("run cut short", done.get());
		assertFalse("still running", task.t.isAlive());
	}

	/** A second server on the test databases, whose JMS client refuses the broker's URL, still takes samples. */
	@Test
	public void samplesAreTakenWhenTheJmsPublisherCannotBeCreated() throws Exception
	{
		int port = freePort();
		File log2 = File.createTempFile("dcs", ".log");
		log2.deleteOnExit();
		// The URL points to a free port where no broker listens, and it carries an option that the
		// JMS client refuses.
		Process p = serverProcess(port, "tcp://127.0.0.1:" + freePort() + "?noSuchOption=1", log2);
		try {
			DataCollectionServer d = null;
			// Polls the new registry every 200 milliseconds for up to 60 seconds, and gives up
			// early if the process has died.
			for (long end = System.currentTimeMillis() + 60000; d == null; Thread.sleep(200)) {
				try {
					d = (DataCollectionServer)Naming.lookup("//127.0.0.1:" + port + "/com.evnolia.osis.ism.DCS");
				} catch (Exception e) {
					if (!p.isAlive() || System.currentTimeMillis() > end)
						throw new IllegalStateException("server did not start:\n" + Files.readString(log2.toPath()), e);
				}
			}
			assertFalse(Files.readString(log2.toPath()).contains("Created publisher for JMS monitor topic"));
			ConfigAPI c = d.getConfigAPI("");
			String s = c.addSampler(ConfigJobsTest.sampler(new ConnectionSampler(), "127.0.0.1"));
			try {
				d.getAgentAPI(c.getAgentPassword()).handleAgentEvent(event("agentC", s, 70, false));
			} finally {
				c.deleteSampler(s);
			}
			// The sample reached lastsample without a working publisher.
			assertEquals("70", query("SELECT response_time FROM lastsample WHERE sampler_name = ?", s));
		} finally {
			p.destroy();
			p.waitFor();
		}
	}

	/** A config client whose connections come from 127.0.0.2; exits 0 when let in, 3 when refused. */
	public static void main(String[] args) throws Exception
	{
		RMISocketFactory.setSocketFactory(new RMISocketFactory() {
			public Socket createSocket(String host, int port) throws java.io.IOException
			{
				Socket s = new Socket();
				s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 0));
				s.connect(new InetSocketAddress(host, port));
				return s;
			}

			public ServerSocket createServerSocket(int port) throws java.io.IOException
			{
				return new ServerSocket(port);
			}
		});
		DataCollectionServer dcs = (DataCollectionServer)Naming.lookup("//127.0.0.1:" + args[0] + "/com.evnolia.osis.ism.DCS");
		try {
			dcs.getConfigAPI("");
			System.exit(0);
		} catch (RemoteException e) {
			// A refusal whose message contains "not authorized" gives 3; any other RemoteException
			// gives 1.
			System.exit(e.getMessage().contains("not authorized") ? 3 : 1);
		}
	}
}
