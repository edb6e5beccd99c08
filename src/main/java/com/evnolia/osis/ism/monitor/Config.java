/*
 * Connects to the data collection server's configuration interface at construction. It reads the
 * server's RMI port and password from the first row of the dcsinfo table in a PostgreSQL
 * configuration database, then builds the RMI name //host:port/com.evnolia.osis.ism.DCS. It looks
 * that name up and asks the server for a ConfigAPI. System properties can override the database
 * location, the credentials, and the host, port and password. Failures are recorded in status
 * instead of thrown. cfg is set only on success, so callers should check getStatus before using
 * the delegating getters.
 */
package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.config.ConfigResult;
import com.evnolia.osis.ism.dcs.ConfigAPI;
import com.evnolia.osis.ism.dcs.DataCollectionServer;
import com.evnolia.osis.ism.sampler.Sampler;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Config
{
    private ConfigAPI cfg = null;
    private ConfigResult status = new ConfigResult(ConfigResult.NONE, "");

    public Config()
    {
	String port = System.getProperty("com.evnolia.osis.ism.postgresPort","5432");
	String server = System.getProperty("com.evnolia.osis.ism.postgresHost","localhost");
	// A full URL property wins; otherwise the URL is built from the host and port properties.
	String configDB = System.getProperty("com.evnolia.osis.ism.configDbUrl","jdbc:postgresql://"+server+":"+port+"/dcsconfig");
	String username = System.getProperty("com.evnolia.osis.ism.configDbUserName","dcs");
	String password = System.getProperty("com.evnolia.osis.ism.configDbPassword","dcs");
	String dcshost = null;
	try {
	    String dcspw = null;
	    // Default port kept when dcsinfo has no rows.
	    int dcsport = 1098;
            Connection c = DriverManager.getConnection(configDB, username, password);
            Statement stmt= c.createStatement();
	    stmt.executeQuery("SELECT * FROM dcsinfo");
	    ResultSet res= stmt.getResultSet();
	    // Reads only the first row: column 1 as the port and column 4 as the password.
	    if(res.next()){
	    	dcsport = res.getInt(1);
	    	dcspw = res.getString(4);
	    }
	    res.close();
	    stmt.close();
	    c.close();

	    // Property overrides take precedence over the database values; the host defaults to the
	    // local machine's name.
	    dcshost = "//"+System.getProperty("com.evnolia.osis.ism.config.dcshost",InetAddress.getLocalHost().getHostName())+":"+System.getProperty("com.evnolia.osis.ism.config.dcsport",Integer.toString(dcsport))+"/com.evnolia.osis.ism.DCS";
	    dcspw = System.getProperty("com.evnolia.osis.ism.config.dcspw", dcspw);

	    DataCollectionServer dcs = (DataCollectionServer)Naming.lookup(dcshost);
	    cfg = dcs.getConfigAPI(dcspw);
	} catch (SQLException e) {
	    status.setStatus(ConfigResult.FAILURE);
	    status.setMessage("Could not connect to the data collection server database, make sure that the database server is running.");
	} catch (UnknownHostException e) {
	    status.setStatus(ConfigResult.FAILURE);
	    status.setMessage("Unknown server host, "+dcshost);
	} catch (NotBoundException e) {
	    status.setStatus(ConfigResult.FAILURE);
	    status.setMessage("Could not connect to the data collection server, make sure that the server is running");
	} catch (MalformedURLException e) {
	    status.setStatus(ConfigResult.FAILURE);
	    status.setMessage("Invalid server URL, "+dcshost);
	} catch (RemoteException e) {
	    status.setStatus(ConfigResult.FAILURE);
	    status.setMessage("Could not connect to the data collection server, make sure that the server is running");
	}
    }

    /**
     * Each getter forwards to the remote ConfigAPI and can throw RemoteException.
     */
    public Sampler[] getSamplers()
	throws RemoteException
    {
	return cfg.getSamplers();
    }

    public Sampler getSampler(String n)
	throws RemoteException
    {
	return cfg.getSampler(n);
    }
    
    public int getRegistryPort()
	throws RemoteException
    {
	return cfg.getRegistryPort();
    }

    public String getMonitorPassword()
	throws RemoteException
    {
	return cfg.getMonitorPassword();
    }

    public String getConfigPassword()
	throws RemoteException
    {
	return cfg.getConfigPassword();
    }

    public ConfigResult getStatus()
    {
        return status;
    }

}
