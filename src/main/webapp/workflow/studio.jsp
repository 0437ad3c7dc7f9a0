<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>流程编辑器</title></head>
<body>
<h3>流程编辑器</h3>
<p>流程引擎：<s:property value="#session.JOINWORK_ENGINE_DOMAIN_"/>，流程模板：<s:property value="#session.JOINWORK_ENGINE_PROCESS_ID"/>，
流程类别：<s:property value="#session.JOINWORK_ENGINE_PROCESS_TYPE"/></p>
<p>流程模板以XML文件编辑后上传：</p>
<form action="processMgr!upload.action" method="post" enctype="multipart/form-data">
<input type="hidden" name="domain" value="<s:property value="domain"/>"/>
<input type="file" name="upload"/> <input type="submit" value="上传"/>
</form>
</body></html>
