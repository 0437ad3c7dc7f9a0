<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>表单</title></head>
<body>
<ul class="formModules"><s:iterator value="bizs"><li><a href="formManage.action?command=query&amp;form.bizModuleId=<s:property value="id"/>"><s:property value="name"/></a></li></s:iterator></ul>
</body></html>
