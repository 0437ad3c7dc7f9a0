<#-- 任务的迁移按钮（TaskButtonTag）：每个迁移一个按钮和一个函数；函数先执行该迁移的脚本（校验不过时返回），再填上迁移名称提交表单 -->
<#if taskId??><input type="hidden" name="task.taskId" value="${taskId?html}"/></#if>
<#if model?? && ticketId??><input type="hidden" name="${model}.id" value="${ticketId?html}"/></#if>
<input type="hidden" name="task.transition" value=""/>
<script type="text/javascript">
<#list buttons as b>
function ${funcName[b_index]}(btn) {
	var form = <#if formName??>document.forms['${formName?js_string}']<#else>btn.form</#if>;
	var ignoreInputValidation = ${ignoreInputValidation[b_index]?string};
	${script[b_index]!""}
	<#if obstruct>btn.disabled = true;</#if>
	form.elements['task.transition'].value = '${b.transition?js_string}';
	form.submit();
}
</#list>
</script>
<#list buttons as b><input type="button" class="formInputButton" value="${b.transitionName?html}" onclick="${funcName[b_index]}(this)"/> </#list>
