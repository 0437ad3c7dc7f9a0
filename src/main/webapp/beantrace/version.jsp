<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>版本</title></head>
<body>
<p class="message"><s:property value="promoteMessage"/></p>
<h3><s:property value="tracedResult.beanType"/> <s:property value="tracedResult.beanId"/> 第<s:property value="tracedResult.version"/>版</h3>
<p><s:property value="tracedResult.operType"/> <s:property value="tracedResult.operator"/> <s:date name="tracedResult.operTime" format="yyyy-MM-dd HH:mm:ss"/></p>
<table class="properties"><s:iterator value="tracedResult.tracedProperties"><tr><th><s:property value="label"/></th><td class="<s:property value="name"/>"><s:property value="displayValueAsString"/></td></tr></s:iterator></table>
</body></html>
