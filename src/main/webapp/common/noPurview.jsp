<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>没有权限</title></head>
<body><p class="noPurview"><s:property value="exception.message" default="没有权限访问该页面！"/></p></body></html>
