package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.HttpOperation;
import com.evnolia.osis.ism.sampler.HttpSampler;
import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.util.SqlUtils;

import java.sql.ResultSet;

public class HttpSamplerConfig extends SamplerConfig {
  // paths table
  private static boolean initialized = false;
  private static String pathtable = "httpsamplerpaths";
  private static String configtable = "httpsamplerconfig";

  private static void initialize() throws Exception {
    // initialize the path table
    String columns =
        "name " + DbAccess.DBTEXTNOTNULL + ", " +
        "operation " + DbAccess.DBTEXTNOTNULL + ", " +
        "path " + DbAccess.DBTEXTNOTNULL;
    ConfigAccess.initTable(pathtable, columns);

    // initialize the config table
    String configcolumns =
        "name " + DbAccess.DBTEXTNOTNULL + ", " +
        "proxy_host " + DbAccess.DBTEXT + " DEFAULT NULL, " +
        "proxy_port " + DbAccess.DBINT + " DEFAULT 8080, " +
        "use_proxy " + DbAccess.DBBOOL + " DEFAULT 'f', " +
        "use_cache " + DbAccess.DBBOOL + " DEFAULT 't', " +
        "use_ssl " + DbAccess.DBBOOL + " DEFAULT 'f'";
    ConfigAccess.initTable(configtable, configcolumns);

    initialized = true;
  }

  /**
   * Restore this sampler's HTTP specific config details from the
   * database.  First call the generic config method, and
   * then do HTTP specific tasks.
   */
  public static void restoreConfig(Sampler sampler, ResultSet rs)
      throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // restore generic sampler parameters
    SamplerConfig.restoreConfig(sampler, rs);

    // convert sampler to a http sampler
    HttpSampler httpsampler = (HttpSampler)sampler;

    // restore each sampler operation path
    ResultSet oprs = SamplerConfig.executeQuery("SELECT * FROM " + pathtable +
        " where name = '" + SqlUtils.normalize(httpsampler.getName()) + "'");
    try {
      while (oprs.next()) {
        httpsampler.addOperation(DbAccess.rsGetString(oprs, 2),
            DbAccess.rsGetString(oprs, 3));
      }
    } finally {
      oprs.close();
      DbAccess.rsCloseStatement(oprs);
    }

    // restore config info
    ResultSet cfgrs = SamplerConfig.executeQuery("SELECT * FROM " + configtable +
        " WHERE name = '" + SqlUtils.normalize(httpsampler.getName()) + "'");
    try {
      if (cfgrs.next()) {
        httpsampler.setProxyHost(DbAccess.rsGetString(cfgrs, 2));
        httpsampler.setProxyPort(cfgrs.getInt(3));
        httpsampler.setUseProxy(DbAccess.rsGetString(cfgrs, 4).equals("t"));
        httpsampler.setUseCache(DbAccess.rsGetString(cfgrs, 5).equals("t"));
        httpsampler.setUseSSL(DbAccess.rsGetString(cfgrs, 6).equals("t"));
      }
    } finally {
      cfgrs.close();
      DbAccess.rsCloseStatement(cfgrs);
    }
  }

  /**
   * Save the HTTP specific details of this sampler in the
   * database.  First call the generic config method, and
   * then do HTTP specific tasks.
   */
  public static void saveConfig(Sampler sampler)
      throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // save generic sampler parameters
    SamplerConfig.saveConfig(sampler);

    // save http sampler operations
    HttpSampler httpsampler = (HttpSampler)sampler;
    HttpOperation[] operations = httpsampler.getOperations();
    for (int i = 0; (operations != null && i < operations.length); i++) {
      String insert = "INSERT INTO " + pathtable + " VALUES (" +
          "'" + SqlUtils.normalize(httpsampler.getName()) + "'" + "," +
          "'" + SqlUtils.normalize(operations[i].getType()) + "'" + "," +
          "'" + SqlUtils.normalize(operations[i].getPath()) + "'" +
          ")";
      SamplerConfig.executeUpdate(insert);
    }

    //save the other config
    String insertCfg = "INSERT INTO " + configtable + " VALUES (" +
        "'" + SqlUtils.normalize(httpsampler.getName()) + "'" + "," +
        "'" + SqlUtils.normalize(httpsampler.getProxyHost()) + "'" + "," +
        Integer.toString(httpsampler.getProxyPort()) + "," +
        (httpsampler.getUseProxy() ? "'t'" : "'f'") + "," +
        (httpsampler.getUseCache() ? "'t'" : "'f'") + "," +
        (httpsampler.getUseSSL() ? "'t'" : "'f'") +
        ")";
    SamplerConfig.executeUpdate(insertCfg);
  }

  /**
   * Delete the HTTP specific details of this sampler from the
   * database.  First call the generic config method, and
   * then do HTTP specific tasks.
   */
  public static void deleteConfig(Sampler sampler)
      throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // remove the http sampler path info
    String delete = "DELETE FROM " + pathtable + " WHERE NAME =" +
        "'" + SqlUtils.normalize(sampler.getName()) + "'";
    SamplerConfig.executeUpdate(delete);

    // remove the http sampler config info
    delete = "DELETE FROM " + configtable + " WHERE name = '" +
        SqlUtils.normalize(sampler.getName()) + "'";
    SamplerConfig.executeUpdate(delete);

    // remove the generic sampler info
    SamplerConfig.deleteConfig(sampler);
  }
}
