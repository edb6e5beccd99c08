/*
 * Persists the address and filename of an SMTP sampler in its own smtpdata table, keyed by sampler
 * name, on top of the common configuration handled by SamplerConfig. Each entry point first
 * creates the table once per class load through initialize. It then calls the base class before
 * touching smtpdata for restore and save, and after it for delete.
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.sampler.SmtpSampler;
import com.evnolia.osis.ism.util.SqlUtils;

import java.sql.ResultSet;

public class SmtpSamplerConfig extends SamplerConfig
{
	private static boolean initialized = false;
	private static String smtptable = "smtpdata";

	private static void initialize() throws Exception
	{
		ConfigAccess.initTable(
			smtptable,
			"name "			+ DbAccess.DBTEXTNOTNULL + ", "  +
			"address "		+ DbAccess.DBTEXTNOTNULL + ", "  +
			"filename "		+ DbAccess.DBTEXTNOTNULL
		);
		initialized = true;
	}
	public static void restoreConfig(Sampler sampler, ResultSet rs) throws Exception
	{
		ResultSet mrs;

		if (!initialized) initialize();

		SamplerConfig.restoreConfig(sampler, rs);
		SmtpSampler smtpSampler = (SmtpSampler) sampler;

		mrs	= executeQuery("SELECT * FROM " + smtptable + " where name = '" + SqlUtils.normalize(smtpSampler.getName()) + "'");
		// Rows matching the name are read in turn, so with several rows the last one wins. With
		// none, the sampler keeps its prior address and filename.
		while (mrs.next())
		{
			smtpSampler.setAddress(DbAccess.rsGetString(mrs, 2));
			smtpSampler.setFilename(DbAccess.rsGetString(mrs, 3));
		}
		mrs.close();
		DbAccess.rsCloseStatement(mrs);
	}

	public static void saveConfig(Sampler sampler) throws Exception
	{

		if (!initialized)
			initialize();
		SamplerConfig.saveConfig(sampler);
		SmtpSampler smtpSampler = (SmtpSampler) sampler;

		// Adds a row without removing earlier rows for the same name.
		SamplerConfig.executeUpdate(
			"INSERT INTO " + smtptable + " VALUES (" +
				"'" + SqlUtils.normalize(smtpSampler.getName()) + "'" + "," +
				"'" + SqlUtils.normalize(smtpSampler.getAddress()) + "'" + "," +
				"'" + SqlUtils.normalize(smtpSampler.getFilename()) + "'"  +
				")"
			);
	}

	public static void deleteConfig(Sampler sampler) throws Exception
	{
		if (!initialized) initialize();

		executeUpdate(
			"DELETE FROM " + smtptable + " WHERE NAME =" +
				"'" + SqlUtils.normalize(sampler.getName()) + "'"
			);
        SamplerConfig.deleteConfig(sampler);
	}

}
