/*
 * Calls every ConfigAPI job over RMI against the shared server process from ServerTestBase. Tests
 * fill samplers with sampler(), read threshold values with values() and sampler type names with
 * typeNames(), and mostly delete what they add so that other tests see the defaults. describe()
 * turns the whole configuration, every sampler subclass's own fields included, into one string, so
 * that allOfItIsKeptAcrossARestart can compare it before and after the server process is replaced.
 */
package com.evnolia.osis.ism.dcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evnolia.osis.ism.sampler.*;

import java.rmi.Naming;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.Test;

/** Each ConfigAPI job as a client of the server runs it, over RMI. */
public class ConfigJobsTest extends ServerTestBase
{
	/**
	 * Sets the fields that every sampler type shares and returns the same object, so that callers
	 * can cast it back to the subclass they passed in.
	 */
	static Sampler sampler(Sampler s, String host)
	{
		s.setHost(host);
		s.setPort(7);
		s.setPollingFrequency(60);
		s.setDescription("on " + host);
		s.setUserName("user");
		s.setPassword("secret");
		return s;
	}

	static long[] values(Threshold[] thresholds)
	{
		// Keeps the server's order, so the assertions that use it also check how thresholds are
		// sorted, as in { -2, -1, 0, 500 }.
		return Arrays.stream(thresholds).mapToLong(Threshold::getValue).toArray();
	}

	@Test
	public void agents() throws Exception
	{
		ConfigAPI c = config();
		Agent a = new Agent("agent1");
		a.setActivationState(false);
		c.addAgent(a);
		a.setDescription("first agent");
		c.modifyAgent(a);
		assertEquals("first agent", c.getAgent("agent1").getDescription());
		c.activateAgent("agent1");
		assertTrue(c.getAgent("agent1").getActivationState());
		c.deactivateAgent("agent1");
		assertFalse(c.getAgent("agent1").getActivationState());
		c.deleteAgent("agent1");
		assertNull(c.getAgent("agent1"));
	}

	@Test
	public void samplersOfEachTypeWithAttachments() throws Exception
	{
		ConfigAPI c = config();
		Sampler[] all = { new HttpSampler(), new FtpSampler(), new LdapSampler(), new ImapSampler(),
			new SmtpSampler(), new NntpSampler(), new ConnectionSampler() };
		for (int i = 0; i < all.length; i++) {
			// The server picks the name and returns it; the local object gets it only at the end
			// of the loop.
			String name = c.addSampler(sampler(all[i], "host" + i));
			assertNotNull(name);
			assertEquals(all[i].getClass(), c.getSampler(name).getClass());
			// Every new sampler, whatever its type, starts with thresholds of values -2, -1 and 0.
			assertArrayEquals(new long[] { -2, -1, 0 }, values(c.getThresholds(name)));
			// modifySampler, attachSamplerToAgent and deleteSampler below find the sampler by this
			// name.
			all[i].setName(name);
		}

		Sampler s = all[0];
		s.setDescription("changed");
		c.modifySampler(s);
		assertEquals("changed", c.getSampler(s.getName()).getDescription());

		c.addAgent(new Agent("agent2"));
		c.attachSamplerToAgent(s.getName(), "agent2");
		// A raw Vector, because Vector.equals compares the elements in order with whatever List
		// the server returns.
		assertEquals(new Vector(Collections.singletonList("agent2")), c.getSamplerAgents(s.getName()));
		assertTrue(c.detachSamplerFromAgent(s.getName(), "agent2"));
		assertTrue(c.getSamplerAgents(s.getName()).isEmpty());
		// Attached again, so the deletions below must also clear the attachment.
		c.attachSamplerToAgent(s.getName(), "agent2");

		for (int i = 0; i < all.length; i++) {
			c.deleteSampler(all[i].getName());
			assertNull(c.getSampler(all[i].getName()));
			assertNull(c.getThresholdInfo(all[i].getName()));
		}
		// Once its samplers are deleted, the agent reports null, not an empty array.
		assertNull(c.getAgent("agent2").getAttachedSamplers());
		c.deleteAgent("agent2");
	}

	@Test
	public void thresholds() throws Exception
	{
		ConfigAPI c = config();
		String s = c.addSampler(sampler(new ConnectionSampler(), "localhost"));
		// The threshold is passed without a name; the assertion below shows the server gives it
		// one.
		c.attachThresholdToSampler(new Threshold(null, 500L, "Slow", "Yellow", 0, 2, 0, "", "", ""), s);
		assertArrayEquals(new long[] { -2, -1, 0, 500 }, values(c.getThresholds(s)));
		Threshold t = c.getThresholdInfo(s).getThreshold(500L);
		assertNotNull(t.getName());
		t.setLabel("Very slow");
		c.modifySamplerThreshold(t, s);
		// Looked up by the name the server gave, not by value, so the change must have stayed on
		// the same threshold.
		assertEquals("Very slow", c.getThresholdInfo(s).getThreshold(t.getName()).getLabel());
		// Detaching by name leaves only the three thresholds every sampler starts with.
		c.detachThresholdFromSampler(t.getName(), s);
		assertArrayEquals(new long[] { -2, -1, 0 }, values(c.getThresholds(s)));
		c.deleteSampler(s);
	}

	static String[] typeNames(SamplerType[] types)
	{
		// Keeps the server's order, so the comparison with the defaults checks the order as well
		// as the types.
		return Arrays.stream(types).map(SamplerType::getType).toArray(String[]::new);
	}

	@Test
	public void samplerTypes() throws Exception
	{
		ConfigAPI c = config();
		String[] defaults = { "HTTP", "DNS", "LDAP", "IMAP", "POP3", "SMTP", "FTP", "NNTP", "RADIUS", "CONNECTION" };
		// The ten default types in this exact order.
		assertArrayEquals(defaults, typeNames(c.getSamplerTypes()));
		assertEquals("com.evnolia.osis.ism.config.PopSamplerUIBean", c.getSamplerType("POP3").getUIBeanClass());

		c.addSamplerType(new SamplerType("ECHO", null, ConnectionSampler.class.getName(),
			ConnectionSamplerConfig.class.getName(), null, null, null, null, true));
		SamplerType echo = c.getSamplerType("ECHO");
		echo.setReportLabel("Echo servers");
		c.modifySamplerType(echo);
		assertEquals("Echo servers", c.getSamplerType("ECHO").getReportLabel());

		// The new ECHO type is listed last, so reversing the list and saving it must put ECHO
		// first.
		Vector order = new Vector(Arrays.asList(c.getSamplerTypes()));
		Collections.reverse(order);
		c.setSamplerTypes(order);
		assertEquals("ECHO", c.getSamplerTypes()[0].getType());
		c.deleteSamplerType("ECHO");
		assertNull(c.getSamplerType("ECHO"));

		SamplerType http = c.getSamplerType("HTTP");
		http.setEnabled(false);
		c.modifySamplerType(http);
		// ECHO is already deleted, so disabling HTTP leaves 9 of the 10 defaults enabled.
		assertEquals(9, c.getEnabledSamplerTypes().length);
		// Resetting HTTP must turn it back on and put back its default config class.
		c.restoreSamplerTypeDefaults("HTTP");
		assertTrue(c.getSamplerType("HTTP").getEnabled());
		assertEquals(HttpSamplerConfig.class.getName(), c.getSamplerType("HTTP").getConfigClass());
	}

	/** The whole configuration as text, to compare it across a restart. */
	static String describe(ConfigAPI c) throws Exception
	{
		// Reads every getter it can reach, so any value the server fails to store after a restart
		// shows up as a difference in the string.
		StringBuilder b = new StringBuilder("port " + c.getRegistryPort() + " passwords " + c.getAgentPassword() + " "
			+ c.getConfigPassword() + " " + c.getMonitorPassword() + "\nhosts");
		for (String[] hosts : new String[][] { c.getAgentHostsAllowed(), c.getAgentHostsDenied(), c.getConfigHostsAllowed(),
				c.getConfigHostsDenied(), c.getMonitorHostsAllowed(), c.getMonitorHostsDenied() })
			b.append(" ").append(Arrays.toString(hosts));
		ArchiveInfo ai = c.getArchiveInfo();
		b.append("\narchive " + ai.getLastArchiveTimestamp() + " " + ai.getDaysToRetainSamples() + " " + ai.getBackupPath()
			+ " " + ai.getNumBackupsToRetain() + " " + ai.getArchiveDayFrequency() + " " + ai.getArchiveHour() + " "
			+ ai.getArchiveMinute() + " " + ai.getArchiveEnabled() + " " + ai.getRetainLevel());
		for (SamplerType t : c.getSamplerTypes())
			b.append("\ntype " + t.getType() + " " + t.getReportLabel() + " " + t.getSamplerClass() + " " + t.getConfigClass()
				+ " " + t.getUIBeanClass() + " " + t.getEnabled());
		for (Sampler s : c.getSamplers()) {
			// The fixed order of values here is what the contains() checks in the restart test
			// rely on.
			b.append("\nsampler " + s.getName() + " " + s.getClass().getSimpleName() + " " + s.getHost() + " " + s.getPort()
				+ " " + s.getPollingFrequency() + " " + s.getDescription() + " " + s.getUserName() + " " + s.getTimeout()
				+ " " + s.getUseDefaultTimeout() + " " + s.getPassword());
			// These checks are not exclusive, so one sampler could add several subclass sections.
			if (s instanceof HttpSampler)
				for (HttpOperation o : ((HttpSampler)s).getOperations())
					b.append(" " + o.getType() + " " + o.getPath());
			if (s instanceof FtpSampler)
				for (FtpOperation o : ((FtpSampler)s).getOperations())
					b.append(" " + o.getCommand() + " " + o.getDirectory() + " " + o.getFilename());
			if (s instanceof NntpSampler)
				b.append(" " + Arrays.toString(((NntpSampler)s).getGroups()));
			if (s instanceof SmtpSampler)
				b.append(" " + ((SmtpSampler)s).getAddress() + " " + ((SmtpSampler)s).getFilename());
			if (s instanceof PopSampler)
				b.append(" " + ((PopSampler)s).getNumMessages());
			if (s instanceof ImapSampler)
				b.append(" " + ((ImapSampler)s).getNumMessages());
			if (s instanceof LdapSampler) {
				LdapSampler l = (LdapSampler)s;
				b.append(" " + l.getBaseDN() + " " + l.getBindDN() + " " + l.getBindPW());
				for (LdapOperation o : l.getOperations())
					b.append(" " + o.getType() + " " + o.getFilter());
			}
			if (s instanceof DnsSampler)
				b.append(" " + Arrays.toString(((DnsSampler)s).getLookups()));
			if (s instanceof RadiusSampler) {
				RadiusSampler r = (RadiusSampler)s;
				b.append(" " + r.getSecret() + " " + r.getAuthLoops() + " " + r.getProfile() + " " + r.doAccounting()
					+ " " + r.getAcctPort() + " " + r.getAcctLoops());
			}
			// Each threshold goes on its own indented line under its sampler.
			for (Threshold t : c.getThresholds(s.getName()))
				b.append("\n  threshold " + t.getName() + " " + t.getValue() + " " + t.getLabel() + " " + t.getColor() + " "
					+ t.getActionType() + " " + t.getTriggerTarget() + " " + t.getSystemCall());
		}
		for (Agent a : c.getAgents())
			b.append("\nagent " + a.getName() + " " + a.getDescription() + " " + a.getActivationState() + " "
				+ Arrays.toString(a.getAttachedSamplers()));
		return b.toString();
	}

	/**
	 * Sets every server-wide setting, a sampler of each type with its own fields, an agent, and a
	 * threshold with a system call, then compares describe() before and after the server process
	 * restarts.
	 */
	@Test
	public void allOfItIsKeptAcrossARestart() throws Exception
	{
		ConfigAPI c = config();
		c.setAgentPassword("a");
		c.setMonitorPassword("m");
		c.setAgentHostEntries(new String[] { "*.example.org", "10.1.2.3" }, new String[] { "bad.example.org" });
		// A null allowed list together with a denied entry.
		c.setMonitorHostEntries(null, new String[] { "10.9.9.9" });
		c.setDaysToRetainSamples(30);
		c.setBackupPath("/tmp/backups");
		c.setNumBackupsToRetain(3);
		c.setArchiveDayFrequency(2);
		c.setArchiveHour(4);
		c.setArchiveMinute(15);
		c.setArchiveEnabled(true);
		c.setRetainLevel("day");
		c.setLastArchiveTimestamp(123456789L);
		SamplerType ldap = c.getSamplerType("LDAP");
		ldap.setReportLabel("Directories");
		c.modifySamplerType(ldap);

		HttpSampler http = (HttpSampler)sampler(new HttpSampler(), "www.example.org");
		http.addOperation(HttpOperation.GET, "/index.html");
		http.setUseDefaultTimeout(false);
		http.setTimeout(12);
		FtpSampler ftp = (FtpSampler)sampler(new FtpSampler(), "ftp.example.org");
		ftp.addOperation("GET", "/pub", "README");
		NntpSampler nntp = (NntpSampler)sampler(new NntpSampler(), "news.example.org");
		nntp.addGroup("comp.lang.java");
		Agent agent = new Agent("agent3");
		agent.setDescription("kept");
		c.addAgent(agent);
		// Deactivated after it is added, so the stored state is the result of a ConfigAPI call,
		// not of the Agent object.
		c.deactivateAgent("agent3");
		Vector agents = new Vector(Collections.singletonList("agent3"));
		// This form also attaches the new HTTP and FTP samplers to agent3.
		String h = c.addSampler(http, agents);
		c.addSampler(ftp, agents);
		c.addSampler(nntp);
		SmtpSampler smtp = (SmtpSampler)sampler(new SmtpSampler(), "mail.example.org");
		smtp.setAddress("postmaster@example.org");
		smtp.setFilename("http://www.example.org/attach.txt");
		PopSampler pop = (PopSampler)sampler(new PopSampler(), "pop.example.org");
		pop.setNumMessages(2);
		ImapSampler imap = (ImapSampler)sampler(new ImapSampler(), "imap.example.org");
		imap.setNumMessages(3);
		LdapSampler ldapS = (LdapSampler)sampler(new LdapSampler(), "ldap.example.org");
		ldapS.setBaseDN("dc=example,dc=org");
		ldapS.setBindDN("cn=admin,dc=example,dc=org");
		ldapS.setBindPW("pw");
		ldapS.addSearchOperation("(uid=a)");
		ldapS.addSearchOperation("(cn=b)");
		DnsSampler dns = (DnsSampler)sampler(new DnsSampler(), "ns.example.org");
		dns.addLookup("www.example.org");
		dns.addLookup("ftp.example.org");
		RadiusSampler radius = (RadiusSampler)sampler(new RadiusSampler(), "radius.example.org");
		radius.setSecret("s3cret");
		radius.setAuthLoops(3);
		radius.setProfile("gold");
		radius.setDoAccounting(true);
		radius.setAcctPort(1646);
		radius.setAcctLoops(2);
		Sampler conn = sampler(new ConnectionSampler(), "tcp.example.org");
		conn.setUseDefaultTimeout(false);
		conn.setTimeout(5);
		for (Sampler s : new Sampler[] { smtp, pop, imap, ldapS, dns, radius, conn })
			c.addSampler(s);
		// The -2 threshold that every new sampler gets, now set to run a system call.
		Threshold t = c.getThresholdInfo(h).getThreshold(-2L);
		t.setSystemCall("/bin/true @IM_SAMPLER_NAME@");
		t.setActionType(Threshold.SYSTEM_CALL);
		c.modifySamplerThreshold(t, h);

		int port = freePort();
		// The live server must bind its registry on the new port at once, and the ping through
		// that port shows it has done so.
		c.setRegistryPort(port);
		assertTrue(((DataCollectionServer)Naming.lookup("//127.0.0.1:" + port + "/com.evnolia.osis.ism.DCS")).ping());
		String before = describe(c);
		assertTrue(before, before.contains("sampler " + h + " HttpSampler www.example.org 7 60 on www.example.org user 12 false secret GET /index.html"));
		// The RADIUS sampler kept the default timeout, so its line shows 30 and true, followed by
		// its secret, auth loops, profile, accounting flag, accounting port and accounting loops.
		assertTrue(before, before.contains("RadiusSampler radius.example.org 7 60 on radius.example.org user 30 true secret s3cret 3 gold true 1646 2"));

		restart();
		// The restarted process gets the original registry port from ServerTestBase, yet the
		// configuration must still report the port set above, along with everything else.
		assertEquals(before, describe(config()));
	}
}
