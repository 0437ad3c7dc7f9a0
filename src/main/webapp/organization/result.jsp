<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>下级机构</title></head>
<body><p class="<s:if test="registerNode.isSuccess">success</s:if><s:else>failure</s:else>"><s:property value="registerNode.promptMsg"/></p></body></html>
