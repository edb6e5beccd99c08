<%@ page import="com.evnolia.osis.ism.report.SingleSample, com.evnolia.osis.ism.sampler.Sampler, com.evnolia.osis.ism.util.ColorMap, java.util.Date" %>
<jsp:useBean id="bean" class="com.evnolia.osis.ism.report.ReportUIBean"/>
<jsp:setProperty name="bean" property="*"/>
<% ConfigResult result = bean.processRequest(request);
   Sampler[] samplers = bean.getLastSampleStats() == null ? null : bean.getSamplers(); %>
<html><head><title>Summary report</title></head><body>
<%@ include file="WEB-INF/header.jspf" %>
<h1>Summary report</h1>
<table border="1">
<tr><th>Sampler</th><th>Description</th><th>Last sample</th><th>Agent</th><th>Response (ms)</th><th>Bytes</th><th>Status</th><th>Message</th><th>Threshold</th></tr>
<% for (int i = 0; samplers != null && i < samplers.length; i++) {
     SingleSample s = (SingleSample)bean.getLastSampleStats().get(samplers[i].getName()); %>
<tr><td><%= h(bean, samplers[i].getName()) %></td><td><%= h(bean, samplers[i].getDescription()) %></td>
<% if (s == null || s.getTimestamp() == 0) { %><td colspan="7">no sample</td><% } else { %>
<td><%= new Date(s.getTimestamp()) %></td><td><%= h(bean, s.getAgentName()) %></td><td><%= s.getResponseTime() %></td><td><%= s.getByteCount() %></td>
<td><%= s.getServerInaccessible() ? "inaccessible" : s.getServerError() ? "error " + s.getServerStatus() : Integer.toString(s.getServerStatus()) %></td><td><%= h(bean, s.getServerMessage()) %></td>
<% if (s.getThreshold() == null) { %><td></td><% } else { %><td bgcolor="<%= h(bean, ColorMap.getHtmlName(s.getThreshold().getColor())) %>"><%= h(bean, s.getThreshold().getLabel()) %></td><% } } %></tr>
<% } %>
</table>
</body></html>
