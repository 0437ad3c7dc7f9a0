<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>知识</title></head>
<body>
<table class="knowledges">
<tr><th>标题</th><th>创建人</th><th>创建时间</th><th>可信度</th></tr>
<s:iterator value="knowledgeList">
<tr><td><a href="kbAction.action?processObject.working=false&amp;form.id=kb_query_form&amp;processObject.id=<s:property value="processObjectId"/>"><s:property value="title"/></a></td>
<td><s:property value="creatorInfo.name"/></td><td><s:date name="createTime" format="yyyy-MM-dd HH:mm"/></td><td><s:property value="reliability"/></td></tr>
</s:iterator>
</table>
</body></html>
