/*
 * Upgrades an existing configuration database in place to a newer schema, run as a standalone
 * program. main opens the shared static connection, runs each check in a fixed sequence and then
 * closes it. Each check reads JDBC metadata to see whether a table or column is already present
 * and changes the schema only when it is absent, so once a change is made a later run skips it. On
 * an SQLException most checks print the error and exit the process, while checkFtpopsTable only
 * prints the trace and lets the later checks run.
 */
package com.evnolia.osis.ism.install;

import com.evnolia.osis.ism.dcs.MonitorProperties;
import com.evnolia.osis.ism.util.NameGenerator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

public class BackwardCompat {

	/**
	 * Set only by initConfigDB, so any check called before it fails on a null connection.
	 */
	static Connection configDB = null;

	public static void initConfigDB() {
	    // Its result is discarded. Each system-property lookup below falls back to a built-in
	    // default, such as a local server on port 5432 with database dcsconfig.
	    MonitorProperties.getMonitorProperties();
	    String port = System.getProperty("com.evnolia.osis.ism.postgresPort","5432");
	    String host = System.getProperty("com.evnolia.osis.ism.postgresHost","localhost");
	    String url = System.getProperty("com.evnolia.osis.ism.configDbUrl","jdbc:postgresql://" + host + ":" + port +"/dcsconfig");
	    String userName = System.getProperty("com.evnolia.osis.ism.configDbUserName","dcs");
	    String password = System.getProperty("com.evnolia.osis.ism.configDbPassword","CHANGE_ME");
	    try {
		// With no connection nothing can be upgraded, so a failure here ends the process with
		// status 1.
		configDB = DriverManager.getConnection(url, userName, password);
	    } catch(SQLException e) {
		e.printStackTrace();
		System.out.println("Error, couldn't open configuration database.");
		System.out.println("Make sure that /sbin/init.d/postgres is running.");	
		System.exit(1);
	    }
	}

	// Close the temporary database connection
	public static void closeConfigDB() {
	    try {
		if (configDB != null) configDB.close();
	    } catch(SQLException e) { }
	}

	/**
	 * Check if the ISM installation made will need to
	 * update the thresholds table with the 'tname' field.
	 */
	public static void checkThresholdTable() {
	    try {
		DatabaseMetaData dbmd = configDB.getMetaData();
		// Every table is listed and the third column, the table name, is compared exactly with
		// "thresholds".
		ResultSet result = dbmd.getTables("","","%",null);
		while (result.next()) {
		    if (result.getString(3).equals("thresholds")) {
			// found a "thresholds" table, check fields for 'tname' field
			ResultSet result2 = dbmd.getColumns("","","thresholds", "tname");
			// With no tname column, the column is added and each existing row gets a generated
			// name; if tname is already present, the scan ends.
			if (!result2.next()) {
			    // add the field and generate the data for it
			    result2.close();
			    Hashtable thresholdIds = new Hashtable();
			    System.out.println("  Updating thresholds table with new fields");
			    Statement stmt = configDB.createStatement();
			    stmt.executeUpdate("ALTER TABLE thresholds ADD COLUMN " +
					       "tname text");
			    stmt.executeQuery("SELECT * FROM thresholds");
			    ResultSet rt = stmt.getResultSet();
			    while (rt.next()) {
				// Rows are read by position, the first column as the sampler name and the second
				// as the value, and the update matches rows on that same pair.
				String samplerName = rt.getString(1);
				long thresholdVal = rt.getLong(2);
				PreparedStatement stmt2 = configDB.prepareStatement(
						"UPDATE thresholds SET tname = ? WHERE name = ? AND value = ?");
				// Every threshold will be assigned a unique id
				String thresholdName = NameGenerator.generateUniqueName();
				// thresholdIds keeps the names issued in this run, so a repeated name from the
				// generator is redrawn before it is used.
				while (thresholdIds.containsKey(thresholdName)) {
				    thresholdName = NameGenerator.generateUniqueName();
				}
				thresholdIds.put(thresholdName,thresholdName);
				stmt2.setString(1, thresholdName);
				stmt2.setString(2, samplerName);
				stmt2.setLong(3, thresholdVal);
				stmt2.executeUpdate();
				stmt2.close();
			    }
			    rt.close();
			    stmt.close();
			}
			else {
			    result2.close();
			    break;
			}
		    }
		}
		result.close();
	    } catch(SQLException e) {
		e.printStackTrace();
		System.out.println("Error modifying thresholds table.");
		System.exit(1);
	    }
	}
	
	public static void checkSamplerTable() {
	    try {
	    	DatabaseMetaData dbmd = configDB.getMetaData();
	    	ResultSet result = dbmd.getTables("","","samplers",null);
	    	if (result.next()) {
	    		ResultSet result2 =
	    			dbmd.getColumns("", "", "samplers", "connect_timeout");
	    		
	    		if (!result2.next()) {
	    		    System.out.println("Updating samplers table with new connect_timeout, read_timeout, and use_default_timeout columns");
	    		    //Add the new columns
					Statement stmt = configDB.createStatement();
					// Rows added later get 0 for both timeouts from the column defaults, while the
					// update below sets every existing row to 30 and 30 with use_default_timeout
					// true.
					stmt.execute(
						"ALTER TABLE samplers ADD COLUMN connect_timeout int4 DEFAULT 0");
					stmt.execute(
						"ALTER TABLE samplers ADD COLUMN read_timeout int4 DEFAULT 0");
					stmt.execute(
						"ALTER TABLE samplers ADD COLUMN use_default_timeout BOOLEAN DEFAULT true");
					stmt.executeUpdate(
						"UPDATE samplers SET connect_timeout = 30, read_timeout = 30, use_default_timeout = true");
					stmt.close();
	    		}
	    		result2.close();
	    	}
	    	result.close();
	    }
	    catch (SQLException e){
	    	System.out.println("Error adding connect_timeout and read_timeout columns to the samplers table");
	    	e.printStackTrace();
	    	System.exit(1);
	    }
	}

	public static void checkHttpsamplerconfigTable() {
		try {
			DatabaseMetaData dbmd = configDB.getMetaData();
			ResultSet result = dbmd.getTables("","","httpsamplerconfig",null);
			// The table is created only when it is absent and samplers exists, because its rows
			// are seeded from samplers.
			if (!result.next()) {
				ResultSet result2 = dbmd.getTables("","","samplers",null);
				if (result2.next()) {
					//Just need to add the table.
					System.out.println("Adding httpsamplerconfig table");
					Statement stmt = configDB.createStatement();
					stmt.execute(
						"CREATE TABLE httpsamplerconfig (name TEXT NOT NULL PRIMARY KEY, proxy_host TEXT DEFAULT NULL, proxy_port int4 DEFAULT 8080, use_proxy BOOLEAN DEFAULT FALSE, use_cache BOOLEAN DEFAULT TRUE)");
					// Adds one row per sampler of type HTTP. The other columns take their
					// defaults: null proxy_host, port 8080, use_proxy false and use_cache true.
					stmt.execute(
						"INSERT INTO httpsamplerconfig (name) SELECT s.name FROM samplers s WHERE s.type = 'HTTP'");
					stmt.close();
				}
				result2.close();
			}
			result.close();
		}
		catch (SQLException e){
			System.out.println("Error creating httpsamplerconfig table");
			e.printStackTrace();
			System.exit(1);
		}
	}

	public static void checkFtpopsTable() {
		String table = "ftpops";
		String tempTable =  table + "_temp";
		try {
			DatabaseMetaData dbmd = configDB.getMetaData();
			ResultSet result = dbmd.getTables("","",table,null);
			boolean tableExists = result.next();
			result.close();
			if(tableExists){
				ResultSet result2 = dbmd.getColumns("", "", table, "pos");
				boolean columnExists = result2.next();
				result2.close();
				// Rebuilds the table with a pos column that orders each sampler's operations,
				// staging the new rows in a temporary child table.
				if(!columnExists) {
					System.out.println(
						"Updating ftpops table with new \"pos int4\" column");
					Statement stmt = configDB.createStatement();
					// INHERITS gives the temp table every ftpops column followed by pos. That is
					// the same order ftpops has once pos is added, which lets the final INSERT
					// with SELECT * copy the rows by position.
					stmt.execute(
						"CREATE TEMP TABLE " + tempTable + " (pos int4) INHERITS (" + table + ")");
					ResultSet ftpsamplers = stmt.executeQuery(
						"SELECT name FROM samplers WHERE TYPE='FTP'");
					while(ftpsamplers.next()){
						String sampler_name = ftpsamplers.getString(1);
						
						//fields I care about: "command", "directory",
						//"filename", not "id", "name", or "pos".
						PreparedStatement select = configDB.prepareStatement(
							"SELECT * FROM " + table + " WHERE name=?");
						select.setString(1, sampler_name);
						ResultSet rs = select.executeQuery();
						//Get the default directory
						String initial_remote_directory = "./";
						//Remember the last directory for this sampler
						String last_remote_directory = initial_remote_directory;
						// pos restarts at 1 for each sampler and rises by one for every row
						// written, CD rows included.
						int pos = 1;
						while (rs.next()) {
							//Get the fields to be copied
							String command = rs.getString("command");
							String remote_directory = rs.getString("directory");
							String filename = rs.getString("filename");
							
							//Determine if this remote_directory belongs in a "CD" op.
							if((!remote_directory.equals(initial_remote_directory)) &&
							(!remote_directory.equals(last_remote_directory))){
								PreparedStatement insert = configDB.prepareStatement(
									"INSERT INTO " + tempTable + " (name, command, directory, pos) VALUES (?, 'CD', ?, ?)");
								insert.setString(1, sampler_name);
								insert.setString(2, remote_directory);
								insert.setInt(3, pos++);
								insert.execute();
								insert.close();
							}
							last_remote_directory = remote_directory;

							//Place the original op into the temporary table.
							if(filename != null){
								PreparedStatement insert = configDB.prepareStatement(
									"INSERT INTO " + tempTable + " (name, command, filename, pos) VALUES (?, ?, ?, ?)");
								insert.setString(1, sampler_name);
								insert.setString(2, command);
								insert.setString(3, filename);
								insert.setInt(4, pos++);
								insert.execute();
								insert.close();
							}
							else{
								PreparedStatement insert = configDB.prepareStatement(
									"INSERT INTO " + tempTable + " (name, command, pos) VALUES (?, ?, ?)");
								insert.setString(1, sampler_name);
								insert.setString(2, command);
								insert.setInt(3, pos++);
								insert.execute();
								insert.close();
							}
						}
						rs.close();
						select.close();
					}
					ftpsamplers.close();
					
					// ONLY limits the delete to ftpops' own rows; a plain delete would also remove
					// the rows staged in the inheriting temp table.
					stmt.execute("DELETE FROM ONLY " + table);
					stmt.execute("ALTER TABLE " + table + " ADD COLUMN pos int4");
					stmt.execute("INSERT INTO " + table + " SELECT * FROM " + tempTable);
					stmt.execute("VACUUM");
					stmt.close();
				}
			}
		}
		catch(SQLException sqle){
			// Unlike the other checks, a failure here does not exit, so main goes on to the next
			// check.
			sqle.printStackTrace();
		}
	}

	public static void checkHttpsamplerconfigTableColumns() {
		try {
			DatabaseMetaData dbmd = configDB.getMetaData();
			ResultSet table = dbmd.getTables("","","httpsamplerconfig",null);
			if (table.next()) {
				//Table exists, check for the use_ssl column
				ResultSet column =
					dbmd.getColumns("","","httpsamplerconfig", "use_ssl");
				if (!column.next()) {
					System.out.println("Updating httpsamplerconfig table with use_ssl column");
					Statement stmt = configDB.createStatement();
					// The column is added without a default, so existing rows start as null; the
					// default then covers later inserts, and the update sets existing rows to
					// false.
					stmt.execute(
						"ALTER TABLE httpsamplerconfig ADD COLUMN use_ssl BOOLEAN");
					stmt.execute(
						"ALTER TABLE httpsamplerconfig ALTER COLUMN use_ssl SET DEFAULT FALSE");
					stmt.executeUpdate("UPDATE httpsamplerconfig SET use_ssl = false");
					stmt.close();
				}
				column.close();
			}
			table.close();
		}
	    catch (SQLException e) {
		System.out.println("Error adding use_ssl colum to the httpsamplerconfig table");
		e.printStackTrace();
		System.exit(1);
	    }
	}

	
    // Note: the order of these checks is significant.  The later checks depend on earlier ones.
    public static void main(String[] args) {
		// Must run first, since every check uses the connection it opens.
		initConfigDB();

		// The order of these method calls is significant!
		checkThresholdTable();
		checkSamplerTable();
		checkHttpsamplerconfigTable();
		checkFtpopsTable();
		// Runs after checkHttpsamplerconfigTable, so a table that check has just created also
		// gains use_ssl.
		checkHttpsamplerconfigTableColumns();
	
		closeConfigDB();
    }
}
