<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>申报查询</title></head>
<body>
<p><a href="appealSearchAction!getData.action?moduleId=incident&amp;searcherId=dynasearcher_appeal&amp;query4LoginUser=true">我的申报</a>
<a href="appealSearchAction!getData.action?moduleId=incident&amp;searcherId=dynasearcher_appeal">全部申报</a></p>
</body></html>
