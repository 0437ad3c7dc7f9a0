<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- the knowledge audit form's own fields (inside its form): the audit recorded with the status chosen above and its opinion --%>
<input type="hidden" name="command" value="audit"/><input type="hidden" name="knowledgeAudit.kbId" value="<s:property value="processObject.id"/>"/>
<input type="hidden" name="knowledgeAudit.auditorName" value="<s:property value="@com.callaria.itil.common.AppContextMgr@getCurrentUser().name"/>"/><input type="hidden" name="knowledgeAudit.status"/>
审核意见 <textarea name="knowledgeAudit.opinion" rows="4" cols="60"></textarea>
<script type="text/javascript">
(function (f) { f.onsubmit = function () { f['knowledgeAudit.status'].value = f['knowledge.audit_status'].value; }; })(document.getElementsByName('knowledgeAudit.status')[0].form);
</script>
