<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>值班时间</title></head>
<body>
<h3>值班时间</h3>
<s:actionmessage/>
<%-- 留空的行不提交；结束不晚于开始的时段跨过午夜 --%>
<form action="rotaPeriodsAction!save.action" method="post"
 onsubmit="for (var i = 0; i &lt; this.elements.length; i++) if (this.elements[i].value == '') this.elements[i].disabled = true;">
<input type="hidden" name="command" value="<s:property value="command"/>"/><input type="hidden" name="rotaTime.id" value="<s:property value="rotaTime.id"/>"/>
名称 <input name="rotaTime.name" value="<s:property value="rotaTime.name"/>"/>
<table class="periods"><tr><th>开始（HH:mm）</th><th>结束（HH:mm）</th></tr>
<s:iterator value="rotaTime.timePeriods" status="p"><tr><td><input type="hidden" name="rotaTime.timePeriods[<s:property value="#p.index"/>].id" value="<s:property value="id"/>"/>
<input name="rotaTime.timePeriods[<s:property value="#p.index"/>].starts" value="<s:property value="starts"/>"/></td>
<td><input name="rotaTime.timePeriods[<s:property value="#p.index"/>].ends" value="<s:property value="ends"/>"/></td></tr></s:iterator>
<s:set name="n" value="rotaTime == null || rotaTime.timePeriods == null ? 0 : rotaTime.timePeriods.size()"/>
<s:iterator value="{#n, #n + 1}"><tr><td><input name="rotaTime.timePeriods[<s:property/>].starts"/></td><td><input name="rotaTime.timePeriods[<s:property/>].ends"/></td></tr></s:iterator>
</table>
<input type="submit" value="保存"/>
</form>
</body></html>
