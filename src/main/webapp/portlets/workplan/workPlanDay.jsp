<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- a day's plans by type --%>
<s:iterator value="planMap"><h4><s:property value="@com.callaria.coss.workplan.WorkPlanConstants@getValue(key)"/></h4>
<ul class="plans"><s:iterator value="value"><li id="<s:property value="id"/>"><a href="<s:url action="workPlanView!showDetail"><s:param name="workPlan.id" value="id"/></s:url>"><s:property value="topic"/></a>
 <a href="<s:url action="workPlanView!edit"><s:param name="workPlan.id" value="id"/></s:url>">修改</a></li></s:iterator></ul></s:iterator>
