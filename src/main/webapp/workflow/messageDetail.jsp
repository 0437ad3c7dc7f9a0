<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>消息定义</title></head>
<body>
<p class="resultMessage"><s:property value="resultMessage"/></p>
<s:if test="command == 'close'"><p>已保存。</p></s:if>
<form action="messageMgr!updateMessage.action" method="post">
<input type="hidden" name="command" value="<s:if test="messageMeta.id == 'new_message'">add</s:if><s:else>update</s:else>"/>
<input type="hidden" name="oldId" value="<s:property value="messageMeta.id"/>"/>
ID <input name="messageMeta.id" value="<s:property value="messageMeta.id"/>"/>
描述 <input name="messageMeta.desc" value="<s:property value="messageMeta.desc"/>"/>
<input type="submit" value="保存"/>
</form>
<table class="dataList">
<tr><th>ID</th><th>名称</th><th>类型</th><th>数组</th><th></th></tr>
<s:iterator value="messageMeta.datas">
<tr><td><s:property value="id"/></td><td><s:property value="name"/></td><td><s:property value="type"/></td><td><s:property value="array"/></td>
<td><a href="messageMgr!deleteData.action?oldId=<s:property value="messageMeta.id"/>&amp;metaDataId=<s:property value="id"/>">删除</a></td></tr>
</s:iterator>
</table>
<form action="messageMgr!newData.action" method="post">
<input type="hidden" name="oldId" value="<s:property value="messageMeta.id"/>"/>
数据ID <input name="dataMeta.id"/> 名称 <input name="dataMeta.name"/>
类型 <select name="dataMeta.type"><s:iterator value="dataTypeList"><option value="<s:property value="typeId"/>"><s:property value="typeName"/></option></s:iterator></select>
数组 <select name="isArrayStr"><option value="false">否</option><option value="true">是</option></select>
<input type="submit" value="添加数据"/>
</form>
<form action="messageMgr!updateData.action" method="post">
<input type="hidden" name="oldId" value="<s:property value="messageMeta.id"/>"/>
原数据ID <input name="metaDataId"/> 数据ID <input name="dataMeta.id"/> 名称 <input name="dataMeta.name"/>
类型 <select name="dataMeta.type"><s:iterator value="dataTypeList"><option value="<s:property value="typeId"/>"><s:property value="typeName"/></option></s:iterator></select>
数组 <select name="isArrayStr"><option value="false">否</option><option value="true">是</option></select>
<input type="submit" value="修改数据"/>
</form>
</body></html>
