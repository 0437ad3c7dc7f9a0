<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="bizSchObj.name"/></title></head>
<body>
<h3><s:property value="bizSchObj.name"/></h3>
<form action="todoTicketSearch!getData.action" method="get">
<input type="hidden" name="moduleId" value="<s:property value="moduleId"/>"/><input type="hidden" name="searcherId" value="<s:property value="searcherId"/>"/>
<s:property value="queryFormContent" escape="false"/><input type="submit" value="查询"/></form>
<table class="columns"><tr><th>任务</th><th>工单</th><th>状态</th><th>处理人</th><th>创建时间</th></tr></table>
</body></html>
