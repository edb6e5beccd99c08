<jsp:useBean id="bean" class="com.evnolia.osis.ism.config.SmtpSamplerUIBean"/>
<%@ include file="WEB-INF/samplerTop.jspf" %>
<tr><td>Recipient address</td><td><input type="text" name="address" value="<%= h(bean, bean.getAddress()) %>"></td></tr>
<tr><td>Message file (URL)</td><td><input type="text" name="filename" value="<%= h(bean, bean.getFilename()) %>"></td></tr>
<%@ include file="WEB-INF/samplerBottom.jspf" %>
