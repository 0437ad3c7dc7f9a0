<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>事件查询</title></head>
<body>
<form action="searchIncident.action" method="post">
标题 <input name="incident.title" value="<s:property value="incident.title"/>"/>
流水号 <input name="incident.flowNo" value="<s:property value="incident.flowNo"/>"/>
状态 <select name="incident.status"><option value=""></option><s:iterator value="processStatuss"><option<s:if test="top == incident.status"> selected="selected"</s:if>><s:property/></option></s:iterator></select>
<input type="submit" value="查询"/>
</form>
<p><a href="../datatemplet/dataTemplet.action?ds.dsBusinessName=incident_templet&amp;actionUrl=../incident/createIncident.action">事件模板</a></p>
<p class="total">共 <s:property value="incidentList.recordsCount"/> 条</p>
<table class="incidents"><tr><th>流水号</th><th>标题</th><th>状态</th><th>优先级</th><th>当前处理人</th><th></th></tr>
<s:iterator value="incidentsList"><tr id="<s:property value="id"/>"><td><s:property value="flowNo"/></td>
<td class="title"><a href="searchIncident!view.action?command=view&amp;incident.id=<s:property value="id"/>"><s:property value="title"/></a></td>
<td class="status"><s:property value="status"/></td><td><s:property value="priority"/></td>
<td class="curActors"><s:iterator value="curActors"><s:property value="actorName"/> </s:iterator></td>
<td><s:set name="uri" value="processUri(processId)"/><s:if test="#uri != null && #uri != ''"><a class="process" href="..<s:property value="#uri"/>">处理</a> </s:if><s:if test="hasDeletePermission()"><a href="deleteIncident.action?incident.id=<s:property value="id"/>&amp;incident.processId=<s:property value="processId"/>">删除</a></s:if></td></tr></s:iterator>
</table>
</body></html>
