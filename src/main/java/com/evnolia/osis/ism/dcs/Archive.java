/*
 * Command-line job that deletes old samples from the Data Collection Server database and prunes
 * backup files. main looks up the server's ConfigAPI over RMI and reads the archive settings with
 * getDBValues. doArchive then decides whether an archive is due. If it is, doArchive writes a ksh
 * script that runs psql to optionally dump rows older than a cutoff into a gzip file and then
 * delete those rows, and runs the script. Only after that succeeds are the new timestamp saved
 * with setDBValues and surplus backup files removed with doRemoveOldArchive. Every failure ends
 * the process with exit status 1.
 */
package com.evnolia.osis.ism.dcs;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.rmi.Naming;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
* Archives old samples of the Data Collection Server database and
* removes surplus backup files.
*
*/

public class Archive
{
	/**
	 * Substituted when the configured backup path is an empty string.
	 */
	private final String DefaultBackupPath = "/usr/internet/pgsql/data/backups";
	/**
	 * Quoted parts are literals and kk is hour 1–24. Since the formatted time is always a
	 * midnight, names come out as dcs-yyyy.MM.dd.24.00gz, with no dot before gz.
	 */
	private final String BackupNameFormat = "'dcs-'yyyy.MM.dd.kk.mm.'gz'";
	private ConfigAPI cfg = null;
	private ArchiveInfo archiveInfo;
	private File backupDir = null;
	/**
	 * Cutoff in milliseconds since the epoch, computed in doArchive and placed into the SQL of the
	 * generated script.
	 */
	private long thisArchiveTimestamp = 0L;
	/**
	 * Records that the default path was substituted, so setDBValues writes it back to the server.
	 */
	private boolean setBackupPath = false;

	public Archive(ConfigAPI cfg)
	{
		this.cfg = cfg;
	}

	/**
	 * Must run before the other instance methods, which all dereference archiveInfo; if the remote
	 * call fails, the process exits here.
	 */
	public void getDBValues()
	{
		try
		{
			archiveInfo = cfg.getArchiveInfo();
		}
		catch (java.rmi.RemoteException e)
		{
			System.err.println("Failed to get data from Data Collection Server");
			System.exit(1);
		}
		if(archiveInfo.getBackupPath().equals(""))
		{
			archiveInfo.setBackupPath(DefaultBackupPath);
			setBackupPath = true;
		}
	}

	/**
	 * Always saves the archive timestamp; saves the backup path only when getDBValues had to
	 * substitute the default.
	 */
	public void setDBValues()
	{
		try
		{
			cfg.setLastArchiveTimestamp(archiveInfo.getLastArchiveTimestamp());
			if(setBackupPath)
				cfg.setBackupPath(archiveInfo.getBackupPath());
		}
		catch (java.rmi.RemoteException e)
		{
			System.err.println("Failed to update Data Collection Server");
			System.exit(1);
		}

	}

	/**
	 * Returns false when archiving is disabled or not yet due, and true only after the backup
	 * script exits with status 0.
	 */
	public boolean doArchive()
	{
        if (!archiveInfo.getArchiveEnabled())
        {
            return false;
        }
        GregorianCalendar now = new GregorianCalendar();
        GregorianCalendar lastArchiveTime = new GregorianCalendar();
        Date dt = new Date(archiveInfo.getLastArchiveTimestamp());
        lastArchiveTime.setTime(dt);
        // Example: last archive at midnight of day D with a frequency of 1 gives a due time of
        // midnight D+1, and the check below requires now to be strictly after it.
        lastArchiveTime.add(Calendar.DATE, archiveInfo.getArchiveDayFrequency());

        // if it is not yet time for another archive, return false
        if (!now.after(lastArchiveTime))
        {
            return false;
        }

        // truncate to midnight of the current day
        now.set(Calendar.HOUR, 0);
        // Clearing AM_PM together with HOUR makes the hour of day 0; clearing HOUR alone would
        // leave an afternoon run at noon.
        now.set(Calendar.AM_PM, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        // The stored timestamp is that midnight, not the run time, so later due checks count whole
        // days from midnight.
        archiveInfo.setLastArchiveTimestamp(now.getTime().getTime());

        // Example: with 7 days retained, a run at any time on day D gives a cutoff of midnight of
        // D−7, and only rows older than that are dumped and deleted.
        now.add(Calendar.DATE, -archiveInfo.getDaysToRetainSamples());

        thisArchiveTimestamp = now.getTime().getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat(BackupNameFormat);
        // The file name comes from the cutoff date, not from the date of the run.
        String fileName = dateFormat.format(now.getTime());

        // The directory object is cached in a field and reused by doRemoveOldArchive.
        if (backupDir == null)
            backupDir = new File(archiveInfo.getBackupPath());

        try {
            String backupPath = archiveInfo.getBackupPath();

            if (! backupDir.isDirectory())
            {
                System.err.println("Error: backup directory not found \"" + backupPath + "\"");
                System.exit(1);
            }

            // write command to temporary file
            File backupCommand = new File(backupDir, "archive.cmd.sh");
            // The script goes into the backup directory, replaces any earlier copy and is deleted
            // after it runs.
            PrintWriter out = new PrintWriter(new FileWriter(backupCommand));
            out.println(". /usr/internet/pgsql/.profile");
            // Any retain level other than "none" copies the old rows to a temporary table and
            // streams them through gzip into the backup file before deleting them; "none" only
            // deletes them.
            if (!archiveInfo.getRetainLevel().equals("none"))
            {
              // The output path is single-quoted, so spaces in it stay one word for ksh.
              out.println("/usr/internet/pgsql/bin/psql -q dcs <<-EOF | /bin/gzip > " + shellQuote(backupPath + "/" + fileName));
              out.println("\\connect dcs dcs");
              out.println("SELECT * INTO TEMP backup FROM samples WHERE timestamp < '" + thisArchiveTimestamp + "';");
              out.println("COPY backup TO STDOUT;");
              out.println("DELETE FROM samples WHERE timestamp < '" + thisArchiveTimestamp + "';");
              // VACUUM runs after the DELETE in the same psql session.
              out.println("VACUUM;");
              out.println("EOF");
            } else
            {
              out.println("/usr/internet/pgsql/bin/psql -q dcs <<-EOF ");
              out.println("\\connect dcs dcs");
              out.println("DELETE FROM samples WHERE timestamp < '" + thisArchiveTimestamp + "';");
              out.println("VACUUM;");
              out.println("EOF");
            }
            out.close();
            String args[] = new String[2];
            args[0] = "/bin/ksh";
            args[1] = backupCommand.getAbsolutePath();
            // The array form passes the script path as one argument to ksh.
            Process backupProcess = Runtime.getRuntime().exec(args);
            int exitCode = -1;
            try
            {
                // Blocks until the script ends; an interruption leaves exitCode at -1, which is
                // treated as a failure below.
                exitCode = backupProcess.waitFor();
                }
            catch (InterruptedException e)
            {
            }
            // Runs before the exit-code check, so the script is removed on both success and
            // failure.
            backupCommand.delete();
            if (exitCode != 0)
            {
                System.out.println("backup process exited with " + exitCode);
                System.exit(1);
            }
        }
        catch(java.io.IOException e)
        {
            System.err.println("Error writing or executing temp files.");
            System.exit(1);
        }

		return true;
	}

	// Quote a value as a single shell word for ksh.
	private static String shellQuote(String s)
	{
		// Example: a'b becomes 'a'\''b', where each quote inside closes the quoting, adds an
		// escaped quote and reopens it.
		StringBuffer sb = new StringBuffer("'");
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\'')
				sb.append("'\\''");
			else
				sb.append(c);
		}
		sb.append('\'');
		return sb.toString();
	}

	// Remove the oldest archives (by modification time) until no more than
	// the configured number of backups remain.

	public void doRemoveOldArchive()
	{

    // Retain level "all" keeps every backup file.
    if (archiveInfo.getRetainLevel().equals("all")) {
        return;
    }
		if (backupDir == null)
		{
			backupDir = new File(archiveInfo.getBackupPath());
		}
		if (! backupDir.isDirectory())
		{
			System.err.println("Error, \"" + archiveInfo.getBackupPath() + "\" is not a directory");
			System.exit(1);
		}
		String[] filenames = backupDir.list();
		Vector backupFiles = new Vector(20, 20);
		// list returns null when the directory cannot be read, and in that case nothing is
		// removed.
		if (filenames == null)
		{
			return;
		}
		for (int i = 0; i < filenames.length; i++)
		{
			// Only non-directory entries whose names start with "dcs-" are counted or deleted.
			if (filenames[i].startsWith("dcs-"))
			{
				File backupFile = new File(backupDir, filenames[i]);
				if (! backupFile.isDirectory())
					backupFiles.addElement(backupFile);
			}
		}
		// Each pass scans for the smallest lastModified and removes that entry, and ties keep the
		// earlier one. Example: 9 files with 7 retained means two passes and two deletions. The
		// entry is dropped from the Vector even if the delete fails, so the loop always ends.
		while (backupFiles.size() > archiveInfo.getNumBackupsToRetain())
		{
			File oldestFile = (File) backupFiles.elementAt(0);
			int fileIndex = 0;
			for (int i = 1; i < backupFiles.size(); i++)
			{
				File thisFile = (File) backupFiles.elementAt(i);
				if (thisFile.lastModified() < oldestFile.lastModified())
				{
					fileIndex = i;
					oldestFile = thisFile;
				}
			}
			oldestFile.delete();
			backupFiles.removeElementAt(fileIndex);
		}
	}


	private static ConfigAPI getConfigAPI()
	{
		ConfigAPI cfg = null;
		int defaultConfigPort = 1098;
		String defaultConfigPassword = null;
		try
		{
			// Host defaults to the local host name and port to 1098, giving a lookup URL of the
			// form //host:port/com.evnolia.osis.ism.DCS.
			String dcshostname = System.getProperty("com.evnolia.osis.ism.config.dcshost", InetAddress.getLocalHost().getHostName());
			String dcsportnum = System.getProperty("com.evnolia.osis.ism.config.dcsport", Integer.toString(defaultConfigPort));
			String dcsurl = new StringBuffer("//").append(dcshostname).append(":").append(dcsportnum).append("/").append("com.evnolia.osis.ism.DCS").toString();
			String userpass = System.getProperty("com.evnolia.osis.ism.config.dcspw", defaultConfigPassword);
			DataCollectionServer dcs = (DataCollectionServer)Naming.lookup(dcsurl);
			// The password comes from a system property; when that property is unset, it is null.
			cfg = dcs.getConfigAPI(userpass);
		}
		catch(Exception error)
		{
			System.err.println("Failed to connect to Data Collection Server");
			System.exit(1);
		}
		return cfg;
	}

	public static void main(String args[])
	{
		// Runs before getConfigAPI reads its system properties.
		MonitorProperties.getMonitorProperties();

		ConfigAPI cfg = getConfigAPI();
		Archive archive = new Archive(cfg);
		archive.getDBValues();
		// Exit status 0 when nothing is due, so neither the timestamp update nor the pruning runs.
		if(! archive.doArchive())
		{
			System.exit(0);
		}
		// Reached only when doArchive returned true; its failures exit the process before this
		// point, so the timestamp is saved only after the script succeeded.
		archive.setDBValues();
		archive.doRemoveOldArchive();
	}


}
