/*
 * Maps Sampler settings to rows of the samplers table in the configuration database. saveConfig
 * inserts a twelve-column row positionally, restoreConfig reads such a row back by column index,
 * and deleteConfig removes rows by name. All database work goes through the static helpers, which
 * forward to ConfigAccess.getDbAccess().
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.util.SqlUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SamplerConfig  {
  // Table containing Sampler config information
  private static String samptable = "samplers";

  /**
   * Reads columns 1, 4 to 10 and 12; columns 2, 3 and 11 are not read. The timeout in column 10 is
   * restored only when column 12 is exactly "f". Any other value turns on the default timeout.
   */
  public static void restoreConfig(Sampler sampler, ResultSet rs) throws Exception {
      sampler.setName(DbAccess.rsGetString(rs, 1));
      sampler.setPollingFrequency(rs.getInt(4));
      sampler.setHost(DbAccess.rsGetString(rs,5));
      sampler.setPort(rs.getInt(6));
      sampler.setUserName(DbAccess.rsGetString(rs,7));
      sampler.setPassword(DbAccess.rsGetString(rs,8));
      sampler.setDescription(DbAccess.rsGetString(rs,9));
      String useDefaultTimeout = DbAccess.rsGetString(rs,12);
      if (useDefaultTimeout.equals("f")){
	  sampler.setUseDefaultTimeout(false);
	  sampler.setTimeout(rs.getInt(10));
      } else
	    sampler.setUseDefaultTimeout(true);

  }

  public static void saveConfig(Sampler sampler) throws Exception {
      // The value order must match the column indexes restoreConfig reads. The timeout is written
      // to both column 10 and column 11, and the flag goes to column 12 as 't' or 'f'.
      String query = "INSERT INTO " + samptable + " VALUES ("+
	  "'" + SqlUtils.normalize(sampler.getName())+"'"+","+
	  "'" + SqlUtils.normalize(sampler.getType())+"'"+","+
	  "'" + SqlUtils.normalize(sampler.getClass().getName())+"'"+","+
	  Integer.toString(sampler.getPollingFrequency())+","+
	  "'" + SqlUtils.normalize(sampler.getHost())+"'"+","+
	  Integer.toString(sampler.getPort())+","+
	  "'" + SqlUtils.normalize(sampler.getUserName())+"'"+","+
	  "'" + SqlUtils.normalize(sampler.getPassword())+"'"+","+
	  "'" + SqlUtils.normalize(sampler.getDescription())+"',"+
	  Integer.toString(sampler.getTimeout())+","+
	  Integer.toString(sampler.getTimeout())+","+
	  (sampler.getUseDefaultTimeout()?"'t'":"'f'")+
	  ")";
      executeUpdate(query);
  }

  public static void deleteConfig(Sampler sampler) throws Exception {
    // Removes every row whose NAME equals the normalized sampler name.
    String query = "DELETE FROM " + samptable +
      " WHERE NAME ="+
      "'"+SqlUtils.normalize(sampler.getName())+"'";

    executeUpdate(query);
  }



  // Database operations on the configuration database

  public static boolean execute(String query) throws SQLException {
      return ConfigAccess.getDbAccess().execute(query);
  }

  public static int executeUpdate(String query) throws SQLException {
      return ConfigAccess.getDbAccess().executeUpdate(query);
  }

  public static ResultSet executeQuery(String query) throws SQLException {
      return ConfigAccess.getDbAccess().executeQuery(query);
  }

}
