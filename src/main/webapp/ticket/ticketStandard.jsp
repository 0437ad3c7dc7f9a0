<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>工单</title></head>
<body>
<h3><s:if test="task.taskId == null"><s:property value="task.processName"/></s:if><s:else><s:property value="taskInstance.name"/></s:else></h3>
<form action="ticketStandard.action" method="post" enctype="multipart/form-data">
<input type="hidden" name="command" value="save"/>
<input type="hidden" name="ticketType" value="<s:property value="#parameters.ticketType"/>"/>
<s:if test="ticket.id != null && ticket.id != ''"><input type="hidden" name="ticketId" value="<s:property value="ticket.id"/>"/></s:if>
<input type="hidden" name="ticket.processId" value="<s:property value="ticket.processId"/>"/>
<input type="hidden" name="task.processName" value="<s:property value="task.processName"/>"/>
<input type="hidden" name="task.startStatus" value="<s:property value="task.startStatus"/>"/>
<input type="hidden" name="task.taskId" value="<s:property value="task.taskId"/>"/>
<p>标题 <input name="ticket.title" value="<s:property value="ticket.title"/>"/> 状态 <s:property value="ticket.status"/></p>
<p class="buttons"><s:iterator value="buttons"><label><input type="radio" name="task.transition" value="<s:property value="transition"/>"/><s:property value="transitionName"/></label> </s:iterator></p>
<p>附件 <input type="file" name="attachment"/></p>
<input type="submit" value="提交"/>
</form>
</body></html>
