<jsp:useBean id="bean" class="com.evnolia.osis.ism.config.RadiusSamplerUIBean"/>
<%@ include file="WEB-INF/samplerTop.jspf" %>
<tr><td>Secret</td><td><input type="password" name="secret" value="<%= h(bean, bean.getSecret()) %>"></td></tr>
<tr><td>Tries</td><td><input type="text" name="authLoops" value="<%= h(bean, bean.getAuthLoops()) %>"></td></tr>
<%@ include file="WEB-INF/samplerBottom.jspf" %>
