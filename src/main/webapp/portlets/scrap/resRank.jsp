<%@ page contentType="text/html;charset=UTF-8" import="javax.portlet.RenderRequest" %><%--
 the ranked items (preferences itemPaths, itemNames, topCount, width, height) above the clipped page --%><%
RenderRequest portletRequest = (RenderRequest) request.getAttribute("javax.portlet.request");
javax.portlet.PortletPreferences prefs = portletRequest.getPreferences();
%><p>前 <span class="topCount"><%= prefs.getValue("topCount", "10") %></span> 名:
<% for (String name : prefs.getValues("itemNames", new String[0])) { %><span class="item"><%= name.replace("&", "&amp;").replace("<", "&lt;") %></span> <% } %></p>
<%@ include file="clip.jspf" %>
