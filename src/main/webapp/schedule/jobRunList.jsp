<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>作业执行</title></head>
<body>
<table class="jobRuns"><tr><th>作业</th><th>状态</th><th>结果</th><th>执行人</th><th>创建时间</th></tr>
<s:iterator value="jobRunList"><tr><td class="title"><a href="jobRunAction.action?command=view&amp;jobRun.id=<s:property value="id"/>"><s:property value="jobTitle"/></a></td>
<td><s:property value="status"/></td><td><s:property value="result"/></td><td><s:property value="processor"/></td>
<td><s:date name="createTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr></s:iterator>
</table>
<s:property value="getPageOut(jobRunList)" escape="false"/>
</body></html>
