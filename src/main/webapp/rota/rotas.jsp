<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>值班计划</title></head>
<body>
<h3><s:property value="monthDate" default="值班计划"/></h3>
<p><a href="rotaAction.action?viewType=0">本月</a> <a href="rotaAction.action?viewType=1">下月</a>
<a href="rotaAction!todayRota.action">今日值班</a> <a href="rotaAction!config.action">排班</a> <a href="rotaPeriodsAction.action">值班时间</a>
<a href="rotaDutyAction!list.action">值班安排</a> <a href="rotaExtendAction.action?ownerType=Rota">扩展字段</a></p>
<form action="rotaAction!query.action" method="post">月份（其中一天，yyyy-MM-dd HH:mm:ss） <input name="rota.starttime"/> 值班类型 <input name="rota.type"/> <input type="submit" value="查询"/></form>
<form action="rotaAction!copyRota.action" method="post">复制 <input name="year" size="4"/> 年 <input name="month" size="2"/> 月（0 为一月）值班类型 <input name="rota.type"/>
到 <select name="viewType"><option value="0">本月今天以后</option><option value="1">下月</option></select> <input type="submit" value="复制"/></form>
<table class="rotas"><tr><th>开始</th><th>结束</th><th>值班类型</th><th>值班人</th><s:iterator value="rotaExtendList"><th><s:property value="label"/></th></s:iterator><th>换值班人</th></tr>
<s:iterator value="rotas"><tr id="<s:property value="id"/>"><td><s:property value="startTime"/></td><td><s:property value="endTime"/></td>
<td><s:property value="typeName"/></td><td class="watcher"><s:property value="user.name"/><s:property value="group.name"/></td>
<s:iterator value="valueMap[id]"><td><s:property value="field.val"/></td></s:iterator>
<td><form action="rotaAction!updateWatcher.action" method="post"><input type="hidden" name="rota.id" value="<s:property value="id"/>"/>
<select name="rota.dutytype"><option value="1">用户</option><option value="2"<s:if test='dutytype == "2"'> selected="selected"</s:if>>用户组</option></select>
<input name="rota.dutyid" value="<s:property value="dutyid"/>"/> <input type="submit" value="保存"/></form></td></tr></s:iterator>
</table>
</body></html>
