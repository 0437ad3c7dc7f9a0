<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>版本比较</title></head>
<body>
<form action="diffBeanTrace.action" method="post"><input type="hidden" name="command" value="diffV"/>
<table class="versions"><tr><th>版本</th><th>原版本</th><th>新版本</th><th>操作</th><th>时间</th></tr>
<s:iterator value="tracedResultList"><tr><td><s:property value="version"/></td>
<td><input type="radio" name="srcVersion" value="<s:property value="id"/>|<s:property value="version"/>"/></td>
<td><input type="radio" name="destVersion" value="<s:property value="id"/>|<s:property value="version"/>"/></td>
<td><s:property value="operType"/></td><td><s:date name="operTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr></s:iterator>
</table>
<input type="submit" value="比较"/>
</form>
</body></html>
