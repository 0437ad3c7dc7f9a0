<#-- 一个扩展字段的HTML（FieldDataType.toHtml）：mode为edit、view、query或hidden -->
<#assign ro = field.readonly || mode == "view">
<#if mode == "hidden">
<input type="hidden" name="${name?html}" value="${value?html}"/>
<#elseif viewType == "label">
<span class="dyna-label">${(field.defaultValue!"")?html}</span>
<#elseif viewType == "relation">
<input type="hidden" name="${name?html}" value="${value?html}"/>
<ul class="dyna-related"><#list related as r><li>${r?string?html}</li></#list></ul>
<#elseif ro>
<span class="dyna-value">${displayValue?html}</span><input type="hidden" name="${name?html}" value="${value?html}"/>
<#elseif viewType == "textarea">
<textarea name="${name?html}" rows="4" cols="60">${value?html}</textarea>
<#elseif viewType == "select">
<select name="${name?html}"><option value=""></option><#list options as o><option value="${o.key?html}"<#if o.key == value> selected="selected"</#if>>${o.value?html}</option></#list></select>
<#elseif viewType == "radio">
<#list options as o><label><input type="radio" name="${name?html}" value="${o.key?html}"<#if o.key == value> checked="checked"</#if>/>${o.value?html}</label></#list>
<#elseif viewType == "checkbox">
<#list options as o><label><input type="checkbox" name="${name?html}" value="${o.key?html}"<#if values?seq_contains(o.key)> checked="checked"</#if>/>${o.value?html}</label></#list>
<#elseif viewType == "date">
<input type="text" class="dyna-date" name="${name?html}" value="${value?html}"/>
<#else>
<input type="text" name="${name?html}" value="${value?html}"<#if (field.maxLength > 0)> maxlength="${field.maxLength?c}"</#if>/>
</#if>
<#if mode == "edit" && !ro && field.required><span class="dyna-required">*</span></#if>
