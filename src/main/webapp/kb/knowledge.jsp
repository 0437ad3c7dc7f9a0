<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>知识</title></head>
<body>
<s:if test="webflow.showAudit">
<table class="audits">
<tr><th>审核人</th><th>审核状态</th><th>审核意见</th><th>时间</th></tr>
<s:iterator value="@com.callaria.dynabiz.bizobject.logic.BizObjectAssistant@getKbAudits(knowledge.id)">
<tr><td><s:property value="auditorName"/></td><td><s:property value="status"/></td><td><s:property value="opinion"/></td><td><s:date name="auditTime" format="yyyy-MM-dd HH:mm"/></td></tr>
</s:iterator>
</table>
</s:if>
<s:if test="webflow.showComment">
<table class="comments">
<tr><th>点评人</th><th>评分</th><th>点评</th><th>时间</th></tr>
<s:iterator value="commentList">
<tr><td><s:property value="remarkerName"/></td><td><s:property value="score"/></td><td><s:property value="remark"/></td><td><s:date name="remarkTime" format="yyyy-MM-dd HH:mm"/></td></tr>
</s:iterator>
</table>
</s:if>
</body></html>
