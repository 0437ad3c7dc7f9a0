<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>业务模块</title></head>
<body>
<table class="modules">
<tr><th>ID</th><th>名称</th><th>状态</th><th>使用流程</th></tr>
<s:iterator value="bizModules">
<tr><td><s:property value="id"/></td><td><a href="biz.action?command=leftMenu&amp;bizModule.id=<s:property value="id"/>&amp;bizModule.name=<s:property value="name"/>"><s:property value="name"/></a></td>
<td><s:property value="status"/></td><td><s:property value="working"/></td></tr>
</s:iterator>
</table>
<p><a href="biz.action?command=input">新建模块</a></p>
</body></html>
