<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>排班</title></head>
<body>
<h3>排班</h3>
<form action="rotaAction!addConfig.action" method="post">
值班时间 <input name="rotaTime.id" value="<s:property value="rotaTime.id"/>"/> <a href="rotaPeriodsAction!select.action">选择</a>
值班类型 <input name="rota.type"/> 模块 <input name="rota.module" value="incident"/><br/>
<select name="viewType"><option value="0">本月</option><option value="1">下月</option></select>
从 <input name="start" size="2"/> 日到 <input name="end" size="2"/> 日 <input type="submit" value="下一步"/>
</form>
</body></html>
