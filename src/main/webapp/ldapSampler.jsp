<jsp:useBean id="bean" class="com.evnolia.osis.ism.config.LdapSamplerUIBean"/>
<%@ include file="WEB-INF/samplerTop.jspf" %>
<tr><td>Base DN</td><td><input type="text" name="baseDN" value="<%= h(bean, bean.getBaseDN()) %>"></td></tr>
<tr><td>Search filter</td><td><input type="text" name="filter" value="<%= h(bean, bean.getFilter()) %>"></td></tr>
<tr><td>Bind DN</td><td><input type="text" name="bindDN" value="<%= h(bean, bean.getBindDN()) %>"></td></tr>
<tr><td>Bind password</td><td><input type="password" name="bindPW" value="<%= h(bean, bean.getBindPW()) %>"></td></tr>
<%@ include file="WEB-INF/samplerBottom.jspf" %>
