<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="bizSchObj.name"/></title></head>
<body><s:property value="queryFormContent" escape="false"/></body></html>
