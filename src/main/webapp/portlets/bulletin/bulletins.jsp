<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- the signed-in user's bulletins --%>
<ul class="bulletins"><s:iterator value="lastBulletins"><li><a href="<s:url action="bulletinView!getDetails"><s:param name="bulletin.id" value="id"/></s:url>"><s:property value="title"/></a>
 <s:date name="releaseTime" format="yyyy-MM-dd"/></li></s:iterator></ul>
