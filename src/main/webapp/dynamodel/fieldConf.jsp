<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>字段使用配置</title></head>
<body>
<form action="listField.action" method="get">类别 <input name="cicategory"/> <input type="submit" value="配置字段"/></form>
</body></html>
