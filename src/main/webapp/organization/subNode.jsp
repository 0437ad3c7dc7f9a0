<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>下级机构</title></head>
<body>
<form action="registerNode.action" method="post">
<input type="hidden" name="command" value="saveSubNode"/>
<input type="hidden" name="registerNode.orgNode.nodeId" value="<s:property value="registerNode.orgNode.nodeId"/>"/>
<input type="hidden" name="registerNode.orgNode.parentNodeId" value="<s:property value="registerNode.orgNode.parentNodeId"/>"/>
<input type="hidden" name="registerNode.orgNode.ipStatus" value="<s:property value="registerNode.orgNode.ipStatus"/>"/>
名称 <input name="registerNode.orgNode.nodeName" value="<s:property value="registerNode.orgNode.nodeName"/>"/>
中文名 <input name="registerNode.orgNode.cnName" value="<s:property value="registerNode.orgNode.cnName"/>"/>
全称 <input name="registerNode.orgNode.fullName" value="<s:property value="registerNode.orgNode.fullName"/>"/>
IP <input name="registerNode.orgNode.ipAddr" value="<s:property value="registerNode.orgNode.ipAddr"/>"/>
WEB 端口 <input name="registerNode.orgNode.port" value="<s:property value="registerNode.orgNode.port"/>"/>
负责人 <input name="registerNode.orgNode.manager" value="<s:property value="registerNode.orgNode.manager"/>"/>
电话 <input name="registerNode.orgNode.phone" value="<s:property value="registerNode.orgNode.phone"/>"/>
邮件 <input name="registerNode.orgNode.email" value="<s:property value="registerNode.orgNode.email"/>"/>
在线 <s:if test="registerNode.orgNode.ipStatus == 1">是</s:if><s:else>否</s:else>
<input type="submit" value="保存"/>
</form>
</body></html>
