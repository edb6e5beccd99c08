<%@ page import="com.evnolia.osis.ism.sampler.*" %>
<jsp:useBean id="bean" class="com.evnolia.osis.ism.config.UIBean"/>
<% ConfigResult result = bean.processRequest(request); %>
<html><head><title>Samplers</title></head><body>
<%@ include file="WEB-INF/header.jspf" %>
<h1>Samplers</h1>
<% SamplerType[] types = bean.getEnabledSamplerTypes();
   for (int i = 0; types != null && i < types.length; i++) {
     String manage = types[i].getManageJSP();
     boolean managed = manage != null && !manage.equals(""); %>
<h2><%= h(bean, types[i].getType()) %></h2>
<% if (managed) { %><p><a href="<%= h(bean, manage) %>">Create a sampler</a></p><% } %>
<table border="1">
<tr><th>Name</th><th>Description</th><th>Host</th><th>Agents</th><th>Interval</th><th></th></tr>
<% Sampler[] samplers = bean.getSamplersOfType(types[i].getType());
   for (int j = 0; samplers != null && j < samplers.length; j++) {
     String name = samplers[j].getName(); %>
<tr><td><% if (managed) { %><a href="<%= h(bean, manage) %>?samplerName=<%= u(name) %>"><%= h(bean, name) %></a><% } else { %><%= h(bean, name) %><% } %></td>
<td><%= h(bean, samplers[j].getDescription()) %></td><td><%= h(bean, samplers[j].getHost()) %></td>
<td><%= h(bean, String.join(", ", bean.getSamplerAgents(name))) %></td>
<td><%= bean.computeIntervalString(samplers[j].getPollingFrequency()) %></td>
<td><a href="thresholds.jsp?samplerName=<%= u(name) %>">Thresholds</a></td></tr>
<% } %>
</table>
<% } %>
</body></html>
