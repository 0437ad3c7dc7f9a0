<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- a month's plans by day (each day's list as the action writes it) --%>
<table class="planMonth"><s:iterator value="monthPlans"><tr><th><s:property value="key"/></th><td><ul><s:property value="value" escape="false"/></ul></td></tr></s:iterator></table>
