<%@ page import="com.evnolia.osis.ism.sampler.SamplerType" %>
<jsp:useBean id="bean" class="com.evnolia.osis.ism.config.SamplerTypeUIBean"/>
<jsp:setProperty name="bean" property="*"/>
<% ConfigResult result = bean.processRequest(request);
   boolean exists = bean.getCurrentSamplerType() != null
     && !(result.getStatus() == ConfigResult.SUCCESS && "deleteSamplerType".equals(bean.getSubmitAction()));
   SamplerType[] types = bean.getSamplerTypes();
   String order = ""; %>
<html><head><title>Sampler types</title></head><body>
<%@ include file="WEB-INF/header.jspf" %>
<h1>Sampler types</h1>
<table border="1">
<tr><th>Type</th><th>Report label</th><th>Sampler class</th><th>Configuration class</th><th>UI bean class</th><th>Manage page</th><th>Enabled</th></tr>
<% for (int i = 0; types != null && i < types.length; i++) {
     SamplerType t = types[i];
     order += (i > 0 ? "," : "") + t.getType(); %>
<tr><td><a href="samplerTypes.jsp?type=<%= u(t.getType()) %>"><%= h(bean, t.getType()) %></a></td><td><%= h(bean, t.getReportLabel()) %></td>
<td><%= h(bean, t.getSamplerClass()) %></td><td><%= h(bean, t.getConfigClass()) %></td><td><%= h(bean, t.getUIBeanClass()) %></td>
<td><%= h(bean, t.getManageJSP()) %></td><td><%= t.getEnabled() %></td></tr>
<% } %>
</table>
<h2><%= exists ? "Sampler type " + h(bean, bean.getType()) : "New sampler type" %></h2>
<form method="post" action="samplerTypes.jsp">
<table>
<tr><td>Type</td><td><input type="text" name="type" value="<%= h(bean, bean.getType()) %>"></td></tr>
<tr><td>Report label</td><td><input type="text" name="reportLabel" value="<%= h(bean, bean.getReportLabel()) %>"></td></tr>
<tr><td>Sampler class</td><td><input type="text" name="samplerClass" value="<%= h(bean, bean.getSamplerClass()) %>"></td></tr>
<tr><td>Configuration class</td><td><input type="text" name="configClass" value="<%= h(bean, bean.getConfigClass()) %>"></td></tr>
<tr><td>UI bean class</td><td><input type="text" name="UIBeanClass" value="<%= h(bean, bean.getUIBeanClass()) %>"></td></tr>
<tr><td>Manage page</td><td><input type="text" name="manageJSP" value="<%= h(bean, bean.getManageJSP()) %>"></td></tr>
<tr><td>Create help URL</td><td><input type="text" name="createHelpURL" value="<%= h(bean, bean.getCreateHelpURL()) %>"></td></tr>
<tr><td>Modify help URL</td><td><input type="text" name="modifyHelpURL" value="<%= h(bean, bean.getModifyHelpURL()) %>"></td></tr>
<tr><td>Enabled</td><td><select name="enabled"><%= option("true", "yes", bean.getEnabled()) %><%= option("false", "no", !bean.getEnabled()) %></select></td></tr>
</table>
<% if (exists) { %>
<button type="submit" name="submitAction" value="modifySamplerType">Modify</button>
<button type="submit" name="submitAction" value="deleteSamplerType">Delete</button>
<button type="submit" name="submitAction" value="restoreDefaults">Restore defaults</button>
<% } else { %>
<button type="submit" name="submitAction" value="addSamplerType">Add</button>
<% } %>
</form>
<h2>Order</h2>
<form method="post" action="samplerTypes.jsp">
<input type="text" name="typeOrder" size="80" value="<%= h(bean, order) %>">
<button type="submit" name="submitAction" value="reorderSamplerTypes">Reorder</button>
</form>
</body></html>
