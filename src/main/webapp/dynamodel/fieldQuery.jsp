<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>扩展字段查询</title></head>
<body>
<form action="queryField.action" method="post"><input type="hidden" name="cmd" value="query"/>
<s:iterator value="extAttrs"><s:property value="value" escape="false"/></s:iterator>
<input type="submit" value="查询"/>
</form>
<ul class="sqls"><s:iterator value="sqls"><li><s:property/></li></s:iterator></ul>
</body></html>
