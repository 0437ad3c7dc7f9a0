<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>系统编码管理</title></head>
<body>
<h3>系统编码管理</h3>
<s:actionmessage/>
<s:if test="ds.dsBusinessName == null || ds.dsBusinessName == ''">
<s:iterator value="modules">
<h4><s:property value="key"/></h4>
<ul><s:iterator value="value.types"><li><a href="codeAction.action?ds.dsBusinessName=<s:property value="dsBusinessName"/>"><s:property value="dsLabel"/></a></li></s:iterator></ul>
</s:iterator>
<p><a href="codeAction.action?command=input">新建字典</a></p>
</s:if>
<s:else>
<s:set name="type" value="ds.dsBusinessName"/>
<%-- the extension fields that the type names (its ds_extend1..5 hold their captions, such as a rota type's 授予角色) --%>
<s:set name="captions" value="@com.callaria.component.bizcode.logic.BizCodeFacadeMgr@getInstance().getBizCodeMgrFacade().getBizCode(#type)"/>
<p>字典 <s:property value="#type"/>：<a href="codeXMLAction.action?ds.dsBusinessName=<s:property value="#type"/>">编码树</a>
<a href="codeAction.action?command=input&amp;update=true&amp;ds.module=<s:property value="#type"/>">修改字典</a>
<a href="codeAction.action?command=delete&amp;ds.dsBusinessName=<s:property value="#type"/>">删除字典</a></p>
<pre class="tree"><s:property value="JSTreeXML"/></pre>
<form action="codeAction!addCode.action" method="post">
<input type="hidden" name="ds.dsBusinessName" value="<s:property value="#type"/>"/>
上级编码 <input name="parentCode" value="<s:property value="ds.dsCode"/>"/> 名称 <input name="ds.dsLabel"/> 值 <input name="ds.dsValue"/>
说明 <input name="ds.dsDescription"/> 序号 <input name="ds.dsOrder" value="0" size="3"/>
<s:iterator value="{1, 2, 3, 4, 5}"><s:if test="#captions['dsExtend' + top] != null"><s:property value="#captions['dsExtend' + top]"/> <input name="ds.dsExtend<s:property/>"/></s:if></s:iterator>
<input type="submit" value="新增编码"/>
</form>
<form action="codeAction!updatCode.action" method="post">
<input type="hidden" name="ds.dsBusinessName" value="<s:property value="#type"/>"/>
ID <input name="ds.dsId" value="<s:property value="ds.dsId"/>"/> 编码 <input name="ds.dsCode" value="<s:property value="ds.dsCode"/>"/>
名称 <input name="ds.dsLabel" value="<s:property value="ds.dsLabel"/>"/> 值 <input name="ds.dsValue" value="<s:property value="ds.dsValue"/>"/>
说明 <input name="ds.dsDescription" value="<s:property value="ds.dsDescription"/>"/> 序号 <input name="ds.dsOrder" value="<s:property value="ds.dsOrder"/>" size="3"/>
<s:iterator value="{1, 2, 3, 4, 5}"><s:if test="#captions['dsExtend' + top] != null"><s:property value="#captions['dsExtend' + top]"/>
<input name="ds.dsExtend<s:property/>" value="<s:property value="ds['dsExtend' + top]"/>"/></s:if></s:iterator>
<input type="submit" value="修改编码"/>
</form>
<form action="codeAction.action" method="post" enctype="multipart/form-data">
<input type="hidden" name="command" value="update"/><input type="hidden" name="ds.dsBusinessName" value="<s:property value="#type"/>"/>
ID <input name="ds.dsId" value="<s:property value="ds.dsId"/>"/><input type="hidden" name="dsId" value="<s:property value="ds.dsId"/>"/>
名称 <input name="dsLabel" value="<s:property value="ds.dsLabel"/>"/> 图片 <input type="file" name="__up_bizcodeImage"/>
<label><input type="checkbox" name="deleteImage" value="1"/>删除图片</label> <input type="submit" value="保存图片"/>
</form>
<form action="codeAction!deleteCode.action" method="post">
<input type="hidden" name="ds.dsBusinessName" value="<s:property value="#type"/>"/>
ID <input name="ds.dsId" value="<s:property value="ds.dsId"/>"/> <input type="submit" value="删除编码"/>
</form>
</s:else>
</body></html>
