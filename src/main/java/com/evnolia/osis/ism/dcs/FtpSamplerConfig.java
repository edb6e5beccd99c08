package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.FtpOperation;
import com.evnolia.osis.ism.sampler.FtpSampler;
import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.util.SqlUtils;

import java.sql.ResultSet;

public class FtpSamplerConfig extends SamplerConfig {
  // opstable table
  private static boolean initialized = false;
  private static String opstable = "ftpops";

  private static void initialize() throws Exception {
    // initialize the ftpops table
    String columns =
	"name " + DbAccess.DBTEXTNOTNULL + ", "
	+ "command " + DbAccess.DBTEXTNOTNULL + ", "
	+ "directory " + DbAccess.DBTEXT + ", "
	+ "filename " + DbAccess.DBTEXT + ", "
	+ "pos " + DbAccess.DBINT;
    ConfigAccess.initTable(opstable, columns);

    initialized = true;
  }

  /**
   * Restore this sampler's FTP specific config details from the
   * database.  First call the generic config method, and
   * then do FTP specific tasks.
   */
  public static void restoreConfig(Sampler sampler, ResultSet rs)
  throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // restore generic sampler parameters
    SamplerConfig.restoreConfig(sampler, rs);

    // convert sampler to an FTP sampler
    FtpSampler ftpsampler = (FtpSampler)sampler;

    // restore each FTP operation
    ResultSet oprs = SamplerConfig.executeQuery("SELECT command, directory, filename FROM "
		+ opstable + " where name = '"
		+ SqlUtils.normalize(ftpsampler.getName()) + "' ORDER BY pos");
    while (oprs.next()) {
      ftpsampler.addOperation(DbAccess.rsGetString(oprs, 1),
				DbAccess.rsGetString(oprs, 2),
				DbAccess.rsGetString(oprs, 3));
    }
    oprs.close();
    DbAccess.rsCloseStatement(oprs);
  }

  /**
   * Save the FTP specific details of this sampler in the
   * database.  First call the generic config method, and
   * then do FTP specific tasks.
   */
  public static void saveConfig(Sampler sampler)
  throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // save generic sampler parameters
    SamplerConfig.saveConfig(sampler);

    // save FTP sampler operations
    FtpSampler ftpsampler = (FtpSampler)sampler;
    FtpOperation[] operations = ftpsampler.getOperations();
    for (int i = 0; (operations != null && i < operations.length); i++) {
      String insert = "INSERT INTO " + opstable
		+ " (name, command, directory, filename, pos) VALUES ("
		+ "'" + SqlUtils.normalize(ftpsampler.getName()) + "',"
		+ "'" + SqlUtils.normalize(operations[i].getCommand()) + "',"
		+ "'" + SqlUtils.normalize(operations[i].getDirectory()) + "',"
		+ "'" + SqlUtils.normalize(operations[i].getFilename()) + "',"
		+ "'" + (i + 1) + "')";
      SamplerConfig.executeUpdate(insert);
    }
  }

  /**
   * Delete the FTP specific details of this sampler from the
   * database.  First call the generic config method, and
   * then do FTP specific tasks.
   */
  public static void deleteConfig(Sampler sampler)
  throws Exception {
    // make sure tables are initialized
    if (!initialized) {
      initialize();
    }

    // remove the ftp sampler info
    String delete = "DELETE FROM " + opstable + " WHERE NAME ="
		+ "'" + SqlUtils.normalize(sampler.getName()) + "'";
    SamplerConfig.executeUpdate(delete);

    // remove the generic sampler info
    SamplerConfig.deleteConfig(sampler);
  }
}
