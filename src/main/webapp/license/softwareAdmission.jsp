<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>软件许可</title></head>
<body>
<table>
  <tr><th>试用版</th><td><s:if test="tr">是</s:if><s:else>否</s:else></td></tr>
  <tr><th>剩余天数</th><td><s:property value="sd"/></td></tr>
  <tr><th>授权用户</th><td><s:property value="le"/></td></tr>
  <tr><th>试用开始</th><td><s:property value="ts"/></td></tr>
  <tr><th>激活时间</th><td><s:property value="fat"/></td></tr>
  <tr><th>到期日期</th><td><s:property value="etd"/></td></tr>
  <tr><th>机器码</th><td><s:property value="vmcd"/></td></tr>
  <tr><th>在线会话</th><td id="sessions"><s:property value="ab"/></td></tr>
  <tr><th>用户数</th><td id="users"><s:property value="ac"/></td></tr>
</table>
<h3>产品模块</h3>
<table>
<s:iterator value="productModules">
  <tr class="module"><td><s:property value="name"/></td><td><s:if test="cm(id)">已授权</s:if><s:else>未授权</s:else></td></tr>
</s:iterator>
</table>
</body></html>
