<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- the closed tickets, each deleted or recovered; all listed at once, each with its business objects for its title --%>
<s:form action="ticketArchive" method="post">
<s:hidden name="command" value="query"/>
<s:submit value="查询" theme="simple"/>
</s:form>
<s:if test="command != null">
<table class="closedTickets"><tr><th>类型</th><th>标题</th><th>状态</th><th></th></tr>
<s:iterator value="closedTickets"><tr><td><s:property value="@com.callaria.coss.portlets.ticketarchive.TicketArchiveAction@getTicketClassCn(bizModuleId)"/></td>
<td><s:property value="title"/></td><td><s:property value="status"/></td>
<td><a href="<s:url action="ticketArchive" portletUrlType="action"><s:param name="command" value="'delete'"/><s:param name="ticketId" value="id"/></s:url>">删除</a>
<a href="<s:url action="ticketArchive" portletUrlType="action"><s:param name="command" value="'recoverTicket'"/><s:param name="ticketId" value="id"/></s:url>">恢复</a></td></tr></s:iterator>
</table>
</s:if>
