<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>上传</title></head>
<body><p class="resultMessage"><s:property value="resultMessage"/></p></body></html>
