<#-- a container (TemplateBasedRender, html): its children in a grid of this.rows × this.cols, each at its position -->
<table class="dyna-container"><#if (this.rows > 0)><#list 1..this.rows as r>
<tr><#list 1..this.cols as c><td<#if this.colWidth[c - 1]?has_content> width="${this.colWidth[c - 1]}"</#if>><#list this.childs?values as v><#if v.position.row == r && v.position.col == c>${v.rend(render)}</#if></#list></td></#list></tr></#list></#if>
</table>
