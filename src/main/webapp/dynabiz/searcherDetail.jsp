<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>查询器</title></head>
<body>
<form action="bizSearcher!saveSearcher.action" method="post">
<s:if test="bizSchObj.id != null"><input type="hidden" name="bizSchObj.id" value="<s:property value="bizSchObj.id"/>"/></s:if>
<input type="hidden" name="bizSchObj.moduleId" value="<s:property value="bizSchObj.moduleId"/>"/>
名称 <input name="bizSchObj.name" value="<s:property value="bizSchObj.name"/>"/><br/>
说明 <input name="bizSchObj.memo" value="<s:property value="bizSchObj.memo"/>"/><br/>
显示列 <input name="bizSchObj.listFields" value="<s:property value="bizSchObj.listFields"/>"/><br/>
查询条件 <input name="bizSchObj.searchUI" value="<s:property value="bizSchObj.searchUI"/>"/><br/>
条件初值 <input name="bizSchObj.initParam" value="<s:property value="bizSchObj.initParam"/>"/><br/>
<label><input type="checkbox" name="bizSchObj.queryForm" value="1"<s:if test='bizSchObj.queryForm == "1"'> checked="checked"</s:if>/>使用查询表单</label><br/>
<input type="submit" value="保存"/>
</form>
<table class="fields"><tr><th>字段</th><th>名称</th><th>比较符</th></tr>
<s:iterator value="fieldMap"><tr><td><s:property value="key"/></td><td><s:property value="value.label"/></td>
<td><s:iterator value="getSupportComparators(key)"><s:property value="id"/> </s:iterator></td></tr></s:iterator>
</table>
</body></html>
