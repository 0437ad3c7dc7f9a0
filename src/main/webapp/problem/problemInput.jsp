<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>问题</title></head>
<body>
<s:if test="webflow.editBase">
<s:form action="problem" namespace="/problem" method="post" enctype="multipart/form-data">
  <s:hidden name="command" value="doTicket"/><s:hidden name="problem.id"/><s:hidden name="problem.status"/><s:hidden name="task.taskId"/>
  <s:hidden name="task.processName" value="%{task.processName == null ? 'problem' : task.processName}"/>
  <s:hidden name="relationType"/><s:hidden name="relationMainId"/>
  <s:textfield name="problem.title" label="标题"/><s:textfield name="problem.category" label="分类"/>
  <s:select name="problem.priority" list="priorityCode" emptyOption="true" label="优先级"/>
  <s:select name="problem.importance" list="#{1:'高', 2:'中', 3:'低'}" label="重要程度"/>
  <s:select name="problem.urgency" list="#{1:'高', 2:'中', 3:'低'}" label="紧急度"/>
  <s:textarea name="problem.content" label="描述"/><s:textarea name="problem.reason" label="原因"/>
  <s:textarea name="problem.solvent" label="解决方案"/><s:textfield name="problem.knownError" label="已知错误"/>
  <s:textfield name="problem.allocated" label="下一步处理人"/><s:textarea name="problem.memo" label="处理意见"/>
  <s:file name="upload" label="附件"/>
  <s:iterator value="buttons"><button type="submit" name="task.transition" value="<s:property value="transition"/>"><s:property value="transitionName"/></button></s:iterator>
</s:form>
</s:if>
<s:else>
<table class="problem">
  <tr><td>流水号</td><td><s:property value="problem.flowNo"/></td></tr>
  <tr><td>标题</td><td class="title"><s:property value="problem.title"/></td></tr>
  <tr><td>状态</td><td class="status"><s:property value="problem.status"/></td></tr>
  <tr><td>优先级</td><td><s:property value="priorityCode[problem.priority]"/></td></tr>
  <tr><td>描述</td><td class="content"><s:property value="problem.content"/></td></tr>
  <s:if test="webflow.showReason"><tr><td>原因</td><td><s:property value="problem.reason"/></td></tr></s:if>
  <s:if test="webflow.showSolvent"><tr><td>解决方案</td><td><s:property value="problem.solvent"/></td></tr></s:if>
</table>
</s:else>
<s:if test="webflow.showAction && problem.id != null">
<table class="actions">
<s:iterator value="actionList"><tr><td><s:property value="stage"/></td><td><s:property value="actorName"/></td><td><s:property value="submit"/></td><td><s:property value="memo"/></td><td><s:date name="recordTime" format="yyyy-MM-dd HH:mm"/></td></tr></s:iterator>
</table>
</s:if>
</body></html>
