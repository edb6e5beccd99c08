/*
 * Loads and saves the data collection server's configuration through one static DbAccess
 * connection: access passwords and registry port, archive settings, sampler types, samplers,
 * thresholds, agents and host lists. Restores read rows by column position into the caller's
 * objects; most saves replace the rows by deleting and then inserting them. Sampler-specific rows
 * are read and written by static methods of the sampler type's config class, found by reflection.
 * The constructor must run before any other method, because it opens the connection.
 * restoreSamplers must run before saveSampler or deleteSampler, because it sets the ConfigAPIImpl
 * that callConfig uses to look up sampler types.
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.sampler.SamplerType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Persistence of the server's configuration in the configuration database
 * (see src/main/sql/dcsconfig.sql); each sampler type's own details are kept
 * by its SamplerConfig class.
 */
public
class ConfigAccess
{
	/**
	 * Prefix for the class names built in ensureDefaultSamplerTypes; for example, "Imap" gives
	 * com.evnolia.osis.ism.sampler.ImapSampler, com.evnolia.osis.ism.dcs.ImapSamplerConfig and
	 * com.evnolia.osis.ism.config.ImapSamplerUIBean.
	 */
	private static final String PKG = "com.evnolia.osis.ism.";

	/**
	 * The default sampler types: type, class name prefix, UI bean class; a type with its
	 * own UI bean is managed by the web administration's page named from the prefix
	 * (imapSampler.jsp for Imap).
	 */
	private static final String[][] DEFAULT_TYPES = {
		{ Sampler.HTTP, "Http", "SamplerUIBean" },
		{ Sampler.DNS, "Dns", "SamplerUIBean" },
		{ Sampler.LDAP, "Ldap", "LdapSamplerUIBean" },
		{ Sampler.IMAP, "Imap", "ImapSamplerUIBean" },
		{ Sampler.POP3, "Pop", "PopSamplerUIBean" },
		{ Sampler.SMTP, "Smtp", "SmtpSamplerUIBean" },
		{ Sampler.FTP, "Ftp", "SamplerUIBean" },
		{ Sampler.NNTP, "Nntp", "NntpSamplerUIBean" },
		{ Sampler.RADIUS, "Radius", "RadiusSamplerUIBean" },
		{ Sampler.CONNECTION, "Connection", "SamplerUIBean" } };

	/**
	 * Static, so it is shared by every instance and by the static helpers; each new ConfigAccess
	 * replaces it with a new connection.
	 */
	private static DbAccess db;
	/**
	 * Set only by restoreSamplers; callConfig reads it.
	 */
	private ConfigAPIImpl configAPI;

	ConfigAccess(String url, String user, String password) throws Exception
	{
		db = new DbAccess();
		db.connect(url, user, password);
	}

	static DbAccess getDbAccess()
	{
		return db;
	}

	/** Create a table unless it exists. */
	static void initTable(String table, String columns) throws Exception
	{
		// IF NOT EXISTS lets this run on every start and leaves an existing table and its rows as
		// they are.
		db.execute("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
	}

	// Prepare a statement with its values as parameters
	private static PreparedStatement prepare(String sql, Object... values) throws SQLException
	{
		// JDBC parameters are numbered from 1, so values[0] binds to the first "?".
		PreparedStatement st = db.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			st.setObject(i + 1, values[i]);
		return st;
	}

	// Run an update with its values as parameters
	private static void update(String sql, Object... values) throws SQLException
	{
		PreparedStatement st = prepare(sql, values);
		db.executeUpdate(st);
		st.close();
	}

	// Run a query with its values as parameters; close the result with DbAccess.rsCloseStatement
	private static ResultSet query(String sql, Object... values) throws SQLException
	{
		// The statement stays open with the result set; callers close both with
		// DbAccess.rsCloseStatement.
		return prepare(sql, values).executeQuery();
	}

	void restoreDCSInfo(AccessInfo info) throws Exception
	{
		ResultSet rs = query("SELECT * FROM dcsinfo");
		// Only the first row is read; on an empty table, info keeps the values it already had.
		if (rs.next()) {
			info.setRegistryPort(rs.getInt(1));
			info.setPassword(AccessInfo.AGENT, rs.getString(2));
			info.setPassword(AccessInfo.MONITOR, rs.getString(3));
			info.setPassword(AccessInfo.CONFIG, rs.getString(4));
		}
		DbAccess.rsCloseStatement(rs);
	}

	void saveDCSInfo(AccessInfo info) throws Exception
	{
		// With no WHERE clause, this sets every row of dcsinfo; on an empty table it changes
		// nothing.
		update("UPDATE dcsinfo SET port = ?, agent_password = ?, monitor_password = ?, config_password = ?",
			info.getRegistryPort(), info.getPassword(AccessInfo.AGENT),
			info.getPassword(AccessInfo.MONITOR), info.getPassword(AccessInfo.CONFIG));
	}

	void restoreArchiveInfo(ArchiveInfo info) throws Exception
	{
		ResultSet rs = query("SELECT * FROM archiveinfo");
		if (rs.next()) {
			info.setLastArchiveTimestamp(rs.getLong(1));
			info.setDaysToRetainSamples(rs.getInt(2));
			info.setBackupPath(rs.getString(3));
			info.setNumBackupsToRetain(rs.getInt(4));
			info.setArchiveDayFrequency(rs.getInt(5));
			info.setArchiveHour(rs.getInt(6));
			info.setArchiveMinute(rs.getInt(7));
			info.setArchiveEnabled(rs.getBoolean(8));
			info.setRetainLevel(rs.getString(9));
		}
		DbAccess.rsCloseStatement(rs);
	}

	void saveArchiveInfo(ArchiveInfo info) throws Exception
	{
		// Deleting first keeps archiveinfo at exactly one row.
		update("DELETE FROM archiveinfo");
		update("INSERT INTO archiveinfo VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
			info.getLastArchiveTimestamp(), info.getDaysToRetainSamples(), info.getBackupPath(),
			info.getNumBackupsToRetain(), info.getArchiveDayFrequency(), info.getArchiveHour(),
			info.getArchiveMinute(), info.getArchiveEnabled(), info.getRetainLevel());
	}

	/** Restore the sampler types in their saved order; the defaults on first start. */
	void restoreSamplerTypes(Vector types) throws Exception
	{
		// The pos column holds the list index that saveSamplerTypes wrote, so the saved order
		// comes back.
		ResultSet rs = query("SELECT * FROM samplertypes ORDER BY pos");
		while (rs.next())
			types.addElement(new SamplerType(rs.getString(2), rs.getString(3), rs.getString(4),
				rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8),
				rs.getString(9), rs.getBoolean(10)));
		DbAccess.rsCloseStatement(rs);
		// Defaults are added only when the table is empty; a list that is only partly saved is not
		// completed here.
		if (types.isEmpty())
			ensureDefaultSamplerTypes(types);
	}

	void saveSamplerTypes(Vector types) throws Exception
	{
		// The whole table is rewritten, so each type's pos is its current index in the Vector.
		update("DELETE FROM samplertypes");
		for (int i = 0; i < types.size(); i++) {
			SamplerType t = (SamplerType)types.elementAt(i);
			update("INSERT INTO samplertypes VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				i, t.getType(), t.getReportLabel(), t.getSamplerClass(), t.getConfigClass(),
				t.getUIBeanClass(), t.getManageJSP(), t.getCreateHelpURL(), t.getModifyHelpURL(),
				t.getEnabled());
		}
	}

	/** Add each default sampler type that is missing, and save the list. */
	void ensureDefaultSamplerTypes(Vector types) throws Exception
	{
		for (int i = 0; i < DEFAULT_TYPES.length; i++) {
			String[] d = DEFAULT_TYPES[i];
			boolean found = false;
			// A match is by type string only; a type that is already present keeps its saved
			// classes and settings.
			for (int j = 0; j < types.size(); j++)
				if (((SamplerType)types.elementAt(j)).getType().equals(d[0]))
					found = true;
			// The JSP is null for types that use the generic SamplerUIBean; otherwise it is the
			// lower-cased prefix, for example "Nntp" gives "nntpSampler.jsp".
			if (!found)
				types.addElement(new SamplerType(d[0], null, PKG + "sampler." + d[1] + "Sampler",
					PKG + "dcs." + d[1] + "SamplerConfig", PKG + "config." + d[2],
					d[2].equals("SamplerUIBean") ? null : d[1].toLowerCase() + "Sampler.jsp", null, null, true));
		}
		// Saved even when nothing was added.
		saveSamplerTypes(types);
	}

	// Call restoreConfig, saveConfig or deleteConfig of the sampler type's config class
	private void callConfig(String method, Sampler sampler, ResultSet rs) throws Exception
	{
		SamplerType type = configAPI.getSamplerType(sampler.getType());
		Class config = Class.forName(type.getConfigClass());
		// A null rs selects the one-argument overload, otherwise the one that takes (Sampler,
		// ResultSet); invoke(null, ...) means both are static.
		if (rs == null)
			config.getMethod(method, new Class[] { Sampler.class }).invoke(null, new Object[] { sampler });
		else
			config.getMethod(method, new Class[] { Sampler.class, ResultSet.class }).invoke(null, new Object[] { sampler, rs });
	}

	void restoreSamplers(Hashtable samplers, ConfigAPIImpl api) throws Exception
	{
		configAPI = api;
		ResultSet rs = query("SELECT * FROM samplers");
		while (rs.next()) {
			// Column 2 is the type; rows whose type is not registered are logged and skipped.
			if (api.getSamplerType(rs.getString(2)) == null) {
				DataCollectionServerImpl.logfile.writeError("Sampler " + rs.getString(1) +
					" not restored: no sampler type " + rs.getString(2));
				continue;
			}
			// Column 3 names the sampler class, created with its no-argument constructor;
			// restoreConfig then fills it from the current row.
			Sampler sampler = (Sampler)Class.forName(rs.getString(3)).newInstance();
			callConfig("restoreConfig", sampler, rs);
			// The key is the name that restoreConfig set, so a later row with the same name
			// replaces an earlier one.
			samplers.put(sampler.getName(), sampler);
		}
		DbAccess.rsCloseStatement(rs);
	}

	/** Save a new or modified sampler. */
	void saveSampler(Sampler sampler) throws Exception
	{
		// Deleting first means a modified sampler leaves no rows from its earlier configuration.
		callConfig("deleteConfig", sampler, null);
		callConfig("saveConfig", sampler, null);
	}

	void deleteSampler(Sampler sampler) throws Exception
	{
		callConfig("deleteConfig", sampler, null);
	}

	/** Give every sampler its threshold info, with the saved thresholds. */
	void restoreThresholdInfo(Hashtable samplers, Hashtable infos) throws Exception
	{
		// Every sampler gets a ThresholdInfo, even one with no saved thresholds.
		Enumeration names = samplers.keys();
		while (names.hasMoreElements()) {
			String name = (String)names.nextElement();
			infos.put(name, new ThresholdInfo(name));
		}
		ResultSet rs = query("SELECT * FROM thresholds");
		while (rs.next()) {
			// Column 1 is the sampler name; rows for samplers that are not loaded are ignored.
			// Column 11, the threshold's own name, is passed first.
			ThresholdInfo ti = (ThresholdInfo)infos.get(rs.getString(1));
			if (ti != null)
				ti.addThreshold(new Threshold(rs.getString(11), rs.getLong(2), rs.getString(3),
					rs.getString(4), rs.getInt(5), rs.getInt(6), rs.getInt(7), rs.getString(8),
					rs.getString(9), rs.getString(10)));
		}
		DbAccess.rsCloseStatement(rs);
	}

	void saveThresholdInfo(ThresholdInfo ti) throws Exception
	{
		// Replaces all thresholds saved under this name.
		deleteThresholdInfo(ti);
		Threshold[] thresholds = ti.getThresholds();
		// A null array saves no thresholds, which leaves none after the delete.
		for (int i = 0; thresholds != null && i < thresholds.length; i++) {
			Threshold t = thresholds[i];
			update("INSERT INTO thresholds VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				ti.getName(), t.getValue(), t.getLabel(), t.getColor(), t.getActionType(),
				t.getTriggerTarget(), t.getSleepAfterTrigger(), t.getEmailAddress(),
				t.getEmailSubject(), t.getSystemCall(), t.getName());
		}
	}

	void deleteThresholdInfo(ThresholdInfo ti) throws Exception
	{
		update("DELETE FROM thresholds WHERE name = ?", ti.getName());
	}

	/** Restore the agents, each with the samplers attached to it. */
	void restoreAgents(Hashtable agents, Hashtable samplers) throws Exception
	{
		ResultSet rs = query("SELECT * FROM agents");
		while (rs.next()) {
			Agent agent = new Agent(rs.getString(1));
			agent.setDescription(rs.getString(2));
			agent.setActivationState(rs.getBoolean(3));
			agents.put(agent.getName(), agent);
		}
		DbAccess.rsCloseStatement(rs);
		// Second pass, after all agents exist; a link to a missing agent or sampler is dropped.
		rs = query("SELECT * FROM agentsamplers");
		while (rs.next()) {
			Agent agent = (Agent)agents.get(rs.getString(1));
			Sampler sampler = (Sampler)samplers.get(rs.getString(2));
			if (agent != null && sampler != null)
				agent.attachSampler(sampler);
		}
		DbAccess.rsCloseStatement(rs);
	}

	void saveAgent(Agent agent) throws Exception
	{
		// Clears the agent row and its attachments, so the inserts below rebuild both from
		// scratch.
		deleteAgent(agent);
		update("INSERT INTO agents VALUES (?, ?, ?)", agent.getName(), agent.getDescription(),
			agent.getActivationState());
		String[] names = agent.getAttachedSamplers();
		for (int i = 0; names != null && i < names.length; i++)
			update("INSERT INTO agentsamplers VALUES (?, ?)", agent.getName(), names[i]);
	}

	void deleteAgent(Agent agent) throws Exception
	{
		update("DELETE FROM agents WHERE name = ?", agent.getName());
		update("DELETE FROM agentsamplers WHERE agent = ?", agent.getName());
	}

	void restoreHostEntries(AccessInfo info) throws Exception
	{
		ResultSet rs = query("SELECT * FROM hostentries ORDER BY pos");
		while (rs.next()) {
			// Column 1 is the remote type, column 2 the allowed flag and column 4 the host; column
			// 3 is used only for the ordering.
			if (rs.getBoolean(2))
				info.addHostAllowed(rs.getInt(1), rs.getString(4));
			else
				info.addHostDenied(rs.getInt(1), rs.getString(4));
		}
		DbAccess.rsCloseStatement(rs);
	}

	/** Save the allowed and denied hosts of one remote type (AccessInfo.AGENT, CONFIG or MONITOR). */
	void saveHostEntries(int type, AccessInfo info) throws Exception
	{
		// Only this type's rows are replaced. Allowed and denied hosts are each numbered from 0,
		// so each list keeps its order when restored.
		update("DELETE FROM hostentries WHERE type = ?", type);
		String[] allowed = info.getHostsAllowed(type);
		String[] denied = info.getHostsDenied(type);
		for (int i = 0; allowed != null && i < allowed.length; i++)
			update("INSERT INTO hostentries VALUES (?, ?, ?, ?)", type, true, i, allowed[i]);
		for (int i = 0; denied != null && i < denied.length; i++)
			update("INSERT INTO hostentries VALUES (?, ?, ?, ?)", type, false, i, denied[i]);
	}
}
