<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- the trend preferences: ticket types, statuses, days and chart size (posted to the portlet's action, named as the portlet, also in the render after an action) --%>
<s:property value="messageInfo"/>
<s:form action="%{#context['struts.portlet.config'].portletName}!store" method="post">
<s:checkboxlist name="selectedTickets" list="allTickets" value="selectedTickets" theme="simple"/>
<s:checkboxlist name="selectedStatuses" list="allStatuses" value="selectedStatuses" theme="simple"/>
天数 <s:textfield name="daysNumber" theme="simple"/> 宽 <s:textfield name="chartWidth" theme="simple"/> 高 <s:textfield name="chartHeight" theme="simple"/>
<s:submit value="保存" theme="simple"/>
</s:form>
