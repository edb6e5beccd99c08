package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.ImapSampler;
import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.util.SqlUtils;

import java.sql.ResultSet;

public class ImapSamplerConfig extends SamplerConfig {
  // imap expected value table
  private static boolean initialized = false;
  private static String imaptable = "imapdata";

  private static void initialize() throws Exception {
    // initialize the imapdata table
    String columns =
	"name " + DbAccess.DBTEXTNOTNULL + ", "
	+ "numMessages " + DbAccess.DBINT;
    ConfigAccess.initTable(imaptable, columns);

    initialized = true;
  }

  /**
   * Restore this sampler's IMAP specific config details from the
   * database.  First call the generic config method, and
   * then do IMAP specific tasks.
   */
  public static void restoreConfig(Sampler sampler, ResultSet rs)
  throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // restore generic sampler parameters
    SamplerConfig.restoreConfig(sampler, rs);

    // convert sampler to an IMAP sampler
    ImapSampler imapsampler = (ImapSampler)sampler;

    // restore the expected value
    ResultSet oprs = SamplerConfig.executeQuery("SELECT * FROM "
		+ imaptable + " where name = '"
		+ SqlUtils.normalize(imapsampler.getName()) + "'");
    while (oprs.next()) {
      imapsampler.setNumMessages(oprs.getInt(2));
    }
    oprs.close();
    DbAccess.rsCloseStatement(oprs);
  }

  /**
   * Save the IMAP specific details of this sampler in the
   * database.  First call the generic config method, and
   * then do IMAP specific tasks.
   */
  public static void saveConfig(Sampler sampler)
  throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // save generic sampler parameters
    SamplerConfig.saveConfig(sampler);

    // save the IMAP expected message count
    ImapSampler imapsampler = (ImapSampler)sampler;
    String insert = "INSERT INTO " + imaptable + " VALUES ("
		+ "'" + SqlUtils.normalize(imapsampler.getName()) + "'" + ","
		+ "'" + imapsampler.getNumMessages() + "'"
	+ ")";
    SamplerConfig.executeUpdate(insert);
  }

  /**
   * Delete the IMAP specific details of this sampler from the
   * database.  First call the generic config method, and
   * then do IMAP specific tasks.
   */
  public static void deleteConfig(Sampler sampler)
  throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // remove the imap sampler info
    String delete = "DELETE FROM " + imaptable + " WHERE NAME ="
		+ "'" + SqlUtils.normalize(sampler.getName()) + "'";
    SamplerConfig.executeUpdate(delete);

    // remove the generic sampler info
    SamplerConfig.deleteConfig(sampler);
  }
}
