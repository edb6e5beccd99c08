package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.DnsSampler;
import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.util.SqlUtils;

import java.sql.ResultSet;

public class DnsSamplerConfig extends SamplerConfig {
  // lookup table
  private static boolean initialized = false;
  private static String lookuptable = "dnssamplerlookups";

  private static void initialize() throws Exception {
    // initialize the lookup table
    String columns =
	"name " + DbAccess.DBTEXTNOTNULL + ", "
	+ "host " + DbAccess.DBTEXTNOTNULL;
    ConfigAccess.initTable(lookuptable, columns);

    initialized = true;
  }

  /**
   * Restore this sampler's DNS specific config details from the
   * database.  First call the generic config method, and
   * then do DNS specific tasks.
   */
  public static void restoreConfig(Sampler sampler, ResultSet rs)
  throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // restore generic sampler parameters
    SamplerConfig.restoreConfig(sampler, rs);

    // convert sampler to a dns sampler
    DnsSampler dnssampler = (DnsSampler)sampler;

    // restore each dns lookup
    ResultSet oprs = SamplerConfig.executeQuery("SELECT * FROM "
		+ lookuptable + " where name = '"
		+ SqlUtils.normalize(dnssampler.getName()) + "'");
    while (oprs.next()) {
      dnssampler.addLookup(DbAccess.rsGetString(oprs, 2));
    }
    oprs.close();
    DbAccess.rsCloseStatement(oprs);
  }

  /**
   * Save the DNS specific details of this sampler in the
   * database.  First call the generic config method, and
   * then do DNS specific tasks.
   */
  public static void saveConfig(Sampler sampler)
  throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // save generic sampler parameters
    SamplerConfig.saveConfig(sampler);

    // save dns sampler lookups
    DnsSampler dnssampler = (DnsSampler)sampler;
    String[] lookups = dnssampler.getLookups();
    for (int i = 0; (lookups != null && i < (lookups.length)); i++) {
      String insert = "INSERT INTO " + lookuptable + " VALUES ("
		+ "'" + SqlUtils.normalize(dnssampler.getName()) + "'" + ","
		+ "'" + SqlUtils.normalize(lookups[i]) + "'"
	+ ")";
      SamplerConfig.executeUpdate(insert);
    }
  }

  /**
   * Delete the DNS specific details of this sampler from the
   * database.  First call the generic config method, and
   * then do DNS specific tasks.
   */
  public static void deleteConfig(Sampler sampler)
  throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // remove the dns sampler info
    String delete = "DELETE FROM " + lookuptable + " WHERE NAME ="
		+ "'" + SqlUtils.normalize(sampler.getName()) + "'";
    SamplerConfig.executeUpdate(delete);

    // remove the generic sampler info
    SamplerConfig.deleteConfig(sampler);
  }
}
