<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>采集节点</title></head>
<body>
<s:if test="collector == null"><s:set name="save" value="'saveAdd'"/></s:if><s:else><s:set name="save" value="'saveUpdate'"/></s:else>
<form action="collector!<s:property value="#save"/>.action" method="post">
编码 <s:if test="collector == null"><input name="collector.code"/></s:if>
<s:else><input type="hidden" name="collector.code" value="<s:property value="collector.code"/>"/><s:property value="collector.code"/></s:else>
名称 <input name="collector.name" value="<s:property value="collector.name"/>"/>
类型 <select name="collector.type"><s:iterator value="types" status="st"><option value="<s:property value="#st.index"/>" <s:if test="collector.type == #st.index">selected</s:if>><s:property/></option></s:iterator></select>
内网地址 <input name="collector.innerAddr" value="<s:property value="collector.innerAddr"/>"/>
内网端口 <input name="collector.innerPort" value="<s:property value="collector.innerPort"/>"/>
工作状态 <select name="collector.workStatus"><s:iterator value="workStatusList" status="st"><option value="<s:property value="#st.index"/>" <s:if test="collector.workStatus == #st.index">selected</s:if>><s:property/></option></s:iterator></select>
使用状态 <select name="collector.useStatus"><s:iterator value="useStatusList" status="st"><option value="<s:property value="#st.index"/>" <s:if test="collector.useStatus == #st.index">selected</s:if>><s:property/></option></s:iterator></select>
<input type="submit" value="保存"/>
</form>
</body></html>
