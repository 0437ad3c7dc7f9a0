<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title></title></head>
<body><s:actionmessage/><script type="text/javascript"><s:property value="callbackScript" escape="false"/></script></body></html>
