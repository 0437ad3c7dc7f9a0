<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>查询器</title></head>
<body>
<ul class="searchers"><s:iterator value="searchers"><li><a href="dynaSearch!query.action?moduleId=<s:property value="moduleId"/>&amp;searcherId=<s:property value="id"/>"><s:property value="name"/></a></li></s:iterator></ul>
</body></html>
