<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>业务对象</title></head>
<body>
<s:if test="bizClass.id != null">
<h3><s:property value="bizClass.name"/>（<s:property value="bizClass.code"/>）</h3>
<table class="bizFields">
<tr><th>代码</th><th>标签</th><th>类型</th><th>长度</th></tr>
<s:iterator value="bizClass.bizFields">
<tr><td><s:property value="code"/></td><td><s:property value="label"/></td><td><s:property value="viewType"/></td><td><s:property value="maxLength"/></td></tr>
</s:iterator>
</table>
<p><a href="bizObject.action?command=updateBizClass&amp;bizClass.id=<s:property value="bizClass.id"/>">修改</a>
<a href="bizObject.action?command=input&amp;bizClass.id=<s:property value="bizClass.id"/>">新建对象</a></p>
</s:if>
</body></html>
