<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>字典</title></head>
<body>
<s:actionmessage/>
<form action="codeAction.action" method="post">
<input type="hidden" name="command" value="addType"/><input type="hidden" name="update" value="<s:property value="update"/>"/>
业务名 <input name="ds.dsBusinessName" value="<s:property value="ds.dsBusinessName"/>"/>
名称 <input name="ds.dsLabel" value="<s:property value="ds.dsLabel"/>"/>
模块 <input name="ds.module" value="<s:property value="ds.module"/>"/>
<input type="submit" value="保存"/>
</form>
</body></html>
