<jsp:useBean id="bean" class="com.evnolia.osis.ism.config.PopSamplerUIBean"/>
<%@ include file="WEB-INF/samplerTop.jspf" %>
<tr><td>Messages</td><td><input type="text" name="numMessages" value="<%= h(bean, bean.getNumMessages()) %>"></td></tr>
<%@ include file="WEB-INF/samplerBottom.jspf" %>
