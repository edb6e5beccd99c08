/*
 * Records each agent sample as a row of the samples table and then passes it to
 * SampleStatsInfo.updateSampleStatsTables. The constructor creates the table and its indexes when
 * absent and prepares one reusable insert statement. addSample binds and runs that statement, and
 * reconnect rebuilds the statement and the statistics helper after the base class reconnects. Both
 * methods are synchronized, so the statement is never replaced while a sample is being bound.
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.SamplerEvent;
import com.evnolia.osis.ism.util.SqlUtils;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Vector;

/* package */ class SamplesDatabase extends DbAccess
{
	/**
	 * Reused for every insert. Its eleven parameters follow the column order of the CREATE TABLE
	 * below, because the INSERT names no columns.
	 */
	private PreparedStatement insert;
	private SampleStatsInfo sampleStats;

	SamplesDatabase(String jdbc, String user, String passwd)
	{
		try
		{
			connect(jdbc, user, passwd);
			Vector tables = getTables();
			// The name is checked in lower and upper case, so the table is found whichever case
			// the database reports.
			if (!(tables.contains("samples") || tables.contains("SAMPLES")))
			{
				execute(
						"CREATE TABLE samples("					+
							"timestamp "						+ DBLONG    +" PRIMARY KEY NOT NULL," +
							"sdate "							+ DBDATE    +", "+
							"time "								+ DBTIME    +", "+
							"agent_name "						+ DBTEXT    +", "+
							"sampler_name "						+ DBTEXT    +", "+
							"response_time "					+ DBLONG    +", "+
							"byte_count "						+ DBLONG    +", "+
							"server_status "					+ DBINT     +", "+
							"server_message "					+ DBTEXT    +", "+
							"server_inaccessible "				+ DBBOOL    +", "+
							"server_error "						+ DBBOOL    +")"
						);
				// These index checks sit inside the table check, so indexes are created only
				// alongside a newly created table.
				if (!(tables.contains("samples_sname") || tables.contains("SAMPLES_SNAME")))
					execute("CREATE INDEX samples_sname ON samples (sampler_name)");
				if (!(tables.contains("samples_aname") || tables.contains("SAMPLES_ANAME")))
					execute("CREATE INDEX samples_aname ON samples (agent_name)");
				if (!(tables.contains("samples_rtime") || tables.contains("SAMPLES_RTIME")))
					execute("CREATE INDEX samples_rtime ON samples (response_time)");

			}
			insert = prepareStatement("INSERT INTO samples VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			sampleStats = new SampleStatsInfo(this);
		}
		catch (SQLException e)
		{
			// Any SQL failure here, including creating the table, ends the whole process with
			// status 1.
			DataCollectionServerImpl.logfile.writeError("Error opening samples database" + ": " + e.toString());
			DataCollectionServerImpl.logfile.writeError("Server exiting");
			System.exit(1);
		}
	}

	public synchronized void reconnect() throws SQLException {
		super.reconnect();
		insert = prepareStatement("INSERT INTO samples VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		sampleStats = new SampleStatsInfo(this);
	}

	synchronized long addSample(AgentEvent event) throws SQLException {
		// One clock reading serves as the primary key, as the source of the date and time columns,
		// and as the return value.
		long timeStamp = System.currentTimeMillis();

		SamplerEvent samplerEvent = event.getSample();

		insert.setLong(1, timeStamp);
		insert.setDate(2, new Date(timeStamp));
		insert.setTime(3, new Time(timeStamp));
		insert.setString(4, SqlUtils.normalize(event.getAgentName()));
		insert.setString(5, SqlUtils.normalize(samplerEvent.getSamplerName()));
		insert.setLong(6, samplerEvent.getResponseTime());
		insert.setLong(7, samplerEvent.getByteCount());
		insert.setInt(8, samplerEvent.getServerStatus());
		insert.setString(9, SqlUtils.normalize(samplerEvent.getServerStatusMessage()));
		insert.setBoolean(10, samplerEvent.serverInaccessible());
		insert.setBoolean(11, samplerEvent.serverReturnedError());

		executeUpdate(insert);

		sampleStats.updateSampleStatsTables(event, samplerEvent, timeStamp);

		return timeStamp;
	}
        public void release()
        {
            release("Error releasing samples database connection");
            
        }

}
