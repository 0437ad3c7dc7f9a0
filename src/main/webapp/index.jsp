<%@ page contentType="text/html;charset=UTF-8" import="com.callaria.itil.common.AppContextMgr,com.callaria.carrier.web.menu.*,java.util.*" %>
<%@ page import="com.callaria.carrier.web.menu.logic.MenuManagerFactory,com.callaria.carrier.web.menu.wrapper.DefaultMenuItemWrapper" %>
<html><head><title>IT服务管理</title></head>
<body>
<p>当前用户：<span id="user"><%= AppContextMgr.getCurrentUser().getName() %></span>
（<%= AppContextMgr.getCurrentUser().getAccount() %>），当前域：<span id="domain"><%= AppContextMgr.getCurrentDomain().getName() %></span></p>
<p><a href="<%= request.getContextPath() %>/sso/logout">退出</a></p>
<%-- the menus of conf/menu-config.xml: the items the user may see, the drop-down ones (released business modules) after them --%>
<ul class="menu"><% for (Menu menu : MenuManagerFactory.getMenuManager().getRootMenus()) {
	List<MenuItem> items = new ArrayList<MenuItem>(menu.getVisibleMenuItems());
	if (menu instanceof DropdownSupportMenu)
		items.addAll(((DropdownSupportMenu) menu).getVisibleDropdownMenuItems());
	for (MenuItem item : items) { %><li><%= ((DefaultMenuItemWrapper) item).renderAsHtml(request.getContextPath()) %></li>
<% } } %></ul>
</body></html>
