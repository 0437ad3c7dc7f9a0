<%@ page contentType="text/html;charset=UTF-8" import="com.callaria.live.datapool.WebAppDataPoolListener,com.callaria.live.project.entity.*,java.util.LinkedList" %><%--
 Stands in for the viewer page of the Live platform (a separate product that is not to be had): the view viewId of its
 data pool (WebAppDataPoolListener, the install root's live/projects.xml) by name, with what the pool holds for it: its
 project, the view above it and the views below; 404 for a view the pool doesn't hold. --%><%!
static String html(String text) {
	return text.replace("&", "&amp;").replace("<", "&lt;");
}
%><%
Project project = null;
View view = null;
for (Project p : WebAppDataPoolListener.projects()) {
	LinkedList<View> views = new LinkedList<View>(p.getViewList());
	while (view == null && !views.isEmpty()) {
		View v = views.removeFirst();
		if (v.getId().equals(request.getParameter("viewId"))) {
			view = v;
			project = p;
		} else
			views.addAll(v.getChildren());
	}
}
if (view == null) {
	response.sendError(HttpServletResponse.SC_NOT_FOUND, "Live: no view " + request.getParameter("viewId"));
	return;
}
%><html><head><title><%= html(view.getName()) %></title></head><body>
<h3 class="view"><%= html(view.getName()) %></h3>
<p>项目 <span class="project"><%= html(project.getName()) %></span>
上级视图 <span class="parent"><%= view.getParent() == null ? "" : html(view.getParent().getName()) %></span></p>
<ul class="children"><% for (View child : view.getChildren()) { %><li><%= html(child.getName()) %></li><% } %></ul>
</body></html>
