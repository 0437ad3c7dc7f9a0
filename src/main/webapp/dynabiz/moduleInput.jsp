<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>业务模块</title></head>
<body>
<form action="biz.action" method="post">
<s:if test="bizModule.id == null"><input type="hidden" name="command" value="insert"/>
ID <input name="bizModule.id"/><br/></s:if>
<s:else><input type="hidden" name="command" value="update"/><input type="hidden" name="bizModule.id" value="<s:property value="bizModule.id"/>"/>
<input type="hidden" name="bizModule.status" value="<s:property value="bizModule.status"/>"/>
<input type="hidden" name="bizModule.titleColumn" value="<s:property value="bizModule.titleColumn"/>"/></s:else>
名称 <input name="bizModule.name" value="<s:property value="bizModule.name"/>"/><br/>
说明 <input name="bizModule.memo" value="<s:property value="bizModule.memo"/>"/><br/>
排序 <input name="bizModule.sortNo" value="<s:property value="bizModule.sortNo"/>"/><br/>
使用流程 <select name="bizModule.working"><option value="1">是</option><option value="0"<s:if test='bizModule.working == "0"'> selected="selected"</s:if>>否</option></select><br/>
<input type="submit" value="保存"/>
</form>
</body></html>
