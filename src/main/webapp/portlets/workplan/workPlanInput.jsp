<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- a new plan for curDay, or one changed --%>
<s:form action="%{workPlan == null ? 'workPlanView!save' : 'workPlanView!update'}" method="post">
<s:hidden name="workPlan.id"/>
日期 <s:textfield name="curDay" theme="simple"/>
类型 <s:select name="workPlan.type" list="#{1:'日程安排',2:'任务安排',3:'工作日记',4:'工作总结',5:'便笺',6:'个人工作薄'}" theme="simple"/>
主题 <s:textfield name="workPlan.topic" theme="simple"/>
内容 <s:textarea name="workPlan.content" theme="simple"/>
提醒时间 <s:textfield name="workPlan.awokeTime" theme="simple"/>
<s:submit value="保存" theme="simple"/>
</s:form>
