<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>源地工单</title></head>
<body>
<p>业务模块 <s:property value="originalTicketInfo.bizModule['业务模块名']"/>，流程 <s:property value="originalTicketInfo.process['流程名']"/></p>
<s:iterator value="originalTicketInfo.bizObjects">
<h3><s:property value="top['业务对象名']"/></h3>
<table><s:iterator value="top['properties']"><tr><th><s:property value="key"/></th><td><s:property value="value"/></td></tr></s:iterator></table>
</s:iterator>
</body></html>
