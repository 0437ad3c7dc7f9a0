<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>访问映射组</title>
<script type="text/javascript">
function collect(form) {
	var rows = [], ids = form.siteId;
	ids = ids.length == null ? [ids] : ids;
	for (var i = 0; i < ids.length; i++)
		rows.push('{"groupId":"' + form.groupId.value + '","siteId":"' + ids[i].value + '","protocal":"' + form.protocal[i].value
			+ '","address":"' + form.address[i].value + '","port":"' + form.port[i].value + '"}');
	form.data.value = '[' + rows.join(',') + ']';
	return true;
}
</script></head>
<body>
<form action="siteAction!saveSiteMappingGroup.action" method="post" onsubmit="return collect(this)">
<input type="hidden" name="siteMappingGroupBean.id" id="groupId" value="<s:property value="siteMappingGroupBean.id"/>"/>
<input type="hidden" name="data"/>
名称 <input name="siteMappingGroupBean.name" value="<s:property value="siteMappingGroupBean.name"/>"/>
描述 <input name="siteMappingGroupBean.descr" value="<s:property value="siteMappingGroupBean.descr"/>"/>
<table>
<tr><th>站点</th><th>协议</th><th>地址</th><th>端口</th></tr>
<s:iterator value="siteMappingList">
<tr><td><input type="hidden" name="siteId" value="<s:property value="siteId"/>"/><s:property value="siteName"/></td>
<td><input name="protocal" value="<s:property value="protocal"/>"/></td>
<td><input name="address" value="<s:property value="address"/>"/></td>
<td><input name="port" value="<s:property value="port"/>"/></td></tr>
</s:iterator>
</table>
<input type="submit" value="保存"/>
</form>
</body></html>
