<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>工作流控制台</title></head>
<body>
<h3>工作流控制台</h3>
<s:property value="menuDatas" escape="false"/>
</body></html>
