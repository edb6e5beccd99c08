package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.LdapOperation;
import com.evnolia.osis.ism.sampler.LdapSampler;
import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.util.SqlUtils;

import java.sql.ResultSet;

public class LdapSamplerConfig extends SamplerConfig {
  // datatable table
  private static boolean initialized = false;
  private static String datatable = "ldapdata";
  private static String opstable = "ldapops";

  private static void initialize() throws Exception {
    // initialize the ldapdata table
    String columns =
	"name " + DbAccess.DBTEXTNOTNULL + ", "
	+ "basedn " + DbAccess.DBTEXTNOTNULL + ", "
	+ "binddn " + DbAccess.DBTEXT + ", "
	+ "bindpw " + DbAccess.DBTEXT;
    ConfigAccess.initTable(datatable, columns);

    // initialize the ldapops table
    columns =
	"name " + DbAccess.DBTEXTNOTNULL + ", "
	+ "type " + DbAccess.DBTEXTNOTNULL + ", "
	+ "filter " + DbAccess.DBTEXT;
    ConfigAccess.initTable(opstable, columns);

    initialized = true;
  }

  /**
   * Restore this sampler's LDAP specific config details from the
   * database.  First call the generic config method, and
   * then do LDAP specific tasks.
   */
  public static void restoreConfig(Sampler sampler, ResultSet rs)
  throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // restore generic sampler parameters
    SamplerConfig.restoreConfig(sampler, rs);

    // convert sampler to an LDAP sampler
    LdapSampler ldapsampler = (LdapSampler)sampler;

    // restore the basedn, binddn and bindpw
    ResultSet oprs = SamplerConfig.executeQuery("SELECT * FROM "
		+ datatable + " where name = '"
		+ SqlUtils.normalize(ldapsampler.getName()) + "'");
    if (oprs.next()) {
      ldapsampler.setBaseDN(DbAccess.rsGetString(oprs, 2));
      ldapsampler.setBindDN(DbAccess.rsGetString(oprs, 3));
      ldapsampler.setBindPW(DbAccess.rsGetString(oprs, 4));
    }
    oprs.close();
    DbAccess.rsCloseStatement(oprs);

    // restore each LDAP search operation
    oprs = SamplerConfig.executeQuery("SELECT * FROM "
		+ opstable + " where name = '"
		+ SqlUtils.normalize(ldapsampler.getName()) + "'");
    while (oprs.next()) {
      // run through each of the sampler operations, but only take
      // the search ones
      if (DbAccess.rsGetString(oprs, 2).equals(LdapOperation.SEARCH)) {
        ldapsampler.addSearchOperation(DbAccess.rsGetString(oprs, 3));
      }
    }
    oprs.close();
    DbAccess.rsCloseStatement(oprs);
  }

  /**
   * Save the LDAP specific details of this sampler in the
   * database.  First call the generic config method, and
   * then do LDAP specific tasks.
   */
  public static void saveConfig(Sampler sampler)
  throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // save generic sampler parameters
    SamplerConfig.saveConfig(sampler);

    // save ldap sampler info
    LdapSampler ldapsampler = (LdapSampler)sampler;
    String insert = "INSERT INTO " + datatable + " VALUES ("
		+ "'" + SqlUtils.normalize(ldapsampler.getName()) + "'" + ","
		+ "'" + SqlUtils.normalize(ldapsampler.getBaseDN()) + "'" + ","
		+ "'" + SqlUtils.normalize(ldapsampler.getBindDN()) + "'" + ","
		+ "'" + SqlUtils.normalize(ldapsampler.getBindPW()) + "'"
	+ ")";
    SamplerConfig.executeUpdate(insert);

    // save ldap sampler operations
    LdapOperation[] operations = ldapsampler.getOperations();
    for (int i = 0; (operations != null && i < operations.length); i++) {
      insert = "INSERT INTO " + opstable + " VALUES ("
		+ "'" + SqlUtils.normalize(ldapsampler.getName()) + "'" + ","
		+ "'" + SqlUtils.normalize(operations[i].getType()) + "'" + ","
		+ "'" + SqlUtils.normalize(operations[i].getFilter()) + "'"
	+ ")";
      SamplerConfig.executeUpdate(insert);
    }
  }

  /**
   * Delete the LDAP specific details of this sampler from the
   * database.  First call the generic config method, and
   * then do LDAP specific tasks.
   */
  public static void deleteConfig(Sampler sampler)
  throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // remove the ldap sampler operation info
    String delete = "DELETE FROM " + opstable + " WHERE NAME ="
		+ "'" + SqlUtils.normalize(sampler.getName()) + "'";
    SamplerConfig.executeUpdate(delete);

    // remove the ldap sampler info
    delete = "DELETE FROM " + datatable + " WHERE NAME ="
		+ "'" + SqlUtils.normalize(sampler.getName()) + "'";
    SamplerConfig.executeUpdate(delete);

    // remove the generic sampler info
    SamplerConfig.deleteConfig(sampler);
  }
}
