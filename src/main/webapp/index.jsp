<%@ page contentType="text/html;charset=UTF-8" import="com.callaria.itil.common.AppContextMgr" %>
<html><head><title>IT服务管理</title></head>
<body>
<p>当前用户：<span id="user"><%= AppContextMgr.getCurrentUser().getName() %></span>
（<%= AppContextMgr.getCurrentUser().getAccount() %>），当前域：<span id="domain"><%= AppContextMgr.getCurrentDomain().getName() %></span></p>
<p><a href="<%= request.getContextPath() %>/sso/logout">退出</a></p>
</body></html>
