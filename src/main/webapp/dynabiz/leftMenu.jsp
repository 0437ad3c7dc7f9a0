<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="bizModule.name"/></title>
<script type="text/javascript" src="../dwr/engine.js"></script><script type="text/javascript" src="../dwr/interface/BizModuleFacade.js"></script></head>
<body>
<h3><s:property value="bizModule.name"/></h3>
<s:set name="mid" value="bizModule.id"/>
<ul class="leftMenu">
<li><a href="biz.action?command=load&amp;bizModule.id=<s:property value="#mid"/>">模块设置</a></li>
<li><a href="biz.action?command=bizObjectList&amp;bizModule.id=<s:property value="#mid"/>">业务对象</a></li>
<li><a href="../bizform/formManage.action?command=query&amp;form.bizModuleId=<s:property value="#mid"/>">表单</a></li>
<li><a href="../bizsearcher/bizSearcher!listBizSearchers.action?bizSchObj.moduleId=<s:property value="#mid"/>">查询器</a></li>
<li><a href="biz.action?command=chooseTitleColumn&amp;bizModule.id=<s:property value="#mid"/>">标题字段</a></li>
<li><a href="#" onclick="release(); return false;">发布</a></li>
</ul>
<script type="text/javascript">
function release() {
  BizModuleFacade.releaseBizModule('<s:property value="#mid"/>', function(r) {
    alert(r == 0 ? '模块已发布' : '不能发布，缺少：' + (r & 1 ? '业务对象 ' : '') + (r & 2 ? '流程 ' : '') + (r & 4 ? '表单' : ''));
  });
}
</script>
</body></html>
