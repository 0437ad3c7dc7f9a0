<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- the preferences name and address --%>
<p>名称 <span class="name"><s:property value="name"/></span> 地址 <span class="address"><s:property value="address"/></span></p>
