<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>值班时间</title></head>
<body>
<h3>值班时间</h3>
<p><a href="rotaPeriodsAction!config.action">新建</a></p>
<table class="times"><tr><th>名称</th><th>时段</th><th></th></tr>
<s:iterator value="list"><tr id="<s:property value="id"/>"><td><s:property value="name"/></td>
<td><s:iterator value="timePeriods" status="p"><s:property value="starts"/>-<s:property value="ends"/><s:if test="!#p.last">, </s:if></s:iterator></td>
<td><a href="rotaAction!config.action?rotaTime.id=<s:property value="id"/>">排班</a> <a href="rotaPeriodsAction!preUpdate.action?rotaTime.id=<s:property value="id"/>">修改</a>
<a href="rotaPeriodsAction!delete.action?rotaTime.id=<s:property value="id"/>">删除</a></td></tr></s:iterator>
</table>
</body></html>
