<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>选择流程</title></head>
<body>
<ul class="processes">
<s:iterator value="getStatus('incident')">
<li><a href="../bizview/bizform.action?processObject.bizModuleId=incident&amp;task.processName=<s:property value="processId"/>&amp;task.startStatus=<s:property value="id"/>&amp;incidentParams=<s:property value="incidentParams"/>"><s:property value="processName"/> - <s:property value="name"/></a></li>
</s:iterator>
</ul>
</body></html>
