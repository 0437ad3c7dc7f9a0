<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>扩展字段</title></head>
<body>
<table class="field">
<tr><th>代码</th><td><s:property value="customField.code"/></td></tr>
<tr><th>名称</th><td><s:property value="customField.label"/></td></tr>
<tr><th>类型</th><td><s:property value="customField.fieldDataType.name"/></td></tr>
<tr><th>扩展模型</th><td><s:property value="customField.ownerType"/></td></tr>
<tr><th>说明</th><td><s:property value="customField.description"/></td></tr>
<tr><th>默认值</th><td><s:property value="customField.defaultValue"/></td></tr>
<tr><th>校验</th><td><s:property value="customField.validate.dataTypeLabel"/> <s:property value="customField.validate.min"/> <s:property value="customField.validate.max"/></td></tr>
</table>
</body></html>
