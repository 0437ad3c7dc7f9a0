<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>流程模板</title><script src="../dwr/engine.js"></script><script src="../dwr/interface/ProcessMgrAction.js"></script><script src="console.js"></script></head>
<body>
<h3>流程模板（<s:property value="actType"/>）</h3>
<form action="processMgr.action" method="get">
<input type="hidden" name="actType" value="<s:property value="actType"/>"/>
流程类别 <input name="processType" value="<s:property value="processType"/>"/>
<input type="submit" value="查询"/>
</form>
<table class="processList">
<tr><th>ID</th><th>名称</th><th>类别</th><th>版本</th><th>更新时间</th><th></th></tr>
<s:iterator value="processList">
<s:if test="actType == 'run'">
<tr><td><s:property value="id"/></td><td><s:property value="name"/></td><td><s:property value="type"/></td>
<td><s:property value="index"/></td><td></td>
<td><a href="processMgr!downloadRun.action?processIndex=<s:property value="index"/>">下载</a>
<a href="#" onclick="consoleCall(ProcessMgrAction.deleteRun, '<s:property value="index"/>', '<s:property value="domain"/>')">删除</a></td></tr>
</s:if><s:else>
<tr><td><s:property value="processId"/></td><td><s:property value="name"/></td><td><s:property value="type"/></td>
<td><s:property value="index"/></td><td><s:date name="updateDate" format="yyyy-MM-dd HH:mm:ss"/></td>
<td><s:if test="actType == 'dev'"><a href="processMgr!editProcess.action?processId=<s:property value="processId"/>">编辑</a>
<a href="processMgr!download.action?downloadType=process&amp;processId=<s:property value="processId"/>">下载</a>
<a href="#" onclick="consoleCall(ProcessMgrAction.setReady, '<s:property value="processId"/>', 'true')">设为可执行</a></s:if>
<s:else><a href="processMgr!downloadReady.action?processId=<s:property value="processId"/>">下载</a>
<a href="#" onclick="consoleCall(ProcessMgrAction.deleteReady, '<s:property value="processId"/>')">删除</a></s:else></td></tr>
</s:else>
</s:iterator>
</table>
<s:if test="actType == 'dev'">
<p><a href="processMgr!newProcess.action?processType=<s:property value="processType"/>">新建模板</a>
<a href="processMgr!download.action?downloadType=type&amp;processType=<s:property value="processType"/>">下载本类别的模板</a></p>
<form action="processMgr!upload.action" method="post" enctype="multipart/form-data">
<input type="file" name="upload"/> <input type="submit" value="上传模板"/>
</form>
</s:if>
</body></html>
