<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>问题查询</title></head>
<body>
<form name="problemAnonymity" action="searchProblemAnonymity.action" method="post">
标题 <input name="problem.title" value="<s:property value="problem.title"/>"/> <input type="hidden" name="curPage" value="1"/>
<input type="submit" value="查询"/>
</form>
<script type="text/javascript">function problemAnonymity_gotoPage(page) { document.problemAnonymity.curPage.value = page; document.problemAnonymity.submit(); }</script>
<table class="problems"><tr><th>流水号</th><th>标题</th><th>分类</th><th>录入人</th><th>状态</th><th>创建时间</th></tr>
<s:iterator value="problemList"><tr><td><s:property value="flowNo"/></td>
<td class="title"><a href="problemInfoAnonymity.action?command=view&amp;problem.id=<s:property value="id"/>"><s:property value="title"/></a></td>
<td class="category"><s:property value="category"/></td><td class="creator"><s:property value="creator"/></td>
<td class="status"><s:property value="status"/></td><td><s:date name="createTime" format="yyyy-MM-dd HH:mm"/></td></tr></s:iterator>
</table>
<p class="paging"><s:property value="pagingInfo" escape="false"/></p>
</body></html>
