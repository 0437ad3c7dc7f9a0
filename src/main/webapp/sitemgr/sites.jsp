<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>站点管理</title>
<script type="text/javascript" src="<s:url value="/dwr/engine.js"/>"></script>
<script type="text/javascript" src="<s:url value="/dwr/interface/SiteService.js"/>"></script>
</head>
<body>
<table>
<tr><th>站点</th><th>地址</th><th>端口</th><th>上下文</th><th>内网地址</th><th>内网端口</th><th>状态</th><th></th></tr>
<s:iterator value="sitesList">
<tr><td><s:property value="name"/></td><td><s:property value="protocal"/>://<s:property value="address"/></td><td><s:property value="port"/></td>
<td><s:property value="context"/></td><td><s:property value="localAddress"/></td><td><s:property value="localPort"/></td>
<td><s:if test='status == "1"'>启用</s:if><s:else>停用</s:else></td>
<td><input type="button" value="启用" onclick="SiteService.switchSiteStatus('<s:property value="id"/>', '1', function(){location.reload();})"/>
<input type="button" value="停用" onclick="SiteService.switchSiteStatus('<s:property value="id"/>', '0', function(){location.reload();})"/></td></tr>
</s:iterator>
</table>
<form action="siteAction.action" method="post">
<input type="hidden" name="command" value="update"/>
站点（JSON 数组）<textarea name="data" rows="4" cols="80"></textarea>
<input type="submit" value="保存"/>
</form>
<a href="siteAction.action?command=siteGroupListDefine">访问映射组</a>
</body></html>
