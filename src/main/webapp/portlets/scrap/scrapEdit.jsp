<%@ page contentType="text/html;charset=UTF-8" import="javax.portlet.RenderRequest" %><%--
 the clipped page and path (preferences url and path of portlet.xml) --%><%
RenderRequest portletRequest = (RenderRequest) request.getAttribute("javax.portlet.request");
%><p>网页 <span class="url"><%= portletRequest.getPreferences().getValue("url", "") %></span> 摘录 <span class="path"><%= portletRequest.getPreferences().getValue("path", "//TABLE") %></span></p>
