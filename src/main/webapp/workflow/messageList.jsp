<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>消息</title><script src="../dwr/engine.js"></script><script src="../dwr/interface/MessageMgrAction.js"></script><script src="console.js"></script></head>
<body>
<s:if test="act == 'listMessage'">
<h3>消息定义</h3>
<table class="messageList">
<tr><th>ID</th><th>描述</th><th>创建时间</th><th>更新时间</th><th></th></tr>
<s:iterator value="messageList">
<tr><td><s:property value="id"/></td><td><s:property value="desc"/></td>
<td><s:date name="createDate" format="yyyy-MM-dd HH:mm:ss"/></td><td><s:date name="updateDate" format="yyyy-MM-dd HH:mm:ss"/></td>
<td><a href="messageMgr!modifyMessage.action?messageId=<s:property value="id"/>">修改</a>
<a href="messageMgr!download.action?messageId=<s:property value="id"/>">下载</a>
<a href="#" onclick="consoleCall(MessageMgrAction.deleteMessage, '<s:property value="id"/>')">删除</a></td></tr>
</s:iterator>
</table>
<p><a href="messageMgr!addMessage.action">新建消息</a></p>
<form action="messageMgr!upload.action" method="post" enctype="multipart/form-data">
<input type="file" name="upload"/> <input type="submit" value="上传消息定义"/>
</form>
</s:if>
<s:else>
<h3><s:if test="act == 'listMessageQueue'">消息队列</s:if><s:else>消息处理队列</s:else></h3>
<form action="messageMgr.action" method="get">
<input type="hidden" name="act" value="<s:property value="act"/>"/>
消息 <input name="messageId" value="<s:property value="messageId"/>"/>
<s:if test="act == 'listMessageConsumer'">状态 <input name="messageType" value="<s:property value="messageType"/>" size="2"/></s:if>
开始 <input name="startDateTime" value="<s:property value="startDateTime"/>"/>
结束 <input name="endDateTime" value="<s:property value="endDateTime"/>"/>
<input type="submit" value="查询"/>
</form>
<table class="messageList">
<tr><th>ID</th><th>消息</th><th>流程实例</th><th>节点</th><th>状态</th><th>创建时间</th><th>处理时间</th><th></th></tr>
<s:iterator value="messageList">
<tr><td><s:property value="id"/></td><td><s:property value="messageId"/></td><td><s:property value="caseId"/></td>
<td><s:property value="nodeId"/></td><td><s:property value="state"/></td>
<td><s:date name="createDate" format="yyyy-MM-dd HH:mm:ss"/></td><td><s:date name="doneDate" format="yyyy-MM-dd HH:mm:ss"/></td>
<td><a href="#" onclick="consoleCall(MessageMgrAction.<s:if test="act == 'listMessageQueue'">cancelMessage</s:if><s:else>cancelConsumer</s:else>, '<s:property value="id"/>')">取消</a></td></tr>
</s:iterator>
</table>
<p class="paging">共 <s:property value="totalRecords"/> 条，第 <s:property value="page.curPage + 1"/> 页，每页 <s:property value="pageSize"/> 条</p>
</s:else>
</body></html>
