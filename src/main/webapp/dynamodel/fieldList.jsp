<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>扩展字段</title></head>
<body>
<h3>扩展字段：<s:property value="cicategory"/></h3>
<p><a href="createField.action?ownerType=<s:property value="ownerType"/>&amp;customField.type=">新建字段</a></p>
<form action="listField.action" method="post">
<input type="hidden" name="command" value="saveFields"/><input type="hidden" name="cicategory" value="<s:property value="cicategory"/>"/>
<table class="baseFields"><tr><th>基础字段</th></tr>
<s:iterator value="baseFieldList" status="st"><tr><td><s:property value="fieldid"/>
<input type="hidden" name="baseFields[<s:property value="#st.index"/>].fieldid" value="<s:property value="fieldid"/>"/><input type="hidden" name="baseIsSaves[<s:property value="#st.index"/>]" value="true"/></td></tr></s:iterator>
</table>
有效 <input name="baseActive" value="<s:iterator value="baseFieldList" status="st"><s:property value="active"/><s:if test="!#st.last">,</s:if></s:iterator>"/>
列表显示 <input name="baseListfield" value="<s:iterator value="baseFieldList" status="st"><s:property value="listfield"/><s:if test="!#st.last">,</s:if></s:iterator>"/>
<table class="extendFields"><tr><th>代码</th><th>名称</th><th>类型</th><th>说明</th><th></th></tr>
<s:iterator value="extendFieldList" status="st"><tr><td class="fieldid"><s:property value="fieldid"/></td><td><s:property value="label"/></td>
<td><s:property value="dataTypeLabel"/></td><td><s:property value="description"/></td>
<td><a href="loadField.action?customField.id=<s:property value="fieldid"/>">修改</a> <a href="loadField.action?command=view&amp;customField.id=<s:property value="fieldid"/>">查看</a>
<a href="removeField.action?customField.id=<s:property value="fieldid"/>&amp;ownerType=<s:property value="ownerType"/>">删除</a>
<input type="hidden" name="extendFields[<s:property value="#st.index"/>].fieldid" value="<s:property value="fieldid"/>"/><input type="hidden" name="extendIsSaves[<s:property value="#st.index"/>]" value="true"/></td></tr></s:iterator>
</table>
列表显示 <input name="extendListfield" value="<s:iterator value="extendFieldList" status="st"><s:property value="listfield"/><s:if test="!#st.last">,</s:if></s:iterator>"/>
<table class="extendedFields"><tr><th>继承字段</th></tr>
<s:iterator value="extendedFieldList" status="st"><tr><td><s:property value="label"/>
<input type="hidden" name="extendedFields[<s:property value="#st.index"/>].fieldid" value="<s:property value="fieldid"/>"/><input type="hidden" name="extendedIsSaves[<s:property value="#st.index"/>]" value="true"/></td></tr></s:iterator>
</table>
<s:if test="extendedFieldList.size > 0">有效 <input name="extendedActive" value="<s:iterator value="extendedFieldList" status="st"><s:property value="active"/><s:if test="!#st.last">,</s:if></s:iterator>"/>
列表显示 <input name="extendedListfield" value="<s:iterator value="extendedFieldList" status="st"><s:property value="listfield"/><s:if test="!#st.last">,</s:if></s:iterator>"/></s:if>
<input type="submit" value="保存配置"/>
</form>
</body></html>
