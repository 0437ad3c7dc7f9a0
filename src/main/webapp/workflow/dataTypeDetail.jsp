<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>数据组件</title></head>
<body>
<p class="resultMessage"><s:property value="resultMessage"/></p>
<form action="componentMgr!updateDataType.action" method="post">
<input type="hidden" name="oldTypeId" value="<s:property value="dataTypeMeta.typeId"/>"/>
ID <input name="dataTypeMeta.typeId" value="<s:property value="dataTypeMeta.typeId"/>"/>
名称 <input name="dataTypeMeta.typeName" value="<s:property value="dataTypeMeta.typeName"/>"/>
描述 <input name="dataTypeMeta.desc" value="<s:property value="dataTypeMeta.desc"/>"/>
类别 <select name="dataTypeMeta.metaType"><option value=""></option>
<s:iterator value="dataTypeList"><option value="<s:property value="type"/>" <s:if test="type == dataTypeMeta.metaType">selected="selected"</s:if>><s:property value="name"/></option></s:iterator></select><br/>
<input type="checkbox" name="hasImplClass" value="true" <s:if test="dataTypeMeta.isImplClass">checked="checked"</s:if>/>实现类
<input name="dataTypeMeta.implClass" value="<s:property value="dataTypeMeta.implClass"/>"/><br/>
<input type="checkbox" name="hasDatabase" value="true" <s:if test="dataTypeMeta.isDatabase">checked="checked"</s:if>/>关联数据库
<select name="dataTypeMeta.database"><s:iterator value="databaseList"><option <s:if test="top == dataTypeMeta.database">selected="selected"</s:if>><s:property/></option></s:iterator></select>
表 <input name="dataTypeMeta.tableName" value="<s:property value="dataTypeMeta.tableName"/>"/>
主键 <input name="dataTypeMeta.PK" value="<s:property value="dataTypeMeta.PK"/>"/><br/>
<input type="submit" value="保存"/>
</form>
<table class="attrList">
<tr><th>属性</th><th>类型</th><th>描述</th><th>列</th><th></th></tr>
<s:iterator value="dataTypeMeta.attributes">
<tr><td><s:property value="typeName"/></td><td><s:property value="typeId"/></td><td><s:property value="desc"/></td><td><s:property value="columnName"/></td>
<td><a href="componentMgr!modifyAttr.action?oldTypeId=<s:property value="dataTypeMeta.typeId"/>&amp;attrName=<s:property value="typeName"/>">修改</a>
<a href="componentMgr!deleteAttr.action?oldTypeId=<s:property value="dataTypeMeta.typeId"/>&amp;attrName=<s:property value="typeName"/>">删除</a></td></tr>
</s:iterator>
</table>
<p><a href="componentMgr!addAttr.action?oldTypeId=<s:property value="dataTypeMeta.typeId"/>">添加属性</a></p>
</body></html>
