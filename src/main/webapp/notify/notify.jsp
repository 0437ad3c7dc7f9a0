<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>邮件通知</title></head>
<body>
<s:if test="hasSend"><p class="sent">邮件已发送。</p></s:if>
<s:if test="hasError"><p class="error"><s:property value="errorMsg"/></p></s:if>
<form action="notify.action" method="post">
<input type="hidden" name="command" value="send"/>
<input type="hidden" name="ticketId" value="<s:property value="ticketId"/>"/>
<input type="hidden" name="ticketType" value="<s:property value="ticketType"/>"/>
<input type="hidden" name="taskId" value="<s:property value="taskId"/>"/>
收件人 <input name="email.to" value="<s:property value="email.to"/>" size="60"/><br/>
抄送 <input name="email.cc" value="<s:property value="email.cc"/>" size="60"/><br/>
主题 <input name="email.subject" value="<s:property value="email.subject"/>" size="60"/><br/>
附言 <textarea name="email.msg" rows="4" cols="60"><s:property value="email.msg"/></textarea><br/>
<input type="submit" value="发送"/>
</form>
</body></html>
