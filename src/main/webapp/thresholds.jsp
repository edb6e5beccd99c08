<%@ page import="com.evnolia.osis.ism.dcs.Threshold, com.evnolia.osis.ism.util.ColorMap" %>
<jsp:useBean id="bean" class="com.evnolia.osis.ism.config.ThresholdUIBean"/>
<jsp:setProperty name="bean" property="*"/>
<% ConfigResult result = bean.processRequest(request);
   boolean exists = bean.getThresholdName() != null && !bean.getThresholdName().equals("")
     && !(result.getStatus() == ConfigResult.SUCCESS && "deleteThreshold".equals(bean.getSubmitAction()));
   long value = bean.getValue();
   String[] actions = { "NONE", "EMAIL", "SYSTEM" }; %>
<html><head><title>Thresholds</title></head><body>
<%@ include file="WEB-INF/header.jspf" %>
<h1>Thresholds of <%= h(bean, bean.getSamplerName()) %></h1>
<table border="1">
<tr><th>Name</th><th>Boundary</th><th>Label</th><th>Color</th><th>Action</th><th>Trigger after</th><th>Sleep after</th></tr>
<% Threshold[] thresholds = bean.getThresholds();
   for (int i = 0; thresholds != null && i < thresholds.length; i++) {
     Threshold t = thresholds[i]; %>
<tr><td><a href="thresholds.jsp?samplerName=<%= u(bean.getSamplerName()) %>&thresholdName=<%= u(t.getName()) %>"><%= h(bean, t.getName()) %></a></td>
<td><%= t.getValue() == -1 ? "Error" : t.getValue() == -2 ? "Inaccessible" : "over " + t.getValue() + " ms" %></td>
<td><%= h(bean, t.getLabel()) %></td><td bgcolor="<%= h(bean, ColorMap.getHtmlName(t.getColor())) %>"><%= h(bean, t.getColor()) %></td>
<td><%= actions[t.getActionType()] %></td><td><%= t.getTriggerTarget() %></td><td><%= t.getSleepAfterTrigger() %></td></tr>
<% } %>
</table>
<h2><%= exists ? "Threshold " + h(bean, bean.getThresholdName()) : "New threshold" %></h2>
<form method="post" action="thresholds.jsp">
<input type="hidden" name="samplerName" value="<%= h(bean, bean.getSamplerName()) %>">
<% if (exists) { %><input type="hidden" name="thresholdName" value="<%= h(bean, bean.getThresholdName()) %>"><% } %>
<table>
<tr><td>Boundary</td><td><select name="thType"><%= option("RespTime", "response time", value >= 0) %><%= option("Error", "error", value == -1) %><%= option("Inaccessible", "inaccessible", value == -2) %></select>
<input type="text" name="thResponseTime" value="<%= value >= 0 ? Long.toString(value) : "" %>"> ms</td></tr>
<tr><td>Label</td><td><input type="text" name="thLabel" value="<%= h(bean, bean.getLabel()) %>"></td></tr>
<tr><td>Color</td><td><select name="thColor">
<% String[] colors = ColorMap.getColorNames();
   for (int i = 0; i < colors.length; i++) { %><%= option(colors[i], colors[i], colors[i].equals(bean.getColor())) %><% } %>
</select></td></tr>
<tr><td>Action</td><td><select name="thActionType"><% for (int i = 0; i < actions.length; i++) { %><%= option(actions[i], actions[i], i == bean.getActionType()) %><% } %></select></td></tr>
<tr><td>Email address</td><td><input type="text" name="thEmailAddress" value="<%= h(bean, bean.getEmailAddress()) %>"></td></tr>
<tr><td>Email subject</td><td><input type="text" name="thEmailSubject" value="<%= h(bean, bean.getEmailSubject()) %>"></td></tr>
<tr><td>System call</td><td><input type="text" name="thSystemCall" value="<%= h(bean, bean.getSystemCall()) %>"></td></tr>
<tr><td>Trigger after (samples)</td><td><input type="text" name="thTriggerTarget" value="<%= bean.getTriggerTarget() %>"></td></tr>
<tr><td>Sleep after trigger (samples)</td><td><input type="text" name="thSleepAfterTrigger" value="<%= bean.getSleepAfterTrigger() %>"></td></tr>
</table>
<% if (exists) { %>
<button type="submit" name="submitAction" value="modifyThreshold">Modify</button>
<button type="submit" name="submitAction" value="deleteThreshold">Delete</button>
<% } else { %>
<button type="submit" name="submitAction" value="addThreshold">Add</button>
<% } %>
</form>
</body></html>
