<%@ page contentType="text/html;charset=UTF-8" import="javax.portlet.RenderRequest" %><%--
 the resources watched (preferences resids and names) above the clipped page --%><%
RenderRequest portletRequest = (RenderRequest) request.getAttribute("javax.portlet.request");
%><p>关注资源 <span class="names"><%= portletRequest.getPreferences().getValue("names", "").replace("&", "&amp;").replace("<", "&lt;") %></span></p>
<%@ include file="clip.jspf" %>
