<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>版本比较</title></head>
<body>
<p class="message"><s:property value="promoteMessage"/></p>
<table class="diff"><tr><th>属性</th><th>第<s:property value="srcVerDesc"/>版</th><th>第<s:property value="destVerDesc"/>版</th></tr>
<s:iterator value="versionDifferences"><tr class="<s:property value="code"/>"><td><s:property value="attribution"/></td><td><s:property value="oldvalue"/></td><td><s:property value="newvalue"/></td></tr></s:iterator>
</table>
</body></html>
