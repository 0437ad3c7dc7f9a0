<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="bulletin.title"/></title>
<script type="text/javascript" src="<s:url value="/dwr/engine.js"/>"></script>
<script type="text/javascript" src="<s:url value="/dwr/interface/BulletinFacade.js"/>"></script></head>
<body>
<h3 class="title"><s:property value="bulletin.title"/></h3>
<p class="release"><s:property value="bulletin.creatorInfo.name"/> <s:date name="bulletin.releaseTime" format="yyyy-MM-dd HH:mm"/></p>
<div class="content"><s:property value="bulletin.content"/></div>
<s:if test="read"><button onclick="BulletinFacade.createBulletinAlreadyRead('<s:property value="bulletin.id"/>', '<s:property value="currentUser.id"/>', function() { window.close(); })">已阅</button></s:if>
</body></html>
