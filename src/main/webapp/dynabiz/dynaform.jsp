<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="form.name"/></title></head>
<body>
<form action="${requestScope['javax.servlet.forward.request_uri']}" method="post" enctype="multipart/form-data">
<input type="hidden" name="method:submitForm" value="1"/>
<input type="hidden" name="form.id" value="<s:property value="form.id"/>"/>
<input type="hidden" name="processObject.id" value="<s:property value="processObject.id"/>"/>
<input type="hidden" name="processObject.bizModuleId" value="<s:property value="processObject.bizModuleId"/>"/>
<s:if test="processObject.assistRequestId != null"><input type="hidden" name="processObject.assistRequestId" value="<s:property value="processObject.assistRequestId"/>"/>
<input type="hidden" name="processObject.srcOrgNodeId" value="<s:property value="processObject.srcOrgNodeId"/>"/>
<input type="hidden" name="processObject.srcProcObjId" value="<s:property value="processObject.srcProcObjId"/>"/></s:if>
<s:if test="task != null"><input type="hidden" name="task.processName" value="<s:property value="task.processName"/>"/>
<input type="hidden" name="task.startStatus" value="<s:property value="task.startStatus"/>"/>
<input type="hidden" name="task.taskId" value="<s:property value="task.taskId"/>"/>
<input type="hidden" name="processObject.processId" value="<s:property value="processObject.processId"/>"/></s:if>
<div class="dynaform"><s:property value="formContent" escape="false"/></div>
<s:if test="form.id == 'kb_audit_form'"><s:include value="/kb/auditFields.jsp"/></s:if>
<s:if test="task != null"><p>处理人 <input name="processObject.allocated" value=""/></p>
<p class="buttons"><s:iterator value="buttons"><label><input type="radio" name="task.transition" value="<s:property value="transition"/>"/><s:property value="transitionName"/></label> </s:iterator></p></s:if>
<s:if test="processObject != null"><p class="attachments">附件 <s:iterator value="@com.callaria.dynabiz.bizobject.logic.BizObjectAssistant@getUploadFiels(processObject.bizModuleId + '.attachFile', processObject.id)"><a href="<s:property value="contextUrl"/>"><s:property value="fileName"/></a> </s:iterator>
<input type="file" name="__up_<s:property value="processObject.bizModuleId"/>.attachFile"/></p></s:if>
<s:if test="showTemplet"><p class="templet">模板 <select name="templet.id"><s:iterator value="@com.callaria.component.bizcode.logic.BizCodeFacadeMgr@getInstance().bizCodeFacade.getBizCodes(templetType)"><option value="<s:property value="id"/>"><s:property value="label"/></option></s:iterator></select>
<input type="submit" value="使用模板" onclick="var m = this.form['method:submitForm']; m.name = 'command'; m.value = 'useTemplet'"/>
<input type="submit" value="存为模板" onclick="var m = this.form['method:submitForm']; m.name = 'command'; m.value = 'updateTemplet'"/></p></s:if>
<input type="submit" value="提交"/>
</form>
</body></html>
