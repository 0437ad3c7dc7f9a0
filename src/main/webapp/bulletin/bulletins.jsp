<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>公告</title>
<script type="text/javascript" src="<s:url value="/dwr/engine.js"/>"></script>
<script type="text/javascript" src="<s:url value="/dwr/interface/BulletinFacade.js"/>"></script></head>
<body>
<table class="bulletins">
<tr><th>标题</th><th>状态</th><th>发布时间</th><th>置顶</th></tr>
<s:iterator value="command == 'bulletinJson' ? bulletinReleasedList : bulletinList">
<tr><td><a href="bulletin.action?command=view&amp;bulletin.id=<s:property value="id"/>"><s:property value="title"/></a></td><td><s:property value="status"/></td>
<td><s:date name="releaseTime" format="yyyy-MM-dd HH:mm"/></td><td><s:property value="topValue"/>
<s:if test='topValue == "1"'><button onclick="BulletinFacade.unsetTop('<s:property value="id"/>', function() { location.reload(); })">取消置顶</button></s:if>
<s:else><button onclick="BulletinFacade.setTop('<s:property value="id"/>', function() { location.reload(); })">置顶</button></s:else></td></tr>
</s:iterator>
</table>
</body></html>
