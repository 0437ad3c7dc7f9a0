<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>业务对象</title></head>
<body>
<table class="bizClasses">
<tr><th>代码</th><th>名称</th><th>说明</th></tr>
<s:iterator value="bizClassList">
<tr><td><a href="bizObject.action?bizClass.id=<s:property value="id"/>"><s:property value="code"/></a></td><td><s:property value="name"/></td><td><s:property value="memo"/></td></tr>
</s:iterator>
</table>
<p><a href="bizObject.action?command=createBizClass&amp;bizClass.bizModuleId=<s:property value="bizModule.id"/>">新建业务对象</a></p>
</body></html>
