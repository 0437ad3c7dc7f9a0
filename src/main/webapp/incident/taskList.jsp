<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>我的事件</title></head>
<body>
<table class="mine"><tr><th>流水号</th><th>标题</th><th>状态</th></tr>
<s:iterator value="myTaskList"><tr><td><s:property value="flowNo"/></td><td class="title"><s:property value="title"/></td><td><s:property value="status"/></td></tr></s:iterator>
</table>
</body></html>
