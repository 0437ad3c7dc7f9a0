<#-- a tab container: its pages (tabPage containers) one after the other, in row order -->
<div class="dyna-tab"><#list this.childs?values?sort_by(["position", "row"]) as v>${v.rend(render)}</#list></div>
