<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>任务</title><script src="../dwr/engine.js"></script><script src="../dwr/interface/TaskMgrAction.js"></script><script src="console.js"></script></head>
<body>
<h3><s:if test='taskType == "1"'>历史任务</s:if><s:else>待办任务</s:else>（<s:property value="domainId"/>）</h3>
<form action="taskMgr.action" method="get">
<input type="hidden" name="domainId" value="<s:property value="domainId"/>"/>
<input type="hidden" name="taskType" value="<s:property value="taskType"/>"/>
任务名称 <input name="workItemName" value="<s:property value="workItemName"/>"/>
流程名称 <input name="processName" value="<s:property value="processName"/>"/>
流程实例 <input name="caseId" value="<s:property value="caseId"/>" size="5"/>
执行者 <input name="performer" value="<s:property value="performer"/>"/>
状态 <input name="state" value="<s:property value="state"/>" size="2"/>
开始 <input name="startDateTime" value="<s:property value="startDateTime"/>"/>
结束 <input name="endDateTime" value="<s:property value="endDateTime"/>"/>
每页 <input name="pageSize" value="<s:property value="pageSize"/>" size="3"/>
<input type="submit" value="查询"/>
</form>
<table class="taskList">
<tr><th>ID</th><th>任务</th><th>流程实例</th><th>状态</th><th>执行者</th><th>拥有者</th><th>完成者</th><th>委派者</th><th>委托者</th><th>创建时间</th><th></th></tr>
<s:iterator value="workItemList">
<tr><td class="workItemId"><s:property value="workItem.id"/></td><td><s:property value="workItem.name"/></td>
<td class="caseId"><s:property value="workItem.caseId"/></td><td class="state"><s:property value="workItem.stateName"/></td>
<td class="performer"><s:property value="performerName"/></td><td><s:property value="ownerName"/></td><td><s:property value="finisherName"/></td>
<td><s:property value="delegaterName"/></td><td><s:property value="entrusterName"/></td>
<td><s:date name="workItem.createDate" format="yyyy-MM-dd HH:mm:ss"/></td>
<td><s:if test='taskType != "1"'><a href="#" onclick="consoleCall(TaskMgrAction.suspendWorkItem, '<s:property value="workItem.id"/>')">挂起</a>
<a href="#" onclick="consoleCall(TaskMgrAction.resumeWorkItem, '<s:property value="workItem.id"/>')">恢复</a>
<a href="#" onclick="consoleCall(TaskMgrAction.cancelWorkItem, '<s:property value="workItem.id"/>')">取消</a>
<a href="#" onclick="consoleCall(TaskMgrAction.replaceUser, '<s:property value="workItem.id"/>', prompt('执行者'), prompt('拥有者'), prompt('委派者'), prompt('委托者'))">改派</a></s:if></td></tr>
</s:iterator>
</table>
<p class="paging">共 <s:property value="totalRecords"/> 条，第 <s:property value="page.curPage + 1"/> 页，每页 <s:property value="pageSize"/> 条</p>
</body></html>
