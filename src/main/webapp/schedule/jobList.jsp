<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>作业</title></head>
<body>
<table class="jobs"><tr><th>编号</th><th>标题</th><th>状态</th><th>执行频度</th><th>创建时间</th></tr>
<s:iterator value="jobList"><tr><td><s:property value="flowNo"/></td>
<td class="title"><a href="jobAction.action?command=view&amp;job.id=<s:property value="id"/>"><s:property value="title"/></a></td>
<td><s:property value="status"/></td><td><s:property value="cron"/></td><td><s:date name="createTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr></s:iterator>
</table>
<s:property value="getPageOut(jobList)" escape="false"/>
</body></html>
