<%@ page import="com.evnolia.osis.ism.report.*, com.evnolia.osis.ism.dcs.Threshold, java.util.Date" %>
<jsp:useBean id="bean" class="com.evnolia.osis.ism.report.ReportUIBean"/>
<jsp:setProperty name="bean" property="*"/>
<% ConfigResult result = bean.processRequest(request);
   SampleStats[] stats = bean.getSampleStats();
   Threshold[] thresholds = result.getStatus() == ConfigResult.SUCCESS ? bean.getThresholds(bean.getSamplerName()) : null; %>
<html><head><title>Report</title></head><body>
<%@ include file="WEB-INF/header.jspf" %>
<h1>Report of <%= h(bean, bean.getSamplerName()) %></h1>
<p>Agent: <%= h(bean, bean.getAgentName()) %>; from <%= h(bean, bean.getFromDateTime()) %> to <%= h(bean, bean.getToDateTime()) %></p>
<% if (bean.useBasicStats()) { %>
<h2>Statistics</h2>
<table border="1">
<tr><th>Agent</th><th>Samples</th><th>Responding</th><th>Average response (ms)</th><th>Lowest</th><th>Highest</th><th>Average bytes</th><th>Bytes/s</th><th>First sample</th><th>Last sample</th></tr>
<% for (int i = 0; i < stats.length; i++) { SampleStats s = stats[i]; %>
<tr><td><%= h(bean, s.getName()) %></td><td><%= s.getNumSamples() %></td><td><%= s.getNumResponding() %></td><td><%= s.getAvgResponseTime() %></td>
<td><%= s.getLowResponseTime() %></td><td><%= s.getHighResponseTime() %></td><td><%= s.getAvgByteCount() %></td><td><%= s.getAvgThroughput() %></td>
<td><%= s.getNumSamples() == 0 ? "" : new Date(s.getEarliestTimestamp()) %></td><td><%= s.getNumSamples() == 0 ? "" : new Date(s.getLatestTimestamp()) %></td></tr>
<% } %>
</table>
<% } if (bean.useStatusTable()) { %>
<h2>Accessibility and errors</h2>
<table border="1">
<tr><th>Agent</th><th>Responding</th><th>Errors</th><th>Inaccessible</th></tr>
<% for (int i = 0; i < stats.length; i++) { SampleStats s = stats[i]; %>
<tr><td><%= h(bean, s.getName()) %></td><td><%= s.getNumResponding() %> (<%= String.format("%.1f%%", 100 * s.getPctResponding()) %>)</td>
<td><%= s.getNumError() %> (<%= String.format("%.1f%%", 100 * s.getPctError()) %>)</td><td><%= s.getNumInaccessible() %> (<%= String.format("%.1f%%", 100 * s.getPctInaccessible()) %>)</td></tr>
<% } %>
</table>
<% } if (bean.useThresholdTable() && thresholds != null) { %>
<h2>Thresholds</h2>
<table border="1">
<tr><th>Agent</th><% for (int j = 0; j < thresholds.length; j++) { %><th><%= h(bean, thresholds[j].getLabel()) %></th><% } %></tr>
<% for (int i = 0; i < stats.length; i++) { SampleStats s = stats[i]; %>
<tr><td><%= h(bean, s.getName()) %></td><% for (int j = 0; j < thresholds.length; j++) { %><td><%= s.getNumOverThreshold(thresholds[j]) %> (<%= String.format("%.1f%%", 100 * s.getPctOverThreshold(thresholds[j])) %>)</td><% } %></tr>
<% } %>
</table>
<% } if (bean.useInaccessibilityReport() || bean.useErrorReport()) { %>
<h2>Inaccessibility and error periods</h2>
<table border="1">
<tr><th>Agent</th><th>Kind</th><th>From</th><th>To</th><th>Samples</th><th>Still going</th><th>Status</th><th>Message</th></tr>
<% for (int i = 0; i < stats.length; i++) {
     ProblemPeriod[][] kinds = { bean.useInaccessibilityReport() ? stats[i].getInaccessibilityPeriods() : null,
       bean.useErrorReport() ? stats[i].getErrorPeriods() : null };
     for (int k = 0; k < kinds.length; k++)
       for (int j = 0; kinds[k] != null && j < kinds[k].length; j++) { ProblemPeriod p = kinds[k][j]; %>
<tr><td><%= h(bean, p.getAgentName()) %></td><td><%= p.getType() == ProblemPeriod.ERROR ? "error" : "inaccessible" %></td><td><%= new Date(p.getFromTime()) %></td><td><%= new Date(p.getToTime()) %></td>
<td><%= p.getNumSamples() %></td><td><%= p.getActiveRange() %></td><td><%= p.getType() == ProblemPeriod.ERROR ? Integer.toString(p.getServerStatus()) : "" %></td><td><%= h(bean, p.getServerMessage()) %></td></tr>
<% } } %>
</table>
<% } if (bean.useTimelineTable()) { %>
<h2>Timeline</h2>
<table border="1">
<tr><th>Agent</th><th>From</th><th>Samples</th><th>Average response (ms)</th><th>Errors</th><th>Inaccessible</th><th>Threshold</th></tr>
<% for (int i = 0; i < stats.length; i++) {
     SamplingPeriod[] periods = stats[i].getSamplingPeriods();
     for (int j = 0; periods != null && j < periods.length; j++) { SamplingPeriod p = periods[j]; %>
<tr><td><%= h(bean, stats[i].getName()) %></td><td><%= new Date(p.getFromTime()) %></td><td><%= p.getNumSamples() %></td><td><%= p.getAvgResponseTime() %></td>
<td><%= p.getNumError() %></td><td><%= p.getNumInaccessible() %></td><td><%= p.getThreshold() == null ? "" : h(bean, p.getThreshold().getLabel()) %></td></tr>
<% } } %>
</table>
<% } %>
</body></html>
