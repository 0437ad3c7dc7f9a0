<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>变更申请</title></head>
<body>
<s:if test="!webflow.readChangeBaseInfo">
<s:form action="%{rfc.id == null ? 'createRfc' : 'updateRfc'}" namespace="/change" method="post" enctype="multipart/form-data">
  <%-- a template opened from the template list (templetUpdate) is saved back into the template --%>
  <s:set name="templetUpdate" value="command == 'updateTemplet' || #parameters.templetUpdate != null"/>
  <s:hidden name="command" value="%{#templetUpdate ? 'updateTemplet' : 'doTicket'}"/><s:hidden name="rfc.id"/><s:hidden name="release.id"/><s:hidden name="task.taskId"/>
  <s:hidden name="task.processName" value="%{task.processName == null ? 'change' : task.processName}"/>
  <s:hidden name="rfc.status"/><s:hidden name="rfc.swing"/><s:hidden name="rfc.auditCycle"/><s:hidden name="relationType"/><s:hidden name="relationMainId"/>
  <s:if test="templet.valid"><s:hidden name="templet.id"/></s:if>
  <s:textfield name="rfc.chgTitle" label="标题"/>
  <s:select name="rfc.changeCategory" list="categoryCode" listKey="id" listValue="fullLabel" label="变更分类"/>
  <s:select name="rfc.priority" list="priorityCode" listKey="id" listValue="label" emptyOption="true" label="优先级"/>
  <s:textfield name="rfc.requester" value="%{rfc.requesterInfo.id}" label="申请人"/><s:textarea name="rfc.chgReason" label="变更原因"/>
  <s:textarea name="rfc.chgContent" label="变更内容"/><s:textarea name="release.releasePlan" label="实施计划"/>
  <s:textfield name="rfc.executor" label="执行人"/><s:textfield name="cab.cabMembers" label="CAB 成员（帐号:姓名,…）"/>
  <s:select name="rfc.chgResult" list="#{'1':'成功', '0':'失败'}" emptyOption="true" label="变更结果"/>
  <s:textfield name="rfc.allocated" label="下一步处理人"/><s:textarea name="rfc.opinion" label="处理意见"/>
  <s:file name="upload" label="附件"/>
  <s:if test="#templetUpdate"><button type="submit">保存模板</button></s:if><s:else><s:iterator value="buttons"><button type="submit" name="task.transition" value="<s:property value="transition"/>"><s:property value="transitionName"/></button></s:iterator></s:else>
</s:form>
</s:if>
<s:else>
<table class="rfc">
  <tr><td>标题</td><td class="title"><s:property value="rfc.chgTitle"/></td></tr>
  <tr><td>状态</td><td class="status"><s:property value="rfc.status"/></td></tr>
  <tr><td>变更分类</td><td><s:property value="rfc.changeCategoryName"/></td></tr>
  <tr><td>变更原因</td><td><s:property value="rfc.chgReason"/></td></tr>
  <tr><td>变更内容</td><td class="content"><s:property value="rfc.chgContent"/></td></tr>
  <s:if test="webflow.showChangeRelease"><tr><td>实施计划</td><td><s:property value="release.releasePlan"/></td></tr></s:if>
  <s:if test="webflow.showChangeFeedBack"><tr><td>变更结果</td><td><s:property value="rfc.chgResultInfo"/></td></tr></s:if>
</table>
</s:else>
<s:if test="webflow.showChangeAudit && rfc.id != null">
<table class="cab"><s:iterator value="cabMembers"><tr><td><s:property value="userName"/></td><td><s:property value="result"/></td><td><s:property value="notion"/></td></tr></s:iterator></table>
</s:if>
<s:if test="webflow.showProcessRecord && rfc.id != null">
<table class="actions">
<s:iterator value="actionList"><tr><td><s:property value="stage"/></td><td><s:property value="actorName"/></td><td><s:property value="submit"/></td><td><s:property value="opinion"/></td><td><s:date name="recTime" format="yyyy-MM-dd HH:mm"/></td></tr></s:iterator>
</table>
</s:if>
</body></html>
