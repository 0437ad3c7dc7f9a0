<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="processObject.title"/></title></head>
<body><h3><s:property value="processObject.title"/></h3>
<div class="content"><s:property value="processObject.getFieldDisplayValue('knowledge@content', '@')" escape="false"/></div>
</body></html>
