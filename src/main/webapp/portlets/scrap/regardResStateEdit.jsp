<%@ page contentType="text/html;charset=UTF-8" import="javax.portlet.RenderResponse" %><%--
 the resources to watch, each "id:name" --%><%
RenderResponse portletResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
%><form action="<%= portletResponse.createActionURL() %>" method="post">
资源(id:名称) <input name="resids"/> <input name="resids"/> <input name="resids"/> <input type="submit" value="保存"/>
</form>
