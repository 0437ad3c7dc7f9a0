<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>流程日志</title></head>
<body>
<h3>流程实例 <s:property value="caseId"/> 的日志</h3>
<table class="caseLog">
<tr><th>时间</th><th>操作</th><th>用户</th><th>节点</th><th>流转</th></tr>
<s:iterator value="@com.callaria.itil.ticket.logic.support.joinwork.JWUtils@getCase(@java.lang.Integer@parseInt(caseId)).caseLogList" id="log">
<s:iterator value="detailLogList">
<tr><td><s:date name="logDate" format="yyyy-MM-dd HH:mm:ss"/></td><td><s:property value="#log.action"/></td><td><s:property value="#log.userId"/></td>
<td><s:property value="nodeName"/>（<s:property value="nodeId"/>）</td><td><s:property value="transitionId"/></td></tr>
</s:iterator>
</s:iterator>
</table>
</body></html>
