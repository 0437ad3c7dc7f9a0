<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>值班日志</title></head>
<body>
<h3>值班日志</h3>
<s:fielderror/>
<form action="rotalogAction.action" method="post">
<input type="hidden" name="command" value="save"/><input type="hidden" name="rotaLog.id" value="<s:property value="rotaLog.id"/>"/>
值班人 <s:property value="rotaLog.creatorName"/>
值班时间（yyyy-MM-dd HH:mm:ss） <input name="rotaLog.dutyTime" value="<s:date name="rotaLog.dutyTime" format="yyyy-MM-dd HH:mm:ss"/>"/><br/>
标题 <input name="rotaLog.title" value="<s:property value="rotaLog.title"/>"/><br/>
<textarea name="rotaLog.content" rows="8" cols="60"><s:property value="rotaLog.content"/></textarea><br/>
<input type="submit" value="保存"/>
</form>
</body></html>
