<jsp:useBean id="bean" class="com.evnolia.osis.ism.config.NntpSamplerUIBean"/>
<%@ include file="WEB-INF/samplerTop.jspf" %>
<tr><td>Newsgroups (comma separated)</td><td><input type="text" name="groups" value="<%= h(bean, bean.getGroupsArray() == null ? bean.getDefaultGroup() : String.join(",", bean.getGroupsArray())) %>"></td></tr>
<%@ include file="WEB-INF/samplerBottom.jspf" %>
