<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>在线用户</title></head>
<body>
<h3>在线用户</h3>
<p><a href="onLineUser!getOnLineUserCount.action">在线用户数</a> <a href="onLineUser!getOnLineUserList.action">在线用户列表</a></p>
</body></html>
