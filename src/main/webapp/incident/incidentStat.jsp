<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>事件统计</title></head>
<body>
<form action="incidentStat!incidentStat.action" method="post">
<select name="statType"><option value="category">按分类</option><option value="solver"<s:if test="statType == 'solver'"> selected="selected"</s:if>>按处理人</option><option value="type"<s:if test="statType == 'type'"> selected="selected"</s:if>>按类型</option></select>
从 <input name="startTime" value="<s:property value="startTime"/>"/> 到 <input name="endTime" value="<s:property value="endTime"/>"/> <input type="submit" value="统计"/>
</form>
<table class="stat"><tr><th>流水号</th><th>标题</th><th>分类</th><th>类型</th><th>处理人</th><th>状态</th><th>耗时</th></tr>
<s:iterator value="list"><tr><td><s:property value="flowNo"/></td><td class="title"><s:property value="title"/></td><td><s:property value="category"/></td>
<td><s:property value="kind"/></td><td><s:property value="solver"/></td><td class="status"><s:property value="status"/></td><td><s:property value="costTime"/></td></tr></s:iterator>
</table>
</body></html>
