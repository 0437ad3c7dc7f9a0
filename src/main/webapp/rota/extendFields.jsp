<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>值班扩展字段</title></head>
<body>
<h3>值班扩展字段</h3>
<p><a href="createField.action?ownerType=<s:property value="bizType"/>">新建字段</a></p>
<form action="rotaExtendAction.action" method="post">
<input type="hidden" name="command" value="saveFields"/><input type="hidden" name="bizType" value="<s:property value="bizType"/>"/>
<table class="extendFields"><tr><th>名称</th><th>类型</th><th>说明</th><th>列表显示</th><th></th></tr>
<s:iterator value="extendFieldList" status="st"><tr><td class="fieldid" title="<s:property value="fieldid"/>"><s:property value="label"/></td>
<td><s:property value="dataTypeLabel"/></td><td><s:property value="description"/></td><td><s:property value="listfield"/></td>
<td><a href="loadField.action?customField.id=<s:property value="fieldid"/>">修改</a> <a href="loadField.action?command=view&amp;customField.id=<s:property value="fieldid"/>">查看</a>
<a href="removeField.action?customField.id=<s:property value="fieldid"/>&amp;ownerType=<s:property value="bizType"/>">删除</a>
<input type="hidden" name="extendFields[<s:property value="#st.index"/>].fieldid" value="<s:property value="fieldid"/>"/><input type="hidden" name="extendIsSaves[<s:property value="#st.index"/>]" value="true"/></td></tr></s:iterator>
</table>
列表显示（Y/N，逗号分隔） <input name="extendListfield" value="<s:iterator value="extendFieldList" status="st"><s:property value="listfield"/><s:if test="!#st.last">,</s:if></s:iterator>"/>
<input type="submit" value="保存配置"/>
</form>
</body></html>
