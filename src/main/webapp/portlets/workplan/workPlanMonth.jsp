<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- a month's plans by day (each day's list as the action writes it: its links open, change and delete a plan) --%>
<script type="text/javascript" src="<s:url value="/dwr/engine.js"/>"></script>
<script type="text/javascript" src="<s:url value="/dwr/interface/WorkPlanFacade.js"/>"></script>
<script type="text/javascript">
function showdetail(id) { location.href = '<s:url action="workPlanView!showDetail"/>&workPlan.id=' + id; }
function updateWork(id) { location.href = '<s:url action="workPlanView!edit"/>&workPlan.id=' + id; }
function deleteWork(id) {
  if (confirm('删除该计划？')) WorkPlanFacade.deleteWork(id, function() {
    location.href = '<s:url action="workPlanView!shiftMonth"/>&curDay=<s:date name="curDay" format="yyyy-MM-dd"/>'; });
}
</script>
<table class="planMonth"><s:iterator value="monthPlans"><tr><th><s:property value="key"/></th><td><ul><s:property value="value" escape="false"/></ul></td></tr></s:iterator></table>
