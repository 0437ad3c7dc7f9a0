<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>工单协助请求</title>
<script type="text/javascript">var startNodes = <s:property value="startNodesJsonData == null ? '{}' : startNodesJsonData" escape="false"/>;</script>
</head>
<body>
<a href="ticketAssistReq.action?requestType=unsettled">未处理</a> <a href="ticketAssistReq.action?requestType=accepted">已接受</a>
<a href="ticketAssistReq.action?requestType=rejected">已驳回</a>
<p>请求单：<a href="ticketAssistReq!selectRequestsByType.action?requestType=<s:property value="requestType"/>"><s:property value="requestType"/></a></p>
<s:if test="requestType == 'unsettled' && canCreateTickets">
<p>可由请求单建立的工单：<s:iterator value="ticketTypesList"><s:property value="name"/> </s:iterator></p>
</s:if>
</body></html>
