<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>扩展字段</title></head>
<body>
<s:set name="f" value="customField"/>
<form action="<s:if test="#f.id == null">createField</s:if><s:else>updateField</s:else>.action" method="post">
<input type="hidden" name="customField.id" value="<s:property value="#f.id"/>"/><input type="hidden" name="forBizObject" value="<s:property value="forBizObject"/>"/>
<input type="hidden" name="customField.seq" value="<s:property value="#f.seq"/>"/>
扩展模型 <input name="ownerType" value="<s:property value="ownerType"/>"/>
代码 <input name="customField.code" value="<s:property value="#f.code"/>"/>
名称 <input name="customField.label" value="<s:property value="#f.label"/>"/>
类型 <select name="customField.type"><s:iterator value="fieldsTemplateList"><option value="<s:property value="top['id']"/>"<s:if test="top['id'] == #f.type"> selected="selected"</s:if>><s:property value="top['name']"/></option></s:iterator></select><br/>
说明 <input name="customField.description" value="<s:property value="#f.description"/>"/>
默认值 <input name="customField.defaultValue" value="<s:property value="#f.defaultValue"/>"/>
最大长度 <input name="customField.maxLength" value="<s:property value="#f.maxLength"/>" size="4"/>
必填 <input name="customField.required" value="<s:property value="#f.required"/>" size="2"/>
配置参数 <input name="customField.configParam" value="<s:property value="#f.configParam"/>"/>
<label><input type="checkbox" name="customField.templetUsed" value="true"<s:if test="#f.templetUsed"> checked="checked"</s:if>/>用于模板</label><br/>
校验 <input name="validate.dataType" value="<s:property value="#f.validate.dataType"/>"/>
最小 <input name="validate.min" value="<s:property value="#f.validate.min"/>" size="6"/>
最大 <input name="validate.max" value="<s:property value="#f.validate.max"/>" size="6"/>
<input type="submit" value="保存"/>
</form>
</body></html>
