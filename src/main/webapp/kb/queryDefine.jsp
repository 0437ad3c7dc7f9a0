<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>知识</title></head>
<body>
<s:form action="knowledge" namespace="/kb" method="get">
  <s:if test="command == 'myCreate' || command == 'auditTask'"><s:hidden name="command" value="%{command + 'Json'}"/></s:if>
  <s:else><s:hidden name="command" value="%{command == 'listByType' ? 'listByType' : 'query'}"/><s:hidden name="json" value="true"/>
    <s:hidden name="knowledge.category"/><s:textfield name="knowledge.title" label="标题"/><s:textfield name="knowledge.keyWords" label="关键词"/></s:else>
  <s:submit value="查询"/>
</s:form>
</body></html>
