/*
 * Command-line tool that reads the registry port and config password from the dcsinfo table of the
 * configuration database. It looks up the data collection server in the RMI registry on the host
 * named by the first argument and obtains its ConfigAPI. If the second argument is stop, it asks
 * the server to shut down.
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.security.ISMSecurityManager;

import java.rmi.Naming;
import java.rmi.UnmarshalException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Console
{
	public static void
	main(String[] args)
	{
		MonitorProperties.getMonitorProperties();
		if (System.getSecurityManager() == null)
		{
			System.setSecurityManager(new ISMSecurityManager());
		}

		// These defaults stand if the database read fails or dcsinfo has no rows: port 1098 and a
		// null password.
		int port = 1098;
		String configPassword = null;

		// Create the DB URL and other DB params
		String pgPort = System.getProperty("com.evnolia.osis.ism.postgresPort", "5432");
		String pgHost = System.getProperty("com.evnolia.osis.ism.postgresHost", "localhost");
		String dbUrl = System.getProperty("com.evnolia.osis.ism.configDbUrl", "jdbc:postgresql://"+pgHost+":"+pgPort+"/dcsconfig");
		String dbUserName = System.getProperty("com.evnolia.osis.ism.configDbUserName", "dcs");
		String dbPassword = System.getProperty("com.evnolia.osis.ism.configDbPassword", "dcs");

		try
		{
			Connection db = DriverManager.getConnection(dbUrl, dbUserName, dbPassword);
			Statement st = db.createStatement();
			st.executeQuery("SELECT * FROM dcsinfo");
			ResultSet rs = st.getResultSet();

			// Only the first row is read. Column 1 is taken as the registry port and column 4 as
			// the config password.
			if (rs.next())
			{
				port = rs.getInt(1);
				configPassword = rs.getString(4);
			}

			rs.close();
			st.close();
			db.close();
		} catch (SQLException se) {
			se.printStackTrace();
		}

		try
		{
			// args[0] must be present. Without it, the array access throws, and the catch below
			// prints the trace and exits with status 1.
			DataCollectionServer dcs = (DataCollectionServer)Naming.lookup("//"+args[0]+":"+port+"/com.evnolia.osis.ism.DCS");
			ConfigAPI config = dcs.getConfigAPI(configPassword);

			if (args.length > 1 && args[1].equals("stop"))
			{
				try
				{
					config.shutdown();
				} catch (UnmarshalException ue) {
					// the server exits inside shutdown(), before it can reply
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
};
