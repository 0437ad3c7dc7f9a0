<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>知识库</title></head>
<body>
<div class="kbTypes"><s:property value="kbCatgoryMenuData" escape="false"/></div>
<p><a href="knowledge.action?command=query">查询知识</a> <a href="knowledge.action?command=myCreate">我创建的知识</a>
<a href="knowledge.action?command=auditTask">待审核的知识</a> <a href="kbStat.action?command=statDefine">知识统计</a>
<a href="kbAction.action?processObject.bizModuleId=kb&amp;newTicket=true">新建知识</a></p>
</body></html>
