<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>系统日志</title></head>
<body>
<p>级别：<a href="logAction!getLogLevels.action">logAction!getLogLevels</a> 模块：<a href="logAction!getLogModules.action">logAction!getLogModules</a></p>
<form action="logAction!getLogs.action" method="post">
级别 <input type="text" name="jsonLog.logLevel" value="-1"/> 模块 <input type="text" name="jsonLog.module.id" value="0"/>
从 <input type="text" name="jsonLog.startTime"/> 到 <input type="text" name="jsonLog.endTime"/> (yyyy-MM-ddTHH:mm:ss)
<input type="hidden" name="page.start" value="0"/> 每页 <input type="text" name="page.pageSize" value="20"/>
<input type="submit" value="查询"/></form>
<form action="logAction!exportExcelData.action" method="post">
级别 <input type="text" name="jsonLog.logLevel" value="-1"/> 模块 <input type="text" name="jsonLog.module.id" value="0"/>
从 <input type="text" name="jsonLog.startTime"/> 到 <input type="text" name="jsonLog.endTime"/>
页 <input type="text" name="jsonLog.start" value="1"/> 每页 <input type="text" name="jsonLog.limit" value="1000"/>
文件名 <input type="text" name="jsonLog.exportFileName" value="logs"/> 标题 <input type="text" name="jsonLog.exportFileTitle" value="系统日志"/>
<input type="submit" value="导出"/></form>
</body></html>
