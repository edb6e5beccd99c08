package com.evnolia.osis.ism.dcs;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.BeforeClass;

/**
 * Runs the data collection server as its own process against the test databases
 * dcsconfig_test and dcs_test (made anew by bin/setup-db; -Dism.testdb=_x names them
 * dcsconfig_x and dcs_x), on free loopback ports;
 * the test classes share it, and it ends with the test JVM.
 */
public abstract class ServerTestBase
{
	static final String CONFIG_DB = "dcsconfig" + System.getProperty("ism.testdb", "_test"),
		SAMPLES_DB = "dcs" + System.getProperty("ism.testdb", "_test");
	protected static int registryPort, jmsPort;
	protected static Process server;
	static File log;

	@BeforeClass
	public static void startServer() throws Exception
	{
		if (server != null)
			return;
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
				Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + CONFIG_DB + " WITH (FORCE)");
			st.execute("DROP DATABASE IF EXISTS " + SAMPLES_DB + " WITH (FORCE)");
		}
		Process setup = new ProcessBuilder("bin/setup-db", CONFIG_DB, SAMPLES_DB).inheritIO().start();
		if (setup.waitFor() != 0)
			throw new IllegalStateException("bin/setup-db failed");
		registryPort = freePort();
		jmsPort = freePort();
		log = File.createTempFile("dcs", ".log");
		log.deleteOnExit();
		start();
	}

	protected static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** A server process on the test databases with this registry port and JMS broker URL, its output in log. */
	static Process serverProcess(int port, String jmsUrl, File log) throws Exception
	{
		String db = "jdbc:postgresql://127.0.0.1:5432/";
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-Djava.security.manager=allow",
			"-Djava.security.policy=target/classes/com/evnolia/osis/ism/dcs/dcs.policy",
			"-Dcom.evnolia.osis.ism.propertiesFile=/nonexistent",
			"-Dcom.evnolia.osis.ism.configDbUrl=" + db + CONFIG_DB,
			"-Dcom.evnolia.osis.ism.configDbPassword=dcs",
			"-Dcom.evnolia.osis.ism.samplesDbUrl=" + db + SAMPLES_DB,
			"-Dcom.evnolia.osis.ism.dcs.registryPort=" + port,
			"-Djava.naming.provider.url=" + jmsUrl,
			"-cp", System.getProperty("java.class.path"),
			"com.evnolia.osis.ism.dcs.DataCollectionServerImpl")
			.redirectErrorStream(true).redirectOutput(log).start();
	}

	protected static void start() throws Exception
	{
		server = serverProcess(registryPort, "tcp://127.0.0.1:" + jmsPort, log);
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroyForcibly));
		for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
			try {
				dcs().ping();
				return;
			} catch (Exception e) {
				if (!server.isAlive() || System.currentTimeMillis() > end)
					throw new IllegalStateException("server did not start:\n" + Files.readString(log.toPath()), e);
			}
		}
	}

	/** Stop the server process and start it again on the same databases. */
	static void restart() throws Exception
	{
		server.destroy();
		server.waitFor();
		start();
	}

	static DataCollectionServer dcs() throws Exception
	{
		return (DataCollectionServer)Naming.lookup("//127.0.0.1:" + registryPort + "/com.evnolia.osis.ism.DCS");
	}

	protected static ConfigAPI config() throws Exception
	{
		return dcs().getConfigAPI("");
	}
}
