<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- the chart size preferences (posted to the portlet's action, named as the portlet, also in the render after an action) --%>
<s:property value="messageInfo"/>
<s:form action="%{#context['struts.portlet.config'].portletName}!storePreferences" method="post">
宽 <s:textfield name="chartWidth" value="%{#request.chartWidth}" theme="simple"/> 高 <s:textfield name="chartHeight" value="%{#request.chartHeight}" theme="simple"/>
<s:submit value="保存" theme="simple"/>
</s:form>
