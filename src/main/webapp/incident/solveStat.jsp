<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>事件解决统计</title></head>
<body>
<form action="incidentStat!incidentSolveStat.action" method="get">
<input type="hidden" name="json" value="true"/>
<select name="statType"><option value="reportor">按上报人</option><option value="reportDept">按上报部门</option><option value="category">按分类</option>
<option value="comefrom">按来源</option><option value="kind">按类型</option><option value="faulttype1">按故障类型一</option><option value="faulttype2">按故障类型二</option></select>
从 <input name="STime"/> 到 <input name="ETime"/> <input type="submit" value="统计"/>
</form>
</body></html>
