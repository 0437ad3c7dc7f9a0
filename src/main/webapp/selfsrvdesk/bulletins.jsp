<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>公告</title></head>
<body>
<p><s:iterator value="bulletinTypes"><a href="bulletinAction.action?bulletinType.dsId=<s:property value="dsId"/>"><s:property value="dsLabel"/></a> </s:iterator></p>
<h3><s:property value="bulletinType.dsLabel"/></h3>
<ul class="bulletins"><s:iterator value="announcementList"><li><a href="bulletinAction!viewBulletin.action?bulletin.id=<s:property value="id"/>"><s:property value="title"/></a>
<s:date name="createTime" format="yyyy-MM-dd"/></li></s:iterator></ul>
<s:if test="announcementList != null"><s:property value="getPagingBar('', announcementList)" escape="false"/></s:if>
</body></html>
