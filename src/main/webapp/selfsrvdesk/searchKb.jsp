<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>知识搜索</title></head>
<body>
<form action="../ais/aisSearch!search.action" method="get"><input type="hidden" name="moduleId" value="知识库"/><input type="hidden" name="anonymity" value="true"/>
<input type="text" name="keyword"/> <input type="submit" value="搜索"/></form>
</body></html>
