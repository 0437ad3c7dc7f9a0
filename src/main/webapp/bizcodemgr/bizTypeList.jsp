<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="ds.module"/></title></head>
<body>
<ul><s:iterator value="bizTypeList"><li><a href="codeAction.action?ds.dsBusinessName=<s:property value="dsBusinessName"/>"><s:property value="dsLabel"/></a></li></s:iterator></ul>
</body></html>
