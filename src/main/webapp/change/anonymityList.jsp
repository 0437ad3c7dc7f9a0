<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>变更查询</title></head>
<body>
<form name="rfcAnonymity" action="searchRfcAnonymity.action" method="post">
标题 <input name="rfc.chgTitle" value="<s:property value="rfc.chgTitle"/>"/> <input type="hidden" name="curPage" value="1"/>
<input type="submit" value="查询"/>
</form>
<script type="text/javascript">function rfcAnonymity_gotoPage(page) { document.rfcAnonymity.curPage.value = page; document.rfcAnonymity.submit(); }</script>
<table class="rfcs"><tr><th>标题</th><th>分类</th><th>申请人</th><th>状态</th><th>当前处理人</th></tr>
<s:iterator value="rfcResultList"><tr>
<td class="title"><a href="rfcInfoAnonymity.action?command=view&amp;rfc.id=<s:property value="id"/>"><s:property value="chgTitle"/></a></td>
<td class="category"><s:property value="changeCategory"/></td><td class="requester"><s:property value="requester"/></td>
<td class="status"><s:property value="status"/></td><td class="curActors"><s:iterator value="curActors"><s:property value="actorName"/> </s:iterator></td></tr></s:iterator>
</table>
<p class="paging"><s:property value="pagingInfo" escape="false"/></p>
</body></html>
