<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>请求远程协助</title></head>
<body>
<s:actionerror/><s:actionmessage/>
<form action="ticketAssistReq!processTicketAssistRequest.action" method="post">
<input type="hidden" name="request.srcProcObjId" value="<s:property value="request.srcProcObjId"/>"/>
协助机构 <select name="assistOrgNodeId"><s:iterator value="orgNodeList"><option value="<s:property value="nodeId"/>"><s:property value="fullName"/></option></s:iterator></select>
意见 <textarea name="request.opinion"></textarea>
<input type="submit" value="请求协助"/>
</form>
</body></html>
