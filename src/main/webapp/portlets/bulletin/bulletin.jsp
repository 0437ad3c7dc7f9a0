<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- one bulletin --%>
<h4 class="title"><s:property value="bulletin.title"/></h4>
<div class="content"><s:property value="bulletin.content"/></div>
<a href="<s:url action="bulletinView"/>">返回</a>
