<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>服务台</title></head>
<body>
<h3>新建工单</h3>
<ul class="ticketTypes"><s:iterator value="ticketTypesList"><li><a href="${pageContext.request.contextPath}<s:property value="@com.callaria.itil.helpdesk.view.action.MainPageAction@getBaseUrl(top)"/>"><s:property/></a></li></s:iterator></ul>
<h3>我的任务</h3>
<table class="tasks"><s:iterator value="taskList"><tr><td><a href="${pageContext.request.contextPath}<s:property value="formUri"/>"><s:property value="name"/></a></td><td><s:property value="ticketType"/></td><td><s:date name="createTime" format="yyyy-MM-dd HH:mm"/></td></tr></s:iterator></table>
<h3>今日值班</h3>
<table class="rota"><s:iterator value="todayList"><tr><td><s:property value="typeName"/></td><td><s:property value="starts"/>-<s:property value="ends"/></td><td><s:property value="user != null ? user.name : group.name"/></td></tr></s:iterator></table>
</body></html>
