<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>问题待办</title></head>
<body>
<table class="tasks"><tr><th>任务</th><th>问题</th><th>到达时间</th></tr>
<s:iterator value="taskList"><tr><td class="task"><a href="..<s:property value="formUri"/>"><s:property value="name"/></a></td>
<td class="title"><s:property value="ticket.title"/></td><td><s:date name="createTime" format="yyyy-MM-dd HH:mm"/></td></tr></s:iterator>
</table>
</body></html>
