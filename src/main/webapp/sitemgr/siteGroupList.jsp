<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>访问映射组</title></head>
<body>
<form action="siteAction!deleteSiteMappingGroup.action" method="post">
<table>
<tr><th></th><th>名称</th><th>描述</th></tr>
<s:iterator value="siteMappingGroupList">
<tr><td><input type="checkbox" name="groupIds" value="<s:property value="id"/>"/></td>
<td><a href="siteAction.action?command=siteGroupDefine&groupIds=<s:property value="id"/>"><s:property value="name"/></a></td>
<td><s:property value="descr"/></td></tr>
</s:iterator>
</table>
<input type="submit" value="删除"/>
</form>
<a href="siteAction.action?command=siteGroupDefine">新建映射组</a>
</body></html>
