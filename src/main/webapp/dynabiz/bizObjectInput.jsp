<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="bizClass.name"/></title></head>
<body>
<form action="bizObject.action" method="post">
<input type="hidden" name="command" value="save"/>
<input type="hidden" name="ticketId" value="<s:property value="bizClass.id"/>"/>
<s:iterator value="bizClass.bizFields"><s:if test="!hidden">
<s:property value="label"/> <input name="<s:property value="id"/>" value="<s:property value="bizObject.getValue(code)"/>"/><br/>
</s:if></s:iterator>
<input type="submit" value="保存"/>
</form>
</body></html>
