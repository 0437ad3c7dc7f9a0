<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>作业执行查询</title></head>
<body>
<form action="jobRunAction.action" method="post"><input type="hidden" name="command" value="jobRunList"/>
作业 <input name="jobRun.jobId"/> 执行人 <input name="jobRun.processor"/> 结果 <input name="jobRun.result" value="-1"/>
状态 <select name="jobRun.status"><option>请选择</option><s:iterator value="processStatuss"><option><s:property/></option></s:iterator></select>
<input type="submit" value="查询"/>
</form>
</body></html>
