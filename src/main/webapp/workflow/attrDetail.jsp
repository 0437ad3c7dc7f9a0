<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>数据组件属性</title></head>
<body>
<p class="resultMessage"><s:property value="resultMessage"/></p>
<form action="componentMgr!updateAttr.action" method="post">
<input type="hidden" name="oldTypeId" value="<s:property value="dataTypeMeta.typeId"/>"/>
<input type="hidden" name="attrName" value="<s:property value="attr.typeName"/>"/>
名称 <input name="attr.typeName" value="<s:property value="attr.typeName"/>"/>
类型 <select name="attr.typeId"><s:iterator value="attrTypeList"><option value="<s:property value="typeId"/>" <s:if test="typeId == attr.typeId">selected="selected"</s:if>><s:property value="typeName"/></option></s:iterator></select>
描述 <input name="attr.desc" value="<s:property value="attr.desc"/>"/>
列 <input name="attr.columnName" value="<s:property value="attr.columnName"/>"/>
长度 <input name="attr.length" value="<s:property value="attr.length"/>" size="4"/>
大小 <input name="attr.size" value="<s:property value="attr.size"/>" size="4"/>
表 <input name="attr.tableName" value="<s:property value="attr.tableName"/>"/>
<input type="submit" value="保存"/>
</form>
<p><a href="componentMgr!modifyDataType.action?dataTypeMeta.typeId=<s:property value="dataTypeMeta.typeId"/>">返回数据组件</a></p>
</body></html>
