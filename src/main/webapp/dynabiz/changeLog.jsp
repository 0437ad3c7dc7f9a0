<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>修改记录</title></head>
<body>
<s:if test="processLogId != null">
<table class="changeLog"><tr><th>字段</th><th>原值</th><th>新值</th></tr>
<s:iterator value="changeLogByProLog"><tr><td><s:property value="fieldName"/></td><td><s:property value="oldDisplay"/></td><td><s:property value="newDisplay"/></td></tr></s:iterator>
</table>
<p><a href="changeLog.action?command=exportByProLog&amp;processLogId=<s:property value="processLogId"/>">导出</a></p>
</s:if><s:else>
<table class="changeLog"><tr><th>字段</th><th>原值</th><th>新值</th><th>修改时间</th></tr>
<s:iterator value="changeLogByProObj"><tr><td><s:property value="fieldName"/></td><td><s:property value="oldDisplay"/></td><td><s:property value="newDisplay"/></td><td><s:property value="changeTimeString"/></td></tr></s:iterator>
</table>
<p><a href="changeLog.action?command=exportByProObj&amp;processObjId=<s:property value="processObjId"/>">导出</a></p>
</s:else>
</body></html>
