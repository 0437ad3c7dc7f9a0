<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>完成</title></head>
<body><script type="text/javascript"><s:property value="callbackScript" escape="false"/></script></body></html>
