<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>数据模板</title></head>
<body>
<table class="templets"><tr><th>模板</th><th></th></tr>
<s:iterator value="@com.callaria.component.bizcode.logic.BizCodeFacadeMgr@getInstance().bizCodeFacade.getAllChildsBizCodes(ds)">
<s:set name="q" value="(actionUrl.indexOf('?') < 0 ? '?' : '&') + 'templet.id=' + id + '&command='"/>
<tr><td class="<s:property value="id"/>"><s:property value="fullLabel"/></td><td><a href="<s:property value="actionUrl + #q"/>useTemplet">使用</a>
<a href="<s:property value="actionUrl + #q"/>viewTemplet">查看</a> <a href="<s:property value="actionUrl + #q"/>useTemplet&amp;templetUpdate=true">更新</a>
<%-- the template's data is traced under the type and id of the bean that saved it (the legacy form's incident, a module form's ticket), which its newest version holds --%>
<s:if test="value != null"><s:set name="traced" value="@com.callaria.module.beantrace.logic.BeanTraceFacadeMgr@getInstance().beanTraceFacade.loadTracedResult(value, false)"/>
<a href="../beantrace/diffBeanTrace.action?tracedResult.beanType=<s:property value="#traced.beanType"/>&amp;tracedResult.beanId=<s:property value="#traced.beanId"/>">历史</a></s:if>
<a href="#" onclick="TempletFacadeImpl.removeTemplet('<s:property value="id"/>', function() { location.reload(); }); return false;">删除</a></td></tr>
</s:iterator>
</table>
<form action="../bizcodemgr/codeAction!addCode.action" method="post">
<input type="hidden" name="ds.dsBusinessName" value="<s:property value="ds.type"/>"/>名称 <input name="ds.dsLabel"/> <input type="submit" value="新建模板"/>
</form>
<script type="text/javascript" src="../dwr/engine.js"></script><script type="text/javascript" src="../dwr/interface/TempletFacadeImpl.js"></script>
</body></html>
