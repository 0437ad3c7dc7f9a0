<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>排班</title></head>
<body>
<h3>排班</h3>
<%-- 每行一个班次：复制来的班次，再是 start..end 日每天的各时段（结束不晚于开始的时段到次日结束），timeId 为时段的 id；
     时间为 yyyy-MM-dd HH:mm:ss --%>
<s:set name="fields" value="rotaExtendList"/>
<form action="rotaAction!save.action" method="post">
<table class="rotas"><tr><th>开始</th><th>结束</th><th>值班类型</th><th>值班人类型</th><th>值班人</th><s:iterator value="#fields"><th><s:property value="label"/></th></s:iterator></tr>
<s:iterator value="rotas" status="r"><s:set name="n" value="#r.index"/><s:set name="values" value="valueMap[id]"/>
<tr><td><input name="rotas[<s:property value="#n"/>].starttime" value="<s:date name="starttime" format="yyyy-MM-dd HH:mm:ss"/>"/></td>
<td><input name="rotas[<s:property value="#n"/>].endtime" value="<s:date name="endtime" format="yyyy-MM-dd HH:mm:ss"/>"/></td>
<td><input name="rotas[<s:property value="#n"/>].type" value="<s:property value="type"/>"/><input type="hidden" name="rotas[<s:property value="#n"/>].module" value="<s:property value="module"/>"/>
<input type="hidden" name="rotas[<s:property value="#n"/>].timeId" value="<s:property value="timeId"/>"/></td>
<td><input name="rotas[<s:property value="#n"/>].dutytype" value="<s:property value="dutytype"/>" size="1"/></td>
<td><input name="rotas[<s:property value="#n"/>].dutyid" value="<s:property value="dutyid"/>"/></td>
<s:iterator value="#fields" status="f"><td><input name="extAttrsValues['<s:property value="id"/>!<s:property value="type"/>']" value="<s:property value="#values[#f.index].field.val"/>"/></td></s:iterator></tr>
</s:iterator>
<s:if test="rotaTime != null"><s:set name="periods" value="rotaTime.timePeriods"/>
<s:iterator value="days" id="day" status="d"><s:iterator value="#periods" status="p"><s:set name="n" value="rotas.size() + #d.index * #periods.size() + #p.index"/>
<tr><td><input name="rotas[<s:property value="#n"/>].starttime" value="<s:date name="@com.callaria.common.util.DateUtil@addMinute(monthSub + #day + ' ' + starts + ':00', 0)" format="yyyy-MM-dd HH:mm:ss"/>"/></td>
<td><input name="rotas[<s:property value="#n"/>].endtime" value="<s:date name="@com.callaria.common.util.DateUtil@addMinute(monthSub + #day + ' ' + ends + ':00', ends.compareTo(starts) > 0 ? 0 : 1440)" format="yyyy-MM-dd HH:mm:ss"/>"/></td>
<td><input name="rotas[<s:property value="#n"/>].type" value="<s:property value="rota.type"/>"/><input type="hidden" name="rotas[<s:property value="#n"/>].module" value="<s:property value="rota.module"/>"/>
<input type="hidden" name="rotas[<s:property value="#n"/>].timeId" value="<s:property value="id"/>"/></td>
<td><input name="rotas[<s:property value="#n"/>].dutytype" value="1" size="1"/></td><td><input name="rotas[<s:property value="#n"/>].dutyid"/></td>
<s:iterator value="#fields"><td><input name="extAttrsValues['<s:property value="id"/>!<s:property value="type"/>']"/></td></s:iterator></tr>
</s:iterator></s:iterator></s:if>
</table>
<input type="submit" value="保存"/>
</form>
</body></html>
