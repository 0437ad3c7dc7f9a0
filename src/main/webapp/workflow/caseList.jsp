<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>流程实例</title><script src="../dwr/engine.js"></script><script src="../dwr/interface/CaseMgrAction.js"></script><script src="console.js"></script></head>
<body>
<h3><s:if test="type == 'history'">已结束的流程</s:if><s:else>运行中的流程</s:else></h3>
<form action="caseMgr.action" method="get">
<input type="hidden" name="type" value="<s:property value="type"/>"/>
流程名称 <input name="processName" value="<s:property value="processName"/>"/>
申请人 <input name="startUser" value="<s:property value="startUser"/>"/>
状态 <input name="state" value="<s:property value="state"/>" size="2"/>
开始 <input name="startDateTime" value="<s:property value="startDateTime"/>"/>
结束 <input name="endDateTime" value="<s:property value="endDateTime"/>"/>
每页 <input name="pageSize" value="<s:property value="pageSize"/>" size="3"/>
<input type="submit" value="查询"/>
</form>
<table class="caseList">
<tr><th>ID</th><th>流程模板</th><th>名称</th><th>状态</th><th>申请人</th><th>开始时间</th><th>结束时间</th><th></th></tr>
<s:iterator value="caseList">
<tr><td class="caseId"><s:property value="caseInfo.id"/></td><td><s:property value="caseInfo.processId"/></td>
<td><s:property value="caseInfo.processName"/></td><td class="state"><s:property value="caseInfo.stateName"/></td>
<td><s:property value="startUserName"/></td>
<td><s:date name="caseInfo.startDate" format="yyyy-MM-dd HH:mm:ss"/></td><td><s:date name="caseInfo.endDate" format="yyyy-MM-dd HH:mm:ss"/></td>
<td><a href="caseMgr!queryCaseLog.action?caseId=<s:property value="caseInfo.id"/>">日志</a>
<a href="#" onclick="consoleCall(CaseMgrAction.restartCase, '<s:property value="caseInfo.id"/>', '')">重新启动</a>
<s:if test="type != 'history'"><a href="#" onclick="consoleCall(CaseMgrAction.suspendCase, '<s:property value="caseInfo.id"/>')">挂起</a>
<a href="#" onclick="consoleCall(CaseMgrAction.resumeCase, '<s:property value="caseInfo.id"/>')">恢复</a>
<a href="#" onclick="consoleCall(CaseMgrAction.cancelCase, '<s:property value="caseInfo.id"/>')">取消</a>
<a href="#" onclick="consoleCall(CaseMgrAction.skipToNode, '<s:property value="caseInfo.id"/>', prompt('跳转到节点ID'))">跳转</a>
<a href="#" onclick="consoleCall(CaseMgrAction.replaceProcess, prompt('替换为流程模板ID'), '<s:property value="caseInfo.id"/>')">替换模板</a></s:if></td></tr>
</s:iterator>
</table>
<p class="paging">共 <s:property value="totalRecords"/> 条，第 <s:property value="page.curPage + 1"/> 页，每页 <s:property value="pageSize"/> 条</p>
</body></html>
