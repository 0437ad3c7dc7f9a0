<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>变更查询</title></head>
<body>
<s:if test="command != 'self'">
<form action="queryRfc.action" method="post">
标题 <input name="rfc.chgTitle" value="<s:property value="rfc.chgTitle"/>"/>
状态 <select name="state"><option value=""></option><s:iterator value="processStatuss"><option<s:if test="top == state"> selected="selected"</s:if>><s:property/></option></s:iterator></select>
<input type="submit" value="查询"/>
</form>
<p><a href="../datatemplet/dataTemplet.action?ds.dsBusinessName=change_templet&amp;actionUrl=../change/createRfc.action">变更模板</a></p>
</s:if>
<s:set name="rfcs" value="command == 'self' ? myTaskList : rfcResultList"/>
<p class="total">共 <s:property value="#rfcs.recordsCount"/> 条</p>
<table class="rfcs"><tr><th>标题</th><th>状态</th><th>申请时间</th><th>当前处理人</th><th></th></tr>
<s:iterator value="#rfcs"><tr id="<s:property value="id"/>">
<td class="title"><a href="viewRfc.action?command=view&amp;rfc.id=<s:property value="id"/>"><s:property value="chgTitle"/></a></td>
<td class="status"><s:property value="status"/></td><td><s:date name="requestTime" format="yyyy-MM-dd HH:mm"/></td>
<td class="curActors"><s:iterator value="curActors"><s:property value="actorName"/> </s:iterator></td>
<td><s:set name="uri" value="processUri(processId)"/><s:if test="#uri != null && #uri != ''"><a class="process" href="..<s:property value="#uri"/>">处理</a> </s:if><s:if test="hasDeletePermission()"><a href="deleteRfc.action?rfc.id=<s:property value="id"/>">删除</a></s:if></td></tr></s:iterator>
</table>
</body></html>
