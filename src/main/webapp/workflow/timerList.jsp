<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>定时</title><script src="../dwr/engine.js"></script><script src="../dwr/interface/TimerMgrAction.js"></script><script src="console.js"></script></head>
<body>
<h3>定时（<s:property value="jobType"/>）</h3>
<form action="timerMgr.action" method="get">
<input type="hidden" name="jobType" value="<s:property value="jobType"/>"/>
流程实例 <input name="caseId" value="<s:property value="caseId"/>" size="5"/>
流程模板 <input name="processId" value="<s:property value="processId"/>"/>
开始 <input name="startDateTime" value="<s:property value="startDateTime"/>"/>
结束 <input name="endDateTime" value="<s:property value="endDateTime"/>"/>
<input type="submit" value="查询"/>
</form>
<table class="timerList">
<tr><th>名称</th><th>类型</th><th>流程实例</th><th>流程模板</th><th>节点</th><th>任务</th><th>触发时间</th><th>创建时间</th><th></th></tr>
<s:iterator value="resultList">
<tr><td><s:property value="name"/></td><td><s:property value="jobType"/></td><td><s:property value="caseId"/></td>
<td><s:property value="processId"/></td><td><s:property value="nodeId"/></td><td><s:property value="workItemId"/></td>
<td><s:date name="fireTime" format="yyyy-MM-dd HH:mm:ss"/></td><td><s:date name="createDate" format="yyyy-MM-dd HH:mm:ss"/></td>
<td><a href="#" onclick="consoleCall(TimerMgrAction.fireTimerJob, '<s:property value="name"/>', '<s:property value="jobType"/>')">触发</a>
<a href="#" onclick="consoleCall(TimerMgrAction.cancelTimerJob, '<s:property value="name"/>', '<s:property value="jobType"/>')">取消</a></td></tr>
</s:iterator>
</table>
<p class="paging">共 <s:property value="totalRecords"/> 条，第 <s:property value="page.curPage + 1"/> 页，每页 <s:property value="pageSize"/> 条</p>
</body></html>
