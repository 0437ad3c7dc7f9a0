<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>关联关系</title></head>
<body>
<table class="ticketRelations">
<tr><th>关联</th><th>工单</th><th>关联工单</th><th>类型</th><th>说明</th></tr>
<%-- the ticket's own relations (it is the main ticket), then those in which it is the related one --%>
<s:iterator value="{#parameters.ticketId == null ? {} : @com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr@getInstance().ticketRelationFacade.getRelations(#parameters.ticketId[0], ''), reverseRelations}"><s:iterator>
<tr><td><s:property value="id"/></td><td class="mainId"><s:property value="mainId"/></td><td class="childId"><s:property value="childId"/></td><td><s:property value="typ"/></td><td><s:property value="memo"/></td></tr>
</s:iterator></s:iterator>
</table>
<table class="deviceRelations">
<tr><th>关联</th><th>工单</th><th>资产</th><th>类型</th></tr>
<s:iterator value="deviceReverseRelations">
<tr><td><s:property value="id"/></td><td class="ticketId"><s:property value="ticketId"/></td><td class="deviceId"><s:property value="deviceId"/></td><td><s:property value="typ"/></td></tr>
</s:iterator>
</table>
</body></html>
