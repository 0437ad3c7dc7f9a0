<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>新建工单</title></head>
<body>
<ul class="ticketOptions">
<s:iterator value="bizModules"><s:set name="mid" value="id"/><li><s:property value="name"/><ul>
<s:iterator value="getStatus(id)"><li><a href="../bizview/bizform.action?processObject.bizModuleId=<s:property value="#mid"/>&amp;task.processName=<s:property value="processId"/>&amp;task.startStatus=<s:property value="id"/>"><s:property value="processName"/> - <s:property value="name"/></a></li></s:iterator>
</ul></li></s:iterator>
</ul>
</body></html>
