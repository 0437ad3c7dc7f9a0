<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="form.name"/></title></head>
<body>
<form action="formManage.action" method="post">
<input type="hidden" name="command" value="update"/>
<input type="hidden" name="form.id" value="<s:property value="form.id"/>"/>
<input type="hidden" name="form.bizModuleId" value="<s:property value="form.bizModuleId"/>"/>
名称 <input name="form.name" value="<s:property value="form.name"/>"/>
<label><input type="checkbox" name="form.defaultForm" value="true"<s:if test="form.defaultForm"> checked="checked"</s:if>/>缺省表单</label>
<input type="submit" value="保存"/>
</form>
<p><a href="formManage!preview.action?form.id=<s:property value="form.id"/>">预览</a></p>
<pre class="formModel"><s:property value="form.formModel"/></pre>
</body></html>
