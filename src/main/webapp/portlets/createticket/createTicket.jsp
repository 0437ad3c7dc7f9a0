<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- the modules the user may create a ticket in, as a select or a list (preference renderModel) --%>
<s:if test="editStatus">
<s:form action="createTicket!saveRenderModel" method="post">
<s:radio name="renderModel" list="#{'select':'下拉框','list':'列表'}" theme="simple"/> <s:submit value="保存" theme="simple"/>
</s:form>
</s:if>
<s:elseif test="renderModel == 'list'">
<ul class="ticketTypes"><s:iterator value="ticketTypesList"><li id="<s:property value="id"/>"><s:property value="name"/></li></s:iterator></ul>
</s:elseif>
<s:else>
<select class="ticketTypes"><s:iterator value="ticketTypesList"><option value="<s:property value="id"/>"><s:property value="name"/></option></s:iterator></select>
</s:else>
