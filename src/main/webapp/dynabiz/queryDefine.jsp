<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="bizSchObj.name"/></title></head>
<body>
<h3><s:property value="bizSchObj.name"/></h3>
<s:if test="queryFormContent != null"><form action="dynaSearch!getData.action" method="get">
<input type="hidden" name="moduleId" value="<s:property value="moduleId"/>"/><input type="hidden" name="searcherId" value="<s:property value="searcherId"/>"/>
<s:property value="queryFormContent" escape="false"/><input type="submit" value="查询"/></form></s:if>
<table class="columns"><tr><s:iterator value="selectedResultFieldMap"><th><s:property value="value.label"/></th></s:iterator></tr></table>
<p><a href="dynaSearch!getData.action?moduleId=<s:property value="moduleId"/>&amp;searcherId=<s:property value="searcherId"/>">数据</a>
<a href="dataExport!exportExcelData.action?moduleId=<s:property value="moduleId"/>&amp;searcherId=<s:property value="searcherId"/>&amp;exportFileName=tickets">导出</a></p>
</body></html>
