<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>值班日志</title></head>
<body>
<h3>值班日志</h3>
<p><a href="rotalogAction.action?command=create">写日志</a> <a href="rotalogAction.action?command=selfJson">我的日志</a></p>
<%-- 时间为 yyyy-MM-dd HH:mm:ss，结束时间不含 --%>
<form action="rotalogAction.action" method="post"><input type="hidden" name="command" value="queryJson"/>
创建时间 <input name="rotaLog.createTime"/> 至 <input name="rotaLog.createTimeEnd"/>
值班时间 <input name="rotaLog.dutyTime"/> 至 <input name="rotaLog.dutyTimeEnd"/> 标题 <input name="rotaLog.title"/>
<input type="submit" value="查询"/></form>
<form action="rotalogStatAction!exportExcelData.action" method="post">
文件名 <input name="exportFileName" value="rotalog"/> 标题 <input name="exportFileTitle"/>
创建时间 <input name="rotaLog.createTime"/> 至 <input name="rotaLog.createTimeEnd"/> <input type="submit" value="导出"/></form>
</body></html>
