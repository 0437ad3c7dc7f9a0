<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>我要申报</title></head>
<body>
<form action="appealAction.action" method="post" enctype="multipart/form-data">
<input type="hidden" name="method:submitForm" value="1"/>
<input type="hidden" name="form.id" value="<s:property value="form.id"/>"/>
<input type="hidden" name="incident.incidentSource" value="2"/>
<div class="dynaform"><s:property value="formContent" escape="false"/></div>
<input type="submit" value="提交"/>
</form>
</body></html>
