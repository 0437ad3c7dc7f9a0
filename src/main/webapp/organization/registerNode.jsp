<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>机构注册</title></head>
<body>
<p class="message"><s:property value="errorMsg"/></p>
<form action="registerNode.action" method="post">
<input type="hidden" name="registerNode.sysNode.nodeId" value="<s:property value="registerNode.sysNode.nodeId"/>"/>
<input type="hidden" name="registerNode.sysNode.status" value="<s:property value="registerNode.sysNode.status"/>"/>
名称 <input name="registerNode.sysNode.nodeName" value="<s:property value="registerNode.sysNode.nodeName"/>"/>
中文名 <input name="registerNode.sysNode.cnName" value="<s:property value="registerNode.sysNode.cnName"/>"/>
全称 <s:property value="registerNode.sysNode.fullName"/>
本机 IP <input name="registerNode.sysNode.ipAddr" value="<s:property value="registerNode.sysNode.ipAddr"/>"/>
WEB 端口 <input name="registerNode.sysNode.port" value="<s:property value="registerNode.sysNode.port"/>"/>
上级 IP <input name="registerNode.sysNode.parentIpAddr" value="<s:property value="registerNode.sysNode.parentIpAddr"/>"/>
上级 WEB 端口 <input name="registerNode.sysNode.parentPort" value="<s:property value="registerNode.sysNode.parentPort"/>"/>
负责人 <input name="registerNode.sysNode.manager" value="<s:property value="registerNode.sysNode.manager"/>"/>
电话 <input name="registerNode.sysNode.phone" value="<s:property value="registerNode.sysNode.phone"/>"/>
邮件 <input name="registerNode.sysNode.email" value="<s:property value="registerNode.sysNode.email"/>"/>
<button type="submit" name="command" value="save">保存</button>
<button type="submit" name="command" value="register">注册/同步</button>
</form>
<a href="registerNode.action?command=subNodeManage">下级机构</a> <a href="registerNode.action?command=showAll&registerNode.nodeId=<s:property value="registerNode.sysNode.nodeId"/>">全部机构</a>
</body></html>
