<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- the shifts of curDay's month by day and rota type --%>
<table class="rotaMonth"><s:iterator value="monthRotas"><tr><th><s:property value="key"/></th><td>
<s:iterator value="value"><s:property value="key.name"/>: <s:iterator value="value"><span class="watcher"><s:property value="rota.user.name"/><s:property value="rota.group.name"/></span> </s:iterator></s:iterator>
</td></tr></s:iterator></table>
