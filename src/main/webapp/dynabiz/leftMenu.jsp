<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="bizModule.name"/></title></head>
<body>
<h3><s:property value="bizModule.name"/></h3>
<s:set name="mid"><s:property value="bizModule.id"/></s:set>
<ul class="leftMenu">
<li><a href="biz.action?command=load&amp;bizModule.id=<s:property value="#mid"/>">模块设置</a></li>
<li><a href="biz.action?command=bizObjectList&amp;bizModule.id=<s:property value="#mid"/>">业务对象</a></li>
<li><a href="../bizform/formManage.action?command=query&amp;form.bizModuleId=<s:property value="#mid"/>">表单</a></li>
<li><a href="../bizsearcher/bizSearcher!listBizSearchers.action?bizSchObj.moduleId=<s:property value="#mid"/>">查询器</a></li>
<li><a href="biz.action?command=chooseTitleColumn&amp;bizModule.id=<s:property value="#mid"/>">标题字段</a></li>
</ul>
</body></html>
