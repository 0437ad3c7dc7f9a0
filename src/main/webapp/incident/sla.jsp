<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>服务水平协议</title></head>
<body>
<table class="sla"><tr><th>优先级</th><th>描述</th><th>时限</th><th>单位</th></tr>
<s:iterator value="slaList"><tr id="<s:property value="id"/>"><td><s:property value="priority"/></td><td><s:property value="depict"/></td>
<td class="timeLimit"><s:property value="timeLimit"/></td><td class="timeUnit"><s:property value="timeUnit"/></td></tr></s:iterator>
</table>
<form action="updateSla.action" method="post">
<input type="hidden" name="command" value="update"/>
<p>修改（JSON，如 [{"id":"sla_1","depict":"紧急","priority":"1","timeLimit":2,"timeUnit":"h"}]）</p>
<textarea name="data" rows="4" cols="80"><s:property value="@net.sf.json.JSONArray@fromObject(slaList)"/></textarea>
<input type="submit" value="保存"/>
</form>
</body></html>
