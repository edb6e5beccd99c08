/*
 * Tests the web administration by running AdminServer as a child JVM against the test server's
 * config and samples databases, then fetching its pages over HTTP and posting their forms back.
 * The helper get fetches a page and post sends a form; both fail the test on any status but 200.
 * The helper form scrapes a page's first form into an ordered map from field name to values, and
 * set overwrites one field of that map. Outcomes are checked through the config API from cfg, or
 * by SQL on the databases. startAdminServer has to run first, because it sets the two passwords,
 * the dcsinfo port and the webagent agent that every test relies on.
 */
package com.evnolia.osis.ism.dcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evnolia.osis.ism.config.ConfigResult;
import com.evnolia.osis.ism.config.SamplerUIBean;
import com.evnolia.osis.ism.config.UIBean;
import com.evnolia.osis.ism.sampler.*;

import java.io.File;
import java.net.ConnectException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web administration (config.AdminServer as its own process, against the test server and
 * databases), driven as a browser drives it: each page's form, filled as the page fills it, then sent.
 */
public class WebAdminTest extends ServerTestBase
{
	/**
	 * Base JDBC URL: CONFIG_DB or SAMPLES_DB is appended to it, and the same strings are passed to
	 * the admin process.
	 */
	static final String DB = "jdbc:postgresql://127.0.0.1:5432/";
	static final HttpClient http = HttpClient.newHttpClient();
	/**
	 * The admin child process; its stdout and stderr both go to adminLog, and url is its base
	 * address with a trailing slash, so page names are appended directly.
	 */
	static Process admin;
	static File adminLog;
	static String url;

	@BeforeClass
	public static void startAdminServer() throws Exception
	{
		// the pages find the server through dcsinfo: its registry port, then the config password
		ConfigAPI c = config();
		// The passwords are set before the admin process starts. cfg() later asks for "cpw", and
		// monitor.jsp is expected to carry both values.
		c.setMonitorPassword("mpw");
		c.setConfigPassword("cpw");
		// The UPDATE has no WHERE clause, so every row of dcsinfo gets the registry port of the
		// test server.
		try (Connection db = DriverManager.getConnection(DB + CONFIG_DB, "dcs", "dcs");
				PreparedStatement st = db.prepareStatement("UPDATE dcsinfo SET port = ?")) {
			st.setInt(1, registryPort);
			st.executeUpdate();
		}
		// Every sampler form, threshold and report in these tests targets this agent.
		c.addAgent(new Agent("webagent"));

		// The same port number goes into url and into the adminPort property, so requests reach
		// the child.
		int port = freePort();
		url = "http://127.0.0.1:" + port + "/";
		adminLog = File.createTempFile("admin", ".log");
		adminLog.deleteOnExit();
		// The child uses this JVM's java binary and class path. Its settings are the system
		// properties that beanSettings also sets for beans built in this JVM, plus the port and
		// the samples database.
		admin = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-Dcom.evnolia.osis.ism.propertiesFile=/nonexistent",
			"-Dcom.evnolia.osis.ism.adminPort=" + port,
			"-Dcom.evnolia.osis.ism.configDbUrl=" + DB + CONFIG_DB,
			"-Dcom.evnolia.osis.ism.samplesDbUrl=" + DB + SAMPLES_DB,
			"-Dcom.evnolia.osis.ism.config.dcshost=127.0.0.1",
			"-Dcatalina.base=target/admin",
			"-cp", System.getProperty("java.class.path"), "com.evnolia.osis.ism.config.AdminServer")
			.redirectErrorStream(true).redirectOutput(adminLog).start();
		// The hook kills the child if the test JVM exits without reaching stopAdminServer.
		Runtime.getRuntime().addShutdownHook(new Thread(admin::destroyForcibly));
		// Polls every 200 ms for up to 60 s. Only a ConnectException, meaning nothing listens yet,
		// is retried; a non-200 answer fails at once through get's assertion.
		for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
			try {
				get("index.jsp");
				return;
			} catch (ConnectException e) {
				// Gives up early if the process has died, putting its whole log in the message.
				if (!admin.isAlive() || System.currentTimeMillis() > end)
					throw new IllegalStateException("admin server did not start:\n" + Files.readString(adminLog.toPath()), e);
			}
		}
	}

	@AfterClass
	public static void stopAdminServer() throws Exception
	{
		// The process is waited for before the config is reset, so it cannot act on the agent or
		// the passwords afterwards.
		admin.destroy();
		admin.waitFor();
		// The ConfigAPI is obtained with "cpw" while that password still holds. The config
		// password is cleared last, after the agent is deleted.
		ConfigAPI c = cfg();
		c.deleteAgent("webagent");
		c.setMonitorPassword("");
		c.setConfigPassword("");
	}

	static ConfigAPI cfg() throws Exception
	{
		// The password has to match the one startAdminServer set, or the config API is refused.
		return dcs().getConfigAPI("cpw");
	}

	static String enc(String s)
	{
		// Form encoding with UTF-8, in which a space becomes '+'.
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String get(String page) throws Exception
	{
		// The page name is the assertion message, so a failure says which page answered with an
		// error status.
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(url + page)).build(), BodyHandlers.ofString());
		assertEquals(page, 200, r.statusCode());
		return r.body();
	}

	/** Send the fields with the button submitAction=action, as the page's form does. */
	static String post(String page, Map<String, List<String>> fields, String action) throws Exception
	{
		// Each value of a multi-valued field becomes its own name=value pair, in map order.
		// submitAction is appended last without encoding, so action must already be URL-safe. A
		// null action sends no button, which the report pages use.
		StringJoiner body = new StringJoiner("&");
		fields.forEach((name, values) -> values.forEach(v -> body.add(enc(name) + "=" + enc(v))));
		if (action != null)
			body.add("submitAction=" + action);
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(url + page))
			.header("Content-Type", "application/x-www-form-urlencoded")
			.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), BodyHandlers.ofString());
		assertEquals(page, 200, r.statusCode());
		return r.body();
	}

	/**
	 * Alternatives and groups: 1 and 2 are hidden, text or password inputs; 3 and 4 are checked
	 * checkboxes or radios (unchecked ones don't match, and a browser omits them too); 5 to 7 are
	 * a select, its optional multiple flag and its body; 8 and 9 are a textarea. The attributes
	 * must appear in exactly this order and quoting. DOTALL lets a select or textarea body span
	 * lines.
	 */
	static final Pattern FIELD = Pattern.compile("<input type=\"(?:hidden|text|password)\" name=\"([^\"]*)\" value=\"([^\"]*)\""
		+ "|<input type=\"(?:checkbox|radio)\" name=\"([^\"]*)\" value=\"([^\"]*)\" checked"
		+ "|<select name=\"([^\"]*)\"( multiple)?>(.*?)</select>|<textarea name=\"([^\"]*)\">(.*?)</textarea>", Pattern.DOTALL);
	static final Pattern OPTION = Pattern.compile("<option value=\"([^\"]*)\"( selected)?");

	/** The fields of the page's first form, as a browser sends them. */
	static Map<String, List<String>> form(String html)
	{
		Map<String, List<String>> fields = new LinkedHashMap<>();
		// Only the text from the first "<form" to the first "</form>" is scanned. On a page with
		// no form, indexOf returns -1 and substring throws.
		Matcher m = FIELD.matcher(html.substring(html.indexOf("<form"), html.indexOf("</form>")));
		while (m.find()) {
			// Repeated input names add to one list in page order, as a browser sends them.
			if (m.group(1) != null)
				fields.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(m.group(2));
			else if (m.group(3) != null)
				fields.computeIfAbsent(m.group(3), k -> new ArrayList<>()).add(m.group(4));
			else if (m.group(5) != null) {
				// Selected options are kept, and in a single select the first option is also kept
				// as the default. Example: options A and B with B selected gives [A, B], then A is
				// removed, leaving [B]. With none selected the list stays [A]. A multiple select
				// with none selected gives an empty list, so nothing is posted.
				List<String> values = new ArrayList<>();
				Matcher o = OPTION.matcher(m.group(7));
				for (boolean first = true; o.find(); first = false)
					if (o.group(2) != null || (first && m.group(6) == null))
						values.add(o.group(1));
				if (values.size() > 1 && m.group(6) == null)
					values.remove(0);
				// put, not add: a later select of the same name replaces the earlier one.
				fields.put(m.group(5), values);
			} else
				fields.put(m.group(8), new ArrayList<>(List.of(m.group(9))));
		}
		return fields;
	}

	/** Fill in a field of the form. */
	static void set(Map<String, List<String>> fields, String name, String value)
	{
		// A name the page's form lacks fails here, instead of being posted as an extra parameter.
		assertTrue(name + " in the form", fields.containsKey(name));
		// All earlier values are replaced by the single new one.
		fields.put(name, new ArrayList<>(List.of(value)));
	}

	/** The settings for a bean of the pages made in this JVM, as the admin server has them. */
	static void beanSettings()
	{
		// These mirror the child's -D options, so a UI bean built in this JVM reads the same
		// config database and server as the admin process.
		System.setProperty("com.evnolia.osis.ism.propertiesFile", "/nonexistent");
		System.setProperty("com.evnolia.osis.ism.configDbUrl", DB + CONFIG_DB);
		System.setProperty("com.evnolia.osis.ism.config.dcshost", "127.0.0.1");
	}

	static int count(String text, String part)
	{
		// The -1 limit keeps trailing empty strings. Example: "a,b," split on "," gives ["a", "b",
		// ""], so the count is 3 - 1 = 2. Without the limit the trailing match would be lost.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void everyPageOpensConnectedToTheServer() throws Exception
	{
		// Every page must render without the "<b>Error:</b>" marker that pages print on failure.
		for (String page : new String[] { "index.jsp", "imapSampler.jsp", "ldapSampler.jsp", "nntpSampler.jsp",
				"popSampler.jsp", "radiusSampler.jsp", "smtpSampler.jsp", "thresholds.jsp", "samplerTypes.jsp",
				"webAccess.jsp", "report.jsp", "fullReport.jsp", "summaryReport.jsp", "monitor.jsp" })
			assertFalse(page, get(page).contains("<b>Error:</b>"));
		assertTrue(get("index.jsp").contains("<a href=\"imapSampler.jsp\">Create a sampler</a>"));

		String monitor = get("monitor.jsp");
		// The monitor page must hand both passwords to the applet as param tags.
		assertTrue(monitor, monitor.contains("<param name=\"mpw\" value=\"mpw\">") && monitor.contains("<param name=\"cpw\" value=\"cpw\">"));
	}

	@Test
	public void samplerOfEachTypeCreatedModifiedDeleted() throws Exception
	{
		ConfigAPI c = cfg();
		// page, type, a field of the type that the bean requires, a value for it, the bean's message when it is empty
		String[][] types = {
			{ "imapSampler.jsp", "IMAP", "userName", "user", "Must set a valid username" },
			{ "popSampler.jsp", "POP3", "userName", "user", "Must set a valid username" },
			{ "smtpSampler.jsp", "SMTP", "address", "postmaster@localhost", "Must specify a valid recipient address" },
			{ "ldapSampler.jsp", "LDAP", "host", "127.0.0.1", "A valid host must be specified" },
			{ "nntpSampler.jsp", "NNTP", "groups", "local.test", "Must specify at least one newsgroup" },
			{ "radiusSampler.jsp", "RADIUS", "secret", "s3cret", "Must specify a non-null secret" } };
		// For each type the test posts once with the required field empty and expects the bean's
		// message, then posts again to create the sampler. It then reopens the sampler by name,
		// changes its description and deletes it.
		for (String[] t : types) {
			Map<String, List<String>> f = form(get(t[0]));
			set(f, "host", "127.0.0.1");
			set(f, "agentName", "webagent");
			set(f, t[2], "");
			// f still holds the scraped form, so the second post differs only in the required
			// field.
			assertTrue(t[0], post(t[0], f, "addSampler").contains(t[4]));

			set(f, t[2], t[3]);
			// The page returned after a successful add carries the new sampler's name in its
			// samplerName field.
			String name = form(post(t[0], f, "addSampler")).get("samplerName").get(0);
			assertEquals(t[1], c.getSampler(name).getType());
			assertEquals("127.0.0.1", c.getSampler(name).getHost());
			assertEquals(List.of("webagent"), c.getSamplerAgents(name));
			String index = get("index.jsp");
			// The index must list the new sampler with its agent and a 10-minute interval that the
			// test never set.
			assertTrue(index, index.contains(name) && index.contains("<td>webagent</td>\n<td>10 minutes</td>"));

			f = form(get(t[0] + "?samplerName=" + name));
			// Reopening by samplerName must refill the type's required field with the saved value.
			assertEquals(t[0], List.of(t[3]), f.get(t[2]));
			set(f, "description", "changed");
			post(t[0], f, "modifySampler");
			assertEquals("changed", c.getSampler(name).getDescription());

			// Delete reuses the same form, which still holds samplerName.
			post(t[0], f, "deleteSampler");
			assertNull(c.getSampler(name));
		}
	}

	@Test
	public void thresholdsAddedModifiedDeleted() throws Exception
	{
		ConfigAPI c = cfg();
		// The sampler is created through the API, so only the threshold page is under test here.
		String sampler = c.addSampler(ConfigJobsTest.sampler(new ImapSampler(), "127.0.0.1"));
		String page = "thresholds.jsp?samplerName=" + sampler;
		// Before any threshold exists, the page shows an Accessible row in Green.
		assertTrue(get(page).contains("<td>Accessible</td><td bgcolor=\"Green\">Green</td>"));

		Map<String, List<String>> f = form(get(page));
		set(f, "thResponseTime", "500");
		set(f, "thColor", "Orange");
		// Response time and colour alone are refused without a label.
		assertTrue(post("thresholds.jsp", f, "addThreshold").contains("Must set a threshold label"));
		set(f, "thLabel", "Slow");
		post("thresholds.jsp", f, "addThreshold");
		// The threshold is looked up by its response time of 500 ms.
		Threshold t = c.getThresholdInfo(sampler).getThreshold(500L);
		assertEquals("Slow", t.getLabel());
		assertEquals("Orange", t.getColor());

		// The threshold name is URL-encoded for the query string.
		f = form(get(page + "&thresholdName=" + enc(t.getName())));
		assertEquals(List.of("500"), f.get("thResponseTime"));
		set(f, "thLabel", "Very slow");
		post("thresholds.jsp", f, "modifyThreshold");
		assertEquals("Very slow", c.getThresholdInfo(sampler).getThreshold(500L).getLabel());

		post("thresholds.jsp", f, "deleteThreshold");
		assertNull(c.getThresholdInfo(sampler).getThreshold(500L));
		c.deleteSampler(sampler);
	}

	@Test
	public void samplerOfATypeWithoutItsOwnBeanCreatedAndModified() throws Exception
	{
		// the bean that the types HTTP, DNS, FTP and CONNECTION name, set as their manage page sets it
		beanSettings();
		SamplerUIBean bean = new SamplerUIBean();
		bean.setSubmitAction("addSampler");
		bean.setSamplerType("CONNECTION");
		bean.setHost("127.0.0.1");
		bean.setPort("7");
		bean.setAgentName("webagent");
		// With a null request, the bean works only from the values given through its setters.
		ConfigResult r = bean.processRequest(null);
		assertEquals(r.getMessage(), ConfigResult.SUCCESS, r.getStatus());
		ConfigAPI c = cfg();
		String name = r.getSamplerName();
		assertEquals("CONNECTION", c.getSampler(name).getType());
		assertEquals(List.of("webagent"), c.getSamplerAgents(name));

		// A fresh bean for the modify: the name and every required field are set again, not
		// carried over.
		bean = new SamplerUIBean();
		bean.setSamplerName(name);
		bean.setSubmitAction("modifySampler");
		bean.setHost("127.0.0.2");
		bean.setPort("7");
		bean.setAgentName("webagent");
		r = bean.processRequest(null);
		assertEquals(r.getMessage(), ConfigResult.SUCCESS, r.getStatus());
		assertEquals("127.0.0.2", c.getSampler(name).getHost());
		c.deleteSampler(name);
	}

	@Test
	public void textEscapedForAJavaScriptString() throws Exception
	{
		beanSettings();
		// Each backslash becomes \\, the quote becomes \', the newline becomes the two characters
		// \n and the double quote becomes \". So a\'b, newline, c" turns into a\\\'b\nc\".
		assertEquals("a\\\\\\'b\\nc\\\"", new UIBean().escapeJavaScriptQuotes("a\\'b\nc\""));
	}

	static List<String> typeNames(ConfigAPI c) throws Exception
	{
		// A mutable copy, because the test inserts into the list.
		return new ArrayList<>(Arrays.asList(ConfigJobsTest.typeNames(c.getSamplerTypes())));
	}

	@Test
	public void samplerTypesAddedModifiedRestoredReorderedDeleted() throws Exception
	{
		ConfigAPI c = cfg();
		// The original order is saved so that the reordered list can be built from it later.
		List<String> order = typeNames(c);
		Map<String, List<String>> f = form(get("samplerTypes.jsp"));
		set(f, "type", "WEBTEST");
		// A type with a name but no sampler class is refused.
		assertTrue(post("samplerTypes.jsp", f, "addSamplerType").contains("A sampler class must be specified"));
		set(f, "samplerClass", HttpSampler.class.getName());
		set(f, "configClass", HttpSamplerConfig.class.getName());
		post("samplerTypes.jsp", f, "addSamplerType");
		assertEquals(HttpSampler.class.getName(), c.getSamplerType("WEBTEST").getSamplerClass());

		f = form(get("samplerTypes.jsp?type=WEBTEST"));
		set(f, "reportLabel", "Web test");
		set(f, "enabled", "false");
		post("samplerTypes.jsp", f, "modifySamplerType");
		assertEquals("Web test", c.getSamplerType("WEBTEST").getReportLabel());
		assertFalse(c.getSamplerType("WEBTEST").getEnabled());

		// A built-in type is changed and then restored, to check that restoreDefaults puts HTTP's
		// sampler class back.
		f = form(get("samplerTypes.jsp?type=HTTP"));
		set(f, "samplerClass", FtpSampler.class.getName());
		post("samplerTypes.jsp", f, "modifySamplerType");
		assertEquals(FtpSampler.class.getName(), c.getSamplerType("HTTP").getSamplerClass());
		post("samplerTypes.jsp", f, "restoreDefaults");
		assertEquals(HttpSampler.class.getName(), c.getSamplerType("HTTP").getSamplerClass());

		// WEBTEST goes in front of the original order, sent as one comma-joined typeOrder field
		// without scraping the form.
		order.add(0, "WEBTEST");
		post("samplerTypes.jsp", Map.of("typeOrder", List.of(String.join(",", order))), "reorderSamplerTypes");
		assertEquals(order, typeNames(c));

		// The delete posts a form freshly loaded for WEBTEST, so the type field names it.
		post("samplerTypes.jsp", form(get("samplerTypes.jsp?type=WEBTEST")), "deleteSamplerType");
		assertNull(c.getSamplerType("WEBTEST"));
	}

	@Test
	public void webAccessHostsWrittenToTheWebServerConfiguration() throws Exception
	{
		// the Apache configuration and the script that puts the rewritten one in place (dcs/WebAccess.java)
		Path top = Path.of("/usr/internet");
		// Skipped where /usr/internet exists, since the test creates that tree and then deletes it
		// recursively.
		Assume.assumeFalse("a monitor is installed here", Files.exists(top));
		try {
			Path conf = Files.createDirectories(top.resolve("httpd/monitor_admin/conf")).resolve("httpd.conf");
			// A minimal httpd.conf granting access to all, which the page must read back as the
			// single host "all".
			Files.writeString(conf, "<Directory \"/usr/internet/monitor/web\">\nOrder allow,deny\nAllow from all\n</Directory>\n");
			Path script = Files.createDirectories(top.resolve("monitor/bin")).resolve("reconfigWeb");
			// The script only moves /tmp/httpd.conf onto conf, so the values read back below
			// depend on a rewritten file appearing at /tmp/httpd.conf.
			Files.writeString(script, "#!/bin/sh\nexec mv /tmp/httpd.conf " + conf + "\n");
			script.toFile().setExecutable(true);

			Map<String, List<String>> f = form(get("webAccess.jsp"));
			assertEquals(List.of("all"), f.get("hostsAllowed"));
			set(f, "hostsAllowed", "127.0.0.1 localhost");
			set(f, "hostsDenied", "127.0.0.2");
			set(f, "denyFirst", "true");
			post("webAccess.jsp", f, "updateWebAccess");

			ConfigAPI c = cfg();
			// The file is read again before the getters are checked.
			c.readWebConfigFile();
			assertArrayEquals(new String[] { "127.0.0.1", "localhost" }, c.getWebHostsAllowed());
			assertArrayEquals(new String[] { "127.0.0.2" }, c.getWebHostsDenied());
			assertTrue(c.getWebDenyFirst());
		} finally {
			try (var files = Files.walk(top)) {
				// Reverse path order deletes children before their directories. The delete runs
				// even when an assertion has failed.
				files.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	@Test
	public void reportsShowFiguresOfTheSamples() throws Exception
	{
		ConfigAPI c = cfg();
		String sampler = c.addSampler(ConfigJobsTest.sampler(new ImapSampler(), "127.0.0.1"));
		c.attachSamplerToAgent(sampler, "webagent");
		// t is one minute ago, and slot is t rounded down to a five-minute boundary. Example: t =
		// 1,000,000 gives 1,000,000 / 300,000 = 3, so slot = 900,000.
		long t = System.currentTimeMillis() - 60000, slot = t / 300000 * 300000;
		// two answers (100 and 300 ms), one inaccessible, one error; the last one is also the last sample
		Object[][] samples = { { 100, 1000, 0, "OK", false, false }, { 300, 3000, 0, "OK", false, false },
			{ 0, 0, 0, "", true, false }, { 0, 0, 5, "bad reply", false, true } };
		try (Connection db = DriverManager.getConnection(DB + SAMPLES_DB, "dcs", "dcs")) {
			for (String table : new String[] { "samples", "lastsample" }) {
				PreparedStatement st = db.prepareStatement("INSERT INTO " + table + " (timestamp, agent_name, sampler_name, "
					+ "response_time, byte_count, server_status, server_message, server_inaccessible, server_error) "
					+ "VALUES (?, 'webagent', ?, ?, ?, ?, ?, ?, ?)");
				// samples gets all four rows, while lastsample gets only the last one (i starts at
				// 3). Each row gets the distinct timestamp t + i.
				for (int i = table.equals("samples") ? 0 : samples.length - 1; i < samples.length; i++) {
					st.setLong(1, t + i);
					st.setString(2, sampler);
					// The sample values fill parameters 3 to 8, after timestamp and sampler name.
					for (int j = 0; j < samples[i].length; j++)
						st.setObject(j + 3, samples[i][j]);
					st.executeUpdate();
				}
				st.close();
			}
			// their periods, and the five minutes of the two answers as the server sums them up
			PreparedStatement st = db.prepareStatement("INSERT INTO inaccessibility VALUES ('webagent', ?, ?, ?, 1, false)");
			st.setString(1, sampler);
			st.setLong(2, t + 2);
			st.setLong(3, t + 3);
			st.executeUpdate();
			st = db.prepareStatement("INSERT INTO errors VALUES ('webagent', ?, ?, ?, 1, false, 5, 'bad reply')");
			st.setString(1, sampler);
			st.setLong(2, t + 3);
			st.setLong(3, t + 4);
			st.executeUpdate();
			// The row holds the two answers: count 2, totals 400 ms and 4000 bytes, extremes 100
			// and 300 ms, and first and last times t and t+1.
			st = db.prepareStatement("INSERT INTO fiveminute VALUES ('webagent', ?, ?, ?, 2, 400, 4000, 0, 0, 100, 300, ?, ?)");
			st.setString(1, sampler);
			st.setLong(2, slot);
			st.setLong(3, slot + 300000);
			st.setLong(4, t);
			st.setLong(5, t + 1);
			st.executeUpdate();
		}

		Map<String, List<String>> f = form(get("report.jsp"));
		set(f, "samplerName", sampler);
		// The report.jsp form is posted to fullReport.jsp with no button.
		String full = post("fullReport.jsp", f, null);
		// Expected figures: 4 samples, 2 answered, average 400 / 2 = 200 ms, min 100, max 300,
		// average 4000 / 2 = 2000 bytes. Also 2/4 = 50.0% accessible, and 1/4 = 25.0% each for
		// inaccessible and error.
		for (String figures : new String[] {
				"<td>webagent</td><td>4</td><td>2</td><td>200</td>\n<td>100</td><td>300</td><td>2000</td>",
				"<td>TOTAL</td><td>4</td><td>2</td><td>200</td>",
				"<td>webagent</td><td>2 (50.0%)</td>\n<td>1 (25.0%)</td><td>1 (25.0%)</td>",
				"<th>Inaccessible</th><th>Error</th><th>Accessible</th>",
				"<td>webagent</td><td>1 (25.0%)</td><td>1 (25.0%)</td><td>2 (50.0%)</td>",
				"<td>webagent</td><td>inaccessible</td>",
				"<td>1</td><td>false</td><td>5</td><td>bad reply</td>",
				"<td>" + new Date(slot) + "</td><td>2</td><td>200</td>\n<td>0</td><td>0</td><td>Accessible</td>" })
			assertTrue(figures + " in\n" + full, full.contains(figures));

		// The summary reads the lastsample row: 0 ms, 0 bytes, status 5 with its message, shown as
		// an Error cell in Magenta.
		String summary = get("summaryReport.jsp?submitAction=generateSumReport");
		assertTrue(summary, summary.contains("<td>webagent</td><td>0</td><td>0</td>\n<td>error 5</td><td>bad reply</td>\n"
			+ "<td bgcolor=\"Magenta\">Error</td>"));

		// all the samples, chosen with the range or beside the period: TOTAL has the agent's periods too
		f.put("allData", List.of("on"));
		for (String standard : new String[] { "off", "on" }) {
			set(f, "standard", standard);
			full = post("fullReport.jsp", f, null);
			assertFalse(full, full.contains("<b>Error:</b>"));
			// Exactly two of each period row: one under the agent and one under TOTAL, with either
			// setting of standard.
			assertEquals(full, 2, count(full, "<td>webagent</td><td>inaccessible</td>"));
			assertEquals(full, 2, count(full, "<td>1</td><td>false</td><td>5</td><td>bad reply</td>"));
		}

		// a range whose from date lacks its year is refused, not reported as all the samples
		f.remove("allData");
		set(f, "standard", "off");
		f.put("fromBoundary", List.of("on"));
		f.put("fromDay", List.of("1"));
		f.put("fromHour", List.of("0"));
		f.put("fromMinute", List.of("0"));
		full = post("fullReport.jsp", f, null);
		assertTrue(full, full.contains("<b>Error:</b> Bad date entered"));
		c.deleteSampler(sampler);
	}

	@Test
	public void reportPagesReleaseTheSamplesDatabase() throws Exception
	{
		ConfigAPI c = cfg();
		String sampler = c.addSampler(ConfigJobsTest.sampler(new ImapSampler(), "127.0.0.1"));
		// Counts the other backends on the samples database that started after a reference time.
		// The test's own connection is excluded through pg_backend_pid.
		try (Connection db = DriverManager.getConnection(DB + SAMPLES_DB, "dcs", "dcs");
				PreparedStatement st = db.prepareStatement("SELECT count(*) FROM pg_stat_activity "
					+ "WHERE datname = current_database() AND backend_start > ? AND pid <> pg_backend_pid()")) {
			// The reference time comes from the database's clock, so backend_start is compared on
			// the same clock.
			ResultSet rs = db.createStatement().executeQuery("SELECT clock_timestamp()");
			rs.next();
			st.setObject(1, rs.getObject(1, OffsetDateTime.class));
			// each page twice in a row
			for (int i = 0; i < 2; i++) {
				assertTrue(post("fullReport.jsp", form(get("report.jsp")), null).contains("<b>Done.</b>"));
				assertTrue(get("summaryReport.jsp?submitAction=generateSumReport").contains("<b>Done.</b>"));
			}
			// Connections may take a moment to close, so the count is polled every 100 ms for up
			// to 5 s until it reaches zero.
			for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(100)) {
				rs = st.executeQuery();
				rs.next();
				if (rs.getInt(1) == 0)
					break;
				assertTrue(rs.getInt(1) + " connections of the reports left open", System.currentTimeMillis() < end);
			}
		}
		c.deleteSampler(sampler);
	}

	@Test
	public void classesServedForTheCodebase() throws Exception
	{
		// Class files are served under class/. The first four bytes must be the class-file magic
		// number 0xCAFEBABE.
		HttpResponse<byte[]> r = http.send(HttpRequest.newBuilder(URI.create(url
			+ "class/com/evnolia/osis/ism/dcs/ConfigAPIImpl_Stub.class")).build(), BodyHandlers.ofByteArray());
		assertEquals(200, r.statusCode());
		assertEquals(0xCAFEBABE, ByteBuffer.wrap(r.body()).getInt());
		assertEquals(404, http.send(HttpRequest.newBuilder(URI.create(url + "class/com/evnolia/osis/ism/NoSuch.class")).build(),
			BodyHandlers.discarding()).statusCode());

		// the image that the monitor applet loads beside its classes, but no other resource of the class path
		String[][] resources = { { "com/evnolia/osis/ism/monitor/logo.gif", "200" }, { "jndi.properties", "404" },
			{ "com/evnolia/osis/ism/dcs/dcs.policy", "404" } };
		for (String[] res : resources)
			assertEquals(res[0], Integer.parseInt(res[1]), http.send(HttpRequest.newBuilder(URI.create(url + "class/" + res[0])).build(),
				BodyHandlers.discarding()).statusCode());
	}
}
