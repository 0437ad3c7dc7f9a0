<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>问题查询</title></head>
<body>
<p class="total">共 <s:property value="problemList.recordsCount"/> 条</p>
<table class="problems"><tr><th>流水号</th><th>标题</th><th>状态</th><th>优先级</th></tr>
<s:iterator value="problemList"><tr><td><s:property value="flowNo"/></td>
<td class="title"><a href="problem.action?command=view&amp;problem.id=<s:property value="id"/>"><s:property value="title"/></a></td>
<td class="status"><s:property value="status"/></td><td><s:property value="priority"/></td></tr></s:iterator>
</table>
</body></html>
