/*
 * Serializable, cloneable holder for the archive job's settings, with a default value for each
 * field and a plain getter and setter for each. Archive reads it through ConfigAPI, uses the
 * timestamp, frequency, retention, path and retain level, and writes the timestamp back. clone
 * makes a field-by-field copy; all fields are primitives or Strings, so the copy shares no mutable
 * state with the original.
 */
package com.evnolia.osis.ism.dcs;

/**
 * The ArchiveInfo class contains data needed to back up the sampler history
 *
 */
public class ArchiveInfo implements Cloneable, java.io.Serializable
{


	/**
	 * Milliseconds since the epoch; the default of 0 makes the first enabled run due immediately.
	 */
	private long 	lastArchiveTimestamp = 0;
	private int 	daysToRetainSamples = 7;
	/**
	 * Same value as Archive's default backup path.
	 */
	private String 	backupPath = "/usr/internet/pgsql/data/backups";
	/**
	 * Upper limit on dcs- backup files that Archive's doRemoveOldArchive keeps.
	 */
	private int 	numBackupsToRetain = 7;
	/**
	 * Number of days added to the last archive timestamp to get the next due time.
	 */
	private int 	archiveDayFrequency = 1;
	private int 	archiveHour = 0;
	private int 	archiveMinute = 0;
	/**
	 * Defaults to false, so Archive does nothing until archiving is enabled.
	 */
	private boolean archiveEnabled = false;
    /**
     * Archive checks for "none" (delete without dumping) and "all" (never prune backup files); any
     * other value both dumps rows and prunes files.
     */
    private String  retainLevel = "none";

	/**
	 * Default constructor to create a structure with default values
	 */

	public	 ArchiveInfo()
	{
	}

	/**
	 * The class implements Cloneable, so super.clone does not throw here and the null return is
	 * not reached.
	 */
	public  Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch(CloneNotSupportedException e)
		{
		}
		return o;
	}

	public long getLastArchiveTimestamp()
	{
		return lastArchiveTimestamp;
	}

	public int getDaysToRetainSamples()
	{
		return daysToRetainSamples;
	}

	public String getBackupPath()
	{
		return backupPath;
	}

	public int getNumBackupsToRetain()
	{
		return numBackupsToRetain;
	}

	public int getArchiveDayFrequency()
	{
		return archiveDayFrequency;
	}

	public int getArchiveHour()
	{
		return archiveHour;
	}

	public int getArchiveMinute()
	{
		return archiveMinute;
	}

	public boolean getArchiveEnabled()
	{
		return archiveEnabled;
	}

	public String getRetainLevel()
	{
		return retainLevel;
	}

	public void setLastArchiveTimestamp(long lastArchiveTimestamp)
	{
		this.lastArchiveTimestamp = lastArchiveTimestamp;
	}

	public void setDaysToRetainSamples(int daysToRetainSamples)
	{
		this.daysToRetainSamples= daysToRetainSamples;
	}

	public void setBackupPath(String backupPath)
	{
		this.backupPath = backupPath;
	}

	public void setNumBackupsToRetain(int numBackupsToRetain)
	{
		this.numBackupsToRetain = numBackupsToRetain;
	}

	public void setArchiveDayFrequency(int archiveDayFrequency)
	{
		this.archiveDayFrequency = archiveDayFrequency;
	}

	public void setArchiveHour(int archiveHour)
	{
		this.archiveHour = archiveHour;
	}

	public void setArchiveMinute(int archiveMinute)
	{
		this.archiveMinute = archiveMinute;
	}

	public void setArchiveEnabled(boolean archiveEnabled)
	{
		this.archiveEnabled = archiveEnabled;
	}

	public void setRetainLevel(String retainLevel)
	{
		this.retainLevel = retainLevel;
	}

	/**
	 * Prints seven of the nine fields; archiveEnabled and retainLevel are not shown.
	 */
	public void show() {

		System.out.println("\tTimestamp of last archive = " + lastArchiveTimestamp);
		System.out.println("\tNumber of days to retain data = " + daysToRetainSamples);
		System.out.println("\tBackup path = " + backupPath);
		System.out.println("\tNumber of backups to retain = " + numBackupsToRetain);
		System.out.println("\tArchive every N days = " + archiveDayFrequency);
		System.out.println("\tArchive hour = " + archiveHour);
		System.out.println("\tArchive minute = " + archiveMinute);
	}

}
