<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>资源管理</title></head>
<body>
<h3>资源类别</h3>
<ul>
<s:iterator value="resourceTypes">
  <li><a href="resourceManager!queryDefine.action?resType=<s:property value="name()"/>"><s:property value="name"/></a></li>
</s:iterator>
</ul>
</body></html>
