<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- the view type and its parameters (url: url; liveView: viewId) --%>
<s:form action="commonView!save" method="post">
<s:select name="viewType" list="viewTypes" listKey="id" listValue="name" theme="simple"/>
URL <s:textfield name="url" value="%{params.url}" theme="simple"/> 灵动视图 <s:textfield name="viewId" value="%{params.viewId}" theme="simple"/>
<s:submit value="保存" theme="simple"/>
</s:form>
