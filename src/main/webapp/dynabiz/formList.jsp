<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>表单</title></head>
<body>
<table class="forms">
<tr><th>名称</th><th>缺省</th><th>打印</th><th></th></tr>
<s:iterator value="formList">
<tr><td><s:property value="name"/></td><td><s:if test="defaultForm">是</s:if></td><td><s:if test="printForm">是</s:if></td>
<td><a href="formManage!editForm.action?form.id=<s:property value="id"/>">设计</a></td></tr>
</s:iterator>
</table>
<form action="formManage.action" method="post">
<input type="hidden" name="command" value="create"/><input type="hidden" name="form.bizModuleId" value="<s:property value="form.bizModuleId"/>"/>
名称 <input name="form.name"/> <input type="submit" value="新建表单"/>
</form>
</body></html>
