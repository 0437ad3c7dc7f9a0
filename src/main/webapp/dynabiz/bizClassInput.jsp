<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>业务对象</title></head>
<body>
<form action="bizObject.action" method="post">
<input type="hidden" name="command" value="saveBizClass"/>
<input type="hidden" name="bizClass.id" value="<s:property value="bizClass.id"/>"/>
<input type="hidden" name="bizClass.bizModuleId" value="<s:property value="bizClass.bizModuleId"/>"/>
代码 <s:if test="bizClass.id == null"><input name="bizClass.code"/></s:if><s:else><s:property value="bizClass.code"/><input type="hidden" name="bizClass.code" value="<s:property value="bizClass.code"/>"/></s:else><br/>
名称 <input name="bizClass.name" value="<s:property value="bizClass.name"/>"/><br/>
说明 <input name="bizClass.memo" value="<s:property value="bizClass.memo"/>"/><br/>
<input type="submit" value="保存"/>
</form>
</body></html>
