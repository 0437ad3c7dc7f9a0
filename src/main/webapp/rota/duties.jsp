<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>值班安排</title></head>
<body>
<h3>值班安排</h3>
<p>每天相同：某值班类型在某时段由谁值班（没有排班时由它找值班人）</p>
<table class="duties"><tr><th>值班类型</th><th>时段</th><th>值班人</th><th></th></tr>
<s:iterator value="rotaDutys"><tr id="<s:property value="id"/>"><td><s:property value="type"/></td>
<td><s:property value="timePeriod.starts"/>-<s:property value="timePeriod.ends"/></td>
<td class="watcher"><s:property value="user.name"/><s:property value="group.name"/></td>
<td><a href="rotaDutyAction!delete.action?rota.id=<s:property value="id"/>">删除</a></td></tr></s:iterator>
</table>
<form action="rotaDutyAction.action" method="post">
值班类型 <input name="rotaDutys[0].type"/> 时段 <input name="rotaDutys[0].timepermionid"/>
值班人类型 <select name="rotaDutys[0].dutytype"><option value="1">用户</option><option value="2">用户组</option></select>
值班人 <input name="rotaDutys[0].dutyid"/> <input type="submit" value="保存"/>
</form>
</body></html>
