<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>全部机构</title></head>
<body>
<ul>
<s:iterator value="registerNode.roots"><li><s:property value="fullName"/> <s:property value="ipAddr"/>:<s:property value="port"/> <s:if test="ipStatus == 1">在线</s:if><s:else>离线</s:else>
<ul><s:iterator value="children"><li><s:property value="fullName"/> <s:property value="ipAddr"/>:<s:property value="port"/> <s:if test="ipStatus == 1">在线</s:if><s:else>离线</s:else></li></s:iterator></ul></li></s:iterator>
</ul>
</body></html>
