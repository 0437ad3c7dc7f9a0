<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>今日值班</title></head>
<body>
<h3>今日值班</h3>
<s:iterator value="rotaMap"><h4><s:property value="key.name"/></h4>
<table class="rotas"><tr><th>时段</th><th>值班人</th><s:iterator value="rotaExtendList"><th><s:property value="label"/></th></s:iterator></tr>
<s:iterator value="value"><tr id="<s:property value="id"/>"><td><s:property value="starts"/>-<s:property value="ends"/></td>
<td class="watcher"><s:property value="user.name"/><s:property value="group.name"/></td>
<s:iterator value="valueMap[id]"><td><s:property value="field.val"/></td></s:iterator></tr></s:iterator>
</table></s:iterator>
</body></html>
