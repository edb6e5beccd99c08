<%@ page import="com.evnolia.osis.ism.sampler.Sampler, com.evnolia.osis.ism.dcs.Agent" %>
<jsp:useBean id="bean" class="com.evnolia.osis.ism.config.UIBean"/>
<% ConfigResult result = bean.processRequest(request);
   Sampler[] samplers = bean.getSamplers();
   Agent[] agents = bean.getAgents();
   String[] periods = { "lastHour", "last6Hours", "last12Hours", "last24Hours", "last7Days", "last30Days",
     "currentDay", "previousDay", "currentWeek", "previousWeek", "currentMonth", "previousMonth" };
   String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
   String[][] sections = { { "basicStats", "Statistics" }, { "statusTable", "Accessibility and errors" },
     { "thresholdTable", "Thresholds" }, { "inaccessibilityReport", "Inaccessibility periods" },
     { "errorReport", "Error periods" }, { "timelineTable", "Timeline (standard periods)" } }; %>
<html><head><title>Reports</title></head><body>
<%@ include file="WEB-INF/header.jspf" %>
<h1>Full report</h1>
<form method="post" action="fullReport.jsp">
<input type="hidden" name="submitAction" value="generateFullReport">
<table>
<tr><td>Sampler</td><td><select name="samplerName">
<% for (int i = 0; samplers != null && i < samplers.length; i++) { %><%= option(h(bean, samplers[i].getName()), h(bean, samplers[i].getName() + " (" + samplers[i].getDescription() + ")"), false) %><% } %>
</select></td></tr>
<tr><td>Agent</td><td><select name="agentName"><%= option("ALL", "all agents", true) %>
<% for (int i = 0; agents != null && i < agents.length; i++) { %><%= option(h(bean, agents[i].getName()), h(bean, agents[i].getName()), false) %><% } %>
</select></td></tr>
<tr><td><input type="radio" name="standard" value="on" checked> Period</td><td><select name="standardPeriod">
<% for (int i = 0; i < periods.length; i++) { %><%= option(periods[i], periods[i], i == 0) %><% } %>
</select></td></tr>
<tr><td><input type="radio" name="standard" value="off"> Range</td><td>
<input type="checkbox" name="fromBoundary" value="on"> from
<select name="fromMonth"><% for (int i = 0; i < months.length; i++) { %><%= option(months[i], months[i], false) %><% } %></select>
<input type="text" name="fromDay" size="2"> <input type="text" name="fromYear" size="4"> <input type="text" name="fromHour" size="2">:<input type="text" name="fromMinute" size="2"><br>
<input type="checkbox" name="toBoundary" value="on"> to
<select name="toMonth"><% for (int i = 0; i < months.length; i++) { %><%= option(months[i], months[i], false) %><% } %></select>
<input type="text" name="toDay" size="2"> <input type="text" name="toYear" size="4"> <input type="text" name="toHour" size="2">:<input type="text" name="toMinute" size="2"><br>
<input type="checkbox" name="allData" value="on"> all samples</td></tr>
<tr><td>Sections</td><td>
<% for (int i = 0; i < sections.length; i++) { %><input type="checkbox" name="<%= sections[i][0] %>" value="on" checked> <%= sections[i][1] %><br><% } %>
</td></tr>
</table>
<button type="submit">Report</button>
</form>
</body></html>
