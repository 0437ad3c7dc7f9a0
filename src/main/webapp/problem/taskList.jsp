<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>问题待办</title></head>
<body>
<table class="tasks"><tr><th>标题</th><th>状态</th><th>到达时间</th></tr>
<s:iterator value="taskList"><tr><td class="title"><a href="..<s:property value="formUri"/>"><s:property value="ticket.title"/></a></td>
<td><s:property value="ticket.status"/></td><td><s:date name="createTime" format="yyyy-MM-dd HH:mm"/></td></tr></s:iterator>
</table>
</body></html>
