/*
 * Rolls a fresh configuration database back to the older layout and runs install.BackwardCompat on
 * it twice in a child JVM, comparing pg_dump output to show that the second run changes nothing.
 * The shared server is stopped before this and started again on the upgraded database, and the old
 * samplers, FTP operations and thresholds are then read back through ConfigAPI.
 */
package com.evnolia.osis.ism.dcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evnolia.osis.ism.sampler.FtpOperation;
import com.evnolia.osis.ism.sampler.FtpSampler;
import com.evnolia.osis.ism.sampler.HttpSampler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.Test;

/**
 * install.BackwardCompat run as the installer runs it, on a configuration database in the layout
 * before it (the current schema without what BackwardCompat adds); the test server then starts on it.
 * In package dcs to reuse ServerTestBase.
 */
public class BackwardCompatTest extends ServerTestBase
{
	/**
	 * Drops the columns BackwardCompat adds, brings back the separate ftpops table, and inserts
	 * rows in the shorter older column order, with a directory on every ftpops row.
	 */
	static final String[] OLD_LAYOUT = {
		"ALTER TABLE thresholds DROP COLUMN tname",
		"ALTER TABLE samplers DROP COLUMN connect_timeout, DROP COLUMN read_timeout, DROP COLUMN use_default_timeout",
		"CREATE TABLE ftpops (name TEXT NOT NULL, command TEXT NOT NULL, directory TEXT, filename TEXT)",
		"INSERT INTO samplers VALUES ('ftp1', 'FTP', 'com.evnolia.osis.ism.sampler.FtpSampler', 60, 'ftp.example.org', 21,"
			+ " 'anonymous', 'me@example.org', 'old ftp')",
		"INSERT INTO samplers VALUES ('web1', 'HTTP', 'com.evnolia.osis.ism.sampler.HttpSampler', 60, 'www.example.org', 80,"
			+ " '', '', 'old web')",
		"INSERT INTO thresholds VALUES ('ftp1', -2, 'Error', 'Red', 0, 2, 0, '', '', '')",
		"INSERT INTO thresholds VALUES ('ftp1', 500, 'Slow', 'Yellow', 0, 2, 0, '', '', '')",
		"INSERT INTO thresholds VALUES ('web1', 0, 'Accessible', 'Green', 0, 2, 0, '', '', '')",
		"INSERT INTO ftpops VALUES ('ftp1', 'PWD', './', NULL)",
		"INSERT INTO ftpops VALUES ('ftp1', 'GET', '/pub', 'README')",
		"INSERT INTO ftpops VALUES ('ftp1', 'LS', '/pub', NULL)",
		"INSERT INTO ftpops VALUES ('ftp1', 'GET', '/pub/doc', 'a.txt')",
	};

	static void run(String... command) throws Exception
	{
		// The command text is the failure message, so any nonzero exit status fails the test;
		// inheritIO puts the child's output in the test log.
		assertEquals(Arrays.toString(command), 0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	static void backwardCompat() throws Exception
	{
		run(System.getProperty("java.home") + "/bin/java", "-Dcom.evnolia.osis.ism.propertiesFile=/nonexistent",
			"-Dcom.evnolia.osis.ism.configDbUrl=jdbc:postgresql://127.0.0.1:5432/" + CONFIG_DB,
			"-Dcom.evnolia.osis.ism.configDbPassword=dcs",
			"-cp", System.getProperty("java.class.path"), "com.evnolia.osis.ism.install.BackwardCompat");
	}

	static String dump() throws Exception
	{
		Process p = new ProcessBuilder("pg_dump", "-h", "127.0.0.1", "-U", "postgres", CONFIG_DB).start();
		String dump = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		return dump.replaceAll("(?m)^\\\\(un)?restrict .*$", "");	// a new key each time
	}

	@Test
	public void upgradesAnOlderConfigurationDatabaseThatTheServerThenStartsOn() throws Exception
	{
		// The shared server must be down before its database is dropped; start() below brings it
		// back on the same registry port.
		server.destroy();
		server.waitFor();
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
				Statement st = c.createStatement()) {
			st.execute("DROP DATABASE " + CONFIG_DB + " WITH (FORCE)");
		}
		run("bin/setup-db", CONFIG_DB, SAMPLES_DB);
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + CONFIG_DB, "dcs", "dcs");
				Statement st = c.createStatement()) {
			for (String sql : OLD_LAYOUT)
				st.execute(sql);
		}

		backwardCompat();
		String upgraded = dump();
		// A second run on an already upgraded database must leave the dump unchanged.
		backwardCompat();
		assertEquals(upgraded, dump());

		start();
		ConfigAPI c = config();
		assertEquals(2, c.getSamplers().length);
		FtpSampler ftp = (FtpSampler)c.getSampler("ftp1");
		assertEquals("ftp.example.org", ftp.getHost());
		// The old rows had no timeout columns, so after the upgrade ftp1 must be on the default
		// timeout.
		assertTrue(ftp.getUseDefaultTimeout());
		StringBuilder ops = new StringBuilder();
		for (FtpOperation o : ftp.getOperations())
			ops.append(o.getCommand() + " " + o.getDirectory() + " " + o.getFilename() + "; ");
		// Directory and filename come back empty, not null. A CD comes before GET README and
		// before GET a.txt, whose directories differ from the last one. None comes before LS,
		// which stays in /pub, or before PWD with './'.
		assertEquals("PWD  ; CD /pub ; GET  README; LS  ; CD /pub/doc ; GET  a.txt; ", ops.toString());
		assertArrayEquals(new long[] { -2, 500 }, ConfigJobsTest.values(c.getThresholds("ftp1")));
		assertEquals("Slow", c.getThresholdInfo("ftp1").getThreshold(500L).getLabel());
		// The old thresholds had no name column, so the upgrade must give the two thresholds of
		// ftp1 different names.
		assertNotEquals(c.getThresholdInfo("ftp1").getThreshold(-2L).getName(),
			c.getThresholdInfo("ftp1").getThreshold(500L).getName());
		HttpSampler web = (HttpSampler)c.getSampler("web1");
		assertFalse(web.getUseSSL());
		assertTrue(web.getUseCache());
		assertEquals("Accessible", c.getThresholdInfo("web1").getThreshold(0L).getLabel());

		// Removes the samplers so that later tests on the shared server do not see them.
		c.deleteSampler("ftp1");
		c.deleteSampler("web1");
	}
}
