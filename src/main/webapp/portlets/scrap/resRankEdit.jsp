<%@ page contentType="text/html;charset=UTF-8" import="javax.portlet.RenderResponse" %><%--
 the items to rank, each "path:name", how many, and the chart size --%><%
RenderResponse portletResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
%><form action="<%= portletResponse.createActionURL() %>" method="post">
指标(路径:名称) <input name="idAndName"/> <input name="idAndName"/> 前几名 <input name="topCount"/> 宽 <input name="width"/> 高 <input name="height"/>
<input type="submit" value="保存"/>
</form>
