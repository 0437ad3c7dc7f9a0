<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>变更历史</title></head>
<body>
<p class="message"><s:property value="promoteMessage"/></p>
<table class="history"><tr><th>版本</th><th>操作</th><th>操作人</th><th>时间</th></tr>
<s:iterator value="tracedResultList"><tr><td><a href="searchBeanTrace.action?command=cmd_viewTrace&amp;tracedResult.id=<s:property value="id"/>"><s:property value="version"/></a></td>
<td><s:property value="operType"/></td><td><s:property value="operator"/></td><td><s:date name="operTime" format="yyyy-MM-dd HH:mm:ss"/></td></tr></s:iterator>
</table>
<s:property value="getPageOut(tracedResultList)" escape="false"/>
<p><a href="diffBeanTrace.action?tracedResult.beanType=<s:property value="tracedResult.beanType"/>&amp;tracedResult.beanId=<s:property value="tracedResult.beanId"/>&amp;tracedResult.flag=<s:property value="tracedResult.flag"/>">版本比较</a></p>
</body></html>
