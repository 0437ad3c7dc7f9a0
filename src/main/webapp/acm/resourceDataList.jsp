<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>资源管理</title></head>
<body>
<h3><s:property value="resourceType.name"/></h3>
<table>
  <tr><th>资源</th><th>资源ID</th><th>所属域</th></tr>
<s:iterator value="dataList">
  <tr class="resource">
    <td><s:property value="target.label"/><s:property value="target.name"/></td>
    <td><s:property value="getResourceId(target.id, resourceType.id)"/></td>
    <td><s:iterator value="getAssociatedDomains(target.id, resourceType.id)"><span class="domain"><s:property value="name"/></span> </s:iterator></td>
  </tr>
</s:iterator>
</table>
</body></html>
