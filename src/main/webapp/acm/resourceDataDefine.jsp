<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>资源管理</title></head>
<body>
<h3><s:property value="resourceType.name"/></h3>
<form action="resourceManager!queryData.action" method="post">
  <input type="hidden" name="resType" value="<s:property value="resType"/>"/>
  <input type="submit" value="查询"/>
</form>
</body></html>
