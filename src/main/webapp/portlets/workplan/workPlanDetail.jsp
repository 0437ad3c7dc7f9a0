<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- one plan --%>
<h4 class="topic"><s:property value="workPlan.topic"/></h4>
<div class="content"><s:property value="workPlan.content"/></div>
<a href="<s:url action="workPlanView"/>">返回</a>
