<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>采集节点</title></head>
<body>
<table>
<tr><th>编码</th><th>名称</th><th>类型</th><th>内网地址</th><th>工作状态</th><th>使用状态</th><th></th></tr>
<s:iterator value="collectorList">
<tr><td><a href="collectorForm!load.action?code=<s:property value="code"/>"><s:property value="code"/></a></td><td><s:property value="name"/></td>
<td><s:property value="types[type]"/></td><td><s:property value="innerAddr"/>:<s:property value="innerPort"/></td>
<td><s:property value="workStatusList[workStatus]"/></td><td><s:property value="useStatusList[useStatus]"/></td>
<td><a href="collector!del.action?code=<s:property value="code"/>">删除</a></td></tr>
</s:iterator>
</table>
<a href="collectorForm!add.action">新建采集节点</a>
</body></html>
