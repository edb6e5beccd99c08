<jsp:useBean id="bean" class="com.evnolia.osis.ism.config.WebAccessUIBean"/>
<jsp:setProperty name="bean" property="*"/>
<% ConfigResult result = bean.processRequest(request);
   String readError = null;
   try {
     bean.readWebConfigFile();
   } catch (java.rmi.RemoteException e) {
     readError = e.getMessage();
   }
   String[] allowed = bean.getWebHostsAllowed(), denied = bean.getWebHostsDenied(); %>
<html><head><title>Web access</title></head><body>
<%@ include file="WEB-INF/header.jspf" %>
<h1>Web access</h1>
<% if (readError != null) { %><p>The web server's configuration could not be read: <%= h(bean, readError) %></p><% } %>
<form method="post" action="webAccess.jsp">
<table>
<tr><td>Hosts allowed</td><td><textarea name="hostsAllowed"><%= allowed == null ? "" : h(bean, String.join(" ", allowed)) %></textarea></td></tr>
<tr><td>Hosts denied</td><td><textarea name="hostsDenied"><%= denied == null ? "" : h(bean, String.join(" ", denied)) %></textarea></td></tr>
<tr><td>Order</td><td><select name="denyFirst"><%= option("false", "allow, then deny", !bean.getWebDenyFirst()) %><%= option("true", "deny, then allow", bean.getWebDenyFirst()) %></select></td></tr>
</table>
<button type="submit" name="submitAction" value="updateWebAccess">Save</button>
</form>
</body></html>
