<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>待办</title></head>
<body>
<table class="tasks"><tr><th>任务</th><th>工单</th><th>时间</th></tr>
<s:iterator value="tasks == null ? taskList : tasks"><tr><td><a href="${pageContext.request.contextPath}<s:property value="formUri"/>"><s:property value="name"/></a></td>
<td class="ticket"><s:property value="ticketId"/></td><td><s:date name="createTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr></s:iterator>
</table>
</body></html>
