<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>业务编码</title></head>
<body>
<form class="codeMapping" action="" method="post">
<input type="hidden" name="roleRefId" value="<s:property value="roleRefId"/>"/><input type="hidden" name="typ" value="<s:property value="typ"/>"/>
<input type="hidden" name="multiSelect" value="<s:property value="multiSelect"/>"/>
<iframe name="bizTypeTree" src="<s:property value="bizTypeTreeUrl"/>"></iframe>
</form>
</body></html>
