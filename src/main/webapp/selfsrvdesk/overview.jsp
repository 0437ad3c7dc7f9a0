<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>自助服务台</title></head>
<body>
<s:set name="account" value="#session['callaria.selfServiceDesk.loginAccount']"/>
<s:if test="#account == null"><form action="overviewAction!login.action" method="post">
帐号 <input type="text" name="account"/> 密码 <input type="password" name="password"/> <input type="submit" value="登录"/>
<span class="error"><s:property value="loginFailedMsg"/></span></form></s:if>
<s:else><p class="account"><s:property value="#account.values.get('name').value"/> <a href="overviewAction!logout.action">注销</a></p>
<form action="overviewAction!updateAccount.action" method="post">姓名 <input type="text" name="username"/> 电话 <input type="text" name="telephone"/>
手机 <input type="text" name="mobile"/> 电子邮件 <input type="text" name="email"/> <input type="submit" value="修改资料"/></form>
<p class="userAppeals">我的申报：<s:property value="userAppealStatistic.created"/></p></s:else>
<p><a href="appealAction!requestAppeal.action">我要申报</a> <a href="appealAction!queryAppeal.action">申报查询</a>
<a href="bulletinAction.action">公告</a> <a href="overviewAction!kb.action">知识搜索</a> <a href="overviewAction!applealStat.action">申报分布</a></p>
<p class="appeals">今日申报：<s:property value="appealStatistic.created"/> 申报总数：<s:property value="dataCount"/></p>
<h3>今日值班</h3>
<table class="rota"><s:iterator value="todayRota"><tr><th><s:property value="key.name"/></th><td><s:iterator value="value">
<s:property value="starts"/>-<s:property value="ends"/> <s:property value="user.name"/><s:property value="group.name"/>; </s:iterator></td></tr></s:iterator></table>
<h3>公告</h3>
<s:iterator value="bulletins"><h4><s:property value="key.dsLabel"/></h4><ul><s:iterator value="value">
<li><a href="bulletinAction!viewBulletin.action?bulletin.id=<s:property value="id"/>"><s:property value="title"/></a></li></s:iterator></ul></s:iterator>
<h3>最新知识</h3>
<ul class="knowledges"><s:iterator value="latestKnowledges"><li><a href="kbDetailAction!viewDetail.action?processObject.id=<s:property value="id"/>"><s:property value="title"/></a></li></s:iterator></ul>
<h3>常用链接</h3>
<ul class="links"><s:iterator value="favoriteLinks"><li><a href="<s:property value="value"/>"><s:property value="key"/></a></li></s:iterator></ul>
</body></html>
