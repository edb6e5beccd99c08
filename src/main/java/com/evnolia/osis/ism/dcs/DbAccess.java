/*
 * Wraps a single JDBC connection and remembers the URL and credentials passed to connect, so
 * reconnect can open a fresh connection later. Every statement method is synchronized and
 * reconnects first if the connection is null. On an SQLException, each statement method logs it,
 * closes and reopens the connection, and retries once; a second failure propagates to the caller.
 * The static DB* strings hold SQL type names read from system properties when an instance is
 * constructed.
 */
package com.evnolia.osis.ism.dcs;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public
class DbAccess
{
	/**
	 * These are static but assigned in the constructor. They stay null until the first DbAccess is
	 * created, and every new instance re-reads the properties.
	 */
	public static String DBLONG;
	public static String DBINT;
	public static String DBBOOL;
	public static String DBTEXT;
	public static String DBTEXTNOTNULL;
	public static String DBDATE;
	public static String DBTIME;

	private Connection db = null;
	private String url;
	private String username;
	private String password;

	DbAccess()
	{
		DBLONG = System.getProperty("com.evnolia.osis.ism.DBLONG", "int8");
		DBINT = System.getProperty("com.evnolia.osis.ism.DBINT", "int4");
		DBBOOL = System.getProperty("com.evnolia.osis.ism.DBBOOL", "BOOL");
		DBTEXT = System.getProperty("com.evnolia.osis.ism.DBTEXT", "TEXT");
		// With no properties set, this becomes TEXT NOT NULL. It depends on DBTEXT, so it must
		// stay after that assignment.
		DBTEXTNOTNULL = System.getProperty("com.evnolia.osis.ism.DBTEXTNOTNULL", DBTEXT + " NOT NULL");
		DBDATE = System.getProperty("com.evnolia.osis.ism.DBDATE", "Date");
		DBTIME = System.getProperty("com.evnolia.osis.ism.DBTIME", "Time");
	}

	public synchronized void
	connect(final String a_url, final String a_username, final String a_password) throws SQLException
	{
		this.url = a_url;
		this.username = a_username;
		this.password = a_password;
		this.db = DriverManager.getConnection(a_url, a_username, a_password);
	}

	public synchronized void
	reconnect() throws SQLException
	{
		DataCollectionServerImpl.logfile.writeNotice("Attempting to reconnect to database  (url: "+this.url+")");
		// connect must have run first; otherwise url, username and password are still null here.
		this.db = DriverManager.getConnection(this.url,this.username, this.password );
		DataCollectionServerImpl.logfile.writeNotice("Successfully reconnected to database (url: "+this.url+")");
	}

	public synchronized void
	release(String msg)
	{
		if (this.db == null)
			return;

		try {
			this.db.close();
		} catch (SQLException se) {
			DataCollectionServerImpl.logfile.writeError(msg + ": " + se.toString());
		} finally {
			// The connection is set to null even when close fails, so the next statement method
			// sees null and reconnects.
			this.db = null;
		}
	}

	public void
	release()
	{
		this.release("Error releasing database connection");
	}

	public synchronized Vector
	getTables() throws SQLException
	{
		if (this.db == null)
			this.reconnect();
		ResultSet r = db.getMetaData().getTables(null, null, "%", null);

		Vector v = new Vector();

		while (r.next())
		{
			v.addElement(r.getString(3));
			// The table type in column 4 is read but not kept; only the names from column 3 go
			// into the Vector.
			r.getString(4);
		}
		r.close();
		return v;
	}

	public synchronized boolean
	execute(String query) throws SQLException
	{
		if (this.db == null)
			this.reconnect();

		boolean value = false;
		try {
			Statement st = db.createStatement();
			value = st.execute(query);
			st.close();
		} catch (SQLException se) {
			DataCollectionServerImpl.logfile.writeError( "Error executing SQL command: " + se.toString());
			// Releasing first closes the failed connection before reconnect replaces it with a new
			// one.
			this.release();
			this.reconnect();

			// One retry
			Statement st = db.createStatement();
			value = st.execute(query);
			st.close();
		}

		return value;
	}

	public synchronized int
	executeUpdate(String query) throws SQLException
	{
		if (this.db == null)
			this.reconnect();

		int value = 0;
		try {
			Statement st = db.createStatement();
			value = st.executeUpdate(query);
			st.close();
		} catch (SQLException se) {
			DataCollectionServerImpl.logfile.writeError( "Error executing SQL update: " + se.toString());
			this.release();
			this.reconnect();

			// One retry
			Statement st = db.createStatement();
			value = st.executeUpdate(query);
			st.close();
		}

		return value;
	}

	public synchronized int
	executeUpdate(PreparedStatement st) throws SQLException
	{
		if (this.db == null)
			this.reconnect();

		int value = 0;
		try {
			value = st.executeUpdate();
		} catch (SQLException se) {
			DataCollectionServerImpl.logfile.writeError( "Error executing SQL update: " + se.toString());
			this.release();
			this.reconnect();

			// One retry
			value = st.executeUpdate();
		}

		return value;
	}

	public synchronized ResultSet
	executeQuery(String query) throws SQLException
	{
		if (this.db == null)
			this.reconnect();

		// The Statement behind the returned result set is left open. Callers should close it with
		// rsCloseStatement once they are done, not just close the result set.
		ResultSet value;
		try {
			Statement st = db.createStatement();
			st.executeQuery(query);
			value = st.getResultSet();
		} catch (SQLException se) {
			DataCollectionServerImpl.logfile.writeError( "Error executing SQL query: " + se.toString());
			this.release();
			this.reconnect();

			// One retry; the statement stays open for the returned result set
			Statement st = db.createStatement();
			st.executeQuery(query);
			value = st.getResultSet();
		}

		return value;
	}

	public synchronized PreparedStatement prepareStatement(String query) throws SQLException
	{
		if (this.db == null)
			this.reconnect();

		return db.prepareStatement(query);
	}

	public static String
	rsGetString(ResultSet rs, int col) throws Exception
	{
		String s = rs.getString(col);
		// Maps SQL NULL to an empty string, so callers never receive null; any non-null value is
		// returned unchanged.
		return ((s == null) ? "" : s);
	}

	public static void
	rsCloseStatement(ResultSet rs)
	{
		try {
			Statement st = rs.getStatement();
			// Closing the statement also closes its result set. Any exception, including one from
			// a null statement, is swallowed.
			st.close();
		} catch (Exception e) {}
	}
};
