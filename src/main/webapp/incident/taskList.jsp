<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>我的事件</title></head>
<body>
<table class="tasks"><tr><th>任务</th><th>事件</th><th>状态</th></tr>
<s:iterator value="taskList"><tr><td class="task"><a href="updateIncident.action?command=doTicket&amp;task.taskId=<s:property value="id"/>"><s:property value="name"/></a></td>
<td class="title"><s:property value="ticket.title"/></td><td><s:property value="ticket.status"/></td></tr></s:iterator>
</table>
<table class="mine"><tr><th>流水号</th><th>标题</th><th>状态</th></tr>
<s:iterator value="myTaskList"><tr><td><s:property value="flowNo"/></td><td class="title"><s:property value="title"/></td><td><s:property value="status"/></td></tr></s:iterator>
</table>
</body></html>
