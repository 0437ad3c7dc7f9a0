<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>改派任务</title>
<script type="text/javascript">function handleResponse(error) { if (error) alert(error); else window.location.reload(); }</script></head>
<body>
<iframe name="reallocateAnswer" style="display:none"></iframe>
<table class="tasks">
<tr><th>任务</th><th>名称</th><th>处理人</th><th>候选人</th><th>改派给</th></tr>
<s:iterator value="tasks">
<tr><td class="taskId"><s:property value="id"/></td><td><s:property value="name"/></td><td class="actor"><s:property value="actor.name"/></td>
<td><s:iterator value="pooledActors" status="st"><s:if test="#st.index > 0">, </s:if><s:property value="name"/></s:iterator></td>
<td><form action="reallocateTask!reallocateTask.action" method="post" target="reallocateAnswer">
<input type="hidden" name="taskId" value="<s:property value="id"/>"/>
<input type="hidden" name="ticketId" value="<s:property value="ticketId"/>"/>
<input type="hidden" name="ticketType" value="<s:property value="ticketType"/>"/>
<input name="actorId"/> <input type="submit" value="改派"/></form></td></tr>
</s:iterator>
</table>
</body></html>
