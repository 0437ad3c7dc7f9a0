<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- the signed-in user's work plans: a day's, a month's, a new one (curDay yyyy-MM-dd, today to begin with; a bad date
     brings the form back) --%>
<s:fielderror/><s:set name="today" value="@com.callaria.common.util.DateUtil@format(new java.util.Date(), 'yyyy-MM-dd')"/>
<s:form action="workPlanView!shiftDay" method="post">日期 <s:textfield name="curDay" value="%{#today}" theme="simple"/> <s:submit value="当日计划" theme="simple"/></s:form>
<s:form action="workPlanView!shiftMonth" method="post">月份中的一天 <s:textfield name="curDay" value="%{#today}" theme="simple"/> <s:submit value="当月计划" theme="simple"/></s:form>
<a href="<s:url action="workPlanView!create"/>">新建计划</a>
