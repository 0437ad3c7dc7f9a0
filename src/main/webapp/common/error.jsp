<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>错误</title></head>
<body><p class="error"><s:property value="exception.message"/></p><s:actionerror/></body></html>
