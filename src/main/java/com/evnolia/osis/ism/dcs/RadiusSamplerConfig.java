/*
 * Stores and restores the RADIUS-specific settings of a sampler in the radiusdata table, keyed by
 * sampler name, alongside the common settings handled by SamplerConfig. Each public method first
 * creates the table on first use, then calls its SamplerConfig counterpart. Restore and save run
 * the base step before their own, while delete removes the radiusdata row before the base delete.
 * Column positions in the table definition, the SELECT reader and the INSERT writer must stay in
 * the same order.
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.RadiusSampler;
import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.util.SqlUtils;

import java.sql.ResultSet;

/**
 * RadiusSamplerConfig implements policy retrieval for the Radius sampler.
 */
public class RadiusSamplerConfig extends SamplerConfig {
    /**
     * Static flag, so the table is set up once per class load, on the first call of any public
     * method.
     */
    private static boolean initialized = false;
    private static String datatable = "radiusdata";

    /**
     * initialize creates the required tables in the db
     */
    private static void initialize() throws Exception {
      // Column order here fixes positions 1 to 7, which restoreConfig reads by index and
      // saveConfig writes positionally.
      ConfigAccess.initTable(datatable, "name " + DbAccess.DBTEXTNOTNULL + ", " +
                               "secret " + DbAccess.DBTEXT  + " DEFAULT NULL, " +
                               "authloops " + DbAccess.DBINT  + " DEFAULT 1, " +
                               "profile " + DbAccess.DBTEXT  + " DEFAULT NULL, " +
                               "doacct " + DbAccess.DBBOOL  + " DEFAULT 'f', " +
                               "acctport " + DbAccess.DBINT  + " DEFAULT 1813, " +
                               "acctloops " + DbAccess.DBINT  + " DEFAULT 1");
      initialized = true;
    }

    /**
     * restoreConfig(sampler, rs) attempts to initialize sampler by retrieving initial data from the database
     * according to name attribute of sampler
     */
    public static void restoreConfig(Sampler sampler, ResultSet rs) throws Exception
    {
        if (!initialized) {
          initialize();
        }
        SamplerConfig.restoreConfig(sampler, rs);
        RadiusSampler radiusSampler = (RadiusSampler) sampler;
        ResultSet configRS = null;

        configRS = SamplerConfig.executeQuery("SELECT * FROM " + datatable +
                                  " where name = '" +
                                  SqlUtils.normalize(radiusSampler.getName()) + "'");
        // Only the first matching row is used; with no row, the sampler keeps whatever RADIUS
        // values it already had.
        if (configRS.next()) {
          radiusSampler.setSecret(DbAccess.rsGetString(configRS, 2));
          radiusSampler.setAuthLoops(configRS.getInt(3));
          radiusSampler.setProfile(DbAccess.rsGetString(configRS, 4));
          // The boolean is stored as 't' or 'f', so any other text, such as 'true', reads as
          // false.
          radiusSampler.setDoAccounting(DbAccess.rsGetString(configRS, 5).equals("t"));
          radiusSampler.setAcctPort(configRS.getInt(6));
          radiusSampler.setAcctLoops(configRS.getInt(7));
        }
        configRS.close();
        DbAccess.rsCloseStatement(configRS);
    }


    /**
     * saveConfig(sampler) saves a new configuration in the database according to the name attribute of the sampler
     */
    public static void saveConfig(Sampler sampler) throws Exception
    {
        if (!initialized) {
          initialize();
        }
        SamplerConfig.saveConfig(sampler);
        RadiusSampler radiusSampler = (RadiusSampler) sampler;
        // Text columns are quoted after SqlUtils.normalize, numbers go in unquoted via
        // Integer.toString, and the accounting flag is written as 't' or 'f' to match what
        // restoreConfig compares against.
        SamplerConfig.executeUpdate("INSERT INTO " + datatable + " VALUES (" +
                    "'"+SqlUtils.normalize(radiusSampler.getName())+"'" + "," +
                    "'"+SqlUtils.normalize(radiusSampler.getSecret())+"'" + "," +
                    Integer.toString(radiusSampler.getAuthLoops()) + "," +
                    "'"+SqlUtils.normalize(radiusSampler.getProfile())+"'" + "," +
                    (radiusSampler.doAccounting() ? "'t'" : "'f'") + "," +
                    Integer.toString(radiusSampler.getAcctPort()) + "," +
                    Integer.toString(radiusSampler.getAcctLoops()) + ")");

    }

    public static void deleteConfig(Sampler sampler) throws Exception
    {
        if (!initialized) {
          initialize();
        }
        // The RADIUS row is removed before the base record, so it is already gone if the base
        // delete then fails.
        SamplerConfig.executeUpdate("DELETE FROM " + datatable +
                    " WHERE NAME =" +
                    "'"+SqlUtils.normalize(sampler.getName())+"'");
        SamplerConfig.deleteConfig(sampler);
    }
}
