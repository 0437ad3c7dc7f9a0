<#-- a form field: its label, then the field's HTML by the field type (render mode edit, view or hidden) -->
<#assign content = this.rendContent(render)!"">
<#if this.displayType != "hidden" && !this.hideLabel><label class="dyna-label">${(this.label!"")?html}</label> </#if>${content}
