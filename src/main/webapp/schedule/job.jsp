<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>作业</title></head>
<body>
<form action="jobAction.action" method="post" enctype="multipart/form-data">
<input type="hidden" name="command" value="doTicket"/><input type="hidden" name="job.id" value="<s:property value="job.id"/>"/>
<input type="hidden" name="job.creator" value="<s:property value="job.creator"/>"/><input type="hidden" name="job.processId" value="<s:property value="job.processId"/>"/><input type="hidden" name="job.status" value="<s:property value="job.status"/>"/>
<input type="hidden" name="task.taskId" value="<s:property value="task.taskId"/>"/>
<input type="hidden" name="task.processName" value="<s:property value="task.processName" default="job"/>"/>
<table class="job">
<tr><th>编号</th><td class="flowNo"><s:property value="job.flowNo"/></td><th>状态</th><td class="status"><s:property value="job.status"/></td></tr>
<tr><th>标题</th><td colspan="3"><input name="job.title" value="<s:property value="job.title"/>"/></td></tr>
<tr><th>内容</th><td colspan="3"><textarea name="job.content"><s:property value="job.content"/></textarea></td></tr>
<tr><th>执行频度(cron)</th><td><input name="job.cron" value="<s:property value="job.cron"/>"/></td>
<th>说明</th><td><input name="job.cronDesc" value="<s:property value="job.cronDesc"/>"/></td></tr>
<tr><th>开始时间</th><td><input name="job.startTime" value="<s:date name="job.startTime" format="yyyy-MM-dd HH:mm:ss"/>"/></td>
<th>失效时间</th><td><input name="job.abateTime" value="<s:date name="job.abateTime" format="yyyy-MM-dd HH:mm:ss"/>"/></td></tr>
<tr><th>发布时间</th><td><input name="job.releaseTime" value="<s:date name="job.releaseTime" format="yyyy-MM-dd HH:mm:ss"/>"/></td>
<th>时长(分钟)</th><td><input name="job.duration" value="<s:property value="job.duration"/>"/></td></tr>
<tr><th>执行人</th><td><input name="job.duty" value="<s:property value="job.duty"/>"/> <input name="job.dutyType" value="<s:property value="job.dutyType"/>"/></td>
<th>评分人 / 巡检人</th><td><input name="job.scorer" value="<s:property value="job.scorer"/>"/> <input name="job.inspector" value="<s:property value="job.inspector"/>"/></td></tr>
<tr><th>数据维</th><td colspan="3"><s:iterator value="job.dims"><span class="dim"><s:property value="name"/></span> </s:iterator>
<input name="jobDimNames"/></td></tr>
<tr><th>附件</th><td colspan="3"><input type="file" name="upload"/></td></tr>
<tr><th>意见</th><td colspan="3"><input name="job.memo"/></td></tr>
</table>
<s:iterator value="buttons"><button type="submit" name="task.transition" value="<s:property value="transition"/>"><s:property value="transitionName"/></button></s:iterator>
</form>
<s:if test="job.id != null">
<table class="actions"><tr><th>环节</th><th>处理人</th><th>操作</th><th>意见</th><th>时间</th></tr>
<s:iterator value="actionList"><tr><td><s:property value="stage"/></td><td><s:property value="actorName"/></td>
<td><s:property value="submit"/></td><td><s:property value="memo"/></td><td><s:date name="recordTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr></s:iterator>
</table></s:if>
</body></html>
