<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>知识统计</title></head>
<body>
<s:form action="kbStat" namespace="/kb" method="get">
  <s:hidden name="command" value="statJson"/>
  <s:select name="statType" list="#{'creator':'按创建人','reliability':'按可信度'}" label="统计方式"/>
  <s:textfield name="startTime" label="开始日期"/><s:textfield name="endTime" label="结束日期"/>
  <s:submit value="统计"/><s:submit value="导出" action="kbStat!exportData"/>
</s:form>
</body></html>
