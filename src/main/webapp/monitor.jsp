<jsp:useBean id="bean" class="com.evnolia.osis.ism.monitor.MonitorUIBean"/>
<% ConfigResult result = bean.processRequest(request);
   String samplerName = request.getParameter("samplerName"); %>
<html><head><title>Monitor</title></head><body>
<%@ include file="WEB-INF/header.jspf" %>
<% if (bean.dcsConnectionOK()) { %>
<applet code="com.evnolia.osis.ism.monitor.MonitorApplet" codebase="class/" width="800" height="600">
<param name="port" value="<%= bean.getRegistryPort() %>">
<param name="mpw" value="<%= h(bean, bean.getMonitorPassword()) %>">
<param name="cpw" value="<%= h(bean, bean.getConfigPassword()) %>">
<param name="view" value="<%= samplerName == null ? "summary" : "detail" %>">
<% if (samplerName != null) { %><param name="sampler.name" value="<%= h(bean, samplerName) %>"><% } %>
</applet>
<% } %>
</body></html>
