<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<s:form action="preferencesTest!save" method="post">
名称 <s:textfield name="name" theme="simple"/> 地址 <s:textfield name="address" theme="simple"/> <s:submit value="保存" theme="simple"/>
</s:form>
