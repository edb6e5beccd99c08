package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.NntpSampler;
import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.util.SqlUtils;

import java.sql.ResultSet;

/**
 * NntpSamplerConfig implements policy retrieval for the Nntp sampler.
 */
public class NntpSamplerConfig extends SamplerConfig { 
    private static boolean initialized = false;
    private static String groupstable = "nntpnewsgroups";

    /**
     * initialize creates the required tables in the db
     */
    public static void initialize() throws Exception {
      ConfigAccess.initTable(groupstable, "name " + DbAccess.DBTEXTNOTNULL + ", " +
                               "newsgroup " + DbAccess.DBTEXTNOTNULL);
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
        NntpSampler ns = (NntpSampler) sampler;
        ResultSet groupRS;

        groupRS = SamplerConfig.executeQuery("SELECT * FROM " + groupstable +
                                  " WHERE name = '" + 
                                  SqlUtils.normalize(ns.getName()) + "'");
        while (groupRS.next()) {
          ns.addGroup(DbAccess.rsGetString(groupRS, 2));
        }
        groupRS.close();
        DbAccess.rsCloseStatement(groupRS);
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
        NntpSampler ns = (NntpSampler) sampler;
        String groups[] = ns.getGroups();

        for (int i=0; groups != null &&  i<groups.length; i++) {
         SamplerConfig.executeUpdate("INSERT INTO " + groupstable + " VALUES (" +
                    "'"+SqlUtils.normalize(ns.getName())+"'" + "," +
                    "'"+SqlUtils.normalize(groups[i])+"'" + ")");
        }
        
    }

    public static void deleteConfig(Sampler sampler) throws Exception
    {
        if (!initialized) {
          initialize();
        }
        SamplerConfig.executeUpdate("DELETE FROM " + groupstable +
                    " WHERE NAME =" +
                    "'"+SqlUtils.normalize(sampler.getName())+"'");
        SamplerConfig.deleteConfig(sampler);
    }
}
