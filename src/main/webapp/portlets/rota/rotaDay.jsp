<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- the shifts of curDay by rota type --%>
<s:iterator value="rotaMap"><h4><s:property value="key.name"/></h4>
<table class="rotas"><tr><th>时段</th><th>值班人</th><s:iterator value="rotaExtendList"><th><s:property value="label"/></th></s:iterator></tr>
<s:iterator value="value"><tr id="<s:property value="rota.id"/>"><td><s:property value="timePeriods.starts"/>-<s:property value="timePeriods.ends"/></td>
<td class="watcher"><s:property value="rota.user.name"/><s:property value="rota.group.name"/></td>
<s:iterator value="valueMap[rota.id]"><td><s:property value="field.val"/></td></s:iterator></tr></s:iterator>
</table></s:iterator>
