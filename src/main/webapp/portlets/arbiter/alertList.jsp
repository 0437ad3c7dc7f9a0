<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- the alerts the user may see, a page of pageSize (preference) --%>
<table class="alerts"><tr><th>级别</th><th>告警</th><th>资源</th><th>发生时间</th></tr>
<s:iterator value="pageList.list"><tr><td><s:property value="severity"/></td><td><s:property value="description"/></td><td><s:property value="entityName"/></td>
<td><s:date name="firstOccurtime" format="yyyy-MM-dd HH:mm:ss"/></td></tr></s:iterator></table>
<div class="paging"><s:property value="getPagingInfo('alert')" escape="false"/></div>
