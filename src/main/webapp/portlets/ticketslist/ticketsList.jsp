<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- my tickets: the modules the user may see (each one's tasks as JSON) and the start nodes of their processes --%>
<div class="ticketsList" data-window-state="${windowState}">
<ul class="modules"><s:iterator value="modules"><li><s:property value="name"/>
 <a href="<s:url action="ticketsList!queryTasks"><s:param name="moduleId" value="id"/><s:param name="queryRange" value="1"/></s:url>">我的待办</a>
 <a href="<s:url action="ticketsList!queryTasks"><s:param name="moduleId" value="id"/><s:param name="queryRange" value="0"/></s:url>">全部待办</a>
 <a href="<s:url action="ticketsList!queryTasks"><s:param name="moduleId" value="id"/><s:param name="queryRange" value="2"/></s:url>">我创建的</a>
 <a href="<s:url action="ticketsList!queryTasks"><s:param name="moduleId" value="id"/><s:param name="queryRange" value="3"/></s:url>">我参与的</a></li></s:iterator></ul>
<ul class="startNodes"><s:iterator value="startNodes"><li><s:property value="processName"/>: <s:property value="name"/></li></s:iterator></ul>
</div>
