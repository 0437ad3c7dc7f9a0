<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>公告</title></head>
<body>
<s:form action="bulletin" namespace="/bulletin" method="post" enctype="multipart/form-data">
  <s:hidden name="command" value="doTicket"/><s:hidden name="bulletin.id"/>
  <s:hidden name="task.taskId"/><s:hidden name="task.processName" value="%{task.processName == null ? 'bulletin' : task.processName}"/>
  <s:if test="webflow.editBase">
    <s:textfield name="bulletin.title" label="标题"/><s:textfield name="bulletin.category" label="分类"/>
    <s:textfield name="bulletin.bulletinRangeType" label="发布范围类型"/><s:textfield name="bulletin.bulletinRange" label="发布范围"/>
    <s:textfield name="bulletin.endTime" label="失效时间"/><s:textarea name="bulletin.content" label="内容"/>
    <s:textarea name="bulletin.memo" label="处理意见"/>
    <s:iterator value="buttons"><button type="submit" name="task.transition" value="<s:property value="transition"/>"><s:property value="transitionName"/></button></s:iterator>
  </s:if>
  <s:else>
    <tr><td>标题</td><td class="title"><s:property value="bulletin.title"/></td></tr>
    <tr><td>状态</td><td><s:property value="bulletin.status"/></td></tr>
    <tr><td>内容</td><td class="content"><s:property value="bulletin.content"/></td></tr>
  </s:else>
</s:form>
<s:if test="webflow.showAction">
<table class="actions">
<s:iterator value="actionList"><tr><td><s:property value="stage"/></td><td><s:property value="actorName"/></td><td><s:property value="submit"/></td><td><s:date name="recordTime" format="yyyy-MM-dd HH:mm"/></td></tr></s:iterator>
</table>
</s:if>
</body></html>
