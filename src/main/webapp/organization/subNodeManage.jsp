<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>下级机构管理</title></head>
<body>
<p class="message"><s:property value="registerNode.errorMsg"/><s:property value="registerNode.emptyNodeStr"/><s:property value="registerNode.promptMsg"/></p>
<s:if test="registerNode.nodeId != null">
<a href="registerNode.action?command=orgNodeTree&registerNode.nodeId=<s:property value="registerNode.nodeId"/>">下级机构树</a>
</s:if>
</body></html>
