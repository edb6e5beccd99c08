/*
 * Keeps rolling per-agent, per-sampler statistics in the samples database. Each posted sample is
 * folded into fixed-length time buckets at six resolutions, and the code also records open runs of
 * inaccessibility and of errors, plus the latest sample for each sampler. The constructor loads
 * the existing table names and creates any missing tables. After that, updateSampleStatsTables is
 * the single public entry point: it passes each sample to the per-table update methods in a fixed
 * order. An in-memory map of the current bucket for each table, agent and sampler lets later
 * samples in the same bucket skip the SELECT and go straight to an UPDATE.
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.SamplerEvent;
import com.evnolia.osis.ism.util.SqlUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

class SampleStatsInfo {
    private SamplesDatabase samples_db;
    /**
     * Table names as reported by db.getTables(), with each name initTable creates added on top, so
     * a CREATE TABLE is issued at most once per name within this instance.
     */
    private Vector tables;

    /**
     * Durations in milliseconds. They serve both as slice lengths and as retention windows, and
     * updateSampleStatsTable compares sliceLength against them by value to choose how to align a
     * bucket's start.
     */
    private long SECOND = 1000;
    private long MINUTE = SECOND * 60;
    private long HOUR = MINUTE * 60;
    private long MINUTES5 = MINUTE * 5;
    private long MINUTES15 = MINUTE * 15;
    private long MINUTES30 = MINUTE * 30;
    private long HOURS6 = HOUR * 6;

    private long DAY = HOUR * 24;
    private long WEEK = DAY * 7;
    /**
     * A month is fixed at 31 days, so the oneday table keeps 2 * MONTH = 62 days of rows.
     */
    private long MONTH = DAY * 31;

    // This map holds the currently active slices of the sample stats
    // tables, indexed by the table name followed by the agent and
    // sampler names.  By keeping this map, we don't need to do a query
    // on the sample stats table everytime a sampler posts a sample.

    private Hashtable slices;




    /**
     * Any SQLException while listing tables logs the error and ends the process with status 1.
     * initSampleStatsTables handles its own failures the same way, so a constructed instance
     * always has its tables in place.
     */
    SampleStatsInfo ( SamplesDatabase db)
    {
	this.samples_db = db;
	try {
	    // This must be assigned before initSampleStatsTables runs, because initTable checks and
	    // extends this vector.
	    this.tables = db.getTables();

	    initSampleStatsTables();
	    this.slices = new Hashtable();

	}
	catch (SQLException sqle) {
            DataCollectionServerImpl.logfile.writeError("Error initializing sample stats tables"
					    + ": " + sqle.toString());
	    DataCollectionServerImpl.logfile.writeError("Server exiting");
	    System.exit(1);			
        }

    }



    /**
     * Returns true when the table already exists, matching the name either as given or
     * upper-cased. Otherwise it creates the table, records the name and returns false, which lets
     * a caller detect first-time creation.
     */
    private boolean  initTable( String tablename, String columns) throws Exception
    {
	StringBuffer buffer; 
	
	if ((tables.contains(tablename))||(tables.contains(tablename.toUpperCase())))
	    return true;
	
	buffer = new StringBuffer();
	buffer.append("CREATE TABLE ");
	buffer.append(tablename);
	buffer.append(" (");
	buffer.append(columns);
	buffer.append(")");

	samples_db.execute(buffer.toString());
	tables.addElement(tablename);
	return false;
    }




    /**
     * Creates up to ten tables. Any exception, including a failed CREATE, is logged and the
     * process exits with status 1.
     */
    private void initSampleStatsTables()
    {
	// Last sample table holds one entry per sampler.

	try {


	    // The single row with the current time is inserted only when statinfo was just created.
	    // collectingSince therefore keeps the time collection first began and is not reset on
	    // later starts.
	    if (!initTable("statinfo",
			   "collectingSince " + DbAccess.DBLONG))	{
		String q = "INSERT INTO statinfo VALUES ('"+
		System.currentTimeMillis()+"'" + ")";
		
		samples_db.executeUpdate(q);
	    }


	    // One column layout is shared by all six bucket tables. The order matters: the TimeSlice
	    // constructor reads columns 1 to 13 by position, and the INSERT supplies values
	    // positionally.
	    String fields = "agent " + DbAccess.DBTEXT + ", " +
		"sampler " + DbAccess.DBTEXT + ", " +
		"fromtime " + DbAccess.DBLONG  +", " +
		"totime " + DbAccess.DBLONG +", " +
		"numsamples " + DbAccess.DBINT + ", " +
		"responsetime " + DbAccess.DBLONG + ", " +
		"bytecount " + DbAccess.DBLONG + ", " +
		"numinaccessible " + DbAccess.DBINT + ", " +
		"numerror " + DbAccess.DBINT + ", " +
		"lowresponsetime " + DbAccess.DBLONG + ", " +
		"highresponsetime " + DbAccess.DBLONG + ", " +
		"earliesttimestamp " + DbAccess.DBLONG + ", " +
		"latesttimestamp " + DbAccess.DBLONG;

	    initTable("fiveminute", fields);
	    initTable("fifteenminute", fields);
	    initTable("thirtyminute", fields);
	    initTable("onehour", fields);
	    initTable("sixhour", fields);
	    initTable("oneday", fields);

	    // Each row describes a run of consecutive inaccessible samples from fromtime to totime,
	    // with a count. activeRange marks the run that is still open.
	    initTable("inaccessibility",
		      "agent " + DbAccess.DBTEXT + ", " +
		      "sampler " + DbAccess.DBTEXT + ", " +
		      "fromtime " + DbAccess.DBLONG + ", " +
		      "totime " + DbAccess.DBLONG + ", " +
		      "numSamples " + DbAccess.DBINT + ", " +
		      "activeRange " + DbAccess.DBBOOL);

	    initTable("errors",
		      "agent " + DbAccess.DBTEXT + ", " +
		      "sampler " + DbAccess.DBTEXT + ", " +
		      "fromtime " + DbAccess.DBLONG + ", " +
		      "totime " + DbAccess.DBLONG + ", " +
		      "numSamples " + DbAccess.DBINT + ", " +
		      "activeRange " + DbAccess.DBBOOL + ", " +
		      "server_status " + DbAccess.DBINT + ", "  +
		      "server_message " + DbAccess.DBTEXT);


	    // Holds one row per sampler name, replaced on every sample.
	    initTable("lastsample",
		      "timestamp " + DbAccess.DBLONG + ", " +
		      "agent_name " + DbAccess.DBTEXT + ", " +
		      "sampler_name " + DbAccess.DBTEXT + ", " +
		      "response_time " + DbAccess.DBLONG + ", " +
		      "byte_count " + DbAccess.DBLONG +", " +
		      "server_status " + DbAccess.DBINT + ", "  +
		      "server_message " + DbAccess.DBTEXT  + ", " +
		      "server_inaccessible " + DbAccess.DBBOOL + ", " +
		      "server_error " + DbAccess.DBBOOL );
	    
	}
	catch (Exception e) {
	    DataCollectionServerImpl.logfile.writeError("Error initializing sample stats tables"
					    + ": " + e.toString());
	    DataCollectionServerImpl.logfile.writeError("Server exiting");
	    System.exit(1);			
	}
    }



    /**
     * Folds one sample into a bucket table. It first finds the current slice, from the cache or by
     * selecting the row whose range contains origTime. If origTime lies in that slice, it bumps
     * the counters and issues an UPDATE. Otherwise it resets the slice from this sample, aligns
     * its start to the slice length, deletes expired rows and inserts a new row. An SQLException
     * is logged and swallowed, so the caller's remaining tables are still updated.
     */
    private void updateSampleStatsTable(AgentEvent ev,
					SamplerEvent sample,
					long origTime,
					String tableName,
					long keepTime,
					long sliceLength)
    {
        try {
	    StringBuffer buffer;

	    String agentName=SqlUtils.normalize(ev.getAgentName());
	    String samplerName=SqlUtils.normalize(sample.getSamplerName());

	    // Table, agent and sampler names are joined with no separator.
	    String sliceKey = tableName + agentName + samplerName;

	    TimeSlice slice = (TimeSlice) slices.get(sliceKey);

	    // First, build our WHERE clause

	    buffer = new StringBuffer();

	    buffer.append("sampler = '");
	    buffer.append(samplerName);
	    buffer.append("' AND ");
	    buffer.append("agent = '");
	    buffer.append(agentName);
	    buffer.append("'");

	    String key = buffer.toString();

	    buffer = new StringBuffer();
            buffer.append("WHERE (");
            buffer.append(key);
            buffer.append(" AND ");

	    buffer.append("'");
	    buffer.append(origTime);
	    buffer.append("'");

            // The range is half-open. For a five-minute bucket from 10:00:00.000 to 10:05:00.000,
            // a sample at exactly 10:05:00.000 fails "< totime" and belongs to the next bucket.
            buffer.append(" >= fromtime AND ");

	    buffer.append("'");
	    buffer.append(origTime);
	    buffer.append("'");
	    buffer.append(" < totime ");

            buffer.append(")");

	    String constraint = buffer.toString();

	    // The database is consulted only on a cache miss, for example the first sample after
	    // startup. A bucket row stored earlier can then be resumed instead of duplicated.
	    if (slice == null) {
		buffer = new StringBuffer();
		buffer.append("SELECT * FROM ");
		buffer.append(tableName);
		buffer.append(" ");
		buffer.append(constraint);

		String query = buffer.toString();
		ResultSet rs = samples_db.executeQuery(query);

		// Only the first matching row is read. If none matches, slice stays null and the new-slice
		// path below runs.
		if (rs.next()) {
		    slice = new TimeSlice(rs.getString(1),
					  rs.getString(2),
					  rs.getLong(3),
					  rs.getLong(4),
					  rs.getInt(5),
					  rs.getLong(6),
					  rs.getLong(7),
					  rs.getInt(8),
					  rs.getInt(9),
					  rs.getLong(10),
					  rs.getLong(11),
					  rs.getLong(12),
					  rs.getLong(13));

		    slices.put(sliceKey, slice);

		}
		rs.close();
		// Closes the statement behind the result set as well as the set itself.
		DbAccess.rsCloseStatement(rs);
	    }

	    // The range check is needed because a cached slice can belong to an earlier bucket. A
	    // sample past its totime falls to the else branch and starts a new bucket.
	    if ((slice != null) && (origTime >= slice.getFromTime()) && (origTime < slice.getToTime())) {
		// The sample time is within our cached time range so we just
		// update the values of the current slice

	        slice.setNumSamples(slice.getNumSamples() + 1);
		
		// Inaccessible and error samples only raise their counters. Response time and byte totals
		// accumulate over samples that answered without error.
		if (sample.serverInaccessible()) {
		    slice.setNumInaccessible(slice.getNumInaccessible() + 1);
		}
		else
		    if (sample.serverReturnedError()) {
			slice.setNumError(slice.getNumError() + 1);
		    }
		    else {
			slice.setResponseTime(slice.getResponseTime() + 
					      sample.getResponseTime());
			
			slice.setByteCount(slice.getByteCount() + 
					   sample.getByteCount());

			// Track the low and high response times of the slice; the
			// first sample of the slice that answered sets the low one
			if (slice.getNumSamples() - 1 == slice.getNumInaccessible() + slice.getNumError())
			    slice.setLowResponseTime(sample.getResponseTime());
			
			// Example: two inaccessible samples followed by a success make numSamples 3, and 3 - 1
			// equals the 2 failures. So low was just set to this sample's time, and the min keeps
			// it instead of the value seeded from the first, failed sample.
			slice.setLowResponseTime(Math.min(slice.getLowResponseTime(),
							  sample.getResponseTime()));
			
			slice.setHighResponseTime(Math.max(slice.getHighResponseTime(), 
							   sample.getResponseTime()));
			
		    }

		// The first and last timestamps are widened for every sample, including failed ones.
		slice.setEarliestTimestamp(Math.min(slice.getEarliestTimestamp(),
						    origTime));
		slice.setLatestTimestamp(Math.max(slice.getLatestTimestamp(), origTime));

		// Reuses the constraint built from origTime. Since origTime lies within this slice, the
		// constraint selects exactly this bucket's row for this agent and sampler.
		buffer = new StringBuffer();
		buffer.append("UPDATE ");
		buffer.append(tableName);
		buffer.append(" SET ");
		buffer.append("numsamples = ");
		buffer.append(slice.getNumSamples());
		buffer.append(", ");

		buffer.append("responsetime = ");
		buffer.append("'");
		buffer.append(slice.getResponseTime());
		buffer.append("'");
		buffer.append(", ");

		buffer.append("bytecount = ");
		buffer.append("'");
		buffer.append(slice.getByteCount());
		buffer.append("' ");
		buffer.append(", ");

		buffer.append("numinaccessible = ");
		buffer.append(slice.getNumInaccessible());
		buffer.append(", ");

		buffer.append("numerror = ");
		buffer.append(slice.getNumError());
		buffer.append(", ");

		buffer.append("lowresponsetime = ");
		buffer.append("'");
		buffer.append(slice.getLowResponseTime());
		buffer.append("' ");
		buffer.append(", ");

		buffer.append("highresponsetime = ");
		buffer.append("'");
		buffer.append(slice.getHighResponseTime());
		buffer.append("' ");
		buffer.append(", ");
		
		buffer.append("earliesttimestamp = ");
		buffer.append("'");
		buffer.append(slice.getEarliestTimestamp());
		buffer.append("' ");
		buffer.append(", ");
		
		buffer.append("latesttimestamp = ");
		buffer.append("'");
		buffer.append(slice.getLatestTimestamp());
		buffer.append("' ");

		buffer.append(" ");
		
		buffer.append(constraint);
		
		String query = buffer.toString();
		samples_db.executeUpdate(query);
	    }
	    else {
		// The sample time is not within our cached time range so
		// we create a new slice of the table and make it the
		// current time slice

		if (slice == null) {
		    // A new TimeSlice is made only on a cache miss. Otherwise the cached object is
		    // overwritten in place, and the map entry stays current.
		    slice = new TimeSlice();
		    slices.put(sliceKey, slice);
		}

		slice.setAgent(agentName);
		slice.setSampler(samplerName);

		slice.setNumSamples(1);
		slice.setNumInaccessible(sample.serverInaccessible() ? 1 : 0);
		slice.setNumError(sample.serverReturnedError() ? 1 : 0);
		slice.setResponseTime(sample.getResponseTime());
		slice.setByteCount(sample.getByteCount());
		slice.setLowResponseTime(sample.getResponseTime());
		slice.setHighResponseTime(sample.getResponseTime());
		slice.setEarliestTimestamp(origTime);
		slice.setLatestTimestamp(origTime);
		
		// Align the start of the new slice to the boundary of
		// its slice length

		Calendar cal = new GregorianCalendar();
		// Uses the default time zone, so buckets align to local wall-clock boundaries.
		cal.setTime(new Date(origTime));

		if ((sliceLength == MINUTES5) ||
		    (sliceLength == MINUTES15) ||
		    (sliceLength == MINUTES30) ||
		    (sliceLength == HOUR)) {
		    // Example: with a five-minute slice and a sample at 10:17:42.300, the minute becomes
		    // 17 / 5 * 5 = 15. Clearing seconds and milliseconds below gives 10:15:00.000, and
		    // to_time is 10:20:00.000. For HOUR, num_minutes is 60, so the minute becomes 0.
		    int num_minutes = (int) (sliceLength / MINUTE);
		    cal.set(Calendar.MINUTE,
			    cal.get(Calendar.MINUTE) / num_minutes * num_minutes);
		}
		else
		    if (sliceLength == HOURS6) {
			// Example: a sample at 14:37 gives hour 14 / 6 * 6 = 12 and minute 0, so the bucket
			// runs from 12:00 to 18:00.
			int num_hours = (int) (sliceLength / HOUR);
			cal.set(Calendar.HOUR_OF_DAY,
				cal.get(Calendar.HOUR_OF_DAY) / num_hours * num_hours);
			// Set minute to be zero otherwise Time 5:00-11:10
			// This is an invalid six hour bucket
			cal.set(Calendar.MINUTE, 0);
		    }
		    else
			if (sliceLength == DAY) {
			    // A day bucket starts at local midnight.
			    cal.set(Calendar.HOUR_OF_DAY, 0);
			    cal.set(Calendar.MINUTE, 0);
			}

		// Truncate to the whole minute

		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		// When sliceLength matches none of the known lengths, only seconds and milliseconds have
		// been truncated.
		long from_time = cal.getTime().getTime();
		// This is plain millisecond addition, so on a daylight-saving change day it does not land
		// on a wall-clock boundary. The adjustment below handles that.
		long to_time = from_time + sliceLength;


		// If a slice of six hours or a day crosses a daylight savings
		// time change, shift the to time by an hour to compensate

		boolean fromTime_dst = cal.getTimeZone().inDaylightTime(new Date(from_time));
		boolean toTime_dst = cal.getTimeZone().inDaylightTime(new Date(to_time));
		// Applies only to slices longer than an hour, which here means six-hour and day slices.
		// Example: a day starting at local midnight before the spring change lasts 23 hours.
		// Midnight plus 24 hours reaches 01:00 the next day, and subtracting an hour brings it
		// back to midnight. On the autumn day the sum reaches 23:00, and the branch below adds the
		// hour.
		if ( toTime_dst && !fromTime_dst && sliceLength > HOUR) {
		    to_time = to_time - HOUR;
		}

		if (!toTime_dst && fromTime_dst && sliceLength > HOUR) {
		    to_time+=HOUR;
		}

		slice.setFromTime(from_time);
		slice.setToTime(to_time);

		buffer = new StringBuffer();
		buffer.append("INSERT INTO ");
		buffer.append(tableName);
		buffer.append(" VALUES (");

		buffer.append("'");
		buffer.append(slice.getAgent());
		buffer.append("'");
		buffer.append(", ");

		buffer.append("'");
		buffer.append(slice.getSampler());
		buffer.append("'");
		buffer.append(", ");

 		buffer.append("'");
 		buffer.append(slice.getFromTime());
		buffer.append("'");
 		buffer.append(", ");

  		buffer.append("'");
  		buffer.append(slice.getToTime());
		buffer.append("'");
  		buffer.append(", ");

		buffer.append(slice.getNumSamples());
		buffer.append(", ");

		buffer.append("'");
		buffer.append(slice.getResponseTime());
		buffer.append("'");
		buffer.append(", ");

		buffer.append("'");
		buffer.append(slice.getByteCount());
		buffer.append("'");
		buffer.append(", ");

		buffer.append(slice.getNumInaccessible());
		buffer.append(", ");

		buffer.append(slice.getNumError());
		buffer.append(", ");

		buffer.append("'");
		buffer.append(slice.getLowResponseTime());
		buffer.append("'");
		buffer.append(", ");

		buffer.append("'");
		buffer.append(slice.getHighResponseTime());
		buffer.append("'");
		buffer.append(", ");

		buffer.append("'");
		buffer.append(slice.getEarliestTimestamp());
		buffer.append("'");
		buffer.append(", ");

		buffer.append("'");
		buffer.append(slice.getLatestTimestamp());
		buffer.append("'");

		buffer.append(")");

		String insertQuery = buffer.toString();

		// Now delete any old slices
		
		buffer = new StringBuffer();
		// Retention cutoff: rows whose totime is at or before origTime - keepTime are removed. For
		// fiveminute, which keeps HOUR, a sample at 12:00 removes rows ending at or before 11:00.
		buffer.append("WHERE (totime <= '");
		buffer.append(origTime - keepTime);
		buffer.append("')");
		String clause = buffer.toString();

		buffer = new StringBuffer();
		buffer.append("DELETE FROM ");
		buffer.append(tableName);
		buffer.append(" ");
		buffer.append(clause);

		String deleteQuery = buffer.toString();
		// The DELETE filters only on totime, so it prunes rows of every agent and sampler in the
		// table. It runs only when a new slice starts, and before the new row is inserted.
		samples_db.executeUpdate(deleteQuery);

		// And insert the new one

		samples_db.executeUpdate(insertQuery);
	    }
	}
	catch (SQLException sqle) {
            String errorMessage = "Error updating sample stats table " + tableName;
            DataCollectionServerImpl.logfile.writeError(errorMessage + ": " + sqle.toString());
	}
    }

    /**
     * Tracks runs of consecutive inaccessible samples for an agent and sampler. An accessible
     * sample closes any open run. An inaccessible one extends the open run's totime and count, or
     * opens a new run with fromtime and totime set to origTime and a count of 1.
     */
    private void updateInaccessibilityTable(AgentEvent ev,
					    SamplerEvent sample,
					    long origTime,
					    String tableName)
    {
	ResultSet rs;
	StringBuffer buffer;

	try {
	    String query;

	    String agentName=SqlUtils.normalize(ev.getAgentName());
	    String samplerName=SqlUtils.normalize(sample.getSamplerName());

	    buffer = new StringBuffer();

	    buffer.append("sampler = '");
	    buffer.append(samplerName);
	    buffer.append("' AND ");
	    buffer.append("agent = '");
	    buffer.append(agentName);
	    buffer.append("'");

	    String key = buffer.toString();


	    if (!sample.serverInaccessible()) {
		// The server is now accessible so mark all rows as inactive
		buffer = new StringBuffer();
		buffer.append("UPDATE ");
		buffer.append(tableName);
		buffer.append(" SET activerange = 'f' ");

		buffer.append("WHERE (");
		buffer.append(key);
		buffer.append(" AND activerange = 't')");

		query = buffer.toString();

		samples_db.executeUpdate(query);
	    }
	    else {
		// The server is inaccessible
		buffer = new StringBuffer();
		buffer.append("SELECT * FROM ");
		buffer.append(tableName);
		buffer.append(" ");
		buffer.append("WHERE (");
		buffer.append(key);
		buffer.append(" AND activerange = 't')");

		query = buffer.toString();
		rs = samples_db.executeQuery(query);

		if (rs.next()) {
		    // Column 5 is numSamples in the inaccessibility layout.
		    int new_count = rs.getInt(5) + 1;

		    buffer = new StringBuffer();
		    buffer.append("UPDATE ");
		    buffer.append(tableName);
		    buffer.append(" SET ");
		    buffer.append("totime = ");
		    buffer.append("'");
		    buffer.append(origTime);
		    buffer.append("'");
		    buffer.append(", ");
		    buffer.append("numsamples = ");
		    buffer.append(new_count);
		    buffer.append(" ");

		    buffer.append("WHERE (");
		    buffer.append(key);
		    buffer.append(" AND activerange = 't')");

		    query = buffer.toString();

		    samples_db.executeUpdate(query);
		}
		else {
		    buffer = new StringBuffer();
		    buffer.append("INSERT INTO ");
		    buffer.append(tableName);
		    buffer.append(" VALUES (");

		    buffer.append("'");
		    buffer.append(agentName);
		    buffer.append("'");
		    buffer.append(", ");

		    buffer.append("'");
		    buffer.append(samplerName);
		    buffer.append("'");
		    buffer.append(", ");

		    buffer.append("'");
		    buffer.append(origTime);
		    buffer.append("'");
		    buffer.append(", ");

		    buffer.append("'");
		    buffer.append(origTime);
		    buffer.append("'");
		    buffer.append(", ");

		    buffer.append("1");
		    buffer.append(", ");

		    buffer.append("'t'");
		    buffer.append(")");

		    query = buffer.toString();
		    samples_db.executeUpdate(query);
		}

		// The result set exists only in this branch, so it is closed here after both outcomes.
		rs.close();
		DbAccess.rsCloseStatement(rs);
	    }
	}
	catch (SQLException sqle) {
	    DataCollectionServerImpl.logfile.writeError("Error updating inaccessibility table"
					    + ": " + sqle.toString());
	}
    }

    /**
     * Works like updateInaccessibilityTable, except that a run matches only if it has the same
     * server status and message. An error with a different status or message closes the open run
     * and opens another. A sample with no error closes all open runs.
     */
    private void updateErrorsTable(AgentEvent ev,
				   SamplerEvent sample,
				   long origTime,
				   String tableName)
    {
	ResultSet rs;
	StringBuffer buffer;

	try {
	    String query;

	    String agentName=SqlUtils.normalize(ev.getAgentName());
	    String samplerName=SqlUtils.normalize(sample.getSamplerName());
	    String serverMessage =SqlUtils.normalize(sample.getServerStatusMessage());

	    buffer = new StringBuffer();

	    buffer.append("sampler = '");
	    buffer.append(samplerName);
	    buffer.append("' AND ");
	    buffer.append("agent = '");
	    buffer.append(agentName);
	    buffer.append("'");

	    String key = buffer.toString();


	    if (!sample.serverReturnedError()) {
		// The server no longer returns an error so mark all rows as inactive
		buffer = new StringBuffer();
		buffer.append("UPDATE ");
		buffer.append(tableName);
		buffer.append(" SET activerange = 'f' ");

		buffer.append("WHERE (");
		buffer.append(key);
		buffer.append(" AND activerange = 't')");

		query = buffer.toString();

		samples_db.executeUpdate(query);
	    }
	    else {
		// The server returned an error so we update the open row
		// or close it and put a new row in the Errors table

		// Build a query to see if there are any open entries in the
		// errors table

		buffer = new StringBuffer();
		// The same constraint is used for both the SELECT and the UPDATE, so the update touches
		// only the open run matching this status and message.
		buffer.append("WHERE (");
		buffer.append(key);
		buffer.append(" AND activerange = 't' AND ");
		buffer.append("server_status = ");
		buffer.append(sample.getServerStatus());
		buffer.append(" AND ");
		buffer.append("server_message = ");
		buffer.append("'");
		buffer.append(serverMessage);
		buffer.append("'");
		buffer.append(")");
		
		String constraints = buffer.toString();

		buffer = new StringBuffer();
		buffer.append("SELECT * FROM ");
		buffer.append(tableName);
		buffer.append(" ");
		buffer.append(constraints);
		
		query = buffer.toString();
		rs = samples_db.executeQuery(query);

		if (rs.next()) {
		    // Open error found

		    int new_count = rs.getInt(5) + 1;

		    buffer = new StringBuffer();
		    buffer.append("UPDATE ");
		    buffer.append(tableName);
		    buffer.append(" SET ");
		    buffer.append("totime = ");
		    buffer.append("'");
		    buffer.append(origTime);
		    buffer.append("'");
		    buffer.append(", ");
		    buffer.append("numsamples = ");
		    buffer.append(new_count);
		    buffer.append(" ");
		    buffer.append(constraints);

		    query = buffer.toString();

		    samples_db.executeUpdate(query);
		}
		else {
		    // No open error found

		    buffer = new StringBuffer();
		    // Closes any open run whose status or message differs before the new row is added.
		    buffer.append("UPDATE ");
		    buffer.append(tableName);
		    buffer.append(" SET activerange = 'f' ");
		    buffer.append("WHERE (");
		    buffer.append(key);
		    buffer.append(" AND activerange = 't')");

		    query = buffer.toString();
		    samples_db.executeUpdate(query);

		    // Now create a brand new row.

		    buffer = new StringBuffer();
		    buffer.append("INSERT INTO ");
		    buffer.append(tableName);
		    buffer.append(" VALUES (");

		    buffer.append("'");
		    buffer.append(agentName);
		    buffer.append("'");
		    buffer.append(", ");

		    buffer.append("'");
		    buffer.append(samplerName);
		    buffer.append("'");
		    buffer.append(", ");

		    buffer.append("'");
		    buffer.append(origTime);
		    buffer.append("'");
		    buffer.append(", ");

		    buffer.append("'");
		    buffer.append(origTime);
		    buffer.append("'");
		    buffer.append(", ");

		    buffer.append("1");
		    buffer.append(", ");

		    buffer.append("'t'");
		    buffer.append(", ");

		    buffer.append(sample.getServerStatus());
		    buffer.append(", ");

		    buffer.append("'");
		    buffer.append(serverMessage);
		    buffer.append("'");
		    buffer.append(")");

		    query = buffer.toString();
		    samples_db.executeUpdate(query);	       
		}
		rs.close();
		DbAccess.rsCloseStatement(rs);
	    }
	}
	catch (SQLException sqle) {
	    DataCollectionServerImpl.logfile.writeError("Error updating errors table"
					    + ": " + sqle.toString());
	}
    }

    /**
     * Replaces this sampler's row by deleting and then inserting. The DELETE keys on sampler_name
     * only, so if two agents report the same sampler name, only the later sample's row remains.
     */
    private void updateLastSampleTable(AgentEvent ev,
				       SamplerEvent sample,
				       long origTime,
				       String table)
    {

	StringBuffer buffer;

	try {

	    // sampleTime is not used as part of the key since there should only be 1
	    // number per sampler in this table
	    
	    String samplerName = SqlUtils.normalize(sample.getSamplerName());
	    String agentName = SqlUtils.normalize(ev.getAgentName());
	    String messageStr = SqlUtils.normalize(sample.getServerStatusMessage());

	    buffer = new StringBuffer();
	    buffer.append("WHERE (");
	    buffer.append("sampler_name = '");
	    buffer.append(samplerName);
	    buffer.append("')");
	    String clause = buffer.toString();

	    buffer = new StringBuffer();
	    buffer.append("DELETE FROM ");
	    buffer.append(table);
	    buffer.append(" ");
	    buffer.append(clause);
	    
	    String query = buffer.toString();
	    samples_db.executeUpdate(query);

	    buffer = new StringBuffer();
	    buffer.append("INSERT INTO ");
	    buffer.append(table);
	    buffer.append(" VALUES (");

	    buffer.append("'");
	    buffer.append(origTime);
	    buffer.append("'");
	    buffer.append(",");

	    buffer.append("'");
	    buffer.append(agentName);
	    buffer.append("'");
	    buffer.append(",");

	    buffer.append("'");
	    buffer.append(samplerName);
	    buffer.append("'");
	    buffer.append(",");

	    buffer.append("'");
	    buffer.append(sample.getResponseTime());
	    buffer.append("'");
	    buffer.append(",");

	    buffer.append("'");
	    buffer.append(sample.getByteCount());
	    buffer.append("'");
	    buffer.append(",");

	    buffer.append("'");
	    buffer.append(sample.getServerStatus());
	    buffer.append("'");
	    buffer.append(",");

	    buffer.append("'");
	    buffer.append(messageStr);
	    buffer.append("'");
	    buffer.append(",");

	    buffer.append("'");
	    // Booleans are stored as the text 't' or 'f', the same convention activeRange uses
	    // elsewhere.
	    buffer.append(sample.serverInaccessible() ? "t" : "f");
	    buffer.append("'");
	    buffer.append(",");

	    buffer.append("'");
	    buffer.append(sample.serverReturnedError() ? "t" : "f");
	    buffer.append("'");
	    buffer.append(")");

	    query = buffer.toString();

	    samples_db.executeUpdate(query);
	}
	catch (SQLException sqle) {
            String errorMessage = "Error updating table " + table;
            DataCollectionServerImpl.logfile.writeError(errorMessage + ": " + sqle.toString());
	}
    }


    /**
     * Each helper catches its own SQLException, so a failure on one table does not stop the later
     * ones. Retention per table: fiveminute 1 hour, fifteenminute 6 hours, thirtyminute 12 hours,
     * onehour 2 days, sixhour 2 weeks, oneday 62 days.
     */
    public void
    updateSampleStatsTables(AgentEvent ev,
			    SamplerEvent sample,
			    long origTime)
    {

	updateSampleStatsTable(ev, sample, origTime, "fiveminute",
			       HOUR, MINUTES5);
	updateSampleStatsTable(ev, sample, origTime, "fifteenminute",
			       6 * HOUR, MINUTES15);
	updateSampleStatsTable(ev, sample, origTime, "thirtyminute",
			       12 * HOUR, MINUTES30);
	updateSampleStatsTable(ev, sample, origTime, "onehour",
			       2 * DAY, HOUR);
	updateSampleStatsTable(ev, sample, origTime, "sixhour",
			       2 * WEEK, HOURS6);
	updateSampleStatsTable(ev, sample, origTime, "oneday",
			       2 * MONTH, DAY);
	updateInaccessibilityTable(ev, sample, origTime,
				   "inaccessibility");
	updateErrorsTable(ev, sample, origTime, "errors");
	updateLastSampleTable(ev, sample, origTime,"lastsample");
    }

}
