<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<ul class="alertTypes"><s:iterator value="alertTypes"><li><s:property value="name"/></li></s:iterator></ul>
