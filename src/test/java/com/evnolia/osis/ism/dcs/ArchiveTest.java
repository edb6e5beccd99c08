/*
 * Runs the Archive main class in a separate JVM against the test server and checks its effect on
 * one sampler's samples, the backup directory and the last-archive timestamp. A class setup,
 * skipped unless the test runs as root with ksh and no existing /usr/internet/pgsql, writes a
 * .profile and a psql wrapper there. Before each test the two samples and the archive settings are
 * reset, so the tests do not depend on one another's order. The archive helper returns the child's
 * combined output after asserting its exit code.
 */
package com.evnolia.osis.ism.dcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Archive run as cron runs it, against the test server. It lays out the installed server's paths as
 * README "Archive" does, except that its psql maps the database dcs, which the archive script names,
 * to the test's samples database.
 */
public class ArchiveTest extends ServerTestBase
{
	static final File PGSQL = new File("/usr/internet/pgsql");
	static final long DAY = 24 * 3600 * 1000L;
	static Path backups;
	static long now;

	@BeforeClass
	public static void layOut() throws Exception
	{
		// Assume skips the class rather than failing it; requiring PGSQL to be absent keeps the
		// test from touching a real installation, which removeLayout deletes.
		Assume.assumeTrue("needs root and ksh", new File("/bin/ksh").canExecute()
			&& "root".equals(System.getProperty("user.name")) && !PGSQL.exists());
		new File(PGSQL, "bin").mkdirs();
		Files.writeString(new File(PGSQL, ".profile").toPath(),
			"PGHOST=127.0.0.1 PGUSER=dcs PGPASSWORD=dcs\nexport PGHOST PGUSER PGPASSWORD\n");
		File psql = new File(PGSQL, "bin/psql");
		// The wrapper rewrites a line starting with \connect dcs so that it connects to the
		// samples database, then runs psql quietly against that database.
		Files.writeString(psql.toPath(), "#!/bin/sh\nsed 's/^\\\\connect dcs /\\\\connect " + SAMPLES_DB
			+ " /' | exec psql -q " + SAMPLES_DB + "\n");
		psql.setExecutable(true);
		backups = Files.createTempDirectory("backups");
	}

	@AfterClass
	public static void removeLayout() throws Exception
	{
		// backups is set only after the assumption passed, so nothing is removed when the class
		// was skipped.
		if (backups != null) {
			new ProcessBuilder("rm", "-rf", PGSQL.getPath(), backups.toString()).start().waitFor();
			// Removes the parent directory too; File.delete does nothing when the directory is not
			// empty.
			PGSQL.getParentFile().delete();
		}
	}

	/** Two samples of sampler "archived": one 30 days old, one now; and archive settings that make it due. */
	@Before
	public void samplesAndSettings() throws Exception
	{
		now = System.currentTimeMillis();
		// Empties the backup directory so each test starts with no backup files.
		for (File f : backups.toFile().listFiles())
			f.delete();
		sql("DELETE FROM samples WHERE sampler_name = 'archived'");
		// One sample 30 days old, older than the 7 days retained, and one from now.
		for (long t : new long[] { now - 30 * DAY, now })
			sql("INSERT INTO samples VALUES (" + t + ", current_date, current_time, 'agent', 'archived', 5, 10, 2, 'ok', false, false)");
		ConfigAPI c = config();
		c.setArchiveEnabled(true);
		// A last archive two days ago with a frequency of one day makes an archive due.
		c.setLastArchiveTimestamp(now - 2 * DAY);
		c.setArchiveDayFrequency(1);
		c.setDaysToRetainSamples(7);
		c.setBackupPath(backups.toString());
		// Two backups are kept, so with two older files present the new backup must push one out.
		c.setNumBackupsToRetain(2);
		c.setRetainLevel("day");
	}

	static void sql(String update) throws Exception
	{
		try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + SAMPLES_DB, "postgres", "");
				Statement st = db.createStatement()) {
			st.executeUpdate(update);
		}
	}

	static long[] samples() throws Exception
	{
		try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + SAMPLES_DB, "postgres", "");
				Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT timestamp FROM samples WHERE sampler_name = 'archived' ORDER BY 1")) {
			long[] t = new long[0];
			while (rs.next()) {
				// Grows the array by one for each row read, keeping the ascending timestamp order
				// of the query.
				t = Arrays.copyOf(t, t.length + 1);
				t[t.length - 1] = rs.getLong(1);
			}
			return t;
		}
	}

	static String[] backupFiles()
	{
		String[] names = backups.toFile().list();
		Arrays.sort(names);
		return names;
	}

	/** Runs Archive's main as cron does; its output. */
	static String archive(int exitCode) throws Exception
	{
		// Runs on this JVM's class path and hands the server's host, registry port and password to
		// Archive as system properties.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-Dcom.evnolia.osis.ism.propertiesFile=/nonexistent",
			"-Dcom.evnolia.osis.ism.config.dcshost=127.0.0.1",
			"-Dcom.evnolia.osis.ism.config.dcsport=" + registryPort,
			"-Dcom.evnolia.osis.ism.config.dcspw=",
			"-cp", System.getProperty("java.class.path"), "com.evnolia.osis.ism.dcs.Archive")
			.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, exitCode, p.waitFor());
		return out;
	}

	@Test
	public void archivesOldSamplesAndKeepsTheConfiguredNumberOfBackups() throws Exception
	{
		for (String old : new String[] { "dcs-2001.01.01.24.00.gz", "dcs-2002.01.01.24.00.gz" }) {
			File f = backups.resolve(old).toFile();
			f.createNewFile();
			// The 2001 file gets the older modification time, 400 days back against 300 for the
			// 2002 file.
			f.setLastModified(old.contains("2001") ? now - 400 * DAY : now - 300 * DAY);
		}
		archive(0);

		// Only the current sample may remain; the 30-day-old one must be gone.
		assertArrayEquals(new long[] { now }, samples());
		// Archive is expected to record the start of today, in the system time zone, as the last
		// archive time.
		long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		assertEquals(midnight, config().getLastArchiveTimestamp());
		String[] files = backupFiles();
		// The 2002 file sorts first and is the surviving old backup; the other name is the new
		// backup, read below.
		assertEquals("dcs-2002.01.01.24.00.gz", files[0]);
		assertEquals(2, files.length);
		String copied;
		try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(backups.resolve(files[1]).toFile()))) {
			copied = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The backup holds the old sample as a tab-separated row, with booleans written as f, and
		// does not hold the current sample.
		assertTrue(copied, copied.contains((now - 30 * DAY) + "\t"));
		assertTrue(copied, copied.contains("\tagent\tarchived\t5\t10\t2\tok\tf\tf"));
		assertTrue(copied, !copied.contains(now + "\t"));
	}

	@Test
	public void notDueOrNotEnabledChangesNothing() throws Exception
	{
		ConfigAPI c = config();
		// An archive one hour ago is not due with a one-day frequency; after that, a disabled
		// archive with timestamp 0 must also do nothing and leave the timestamp at 0.
		c.setLastArchiveTimestamp(now - 3600 * 1000L);
		archive(0);
		c.setLastArchiveTimestamp(0L);
		c.setArchiveEnabled(false);
		archive(0);
		assertEquals(2, samples().length);
		assertEquals(0, backupFiles().length);
		assertEquals(0L, c.getLastArchiveTimestamp());
	}

	@Test
	public void aMissingBackupDirectoryIsReported() throws Exception
	{
		config().setBackupPath(backups + "/missing");
		String out = archive(1);
		// With a missing backup directory Archive must exit with 1, name the path, and delete no
		// samples.
		assertTrue(out, out.contains("backup directory not found \"" + backups + "/missing\""));
		assertEquals(2, samples().length);
	}
}
