<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="bulletin.title"/></title></head>
<body><h3><s:property value="bulletin.title"/></h3>
<div class="content"><s:property value="bulletin.getFieldDisplayValue('bulletin@content', '@')" escape="false"/></div>
</body></html>
