<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>标题字段</title></head>
<body>
<form action="biz.action" method="post">
<input type="hidden" name="command" value="update"/>
<input type="hidden" name="bizModule.id" value="<s:property value="bizModule.id"/>"/>
<input type="hidden" name="bizModule.name" value="<s:property value="bizModule.name"/>"/>
<input type="hidden" name="bizModule.memo" value="<s:property value="bizModule.memo"/>"/>
<input type="hidden" name="bizModule.sortNo" value="<s:property value="bizModule.sortNo"/>"/>
<input type="hidden" name="bizModule.working" value="<s:property value="bizModule.working"/>"/>
<input type="hidden" name="bizModule.status" value="<s:property value="bizModule.status"/>"/>
<s:iterator value="fieldMap">
<label><input type="radio" name="bizModule.titleColumn" value="<s:property value="key"/>"<s:if test="key == bizModule.titleColumn"> checked="checked"</s:if>/><s:property value="value.label"/></label><br/>
</s:iterator>
<input type="submit" value="保存"/>
</form>
</body></html>
