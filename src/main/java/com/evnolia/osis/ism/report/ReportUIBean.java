/*
 * Builds sampler performance reports from a samples database reached over JDBC, driven by form
 * fields that a servlet page sets through the setters. The constructor opens the connection, and
 * processRequest checks it through validateProperties, then branches on submitAction, and closes
 * it when the report is made. The full report computes one SampleStats per agent with UNION ALL
 * queries, plus a consolidated TOTAL when all agents are requested. The summary report looks up
 * the latest sample of every sampler.
 * Results stay in sampleStats and lastSampleStats for the page to read through the getters. The
 * time window is shared state: createDateFilter sets fromDateTime and toDateTime, and
 * createSSDateFilter and the period lookups then read them, so that order of calls must hold.
 */
package com.evnolia.osis.ism.report;

import com.evnolia.osis.ism.config.ConfigResult;
import com.evnolia.osis.ism.config.UIBean;
import com.evnolia.osis.ism.config.UIBeanException;
import com.evnolia.osis.ism.dcs.Agent;
import com.evnolia.osis.ism.dcs.Threshold;
import com.evnolia.osis.ism.sampler.Sampler;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class ReportUIBean extends UIBean {
    /**
     * Durations in milliseconds, matching the epoch-millisecond timestamps stored in the database;
     * for example HOUR is 3,600,000 and DAY is 86,400,000.
     */
    protected static final long SECOND = 1000L;
    protected static final long MINUTE = SECOND * 60;
    protected static final long HOUR = MINUTE * 60;
    protected static final long MINUTES5 = MINUTE * 5;
    protected static final long MINUTES15 = MINUTE * 15;
    protected static final long MINUTES30 = MINUTE * 30;
    protected static final long HOURS6 = HOUR * 6;
    protected static final long DAY = HOUR * 24;
    /**
     * Prefix for the system property names the constructor reads to locate and log in to the
     * samples database.
     */
    protected static final String PKG_PFX = "com.evnolia.osis.ism";

    // Form fields
    protected String samplerName;
    /**
     * Either a real agent name or the literal "ALL", which generateSamplerStatistics treats as
     * every agent plus a TOTAL row.
     */
    protected String agentName;
    /**
     * These four flags start as "off" so createDateFilter can call equalsIgnoreCase on them even
     * when the form never set them; any case of "on" enables a flag.
     */
    protected String standard = "off";
    protected String allData = "off";
    protected String fromBoundary = "off";
    protected String toBoundary = "off";
    /**
     * Key of a predefined window such as "lastHour", "last7Days" or "previousMonth", read only
     * when standard is "on"; the same keys choose the summary table, interval and axis labels.
     */
    protected String standardPeriod;
    /**
     * The from and to parts are joined as "month day, year hour:minute" and parsed with the
     * pattern "MMM dd, yyyy HH:mm", so month must be text that SimpleDateFormat accepts for MMM in
     * the default locale.
     */
    protected String fromMonth;
    protected String fromDay;
    protected String fromYear;
    protected String fromHour;
    protected String fromMinute;
    protected String toMonth;
    protected String toDay;
    protected String toYear;
    protected String toHour;
    protected String toMinute;
    /**
     * Report section flags: a section is included only when its value equals "on" in any case, and
     * null counts as off.
     */
    protected String basicStats;
    protected String agentSummary;
    protected String statusTable;
    protected String statusGraph;
    protected String thresholdTable;
    protected String thresholdGraph;
    protected String inaccessibilityReport;
    protected String errorReport;
    protected String timelineTable;
    protected String timelineGraph;

    // Samples database connection and report state
    protected Connection db = null;
    /**
     * Report window computed by createDateFilter; a field stays null when its side of a custom
     * range is not enabled, and the period queries then drop that bound.
     */
    protected Date fromDateTime;
    protected Date toDateTime;
    /**
     * Single instant captured for a standard period, so both bounds of a relative window derive
     * from the same "now".
     */
    protected Date currentDateTime;
    /**
     * Window for the pre-aggregated summary tables, aligned by createSSDateFilter to the table's
     * interval; for day, week and month periods it equals the report window.
     */
    protected Date ssFromDateTime;
    protected Date ssToDateTime;
    /**
     * Summary table picked by createSSDateFilter and put into the query text by
     * computeSamplingPeriodStats; interval holds the length in milliseconds of one row of that
     * table.
     */
    protected String tableName;
    protected long interval;
    /**
     * Each full report appends its per-agent results here, followed by TOTAL when all agents were
     * requested; nothing in this class clears it.
     */
    protected Vector sampleStats = new Vector();
    /**
     * Keyed by sampler name; a new table replaces this on every summary report.
     */
    protected Hashtable lastSampleStats;
    /**
     * Message handed back by validateProperties when the constructor could not open the
     * connection.
     */
    protected String constructError;

    /**
     * Constructor for the report UI bean.  Creates a database connection to the samples DB.
     */
	public ReportUIBean() {
        // Open connection to samples database
        String samplesDbHost = System.getProperty(PKG_PFX+".postgresHost", "localhost");
        // Each setting comes from a system property with a default; the URL is built from host and
        // port only when no full URL property is given.
        String samplesDbPort = System.getProperty(PKG_PFX+".postgresPort", "5432");
        String samplesDbUrl = System.getProperty(PKG_PFX+".samplesDbUrl", "jdbc:postgresql://"+samplesDbHost+":"+samplesDbPort+"/dcs");
        String samplesDbUserName = System.getProperty(PKG_PFX+".samplesDbUserName", "dcs");
        String samplesDbPassword = System.getProperty(PKG_PFX+".samplesDbPassword", "dcs");
        try {
			// On any failure db stays null and constructError records why; validateProperties then
			// rejects every request instead of the constructor throwing.
			db = DriverManager.getConnection(samplesDbUrl, samplesDbUserName, samplesDbPassword);
        } catch (SQLException se) {
            System.out.println("ReportUIBean couldn't open samples database");
            System.out.println("  URL     : "+samplesDbUrl);
            System.out.println("  Username: "+samplesDbUserName);
            // Only a mask is logged, never the configured password.
            System.out.println("  Password: ********");
            se.printStackTrace();
            constructError = "Couldn't connect to samples database, make sure that database server is running";
        } catch (Exception e) {
            System.out.println("Couldn't create ReportUIBean properly");
            e.printStackTrace();
            constructError = e.toString();
        }
	}

    /**
     * Prepare a union query over agents, binding the sampler name and agent name for each part.
     *
     * @param query Query text with sampler and agent placeholders.
     * @param ssArray Array of SampleStats objects, one per agent.
     * @param skipEmpty True if agents without samples are not part of the query.
     * @return Prepared statement with all parameters bound.
     * @throws SQLException Any database error.
     */
    private PreparedStatement prepareAgentQuery(String query, SampleStats[] ssArray, boolean skipEmpty) throws SQLException {
        // The caller must build query with two placeholders per agent part, sampler then agent, in
        // array order, and pass the same skipEmpty choice it used when leaving parts out;
        // otherwise values bind to the wrong parts. Example: three agents with the second empty
        // and skipEmpty true bind parameters 1 to 4 to the first and third agents only.
        PreparedStatement pstmt = db.prepareStatement(query);
        int param = 1;

        for (int index = 0; index < ssArray.length; index++) {
            // With skipEmpty false every agent takes two parameters, even one whose count is zero.
            if (!skipEmpty || (ssArray[index].getNumSamples() != 0)) {
                pstmt.setString(param++, samplerName);
                pstmt.setString(param++, ssArray[index].getName());
            }
        }

        return pstmt;
    }

    /**
     * Set agent name.
     *
     * @param name Name of agent.
     */
    public void setAgentName(String name) {
        agentName = name;
    }

    /**
     * Set sampler name.
     *
     * @param name Name of sampler.
     */
    public void setSamplerName(String name) {
        samplerName = name;
    }

    /**
     * Set all data flag.
     *
     * @param value "on" if flag should be set.
     */
    public void setAllData(String value) {
        // Should stay non-null once set, since createDateFilter calls equalsIgnoreCase on this
        // value directly.
        allData = value;
    }

    /**
     * Set standard data period flag.
     *
     * @param value "on" if flag should be set.
     */
    public void setStandard(String value) {
        standard = value;
    }

    /**
     * Set standard data period id.
     *
     * @param value Data period identifier.
     */
    public void setStandardPeriod(String value) {
        standardPeriod = value;
    }

    /**
     * Set from boundary flag.
     *
     * @param value "on" if flag should be set.
     */
    public void setFromBoundary(String value) {
        // Only a custom range reads this and setToBoundary; each one enables parsing of its own
        // side.
        fromBoundary = value;
    }

    /**
     * Set to boundary flag.
     *
     * @param value "on" if flag should be set.
     */
    public void setToBoundary(String value) {
        toBoundary = value;
    }
    /**
     * Set from month.
     *
     * @param month Month.
     */
    public void setFromMonth(String month) {
        fromMonth = month;
    }

    /**
     * Set from day.
     *
     * @param day Day.
     */
    public void setFromDay(String day) {
        fromDay = day;
    }

    /**
     * Set from year.
     *
     * @param year Year.
     */
    public void setFromYear(String year) {
        fromYear = year;
    }

    /**
     * Set from hour.
     *
     * @param hour Hour.
     */
    public void setFromHour(String hour) {
        fromHour = hour;
    }

    /**
     * Set from minute.
     *
     * @param minute Minute.
     */
    public void setFromMinute(String minute) {
        fromMinute = minute;
    }

    /**
     * Set to month.
     *
     * @param month Month.
     */
    public void setToMonth(String month) {
        toMonth = month;
    }

    /**
     * Set to day.
     *
     * @param day Day.
     */
    public void setToDay(String day) {
        toDay = day;
    }

    /**
     * Set to year.
     *
     * @param year Year.
     */
    public void setToYear(String year) {
        toYear = year;
    }

    /**
     * Set to hour.
     *
     * @param hour Hour.
     */
    public void setToHour(String hour) {
        toHour = hour;
    }

    /**
     * Set to minute.
     *
     * @param minute Minute.
     */
    public void setToMinute(String minute) {
        toMinute = minute;
    }

    /**
     * Set basic stats report flag.
     *
     * @param value "on" if flag should be set.
     */
    public void setBasicStats(String value) {
        basicStats = value;
    }

    /**
     * Set agent summary report flag.
     *
     * @param value "on" if flag should be set.
     */
    public void setAgentSummary(String value) {
        agentSummary = value;
    }

    /**
     * Set status table report flag.
     *
     * @param value "on" if flag should be set.
     */
    public void setStatusTable(String value) {
        statusTable = value;
    }

    /**
     * Set status graph report flag.
     *
     * @param value "on" if flag should be set.
     */
    public void setStatusGraph(String value) {
        statusGraph = value;
    }

    /**
     * Set threshold count table report flag.
     *
     * @param value "on" if flag should be set.
     */
    public void setThresholdTable(String value) {
        thresholdTable = value;
    }

    /**
     * Set threshold count graph report flag.
     *
     * @param value "on" if flag should be set.
     */
    public void setThresholdGraph(String value) {
        thresholdGraph = value;
    }

    /**
     * Set inaccessibility report flag.
     *
     * @param value "on" if flag should be set.
     */
    public void setInaccessibilityReport(String value) {
        inaccessibilityReport = value;
    }

    /**
     * Set error report flag.
     *
     * @param value "on" if flag should be set.
     */
    public void setErrorReport(String value) {
        errorReport = value;
    }

    /**
     * Set timeline table report flag.
     *
     * @param value "on" if flag should be set.
     */
    public void setTimelineTable(String value) {
        timelineTable = value;
    }

    /**
     * Set timeline graph report flag.
     *
     * @param value "on" if flag should be set.
     */
    public void setTimelineGraph(String value) {
        timelineGraph = value;
    }


    /**
     * Return the sampler name.
     *
     * @return The sampler name.
     */
    public String getSamplerName() {
        return samplerName;
    }

    /**
     * Return the agent name associated with this report generation request.
     *
     * @return The name of agent to be used in report generation request.
     */
    public String getAgentName() {
        return agentName;
    }

    /**
     * Returns true if basic stats summary table is to be included in report.
     *
     * @return True if basic stats summary table is to be included in report.
     */
    public boolean useBasicStats() {
        // Checking for null first means a section whose setter never ran is treated as off rather
        // than failing.
        return basicStats != null && basicStats.equalsIgnoreCase("on");
    }

    /**
     * Returns true if agent summary table is to be included in report.
     *
     * @return True if agent summary table is to be included in report.
     */
    public boolean useAgentSummary() {
        return agentSummary != null && agentSummary.equalsIgnoreCase("on");
    }

    /**
     * Returns true if status table is to be included in report.
     *
     * @return True if status table is to be included in report.
     */
    public boolean useStatusTable() {
        return statusTable != null && statusTable.equalsIgnoreCase("on");
    }

    /**
     * Returns true if status graph is to be included in report.
     *
     * @return True if status graph is to be included in report.
     */
    public boolean useStatusGraph() {
        return statusGraph != null && statusGraph.equalsIgnoreCase("on");
    }

    /**
     * Returns true if threshold table is to be included in report.
     *
     * @return True if threshold table is to be included in report.
     */
    public boolean useThresholdTable() {
        return thresholdTable != null && thresholdTable.equalsIgnoreCase("on");
    }

    /**
     * Returns true if threshold graph is to be included in report.
     *
     * @return True if threshold graph is to be included in report.
     */
    public boolean useThresholdGraph() {
        return thresholdGraph != null && thresholdGraph.equalsIgnoreCase("on");
    }

    /**
     * Returns true if inaccessibility report is to be included in report.
     *
     * @return True if inaccessibility report is to be included in report.
     */
    public boolean useInaccessibilityReport() {
        return inaccessibilityReport != null && inaccessibilityReport.equalsIgnoreCase("on");
    }

    /**
     * Returns true if timeline table is to be included in report.
     *
     * @return True if timeline table is to be included in report.
     */
    public boolean useTimelineTable() {
        return timelineTable != null && timelineTable.equalsIgnoreCase("on");
    }

    /**
     * Returns true if error report is to be included in report.
     *
     * @return True if error report is to be included in report.
     */
    public boolean useErrorReport() {
        return errorReport != null && errorReport.equalsIgnoreCase("on");
    }

    /**
     * Returns true if timeline graph is to be included in report.
     *
     * @return True if timeline graph is to be included in report.
     */
    public boolean useTimelineGraph() {
        return timelineGraph != null && timelineGraph.equalsIgnoreCase("on");
    }


    /**
     * Convert duration in milliseconds to descriptive string.
     *
     * @param duration Duration in milliseconds.
     * @return Duration string.
     */
    public String computeDurationString(long duration) {
        // Splits the duration into whole units, truncating any leftover milliseconds. Example:
        // 3,725,000 gives hours 1, minutes 62 - 60 = 2 and seconds 3725 - 3600 - 120 = 5, so "1
        // hour, 2 minutes, 5 seconds".
        long hours = duration / HOUR;
        long minutes = (duration / MINUTE) - (hours * 60);
        long seconds = (duration / SECOND) - (hours * 60 * 60) - (minutes * 60);
        String string;

        if (hours > 0) {
            string = (hours == 1) ? "1 hour" : Long.toString(hours) + " hours";

            // Seconds are only appended when minutes are nonzero, so 3,605,000 renders as "1 hour"
            // and the 5 seconds are dropped.
            if (minutes > 0) {
                string += ", " + ((minutes == 1) ? "1 minute" : Long.toString(minutes) + " minutes");

                if (seconds > 0) {
                    string += ", " + ((seconds == 1) ? "1 second" : Long.toString(seconds) + " seconds");
                }
            }
        } else if (minutes > 0) {
            string = (minutes == 1) ? "1 minute" : Long.toString(minutes) + " minutes";

            if (seconds > 0) {
                string += ", " + ((seconds == 1) ? "1 second" : Long.toString(seconds) + " seconds");
            }
        } else {
            // Durations under one second, including zero, render as "0 seconds"; exactly one unit
            // uses the singular form.
            string = (seconds == 1) ? "1 second" : Long.toString(seconds) + " seconds";
        }

        return string;
    }
    
    /**
     * Get the start date/time of the report period.
     *
     * @return The start date/time of the report period.
     */
    public Date getFromDateTime() {
        return fromDateTime;
    }

    /**
     * Get the end date/time of the report period.
     *
     * @return The end date/time of the report period.
     */
    public Date getToDateTime() {
        return toDateTime;
    }
    
    /**
     * Get the array of sampler access and distribution statistics.
     *
     * @return The array of sampler access and distribution statistics.
     */
    public SampleStats[] getSampleStats() {
        // Copies into a fresh array so callers get a snapshot in insertion order, with TOTAL last
        // for an all-agents report.
        SampleStats[] arr = new SampleStats[sampleStats.size()];
        sampleStats.copyInto(arr);
        return arr;
    }

    /**
     * Get the array of last sample statistics.
     *
     * @return The array of last sample statistics.
     */
    public Hashtable getLastSampleStats() {
        return lastSampleStats;
    }


    /**
     * Set the FirstDayOfWeek attribute of the specified calendar based on the default locale.
     *
     * @param cal Calendar.
     */
    private void checkWeekStart(Calendar cal) {
        // Get default locale
        Locale locale = Locale.getDefault();

        // Moves the week start to Monday only for a US default locale, or for a locale with no
        // country and one of the listed time zone IDs; in every other case the calendar keeps its
        // locale's first day. This feeds the currentWeek and previousWeek arithmetic in
        // createDateFilter.
        if (locale.getCountry().equals("US")) {
            // Set start of week to Monday for U.S.
            cal.setFirstDayOfWeek(Calendar.MONDAY);
        } else if (locale.getCountry().equals("")) {
            // Set start of week to Monday if timezone looks U.S.-based
            String tzID = TimeZone.getDefault().getID();

            if (tzID.equals("Pacific/Honolulu") || tzID.equals("America/Anchorage") || tzID.equals("America/Los_Angeles") || tzID.equals("America/Phoenix") || tzID.equals("America/Denver") || tzID.equals("America/Chicago") || tzID.equals("America/Indianapolis") || tzID.equals("America/New_York")) {
                cal.setFirstDayOfWeek(Calendar.MONDAY);
            }
        }
    }

    
    /**
     * Create the timestamp filter for database queries based on the date and time
     * boundary fields.
     *
     * @return Query filter.
     * @throws UIBeanException A from or to date that does not parse.
     */
    private String createDateFilter() throws UIBeanException {
        // Create date filter for queries
        String filter = null;
        // Zero means "no bound on this side", and the four-way choice at the end of this method
        // relies on that.
        long to = 0;
        long from = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");

        try {
            // With allData on, neither bound is set and the filter becomes "everything before
            // now".
            if (!allData.equalsIgnoreCase("on")) {
                if (standard.equalsIgnoreCase("on")) {
                    // Relative hour windows are measured from this instant, while day, week and
                    // month windows use cal, which is truncated to the start of today just below.
                    currentDateTime = new Date();
                    Calendar cal = new GregorianCalendar();

                    // Must run before any week arithmetic, because getFirstDayOfWeek is read in
                    // the week branches.
                    checkWeekStart(cal);
                    cal.setTime(currentDateTime);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);

                    if (standardPeriod.equalsIgnoreCase("lastHour")) {
                        toDateTime = currentDateTime;
                        // Example: at 14:37 the window is 13:37 to 14:37, not aligned to any
                        // boundary; createSSDateFilter aligns it for the summary tables.
                        fromDateTime = new Date(toDateTime.getTime() - HOUR);
                    } else if (standardPeriod.equalsIgnoreCase("last6Hours")) {
                        toDateTime = currentDateTime;
                        fromDateTime = new Date(toDateTime.getTime() - HOURS6);
                    } else if (standardPeriod.equalsIgnoreCase("last12Hours")) {
                        toDateTime = currentDateTime;
                        fromDateTime = new Date(toDateTime.getTime() - (HOUR * 12));
                    } else if (standardPeriod.equalsIgnoreCase("last24Hours")) {
                        toDateTime = currentDateTime;
                        fromDateTime = new Date(toDateTime.getTime() - DAY);
                    } else if (standardPeriod.equalsIgnoreCase("last7Days")) {
                        // Set from/to to 7 days before current date/time, on day boundaries
                        cal.add(Calendar.DATE, 1);
                        // The end is tomorrow's midnight, so the window is the previous six full
                        // days plus all of today; on a Wednesday it runs from the previous
                        // Thursday 00:00 to Thursday 00:00.
                        toDateTime = cal.getTime();
                        cal.add(Calendar.DATE, - 7);
                        fromDateTime = cal.getTime();
                    } else if (standardPeriod.equalsIgnoreCase("last30Days")) {
                        // Set from/to to 30 days before current date/time, on day boundaries
                        cal.add(Calendar.DATE, 1);
                        // As with last7Days, the end is tomorrow's midnight and the start is 30
                        // days earlier, so today counts as one of the 30 days.
                        toDateTime = cal.getTime();
                        cal.add(Calendar.DATE, - 30);
                        fromDateTime = cal.getTime();
                    } else if (standardPeriod.equalsIgnoreCase("currentDay")) {
                        // Set from/to range to start of day through end of current day
                        fromDateTime = cal.getTime();
                        cal.add(Calendar.DATE, 1);
                        toDateTime = cal.getTime();
                    } else if (standardPeriod.equalsIgnoreCase("previousDay")) {
                        // Set from/to range to start of day through end of previous day
                        cal.add(Calendar.DATE, - 1);
                        // Yesterday 00:00 up to today 00:00.
                        fromDateTime = cal.getTime();
                        cal.add(Calendar.DATE, 1);
                        toDateTime = cal.getTime();
                    } else if (standardPeriod.equalsIgnoreCase("currentWeek")) {
                        // Set from/to range to start of current week through end of current week
                        int dow = cal.get(Calendar.DAY_OF_WEEK);
                        // diff is the number of days back to the week start. Example: with Monday
                        // first (value 2) and today Thursday (value 5), diff is 3, so the window
                        // runs Monday 00:00 up to the following Monday 00:00.
                        int fdow = cal.getFirstDayOfWeek();
                        int diff = 0;

                        if (dow < fdow) {
                            diff = 7 - dow;
                        } else {
                            diff = dow - fdow;
                        }

                        cal.add(Calendar.DATE, - diff);
                        fromDateTime = cal.getTime();
                        cal.add(Calendar.DATE, 7);
                        toDateTime = cal.getTime();
                    } else if (standardPeriod.equalsIgnoreCase("previousWeek")) {
                        // Set from/to range to start of previous week through end of previous week
                        int dow = cal.get(Calendar.DAY_OF_WEEK);
                        int fdow = cal.getFirstDayOfWeek();
                        // The same computation as currentWeek shifted back seven more days;
                        // Thursday with a Monday start gives diff 10, which is the previous week's
                        // Monday.
                        int diff = 0;

                        if (dow < fdow) {
                            diff = 7 + (7 - dow);
                        } else {
                            diff = 7 + (dow - fdow);
                        }

                        cal.add(Calendar.DATE, - diff);
                        fromDateTime = cal.getTime();
                        cal.add(Calendar.DATE, 7);
                        toDateTime = cal.getTime();
                    } else if (standardPeriod.equalsIgnoreCase("currentMonth")) {
                        // Set from/to range to start of current month through end of current month
                        cal.set(Calendar.DATE, 1);
                        // Day of month 1 at midnight through the first of next month; Calendar.add
                        // rolls over December into January of the next year.
                        fromDateTime = cal.getTime();
                        cal.add(Calendar.MONTH, 1);
                        toDateTime = cal.getTime();
                    } else if (standardPeriod.equalsIgnoreCase("previousMonth")) {
                        // Set from/to range to start of previous month through end of previous month
                        cal.set(Calendar.DATE, 1);
                        // Resetting to the 1st before going back a month keeps the start on a
                        // month boundary whatever today's date is.
                        cal.add(Calendar.MONTH, - 1);
                        fromDateTime = cal.getTime();
                        cal.add(Calendar.MONTH, 1);
                        toDateTime = cal.getTime();
                    }

                    // Each recognized period sets both bounds, so a standard report always takes
                    // the BETWEEN form of the filter.
                    to = toDateTime.getTime();
                    from = fromDateTime.getTime();
                } else {
                    // Custom range: each side is parsed only when its boundary flag is on; a side
                    // left off keeps its field null and its local value 0, which leaves that side
                    // open.
                    if (fromBoundary.equalsIgnoreCase("on")) {
                        // From boundary enabled
                        fromDateTime = sdf.parse(fromMonth + " " + fromDay + ", " + fromYear + " " + fromHour + ":" + fromMinute);
                        from = fromDateTime.getTime();
                    }

                    if (toBoundary.equalsIgnoreCase("on")) {
                        // To boundary enabled
                        toDateTime = sdf.parse(toMonth + " " + toDay + ", " + toYear + " " + toHour + ":" + toMinute);

                        // A to time earlier than the from time is clamped to the from time, giving
                        // a window of zero width rather than an inverted one.
                        if ((fromDateTime != null) && toDateTime.before(fromDateTime)) {
                            // To date/time is before from, set it to from
                            toDateTime.setTime(fromDateTime.getTime());
                        }

                        to = toDateTime.getTime();
                    }
                }
            }
        } catch (ParseException pe) {
            System.out.println("Bad date entered!");
            pe.printStackTrace();
            throw new UIBeanException(ConfigResult.FAILURE, "Bad date entered: " + pe.getMessage());
        }

        long now = System.currentTimeMillis();

        // Timestamps are compared as quoted epoch-millisecond literals. Example: from 1000 and to
        // 5000 give "(timestamp BETWEEN '1000' AND '5000')", which includes both ends.
        if ((to != 0) && (from != 0)) {
            filter = "(timestamp BETWEEN '" + from + "' AND '" + to + "')";
        } else if ((to == 0) && (from == 0)) {
            filter = "(timestamp < '" + now + "')";
        } else if (to == 0) {
            // Only a start given: the end becomes the current time.
            filter = "(timestamp BETWEEN '" + from + "' AND '" + now + "')";
        } else if (from == 0) {
            // Only an end given: everything earlier than it is included, without an inclusive
            // upper end.
            filter = "(timestamp < '" + to + "')";
        }

        return filter;
    }


    /**
     * Create the fromtime/totime filter for the sampling period stats table based on the standard date period.
     *
     * @return Query filter.
     */
    private String createSSDateFilter() {
        Calendar cal;

        // Callers get null for custom and all-data reports; computeSamplingPeriodStats returns
        // early in that case, so the null never reaches a query.
        if (!standard.equalsIgnoreCase("on") || allData.equalsIgnoreCase("on")) {
            // Only used for standard time periods
            return null;
        }

        // Set from/to times for sampling period stats table
        ssFromDateTime = fromDateTime;
        ssToDateTime = toDateTime;
	cal = new GregorianCalendar();

        if (standardPeriod.equalsIgnoreCase("lastHour")) {
            // Relative hour windows are realigned so the end falls on an interval boundary of the
            // chosen table and the start lies exactly the window length earlier.
            tableName = "fiveminute";           // Name of stats summary table to check
            interval = MINUTES5;
            int minutes = (int) (interval/MINUTE);
            cal.setTime(ssToDateTime);
            // Rounds the minute down to a multiple of the interval. Example: with 5-minute rows,
            // 14:37:22 becomes 14:35:00 and the start becomes 13:35:00.
            cal.set(Calendar.MINUTE, (cal.get(Calendar.MINUTE)/minutes)*minutes);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            ssToDateTime = cal.getTime();
            ssFromDateTime = new Date(ssToDateTime.getTime() - HOUR);
        } else if (standardPeriod.equalsIgnoreCase("last6Hours")) {
            tableName = "fifteenminute";        // Name of stats summary table to check
            interval = MINUTES15;
            int minutes = (int) (interval/MINUTE);
            cal.setTime(ssToDateTime);
            cal.set(Calendar.MINUTE, (cal.get(Calendar.MINUTE)/minutes)*minutes);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            ssToDateTime = cal.getTime();
            ssFromDateTime = new Date(ssToDateTime.getTime() - HOURS6);
        } else if (standardPeriod.equalsIgnoreCase("last12Hours")) {
            tableName = "thirtyminute";             // Name of stats summary table to check
            interval = MINUTES30;
            int minutes = (int) (interval/MINUTE);
            cal.setTime(ssToDateTime);
            cal.set(Calendar.MINUTE, (cal.get(Calendar.MINUTE)/minutes)*minutes);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            ssToDateTime = cal.getTime();
            ssFromDateTime = new Date(ssToDateTime.getTime() - (HOUR * 12));
        } else if (standardPeriod.equalsIgnoreCase("last24Hours")) {
            tableName = "onehour";              // Name of stats summary table to check
            interval = HOUR;
            // With hourly rows, minutes is 60, so the minute always becomes 0 and the end lands on
            // the top of the hour.
            int minutes = (int) (interval/MINUTE);
            cal.setTime(ssToDateTime);
            cal.set(Calendar.MINUTE, (cal.get(Calendar.MINUTE)/minutes)*minutes);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            ssToDateTime = cal.getTime();
            ssFromDateTime = new Date(ssToDateTime.getTime() - DAY);
        } else if (standardPeriod.equalsIgnoreCase("currentDay") || standardPeriod.equalsIgnoreCase("previousDay")) {
            tableName = "onehour";              // Name of stats summary table to check
            interval = HOUR;
        } else if (standardPeriod.equalsIgnoreCase("last7Days") || standardPeriod.equalsIgnoreCase("currentWeek") || standardPeriod.equalsIgnoreCase("previousWeek")) {
            tableName = "sixhour";              // Name of stats summary table to check
            interval = HOURS6;
        } else if (standardPeriod.equalsIgnoreCase("last30Days") || standardPeriod.equalsIgnoreCase("currentMonth") || standardPeriod.equalsIgnoreCase("previousMonth")) {
            tableName = "oneday";               // Name of stats summary table to check
            interval = DAY;
        }

        // Build filter based on computed time range
        String filter = "fromtime >= '" + ssFromDateTime.getTime() + "'" + " AND " + "fromtime <= " + "'" + ssToDateTime.getTime() + "'";
        return filter;
    }


    /**
     * Retrieve inaccessibility periods for a specific agent and sampler.
     *
     * @param ss SampleStats object to be filled.
     */
    private void getInaccessibilityPeriodStats(SampleStats ss) {
        // Get all inaccessibility periods for this agent and sampler that overlap the period for which statistics
        // are being calculated
        String samplerAgentFilter = "sampler = ? AND agent = ?";
        // Selects periods that overlap the report window: those that start inside it, end inside
        // it, or span it entirely, all with strict comparisons.
        String periodFilter = null;

        if ((fromDateTime != null) && (toDateTime != null)) {
            // Both from and to boundaries specified
            periodFilter = "("+"(fromtime > '"+fromDateTime.getTime()+"'"+" AND "+"fromtime < "+"'"+toDateTime.getTime()+"')"+" OR "+
                "(totime > "+"'"+fromDateTime.getTime()+"'"+" AND "+"totime < "+"'"+toDateTime.getTime()+"')"+" OR "+
                "(fromtime < "+"'"+fromDateTime.getTime()+"'"+" AND "+"totime > "+"'"+toDateTime.getTime()+"')"+")";
        } else if (fromDateTime != null) {
            // Only from boundary specified
            periodFilter = "(totime > '"+fromDateTime.getTime()+"'"+")";
        } else if (toDateTime != null) {
            // Only to boundary specified
            periodFilter = "(fromtime < '"+toDateTime.getTime()+"'"+")";
        }

        // The window bounds are literals, so the only placeholders are sampler and agent, always
        // at parameter positions 1 and 2.
        String completeFilter = (periodFilter == null) ? samplerAgentFilter : (periodFilter + " AND " + samplerAgentFilter);
        String query = "SELECT * FROM inaccessibility WHERE ("+completeFilter+" ) ORDER BY fromtime";

        try {
            Vector periods = new Vector();
            PreparedStatement stmt = db.prepareStatement(query);
            stmt.setString(1, samplerName);
            stmt.setString(2, ss.getName());
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                // Populate problem period object
                ProblemPeriod pp = new ProblemPeriod();
                // Columns are read by position, so the table's column order must be agent,
                // sampler, from time, to time, sample count, then the active flag.
                pp.setAgentName(rs.getString(1));
                pp.setSamplerName(rs.getString(2));
                pp.setFromTime(rs.getLong(3));
                pp.setToTime(rs.getLong(4));
                pp.setNumSamples(rs.getInt(5));
                // The active flag is stored as text and only "t" counts as true.
                pp.setActiveRange(rs.getString(6).equals("t"));
                // INACCESSIBLE marks these as inaccessibility periods, and getErrorPeriodStats marks
                // its periods as ERROR, so both kinds can share one class.
                pp.setType(ProblemPeriod.INACCESSIBLE);
                periods.addElement(pp);
            }

            // When no rows match, the agent gets null rather than an empty array, and
            // computeTotals checks for null before merging.
            ProblemPeriod[] periodStats = null;

            if (periods.size() > 0) {
                // Convert vector to array
                periodStats = new ProblemPeriod[periods.size()];
                periods.copyInto(periodStats);
            }

            // Associate array of period objects with SampleStats object
            ss.setInaccessibilityPeriods(periodStats);
            
            // Close result set and query statement to free database resources
            rs.close();
            stmt.close();
        } catch (SQLException se) {
            // Error querying inaccessibility stats table
        }
    }


    /**
     * Retrieve error period and message stats for a specific agent and sampler.
     *
     * @param ss SampleStats object to be filled.
     */
    private void getErrorPeriodStats(SampleStats ss) {
        // Get all error periods for this agent and sampler that overlap the period for which statistics
        // are being calculated
        String samplerAgentFilter = "sampler = ? AND agent = ?";
        // Same overlap rules as getInaccessibilityPeriodStats, applied to the errors table.
        String periodFilter = null;

        if ((fromDateTime != null) && (toDateTime != null)) {
            // Both from and to boundaries specified
            periodFilter = "("+"(fromtime > '"+fromDateTime.getTime()+"'"+" AND "+"fromtime < "+"'"+toDateTime.getTime()+"')"+" OR "+
                "(totime > "+"'"+fromDateTime.getTime()+"'"+" AND "+"totime < "+"'"+toDateTime.getTime()+"')"+" OR "+
                "(fromtime < "+"'"+fromDateTime.getTime()+"'"+" AND "+"totime > "+"'"+toDateTime.getTime()+"')"+")";
        } else if (fromDateTime != null) {
            // Only from boundary specified
            periodFilter = "(totime > '"+fromDateTime.getTime()+"'"+")";
        } else if (toDateTime != null) {
            // Only to boundary specified
            periodFilter = "(fromtime < '"+toDateTime.getTime()+"'"+")";
        }

        String completeFilter = (periodFilter == null) ? samplerAgentFilter : (periodFilter + " AND " + samplerAgentFilter);
        String query = "SELECT * FROM errors WHERE ("+completeFilter+" ) ORDER BY fromtime";

        try {
            Vector periods = new Vector();
            PreparedStatement stmt = db.prepareStatement(query);
            stmt.setString(1, samplerName);
            stmt.setString(2, ss.getName());
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                // Populate problem period object
                ProblemPeriod pp = new ProblemPeriod();
                pp.setAgentName(rs.getString(1));
                pp.setSamplerName(rs.getString(2));
                pp.setFromTime(rs.getLong(3));
                pp.setToTime(rs.getLong(4));
                pp.setNumSamples(rs.getInt(5));
                pp.setActiveRange(rs.getString(6).equals("t"));
                // Columns 7 and 8, the server status and message, exist only in the errors table;
                // everything before them matches the inaccessibility layout.
                pp.setServerStatus(rs.getInt(7));
                pp.setServerMessage(rs.getString(8));
                pp.setType(ProblemPeriod.ERROR);
                periods.addElement(pp);
            }

            ProblemPeriod[] periodStats = null;

            if (periods.size() > 0) {
                // Convert vector to array
                periodStats = new ProblemPeriod[periods.size()];
                periods.copyInto(periodStats);
            }

            // Associate array of period objects with SampleStats object
            ss.setErrorPeriods(periodStats);
            
            // Close result set and query statement to free database resources
            rs.close();
            stmt.close();
        } catch (SQLException se) {
            // Error querying error stats table
        }
    }


    /**
     * Set the label for the days, hours, and minutes of this sampling period to display response
     * time graph for standard period reports.
     *
     * @param sp SamplingPeriod object.
     * @param numPeriods The total number of sampling periods for this agent.
     * @param periodIndex The sequential index of this sampling period.
     */
    private void setSamplingPeriodXLabel(SamplingPeriod sp, int numPeriods, int periodIndex) {
        // Populate X-axis label information for this sampling period
        int numLabels = 4;
        // The <BR> tags inside quotes are literal text, so each label renders as stacked time,
        // weekday and date in the HTML graph.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a'<BR>'EEE'<BR>'MM/dd");

        // Hour and day windows use 8 labels except lastHour, which uses 4; week windows use 7;
        // month-length windows use 7 and drop the time of day.
        if (standardPeriod.equalsIgnoreCase("lastHour")) {
            numLabels = 4;
        } else if (standardPeriod.equalsIgnoreCase("last6Hours")) {
            numLabels = 8;
        } else if (standardPeriod.equalsIgnoreCase("last12Hours")) {
            numLabels = 8;
        } else if (standardPeriod.equalsIgnoreCase("last24Hours")) {
            numLabels = 8;
        } else if (standardPeriod.equalsIgnoreCase("currentDay")) {
            numLabels = 8;
        } else if (standardPeriod.equalsIgnoreCase("previousDay")) {
            numLabels = 8;
        } else if (standardPeriod.equalsIgnoreCase("last7Days")) {
            numLabels = 7;
        } else if (standardPeriod.equalsIgnoreCase("currentWeek")) {
            numLabels = 7;
        } else if (standardPeriod.equalsIgnoreCase("previousWeek")) {
            numLabels = 7;
        } else if (standardPeriod.equalsIgnoreCase("last30Days")) {
            numLabels = 7;
            dateFormat = new SimpleDateFormat("EEE'<BR>'MM/dd");
        } else if (standardPeriod.equalsIgnoreCase("currentMonth")) {
            numLabels = 7;
            dateFormat = new SimpleDateFormat("EEE'<BR>'MM/dd");
        } else if (standardPeriod.equalsIgnoreCase("previousMonth")) {
            numLabels = 7;
            dateFormat = new SimpleDateFormat("EEE'<BR>'MM/dd");
        }

        // A period gets a label only when its index equals floor(index / numLabels * numPeriods)
        // for some label index. Example: lastHour has 13 periods and 4 labels, so periods 0, 3, 6
        // and 9 are labeled and the rest stay blank.
        for (int index = 0; index < numLabels; index++) {
            if (periodIndex == (int) (((double) index / numLabels) * numPeriods)) {
                sp.setXLabel(dateFormat.format(new Date(sp.getFromTime())));
            }
        }
    }


    /**
     * Determine the greatest threshold this sampling period exceeds.
     *
     * @param sp SamplingPeriod object.
     * @param thresholds The list of thresholds.
     */
    private void setSamplingPeriodThreshold(SamplingPeriod sp, Threshold[] thresholds) {
        // Determine whether all the samples for this period are inaccessible or error
        if ((sp.getNumSamples() == 0) || (thresholds == null)) {
            // Periods with no samples, or a sampler without thresholds, keep no threshold.
            return;
        }

        // A period counts as inaccessible or as an error only when every one of its samples is in
        // that state; mixed periods are judged by average response time.
        boolean inaccessible = (sp.getNumSamples() == sp.getNumInaccessible());
        boolean error = (sp.getNumSamples() == sp.getNumError());

        // Starting with lowest threshold, determine which threshold is the greatest one this agent
        // has exceeded for this period (-2 marks the inaccessibility threshold, -1 the error threshold)
        Threshold highest = null;

        // The last match wins, so the result is the greatest threshold exceeded only while the
        // array runs from lowest to highest, as the comment above presumes. Example: thresholds
        // -2, -1, 100, 500 and an average of 300 give the 100 threshold.
        for (int index = 0; index < thresholds.length; index++) {
            Threshold threshold = thresholds[index];

            if (inaccessible) {
                if (threshold.getValue() == Threshold.SERVICE_INACCESSIBLE) {
                    highest = threshold;
                }
            } else if (error) {
                if (threshold.getValue() == Threshold.SERVICE_ERROR) {
                    highest = threshold;
                }
            } else {
                // The special values are excluded here, and the average must be strictly greater
                // than the threshold value to count.
                if ((sp.getAvgResponseTime() > threshold.getValue()) && (threshold.getValue() != Threshold.SERVICE_ERROR) && (threshold.getValue() != Threshold.SERVICE_INACCESSIBLE)) {
                    highest = threshold;
                }
            }
        }

        // Set highest threshold value for this period
        sp.setThreshold(highest);
    }


    /**
     * Retrieve sampling period stats for a specific agent and sampler.
     *
     * @param ss SampleStats object to be filled.
     * @param ssFromToFilter The from/to filter for the sampling period stats table.
     */
    private void computeSamplingPeriodStats(SampleStats ss, String ssFromToFilter) {
        // Only standard periods have aligned summary windows, so custom and all-data reports get
        // no sampling periods at all.
        if (!standard.equalsIgnoreCase("on") || allData.equalsIgnoreCase("on")) {
            // Only compute sampling period stats for standard periods
            return;
        }

        // Get all sampling periods for this agent and sampler that overlap the period for which
        // statistics are being calculated
        String samplerAgentFilter = "sampler = ? AND agent = ?";
        String completeFilter = ssFromToFilter+" AND "+samplerAgentFilter;
        long from = ssFromDateTime.getTime();
        long to = ssToDateTime.getTime();

        String query = "SELECT * FROM "+tableName+" WHERE ("+completeFilter+" )";

        try {
            Calendar cal = new GregorianCalendar();
            int numIntervals = 0;
            long dstOffset = 0;

            // Correct the range length when it crosses a daylight saving time change
            if (cal.getTimeZone().inDaylightTime(new Date(from)) && !cal.getTimeZone().inDaylightTime(new Date(to))) {
                // Across a daylight saving change, the millisecond span differs from the
                // wall-clock span by an hour. Example: a day window that ends after clocks fall
                // back spans 25 hours in milliseconds, and subtracting an hour gives the expected
                // 24 hourly slots.
                dstOffset = -HOUR;
            } else if (cal.getTimeZone().inDaylightTime(new Date(to)) && !cal.getTimeZone().inDaylightTime(new Date(from))) {
                dstOffset = HOUR;
            }

            // Number of whole intervals in the window. Example: lastHour spans 3,600,000 ms with
            // 300,000 ms rows, giving 12.
            numIntervals = (int) ((to - from + dstOffset) / interval);

            // A window shorter than one interval produces no slots, and the agent's sampling
            // periods stay unset.
            if (numIntervals < 1) {
                return;
            }

            PreparedStatement stmt = db.prepareStatement(query);
            stmt.setString(1, samplerName);
            stmt.setString(2, ss.getName());
            ResultSet rs = stmt.executeQuery();
            int numPeriods = numIntervals;
            
            if (
              standardPeriod.equalsIgnoreCase("lastHour") ||
              standardPeriod.equalsIgnoreCase("last6Hours") ||
              standardPeriod.equalsIgnoreCase("last12Hours") ||
              standardPeriod.equalsIgnoreCase("last24Hours")) {
              // For lastHour this makes 13 slots, matching the inclusive upper end of the fromtime
              // filter.
              numPeriods += 1;  // include the period containing the end time
            }
            
            // One slot exists for every interval even if the table has no row for it, so graphs
            // show gaps as empty periods with zero samples.
            SamplingPeriod[] periodStats = new SamplingPeriod[numPeriods];
            // Slot times are kept on the same wall-clock boundaries as the window start: a slot
            // whose start lies on the other side of a daylight saving change is shifted back by an
            // hour into step.
            boolean dst = cal.getTimeZone().inDaylightTime(new Date(from));

            for (int index = 0; index < numPeriods; index++) {
                periodStats[index] = new SamplingPeriod();

                long slotTime = from+(interval*index);
                if (cal.getTimeZone().inDaylightTime(new Date(slotTime)) && !dst) {
                  slotTime = slotTime - HOUR;
                }
                if (!cal.getTimeZone().inDaylightTime(new Date(slotTime)) && dst) {
                  slotTime = slotTime + HOUR;
                }
                periodStats[index].setFromTime(slotTime);

                // Determine the to time
                slotTime = from + (interval * index) + interval;
                if (cal.getTimeZone().inDaylightTime(new Date(slotTime)) && !dst) {
                  slotTime = slotTime - HOUR;
                }
                if (!cal.getTimeZone().inDaylightTime(new Date(slotTime)) && dst) {
                  slotTime = slotTime + HOUR;
                }

                periodStats[index].setToTime(slotTime);
                // Populate X-axis label information for this sampling period
                setSamplingPeriodXLabel(periodStats[index], numPeriods, index);
            }

            // Get corresponding thresholds
            Threshold[] thresholds = null;

            // If thresholds cannot be fetched they stay null, and setSamplingPeriodThreshold then
            // leaves every period without a threshold.
            try {
                // Get thresholds for sampler
                thresholds = getThresholds(samplerName);
            } catch (RemoteException re) {}

            while (rs.next()) {
                // Locate the sampling period object corresponding to raw sample values
                SamplingPeriod sample = null;
                // Rows are matched to slots by exact equality of the stored start time with the
                // computed slot start; a row whose start matches no slot is skipped.
                long current = rs.getLong(3);

                for (int index = 0; index < numPeriods; index++) {
                    if (current == periodStats[index].getFromTime()) {
                        sample = periodStats[index];
                        break;
                    }
                }

                if (sample == null) {
                    continue;
                }

                // Populate sampling period object
                sample.setAgentName(rs.getString(1));
                sample.setSamplerName(rs.getString(2));
                sample.setFromTime(rs.getLong(3));
                sample.setToTime(rs.getLong(4));
                sample.setNumSamples(rs.getInt(5));
                sample.setResponseTime(rs.getLong(6));
                sample.setByteCount(rs.getLong(7));
                sample.setNumInaccessible(rs.getInt(8));
                sample.setNumError(rs.getInt(9));
                sample.setLowResponseTime(rs.getLong(10));
                sample.setHighResponseTime(rs.getLong(11));
                sample.setEarliestTimestamp(rs.getLong(12));
                sample.setLatestTimestamp(rs.getLong(13));

                // Set greatest threshold exceeded by this sampling period
                setSamplingPeriodThreshold(sample, thresholds);
            }

            // Associate array of sampling period objects with SampleStats object
            ss.setSamplingPeriods(periodStats);
            
            // Close result set and query statement to free database resources
            rs.close();
            stmt.close();
        } catch (SQLException se) {
            // Error querying sample stats table tableName
        }
    }


    /**
     * Compute multiple stats in as few SQL statements as possible.
     *
     * @param ssArray Array of SampleStats objects, one per agent.
     * @throws UIBeanException A from or to date that does not parse.
     */
    private void computeStats(SampleStats[] ssArray) throws UIBeanException {
        // Compute stats for one sampling period or all data within specified date/time boundaries
        String preFilter = createDateFilter();
        // This placeholder always comes before the agent placeholder in every part, matching the
        // binding order in prepareAgentQuery.
        String postFilter = "(sampler_name = ?)";
        String ssFromToFilter = createSSDateFilter();

        // Calculate prefilter to use for SQL queries
        String sqlFilter;

        if (preFilter != null) {
            sqlFilter = preFilter + " AND " + postFilter;
        } else {
            sqlFilter = postFilter;
        }

        try {
            Statement stmt = db.createStatement();

            // Calculate sample counts and determine if there are any non-zero entries
            String query = "";
            // One aggregate SELECT per agent joined with UNION ALL; without GROUP BY each part
            // returns exactly one row even when nothing matches, and rows are read back in part
            // order. Example: two agents give two parts and four parameters.
            String stats = "COUNT(*), MIN(timestamp), MAX(timestamp)";

            for (int index = 0; index < ssArray.length; index++) {
                query += ((index > 0) ? " UNION ALL SELECT " : "SELECT ") + stats + " FROM samples " + "WHERE (" + sqlFilter + " AND " + "(agent_name = ?)" + ")";
            }

            PreparedStatement pstmt = prepareAgentQuery(query, ssArray, false);
            ResultSet rs = pstmt.executeQuery();
            int count = 0;
            int nonZero = 0;

            while (rs.next()) {
                ssArray[count].setNumSamples(rs.getInt(1));
                // MIN and MAX are SQL NULL for an agent with no samples, and getLong reads NULL as
                // 0.
                ssArray[count].setEarliestTimestamp(rs.getLong(2));
                ssArray[count].setLatestTimestamp(rs.getLong(3));

                if (ssArray[count].getNumSamples() > 0) {
                    nonZero += 1;
                }

                count += 1;
            }

            pstmt.close();

            // When no agent has samples, every other statistic stays at its initial value and the
            // period lookups are skipped.
            if (nonZero == 0) {
                // No need to continue getting statistics, all samples for this sampler are zero
                return;
            }

            query = "";
            stats = "COUNT(*)";

            for (int index = 0; index < ssArray.length; index++) {
                if (ssArray[index].getNumSamples() != 0) {
                    // Agents with no samples are left out, so this query returns fewer rows than
                    // the array has entries.
                    query += ((!query.equals("")) ? " UNION ALL SELECT " : "SELECT ") + stats + " FROM samples " + "WHERE (" + sqlFilter + " AND " + "(agent_name = ?)" + " AND " + "(server_inaccessible = 't')" + ")";
                }
            }

            pstmt = prepareAgentQuery(query, ssArray, true);
            rs = pstmt.executeQuery();
            count = 0;

            while (rs.next()) {
                // Skips empty agents to keep array entries aligned with result rows. Example:
                // agents A with 5 samples, B with 0 and C with 3: the first row goes to A, and for
                // the second row B is skipped and the row goes to C. The loop stops because there
                // is one row per non-empty agent.
                while (ssArray[count].getNumSamples() == 0) {
                    // No need to process statistics, so skip current entry in stats array
                    count += 1;
                }

                ssArray[count].setNumInaccessible(rs.getInt(1));
                count += 1;
            }

            query = "";
            // Only samples with a positive response time count as responding, and the averages are
            // taken over those alone.
            stats = "COUNT(*), MIN(response_time), AVG(response_time), MAX(response_time), AVG(byte_count) ";

            for (int index = 0; index < ssArray.length; index++) {
                if (ssArray[index].getNumSamples() != 0) {
                    query += ((!query.equals("")) ? " UNION ALL SELECT " : "SELECT ") + stats + " FROM samples " + "WHERE (" + sqlFilter + " AND " + "(agent_name = ?)" + " AND " + "(response_time > '0')" + ")";
                }
            }

            pstmt.close();
            pstmt = prepareAgentQuery(query, ssArray, true);
            rs = pstmt.executeQuery();
            count = 0;

            while (rs.next()) {
                while (ssArray[count].getNumSamples() == 0) {
                    // No need to process statistics, so skip current entry in stats array
                    count += 1;
                }

                ssArray[count].setNumResponding(rs.getInt(1));
                ssArray[count].setLowResponseTime(rs.getInt(2));
                // AVG comes back as a double and is rounded to the nearest whole value.
                ssArray[count].setAvgResponseTime(Math.round(rs.getDouble(3)));
                ssArray[count].setHighResponseTime(rs.getInt(4));
                ssArray[count].setAvgByteCount(Math.round(rs.getDouble(5)));
                count += 1;
            }

            // Set number of error cases for all agents
            for (int index = 0; index < ssArray.length; index++) {
                // Errors are whatever is neither responding nor inaccessible; agents with no
                // samples come out as 0 - 0 - 0 = 0.
                ssArray[index].setNumError(ssArray[index].getNumSamples() - ssArray[index].getNumResponding() - ssArray[index].getNumInaccessible());
            }

            // Get all thresholds
            Threshold[] thresholds = getThresholds(samplerName);

            // Compute each agent's count for every threshold
            for (int index = 0; (thresholds != null) && (index < thresholds.length); index++) {
                Threshold threshold = thresholds[index];

                // The special thresholds reuse counts already computed and need no query: -2 takes
                // the inaccessible count and -1 the error count.
                if (threshold.getValue() == Threshold.SERVICE_INACCESSIBLE) {
                    // Each agent's inaccessibility threshold is computed above
                    for (int in = 0; in < ssArray.length; in++) {
                        ssArray[in].setThresholdCount(Threshold.SERVICE_INACCESSIBLE, ssArray[in].getNumInaccessible());
                    }

                    continue;
                } else if (threshold.getValue() == Threshold.SERVICE_ERROR) {
                    // Each agent's error response threshold is simply the computed number of error cases
                    for (int in = 0; in < ssArray.length; in++) {
                        ssArray[in].setThresholdCount(Threshold.SERVICE_ERROR, ssArray[in].getNumError());
                    }

                    continue;
                }

                // Each threshold counts samples in a band above its own value and up to the next
                // threshold's value; the last one is open-ended. Example: thresholds 100 and 500
                // count (100, 500] and above 500.
                String filter = " response_time > "+(Long.toString(threshold.getValue()));

                if (index < (thresholds.length-1)) {
                    // Upper bound also specified
                    Threshold nextHighestThreshold = thresholds[index+1];
                    filter += " AND response_time <= "+Long.toString(nextHighestThreshold.getValue());
                }

                query = "";
                stats = "COUNT(*)";

                // Populate union query
                for (int in = 0; in < ssArray.length; in++) {
                    if (ssArray[in].getNumSamples() != 0) {
                        query += ((!query.equals("")) ? " UNION ALL SELECT " : "SELECT ") + stats + " FROM samples " + "WHERE (" + sqlFilter + " AND " + "(agent_name = ?)" + " AND " + "(" + filter + ")" + ")";
                    }
                }

                // The previous statement is closed before a new one replaces it, so only one
                // prepared statement is open at a time.
                pstmt.close();
                pstmt = prepareAgentQuery(query, ssArray, true);
                rs = pstmt.executeQuery();
                count = 0;

                while (rs.next()) {
                    while (ssArray[count].getNumSamples() == 0) {
                        // No need to process statistics, so skip current entry in stats array
                        count += 1;
                    }

                    ssArray[count].setThresholdCount(threshold.getValue(), rs.getInt(1));
                    count += 1;
                }
            }

            pstmt.close();
            // Only the first column of the first row is used as the begin timestamp of the
            // statistics; an empty table leaves it at 0.
            query = "SELECT * FROM statinfo";
            stmt.executeQuery(query);
            rs = stmt.getResultSet();
            long begin = 0;

            if (rs.next()) {
                begin = rs.getLong(1);
            }

            // The per-agent follow-up queries run only for agents that have samples, which keeps
            // zero-sample agents free of period data.
            for (int index = 0; index < ssArray.length; index++) {
                if (ssArray[index].getNumSamples() != 0) {
                    computeSamplingPeriodStats(ssArray[index], ssFromToFilter);
                    getInaccessibilityPeriodStats(ssArray[index]);
                    getErrorPeriodStats(ssArray[index]);
                    ssArray[index].setStatsBeginTimestamp(begin);
                }
            }

            // Close result set and query statement to free database resources
            rs.close();
            stmt.close();
        } catch (SQLException se) {
            se.printStackTrace();
        } catch (RemoteException re) {
            re.printStackTrace();
        }
    }


    /**
     * Compute cumulative stats for all agents and the current sampler.
     *
     * @param ssArray Array of SampleStats objects, one per agent.
     * @return The consolidated totals.
     */
    private SampleStats computeTotals(SampleStats[] ssArray) {
        // Create consolidated totals for SampleStats object
        SampleStats total = new SampleStats("TOTAL");
        // These sums weight each agent's average by its responding count, so the total average is
        // a true mean over all responding samples.
        long responseTimeSum = 0;
        long byteCountSum = 0;
        boolean firstAgent = true;
        Vector inacc = new Vector();
        Vector err = new Vector();

        Threshold[] thresholds = null;

        for (int index = 0; index < ssArray.length; index++) {
            // Agents with no samples add nothing and cannot seed the minimum and maximum fields.
            if (ssArray[index].getNumSamples() == 0) {
                // Skip agents w/no samples whatsoever
                continue;
            } else if (firstAgent) {
                // Seeding from the first agent with samples stops Math.min and Math.max from
                // comparing against zero; that agent's own figures are then added in the
                // accumulation that follows.
                total.setEarliestTimestamp(ssArray[index].getEarliestTimestamp());
                total.setLatestTimestamp(ssArray[index].getLatestTimestamp());
                total.setLowResponseTime(ssArray[index].getLowResponseTime());
                total.setHighResponseTime(ssArray[index].getHighResponseTime());

                // Propagate sampling period object information to total
                if (ssArray[index].getSamplingPeriods() != null) {
                    // The slot structure (times, labels, timestamps and response range) is copied
                    // from the first agent with samples; counts and sums start at the
                    // SamplingPeriod defaults and are added for every agent below, including this
                    // one.
                    SamplingPeriod[] spArray = ssArray[index].getSamplingPeriods();
                    SamplingPeriod[] ptArray = new SamplingPeriod[spArray.length];

                    for (int p = 0; p < spArray.length; p++) {
                        ptArray[p] = new SamplingPeriod();
                        ptArray[p].setAgentName("TOTAL");
                        ptArray[p].setSamplerName(samplerName);
                        ptArray[p].setFromTime(spArray[p].getFromTime());
                        ptArray[p].setToTime(spArray[p].getToTime());
                        ptArray[p].setEarliestTimestamp(spArray[p].getEarliestTimestamp());
                        ptArray[p].setLatestTimestamp(spArray[p].getLatestTimestamp());
                        ptArray[p].setLowResponseTime(spArray[p].getLowResponseTime());
                        ptArray[p].setHighResponseTime(spArray[p].getHighResponseTime());
                        ptArray[p].setXLabel(spArray[p].getXLabel());

                        try {
                            // Thresholds are fetched at most once and only when that first agent
                            // has sampling periods; otherwise they stay null and the total periods
                            // get no threshold.
                            if (thresholds == null) {
                                // Get thresholds for sampler
                                thresholds = getThresholds(samplerName);
                            }
                        } catch (RemoteException re) {}
                    }

                    total.setSamplingPeriods(ptArray);
                }

                firstAgent = false;
            }

            // For the first agent, each Math.min and Math.max compares its values with themselves,
            // so the seeded values stand.
            total.setNumSamples(total.getNumSamples()+ssArray[index].getNumSamples());
            total.setNumInaccessible(total.getNumInaccessible()+ssArray[index].getNumInaccessible());
            total.setNumError(total.getNumError()+ssArray[index].getNumError());
            total.setNumResponding(total.getNumResponding()+ssArray[index].getNumResponding());
            total.setEarliestTimestamp(Math.min(total.getEarliestTimestamp(), ssArray[index].getEarliestTimestamp()));
            total.setLatestTimestamp(Math.max(total.getLatestTimestamp(), ssArray[index].getLatestTimestamp()));
            total.setLowResponseTime(Math.min(total.getLowResponseTime(), ssArray[index].getLowResponseTime()));
            total.setHighResponseTime(Math.max(total.getHighResponseTime(), ssArray[index].getHighResponseTime()));
            // Example: agent A averages 200 over 10 responding samples and B averages 400 over 30,
            // so the sum is 2,000 + 12,000 and the total average is 14,000 / 40 = 350.
            responseTimeSum += ssArray[index].getAvgResponseTime() * ssArray[index].getNumResponding();
            byteCountSum += ssArray[index].getAvgByteCount() * ssArray[index].getNumResponding();

            // Propagate threshold object information to total
            Enumeration e = ssArray[index].getThresholdStats().keys();

            while (e.hasMoreElements()) {
                Long key = (Long) e.nextElement();
                Integer value = (Integer) ssArray[index].getThresholdStats().get(key);

                if (!total.getThresholdStats().containsKey(key)) {
                    // Initialize total
                    total.getThresholdStats().put(key, new Integer(0));
                }

                // Increment total threshold count
                Integer tValue = (Integer) total.getThresholdStats().get(key);
                total.getThresholdStats().put(key, new Integer(tValue.intValue()+value.intValue()));
            }

            // Propagate sampling period object information to total
            if (ssArray[index].getSamplingPeriods() != null) {
                SamplingPeriod[] spArray = ssArray[index].getSamplingPeriods();
                SamplingPeriod[] ptArray = total.getSamplingPeriods();

                // Relies on every agent's slot array having the same length and order as the first
                // one, which holds because all agents share one aligned window and interval.
                for (int p = 0; p < spArray.length; p++) {
                    ptArray[p].setNumSamples(ptArray[p].getNumSamples()+spArray[p].getNumSamples());
                    ptArray[p].setNumInaccessible(ptArray[p].getNumInaccessible()+spArray[p].getNumInaccessible());
                    ptArray[p].setNumError(ptArray[p].getNumError()+spArray[p].getNumError());
                    ptArray[p].setEarliestTimestamp(Math.min(ptArray[p].getEarliestTimestamp(), spArray[p].getEarliestTimestamp()));
                    ptArray[p].setLatestTimestamp(Math.max(ptArray[p].getLatestTimestamp(), spArray[p].getLatestTimestamp()));
                    ptArray[p].setResponseTime(ptArray[p].getResponseTime()+spArray[p].getResponseTime());
                    ptArray[p].setByteCount(ptArray[p].getByteCount()+spArray[p].getByteCount());
                    ptArray[p].setLowResponseTime(Math.min(ptArray[p].getLowResponseTime(), spArray[p].getLowResponseTime()));
                    ptArray[p].setHighResponseTime(Math.max(ptArray[p].getHighResponseTime(), spArray[p].getHighResponseTime()));

                    // Set greatest threshold exceeded by this sampling period
                    setSamplingPeriodThreshold(ptArray[p], thresholds);
                }
            }

            // Accumulate inaccessibility periods for all agents
            if (ssArray[index].getInaccessibilityPeriods() != null) {
                ProblemPeriod[] pArray = ssArray[index].getInaccessibilityPeriods();

                for (int p = 0; p < pArray.length; p++) {
                    // Problem periods are gathered in agent order, and within each agent they
                    // stay in start-time order.
                    inacc.addElement(pArray[p]);
                }
            }

            // Accumulate error periods for all agents
            if (ssArray[index].getErrorPeriods() != null) {
                ProblemPeriod[] pArray = ssArray[index].getErrorPeriods();

                for (int p = 0; p < pArray.length; p++) {
                    err.addElement(pArray[p]);
                }
            }
        }

        // Averages stay at their initial values when no sample responded, avoiding a division by
        // zero.
        if (total.getNumResponding() != 0) {
            total.setAvgResponseTime(responseTimeSum / total.getNumResponding());
            total.setAvgByteCount(byteCountSum / total.getNumResponding());
        }

        // Convert inaccessibility period vector to array
        if (inacc.size() > 0) {
            // As with each agent, the total keeps null rather than an empty array when there are
            // no periods.
            ProblemPeriod[] pArray = new ProblemPeriod[inacc.size()];
            inacc.copyInto(pArray);
            total.setInaccessibilityPeriods(pArray);
        }

        // Convert error period vector to array
        if (err.size() > 0) {
            ProblemPeriod[] pArray = new ProblemPeriod[err.size()];
            err.copyInto(pArray);
            total.setErrorPeriods(pArray);
        }

        return total;
    }


    /**
     * Generate full report, including statistics for all agents that have raw sample data for the
     * specified sampler within the date and time range specified, as well as cumulative totals.
     *
     * @throws UIBeanException A from or to date that does not parse.
     */
    private void generateSamplerStatistics() throws UIBeanException {
        try {
            // "ALL" is the one agent name that selects every agent and adds a TOTAL row.
            if (agentName.equals("ALL")) {
                // Process all agents including the total
                Agent[] agentArray = getAgents();

                // If no agents are returned, nothing is added and the report is empty.
                if (agentArray != null) {
                    SampleStats[] ssArray = new SampleStats[agentArray.length];

                    for (int index = 0; index < agentArray.length; index++) {
                        ssArray[index] = new SampleStats(agentArray[index].getName());
                    }

                    // Compute stats for each agent
                    computeStats(ssArray);

                    // Add all stats to return value
                    for (int index = 0; index < ssArray.length; index++) {
                        sampleStats.addElement(ssArray[index]);
                    }

                    // Compute total stats for this sampler
                    SampleStats ss = computeTotals(ssArray);
                    // TOTAL is always appended after all agents, so it is the last element of
                    // getSampleStats.
                    sampleStats.addElement(ss);
                }
            } else {
                // Process only a single agent
                SampleStats[] ssArray = new SampleStats[1];
                // A single agent report gets no TOTAL row.
                ssArray[0] = new SampleStats(agentName);
                computeStats(ssArray);
                sampleStats.addElement(ssArray[0]);
            }
        } catch (RemoteException re) {
            re.printStackTrace();
        }
    }

    
    /**
     * Look up the last sample information for the specified sampler.
     *
     * @param ss SingleSample object.
     */
    private void lookupLastSample(SingleSample ss) {
        // Get most recent sample associated with sampler
        String samplerFilter = "sampler_name = ?";
        // Only the first matching row is used as the latest sample for the sampler.
        String query = "SELECT * FROM lastsample WHERE ("+samplerFilter+")";

        try {
            PreparedStatement stmt = db.prepareStatement(query);
            stmt.setString(1, ss.getSamplerName());
            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {
                // Populate sample object
                ss.setTimestamp(rs.getLong(1));
                ss.setAgentName(rs.getString(2));
                ss.setResponseTime(rs.getLong(4));
                ss.setByteCount(rs.getLong(5));
                ss.setServerStatus(rs.getInt(6));
                ss.setServerMessage(rs.getString(7));
                ss.setServerInaccessible(rs.getString(8).equals("t"));
                ss.setServerError(rs.getString(9).equals("t"));
            }

            // Get corresponding thresholds
            Threshold[] thresholds = getThresholds(ss.getSamplerName());

            // A positive timestamp is taken to mean a sample was recorded, so thresholds are
            // judged only then.
            if ((ss.getTimestamp() > 0) && (thresholds != null)) {
                // Determine which threshold the last sample exceeded
                Threshold highest = null;

                // Uses the same last-match-wins rule as setSamplingPeriodThreshold, comparing the
                // single response time rather than an average.
                for (int index = 0; index < thresholds.length; index++) {
                    Threshold threshold = thresholds[index];

                    if (ss.getServerInaccessible()) {
                        if (threshold.getValue() == Threshold.SERVICE_INACCESSIBLE) {
                            highest = threshold;
                        }
                    } else if (ss.getServerError()) {
                        if (threshold.getValue() == Threshold.SERVICE_ERROR) {
                            highest = threshold;
                        }
                    } else {
                        // The special values only apply to inaccessible or error samples, so they
                        // are excluded when comparing response times.
                        if ((threshold.getValue() == Threshold.SERVICE_INACCESSIBLE) || (threshold.getValue() == Threshold.SERVICE_ERROR)) {
                            // Skip these special-case values for response time
                            continue;
                        }

                        if (ss.getResponseTime() > threshold.getValue()) {
                            highest = threshold;
                        }
                    }
                }

                // Set highest threshold value for this sampler
                ss.setThreshold(highest);
            }

            // Close result set and query statement to free database resources
            rs.close();
            stmt.close();
        } catch (SQLException se) {
            // Error accessing lastsample table
        } catch (RemoteException re) {
            // Error accessing data collection server
        }
    }

    
    /**
     * Generate summary report, including the latest sample for all samplers.
     */
    private void generateLastSampleStatistics() {
        // A new table on each call discards results from any earlier summary report.
        lastSampleStats = new Hashtable();

        try {
            // We always generate entire last sample report, so ignore any specified agent
            Sampler[] samplerArray = getSamplers();

            if (samplerArray != null) {
                for (int index = 0; index < samplerArray.length; index++) {
                    SingleSample ss = new SingleSample();
                    ss.setSamplerName(samplerArray[index].getName());
                    lookupLastSample(ss);
                    // Keyed by sampler name, so a later sampler with the same name replaces an
                    // earlier entry.
                    lastSampleStats.put(samplerArray[index].getName(), ss);
                }
            }
        } catch (RemoteException re) {
            re.printStackTrace();
        }
    }


    /**
     * Error checking method.  This method checks that all operation properties are valid before
     * processing the request.  If there is an error, an exception is thrown.
     *
     * @throws UIBeanException UI bean persistence exception.
     */
    public void validateProperties() throws UIBeanException {
        // Validate base properties
        super.validateProperties();
        
        // A null connection means the constructor failed; the stored reason goes back to the page
        // as a FAILURE result.
        if (db == null) {
            throw new UIBeanException(ConfigResult.FAILURE, constructError);
        }
    }
    
    
    /**
     * Process the request.  All associated checking will be performed then the 
     * HTTP request will be processed.
     * 
     * @param request the HTTP servlet request object used to perform actions on
     * @return The result of the operation, success or failure.
     * @throws RemoteException Any errors communicating with the data collection server.
     */
    public ConfigResult processRequest(HttpServletRequest request) throws RemoteException {
        // Validation runs first, so no query is attempted without a connection; an action that
        // matches neither branch still returns SUCCESS with no results.
        try {
            // Validate all properties
            validateProperties();
            
            // Process request
            if (submitAction.equals("generateFullReport")) {
                // Generate full report
                generateSamplerStatistics();
            } else if (submitAction.equals("generateSumReport")) {
                // Generate last sample report
                generateLastSampleStatistics();
            }
        } catch (UIBeanException uie) {
            // Validation failures keep their own status, while any other exception, runtime errors
            // included, becomes a FAILURE whose message prefixes the exception text.
            return new ConfigResult(uie.getStatus(), uie.getMessage());
        } catch (Exception e) {
            return new ConfigResult(ConfigResult.FAILURE, "Unexpected error: " + e.getMessage());
        } finally {
            // The report is made: release the samples database connection
            try {
                if (db != null) {
                    db.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }
        
        return new ConfigResult(ConfigResult.SUCCESS, "");
    }
}
