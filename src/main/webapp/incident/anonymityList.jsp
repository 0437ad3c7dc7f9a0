<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>事件查询</title></head>
<body>
<form action="searchIncidentAnonymity.action" method="post">
标题 <input name="incident.title" value="<s:property value="incident.title"/>"/> <input type="submit" value="查询"/>
</form>
<table class="incidents"><tr><th>流水号</th><th>标题</th><th>分类</th><th>上报人</th><th>状态</th><th>当前处理人</th></tr>
<s:iterator value="incidentList"><tr><td><s:property value="flowNo"/></td>
<td class="title"><a href="incidentInfoAnonymity.action?command=view&amp;incident.id=<s:property value="id"/>"><s:property value="title"/></a></td>
<td class="category"><s:property value="category"/></td><td class="announcer"><s:property value="announcer"/></td><td class="status"><s:property value="status"/></td>
<td class="curActors"><s:iterator value="curActors"><s:property value="actorName"/> </s:iterator></td></tr></s:iterator>
</table>
<p class="paging"><s:property value="pagingInfo" escape="false"/></p>
</body></html>
