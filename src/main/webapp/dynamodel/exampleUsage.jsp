<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>扩展字段的使用</title></head>
<body>
<s:if test="result"><p class="result">已保存</p></s:if>
<form action="exampleUsage.action" method="post">
<input type="hidden" name="ownerType" value="<s:property value="ownerType"/>"/><input type="hidden" name="ownerId" value="<s:property value="ownerId"/>"/>
<table class="dynaFields">
<s:if test="command == 'inputQueryData'"><input type="hidden" name="command" value="query"/>
<s:iterator value="dynaFieldsMetaData"><tr><th><s:property value="customField.label"/></th><td><s:property value="render.renderEdit('', buildDynaField())" escape="false"/></td></tr></s:iterator>
</s:if>
<s:else><input type="hidden" name="command" value="saveData"/>
<s:iterator value="dynaFields"><tr><th><s:property value="label"/></th><td class="<s:property value="code"/>"><s:property value="render.renderEdit('', top)" escape="false"/></td></tr></s:iterator>
</s:else>
</table>
<input type="submit" value="提交"/>
</form>
</body></html>
