<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>数据组件类别</title><script src="../dwr/engine.js"></script><script src="../dwr/interface/TypeAction.js"></script><script src="console.js"></script></head>
<body>
<p class="resultMessage"><s:property value="resultMessage"/></p>
<table class="typeList">
<tr><th>类别</th><th>名称</th><th>上级</th><th></th></tr>
<s:iterator value="typeList">
<tr><td><s:property value="type"/></td><td><s:property value="name"/></td><td><s:property value="parent"/></td>
<td><a href="type.action?command=typeInfo&amp;updateTypeId=<s:property value="type"/>">修改</a>
<a href="#" onclick="consoleCall(TypeAction.up, '<s:property value="type"/>')">上移</a>
<a href="#" onclick="consoleCall(TypeAction.down, '<s:property value="type"/>')">下移</a>
<a href="#" onclick="consoleCall(TypeAction.deleteType, '<s:property value="type"/>')">删除</a></td></tr>
</s:iterator>
</table>
<s:if test="updateTypeId != null && updateTypeId != ''">
<form action="type!updateType.action" method="post">
<input type="hidden" name="updateTypeId" value="<s:property value="updateTypeId"/>"/>
类别 <s:property value="objectType.type"/>
</s:if><s:else>
<form action="type!addType.action" method="post">
类别 <input name="objectType.type"/>
</s:else>
名称 <input name="objectType.name" value="<s:property value="objectType.name"/>"/>
上级 <select name="objectType.parent"><option value=""></option>
<s:iterator value="typeList"><option value="<s:property value="type"/>" <s:if test="type == objectType.parent">selected="selected"</s:if>><s:property value="name"/></option></s:iterator></select>
<input type="submit" value="保存"/>
</form>
</body></html>
