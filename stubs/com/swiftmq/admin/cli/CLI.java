// Stand-in for SwiftMQ's administration client (com.swiftmq.admin.cli.CLI), which no package
// registry serves: it talks to the embedded ActiveMQ broker that the Router stand-in starts
// in the same process. Commands: "sr <router>" selects a router, "halt" stops it.
package com.swiftmq.admin.cli;

import javax.jms.QueueConnection;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.broker.BrokerService;

public class CLI
{
	private QueueConnection connection;
	private String router;

	public CLI(QueueConnection connection)
	{
		this.connection = connection;
	}

	/** Wait until the connection reaches the named router, at most timeout ms. */
	public void waitForRouter(String name, long timeout) throws Exception
	{
		long end = System.currentTimeMillis() + timeout;
		while (!name.equals(((ActiveMQConnection)connection).getBrokerName())) {
			if (System.currentTimeMillis() > end)
				throw new Exception("Router " + name + " not available");
			Thread.sleep(100);
		}
	}

	public void executeCommand(String command) throws Exception
	{
		if (command.startsWith("sr "))
			router = command.substring(3).trim();
		else if (command.equals("halt")) {
			BrokerService broker = BrokerRegistry.getInstance().lookup(router);
			if (broker == null)
				throw new Exception("No router selected");
			broker.stop();
		} else
			throw new Exception("Unknown command: " + command);
	}

	public void close()
	{
		connection = null;
		router = null;
	}
}
