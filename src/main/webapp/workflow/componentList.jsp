<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>数据组件</title><script src="../dwr/engine.js"></script><script src="../dwr/interface/ComponentMgrAction.js"></script><script src="console.js"></script></head>
<body>
<h3>数据组件（类别：<s:property value="type"/>）</h3>
<table class="componentList">
<tr><th>ID</th><th>名称</th><th>描述</th><th>类别</th><th></th></tr>
<s:iterator value="typeList">
<tr><td><s:property value="typeId"/></td><td><s:property value="typeName"/></td><td><s:property value="desc"/></td><td><s:property value="metaType"/></td>
<td><a href="componentMgr!modifyDataType.action?dataTypeMeta.typeId=<s:property value="typeId"/>">修改</a>
<a href="componentMgr!download.action?downloadType=process&amp;dataTypeMeta.typeId=<s:property value="typeId"/>">下载</a>
<a href="#" onclick="consoleCall(ComponentMgrAction.createJava, '<s:property value="typeId"/>')">生成Java类</a>
<a href="#" onclick="consoleCall(ComponentMgrAction.createTable, '<s:property value="typeId"/>')">生成数据库表</a>
<a href="#" onclick="consoleCall(ComponentMgrAction.deleteDataType, '<s:property value="typeId"/>')">删除</a></td></tr>
</s:iterator>
</table>
<p><a href="componentMgr!addDataType.action?type=<s:property value="type"/>">新建数据组件</a>
<a href="componentMgr!download.action?downloadType=type&amp;type=<s:property value="type"/>">下载本类别的组件</a></p>
<form action="componentMgr!upload.action" method="post" enctype="multipart/form-data">
<input type="hidden" name="type" value="<s:property value="type"/>"/>
<input type="file" name="upload"/> <input type="submit" value="上传数据组件"/>
</form>
</body></html>
