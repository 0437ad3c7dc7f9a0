<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>作业执行</title></head>
<body>
<form action="jobRunAction.action" method="post">
<input type="hidden" name="command" value="doTicket"/><input type="hidden" name="jobRun.id" value="<s:property value="jobRun.id"/>"/>
<input type="hidden" name="jobRun.jobId" value="<s:property value="jobRun.jobId"/>"/><input type="hidden" name="jobRun.processId" value="<s:property value="jobRun.processId"/>"/><input type="hidden" name="jobRun.status" value="<s:property value="jobRun.status"/>"/>
<input type="hidden" name="task.taskId" value="<s:property value="task.taskId"/>"/>
<table class="jobRun">
<tr><th>作业</th><td class="title"><s:property value="jobRun.title"/></td><th>状态</th><td class="status"><s:property value="jobRun.status"/></td></tr>
<tr><th>执行频度</th><td><s:property value="jobRun.job.cron"/></td><th>创建时间</th><td><s:date name="jobRun.createTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr>
<tr><th>执行人</th><td><input name="jobRun.processor" value="<s:property value="jobRun.processor"/>"/></td>
<th>结果</th><td><input name="jobRun.result" value="<s:property value="jobRun.result"/>"/></td></tr>
<tr><th>完成情况</th><td><input name="jobRun.fulfill" value="<s:property value="jobRun.fulfill"/>"/></td>
<th>控制点</th><td><input name="jobRun.cntlPoint" value="<s:property value="jobRun.cntlPoint"/>"/></td></tr>
<tr><th>异常</th><td><input name="jobRun.exception" value="<s:property value="jobRun.exception"/>"/></td>
<th>评分 / 巡检评分</th><td><input name="jobRun.score" value="<s:property value="jobRun.score"/>"/> <input name="jobRun.inspectScore" value="<s:property value="jobRun.inspectScore"/>"/></td></tr>
<tr><th>意见</th><td colspan="3"><input name="jobRun.memo"/></td></tr>
</table>
<s:iterator value="jobRun.dimRuns" id="dimRun"><fieldset class="dimRun"><legend><s:property value="dimName"/></legend>
<s:iterator value="data.fields"><s:property value="renderDynaField(#dimRun.id, top, webflow.editJobRunBase)" escape="false"/></s:iterator></fieldset></s:iterator>
<s:iterator value="buttons"><button type="submit" name="task.transition" value="<s:property value="transition"/>"><s:property value="transitionName"/></button></s:iterator>
</form>
<table class="actions"><tr><th>环节</th><th>处理人</th><th>操作</th><th>意见</th><th>时间</th></tr>
<s:iterator value="actionList"><tr><td><s:property value="stage"/></td><td><s:property value="actorName"/></td>
<td><s:property value="submit"/></td><td><s:property value="memo"/></td><td><s:date name="recordTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr></s:iterator>
</table>
</body></html>
