<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>事件</title></head>
<body>
<s:set name="readOnly" value="command == 'view' || anonymity == 'true' || viewTempletData"/>
<h3><s:property value="incident.flowNo"/> <s:property value="incident.title"/></h3>
<p>状态 <span class="status"><s:property value="incident.status"/></span>
<s:if test="incident.id != null && incident.id != ''">当前处理人 <span class="curActors"><s:iterator value="incidentCurActors"><s:property value="actorName"/> </s:iterator></span></s:if></p>
<s:if test="#readOnly">
<table class="incident">
<tr><th>标题</th><td class="title"><s:property value="incident.title"/></td></tr>
<tr><th>详细信息</th><td class="detail"><s:property value="incident.detail"/></td></tr>
<tr><th>分类</th><td class="category"><s:property value="incident.category == null ? '' : codeFacade.getBizCode(incident.category).fullLabel"/></td></tr>
<tr><th>优先级</th><td class="priority"><s:property value="incident.priority"/></td></tr>
<tr><th>登记时间</th><td class="recordTime"><s:date name="incident.recordTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
<tr><th>计划解决时间</th><td class="planSolveTime"><s:date name="incident.planSolveTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
<tr><th>解决时间</th><td class="solveTime"><s:date name="incident.solveTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
<tr><th>解决方案</th><td class="solvent"><s:property value="incident.solvent"/></td></tr>
</table>
</s:if>
<s:else>
<form action="<s:if test="incident.id == null || incident.id == ''">createIncident</s:if><s:else>updateIncident</s:else>.action" method="post" enctype="multipart/form-data">
<%-- a template opened from the template list (templetUpdate) is saved back into the template --%>
<s:set name="templetUpdate" value="command == 'updateTemplet' || #parameters.templetUpdate != null"/>
<input type="hidden" name="command" value="<s:property value="#templetUpdate ? 'updateTemplet' : 'doTicket'"/>"/>
<input type="hidden" name="templet.id" value="<s:property value="templet.id"/>"/>
<input type="hidden" name="incident.id" value="<s:property value="incident.id"/>"/>
<input type="hidden" name="incident.processId" value="<s:property value="incident.processId"/>"/>
<s:iterator value="{'flowNo', 'announcer', 'announcerDept', 'announcerPhone', 'announcerMobile', 'announcerEmail', 'announcerExt1', 'announcerExt2', 'kind', 'comeFrom', 'tecCategory', 'occurPlace', 'outId'}"><input type="hidden" name="incident.<s:property/>" value="<s:property value="incident[top]"/>"/>
</s:iterator>
<s:iterator value="{'recordTime', 'occurTime', 'announceTime'}"><input type="hidden" name="incident.<s:property/>" value="<s:date name="incident[top]" format="yyyy-MM-dd HH:mm:ss"/>"/>
</s:iterator>
<s:set name="processName" value="task.processName == null ? 'incident' : task.processName"/>
<input type="hidden" name="incident.status" value="<s:property value="incident.id == null || incident.id == '' ? @com.callaria.itil.ticket.logic.TicketFacadeMgr@getStatusOfNode(@com.callaria.itil.ticket.logic.support.joinwork.JWUtils@getNode(#processName, task.startStatus).name) : incident.status"/>"/>
<input type="hidden" name="task.processName" value="<s:property value="#processName"/>"/>
<input type="hidden" name="task.startStatus" value="<s:property value="task.startStatus"/>"/>
<input type="hidden" name="task.taskId" value="<s:property value="task.taskId"/>"/>
<p>标题 <input name="incident.title" value="<s:property value="incident.title"/>"/></p>
<p>详细信息 <textarea name="incident.detail" rows="4" cols="60"><s:property value="incident.detail"/></textarea></p>
<p>分类 <select name="incident.category"><option value=""></option><s:iterator value="categoryCode"><option value="<s:property value="id"/>"<s:if test="id == incident.category"> selected="selected"</s:if>><s:property value="fullLabel"/></option></s:iterator></select>
优先级 <select name="incident.priority" onchange="limitSolveTime(this.value)"><option value=""></option><s:iterator value="priorityCode"><option value="<s:property value="priority"/>"<s:if test="priority == incident.priority"> selected="selected"</s:if>><s:property value="depict"/>（<s:property value="timeLimit"/><s:property value="timeUnit"/>）</option></s:iterator></select>
计划解决时间 <input name="incident.planSolveTime" value="<s:date name="incident.planSolveTime" format="yyyy-MM-dd HH:mm:ss"/>"/></p>
<p>解决人 <input name="incident.solver" value="<s:property value="incident.solver"/>"/> 解决时间 <input name="incident.solveTime" value="<s:date name="incident.solveTime" format="yyyy-MM-dd HH:mm:ss"/>"/>
一次解决 <input name="incident.oneTimeSuccess" value="<s:property value="incident.oneTimeSuccess"/>"/></p>
<p>解决方案 <textarea name="incident.solvent" rows="3" cols="60"><s:property value="incident.solvent"/></textarea></p>
<p>处理人 <input name="incident.allocated" value=""/> 意见 <input name="incident.opinion"/></p>
<p>附件 <input type="file" name="__up_incident_detail"/></p>
<s:if test="!#templetUpdate"><p class="buttons"><s:iterator value="buttons"><label><input type="radio" name="task.transition" value="<s:property value="transition"/>"/><s:property value="transitionName"/></label> </s:iterator></p></s:if>
<input type="submit" value="提交"/>
</form>
<script type="text/javascript" src="../dwr/engine.js"></script><script type="text/javascript" src="../dwr/interface/IncidentFacade.js"></script>
<script type="text/javascript">
function limitSolveTime(priority) {
  if (priority) IncidentFacade.getLimitSolveTime(priority, null, function(d) {
    function two(n) { return (n < 10 ? '0' : '') + n; }
    document.forms[0]['incident.planSolveTime'].value = d.getFullYear() + '-' + two(d.getMonth() + 1) + '-' + two(d.getDate())
      + ' ' + two(d.getHours()) + ':' + two(d.getMinutes()) + ':' + two(d.getSeconds());
  });
}
</script>
</s:else>
<s:if test="incident.id != null && incident.id != '' && anonymity != 'true'">
<p class="relations"><a href="../problem/problem.action?command=input&amp;task.processName=problem&amp;relationType=incident_2_problem&amp;relationMainId=<s:property value="incident.id"/>">转问题</a>
<a href="../change/createRfc.action?task.processName=change&amp;relationType=incident_2_change&amp;relationMainId=<s:property value="incident.id"/>">转变更</a>
<a href="../ticket/ticketQuery.action?command=reverse_ass&amp;ticketId=<s:property value="incident.id"/>">关联工单</a></p>
<s:if test="canInterpose()"><form action="updateIncident.action" method="post"><input type="hidden" name="command" value="interpose"/>
<input type="hidden" name="incident.id" value="<s:property value="incident.id"/>"/><input type="hidden" name="incident.status" value="<s:property value="incident.status"/>"/>
<input name="incident.memo"/> <input type="submit" value="介入"/></form></s:if>
<table class="actions"><tr><th>阶段</th><th>处理人</th><th>动作</th><th>时间</th></tr>
<s:iterator value="incidentAction"><tr><td><s:property value="stage"/></td><td><s:property value="actorName"/></td><td><s:property value="submit"/></td><td><s:date name="recTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr></s:iterator>
</table>
</s:if>
</body></html>
