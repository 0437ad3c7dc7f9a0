<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>值班日志</title></head>
<body>
<table class="rotalog">
<tr><th>值班人</th><td><s:property value="rotaLog.creatorName"/></td></tr>
<tr><th>值班时间</th><td><s:date name="rotaLog.dutyTime" format="yyyy-MM-dd HH:mm"/></td></tr>
<tr><th>创建时间</th><td><s:date name="rotaLog.createTime" format="yyyy-MM-dd HH:mm"/></td></tr>
<tr><th>标题</th><td><s:property value="rotaLog.title"/></td></tr>
<tr><th>内容</th><td><s:property value="rotaLog.content"/></td></tr>
<tr><th>批复</th><td class="remark"><s:property value="rotaLog.remark"/></td></tr>
</table>
<s:if test="hasUpdatePermission()"><p><a href="rotalogAction.action?command=update&amp;rotaLog.id=<s:property value="rotaLog.id"/>">修改</a></p></s:if>
<form action="rotalogAction.action" method="post"><input type="hidden" name="rotaLog.id" value="<s:property value="rotaLog.id"/>"/>
<textarea name="rotaLog.remark" rows="3" cols="60"></textarea><br/>
<select name="command"><option value="addRemark">追加备注</option><s:if test="hasReplyPermission()"><option value="editRemark">批复</option></s:if></select>
<input type="submit" value="提交"/></form>
</body></html>
