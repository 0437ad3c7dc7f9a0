<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>声音告警设置</title>
<script>
function saveAlertConfig(form) {
	var cfg = "";
	for (var i = 0; i < form.level.length; i++)
		cfg += form.level[i].value + ":" + form["sound" + i].value + ":" + form["mute" + i].checked + ";";
	form.alertCfg.value = cfg;
	return true;
}
</script></head>
<body>
<form action="alert!doConfig.action" method="post" onsubmit="return saveAlertConfig(this)">
<input type="hidden" name="alertCfg"/>
轮询间隔 <input name="polltime" value="<s:property value="alertConfigLogic.pollTimeBySec"/>" size="4"/> 秒
<table class="alertConfig">
<tr><th>级别</th><th>声音</th><th>静音</th></tr>
<s:iterator value="alertConfigLogic.severityConfig" status="row">
<tr><td><input type="hidden" name="level" value="<s:property value="severity"/>"/><s:property value="name"/></td>
<td><select name="sound<s:property value="#row.index"/>"><s:iterator value="alertConfigLogic.allSoundFiles.keySet()" id="file">
<option<s:if test="#file == soundFile"> selected="selected"</s:if>><s:property value="#file"/></option></s:iterator></select></td>
<td><input type="checkbox" name="mute<s:property value="#row.index"/>"<s:if test="mute"> checked="checked"</s:if>/></td></tr>
</s:iterator>
</table>
<input type="submit" value="保存"/>
</form>
</body></html>
