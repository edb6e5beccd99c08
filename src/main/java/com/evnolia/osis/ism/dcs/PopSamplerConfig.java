package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.PopSampler;
import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.util.SqlUtils;

import java.sql.ResultSet;

/**
 * PopSamplerConfig implements policy retrieval for the POP sampler.
 */
public class PopSamplerConfig extends SamplerConfig {
    private static boolean initialized = false;
    private static String poptable = "popdata";

    /**
     * initialize creates the required tables in the db
     */
    private static void initialize() throws Exception {
      ConfigAccess.initTable(poptable, "name " + DbAccess.DBTEXTNOTNULL + ", " +
                               "numMessages " + DbAccess.DBINT);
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
        PopSampler popSampler = (PopSampler) sampler;
        ResultSet configRS;

        configRS = SamplerConfig.executeQuery("SELECT * FROM " + poptable +
                                  " where name = '" +
                                  SqlUtils.normalize(popSampler.getName()) + "'");
        while (configRS.next()) {
            popSampler.setNumMessages(configRS.getInt(2));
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
        PopSampler popSampler = (PopSampler) sampler;
        SamplerConfig.executeUpdate("INSERT INTO " + poptable + " VALUES (" +
                    "'"+SqlUtils.normalize(popSampler.getName())+"'" + "," +
                    "'"+popSampler.getNumMessages()+"'" + ")");
        
    }

    public static void deleteConfig(Sampler sampler) throws Exception
    {
        if (!initialized) {
          initialize();
        }
        SamplerConfig.executeUpdate("DELETE FROM " + poptable +
                    " WHERE NAME =" +
                    "'"+SqlUtils.normalize(sampler.getName())+"'");
        SamplerConfig.deleteConfig(sampler);
    }
}
