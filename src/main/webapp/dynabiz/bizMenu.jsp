<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>业务模块</title></head>
<body><s:property value="menuDatas" escape="false"/></body></html>
