package com.evnolia.osis.ism.dcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;
import java.util.Hashtable;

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
		assertTrue(Files.readString(log.toPath()).contains("Created publisher for JMS monitor topic"));

		// a JMS client in another process finds the topic through the same JNDI names
		Hashtable env = new Hashtable();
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
				dcs().getConfigAPI("wrong");
				fail("wrong config password accepted");
			} catch (RemoteException e) {
			}
			try {
				dcs().getMonitorAPI("cpw");
				fail("wrong monitor password accepted");
			} catch (RemoteException e) {
			}
			ConfigAPI c2 = dcs().getConfigAPI("cpw");
			assertEquals("apw", c2.getAgentPassword());
			assertEquals("mpw", c2.getMonitorPassword());
		} finally {
			c.setAgentPassword("");
			c.setMonitorPassword("");
			c.setConfigPassword("");
		}

		c.setConfigHostEntries(null, new String[] { "127.0.0.2" });
		try {
			Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), ServerAccessTest.class.getName(),
				Integer.toString(registryPort)).inheritIO().start();
			assertEquals("client on 127.0.0.2 (0 let in, 3 refused)", 3, client.waitFor());
		} finally {
			c.setConfigHostEntries(null, null);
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
			System.exit(e.getMessage().contains("not authorized") ? 3 : 1);
		}
	}
}
