// Stand-in for SwiftMQ's router (com.swiftmq.router.Router), which no package registry serves:
// it starts an embedded ActiveMQ broker named InternetMonitor at the JNDI provider URL
// (jndi.properties, or -Djava.naming.provider.url), so JMS clients find it through JNDI.
package com.swiftmq.router;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.activemq.broker.BrokerService;

public class Router
{
	public static final String NAME = "InternetMonitor";

	/** Start the router; args[0], the SwiftMQ configuration file, has no use here. */
	public static void main(String[] args) throws Exception
	{
		InitialContext ctx = new InitialContext();
		String url = (String)ctx.getEnvironment().get(Context.PROVIDER_URL);
		ctx.close();
		BrokerService broker = new BrokerService();
		broker.setBrokerName(NAME);
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector(url);
		broker.start();
	}
}
