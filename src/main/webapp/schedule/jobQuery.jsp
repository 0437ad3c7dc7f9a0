<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>作业查询</title></head>
<body>
<form action="jobAction.action" method="post"><input type="hidden" name="command" value="query"/>
标题 <input name="job.title"/> 编号 <input name="job.flowNo"/>
状态 <select name="job.status"><option>请选择</option><s:iterator value="processStatuss"><option><s:property/></option></s:iterator></select>
<input type="submit" value="查询"/>
</form>
</body></html>
