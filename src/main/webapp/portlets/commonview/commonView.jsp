<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- the page or Live view set in the preferences --%>
<s:if test="url != null && url != ''"><iframe class="commonView" src="<s:property value="url"/>" width="100%" height="300" frameborder="0"></iframe></s:if>
<s:else>尚未设置视图</s:else>
