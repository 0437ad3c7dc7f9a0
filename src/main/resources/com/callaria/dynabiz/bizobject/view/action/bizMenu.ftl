<#-- 业务模块菜单（BizAction.processMenuData）：在用模块 useModules 与开发中模块 devModules，链接到模块的左侧菜单 -->
<ul class="bizMenu" data-engine="${(domain!"")?html}">
<li>在用模块<ul><#list useModules as m><li><a href="biz.action?command=leftMenu&amp;bizModule.id=${m.id?url('UTF-8')}&amp;bizModule.name=${(m.name!"")?url('UTF-8')}">${(m.name!m.id)?html}</a></li></#list></ul></li>
<li>开发中模块<ul><#list devModules as m><li><a href="biz.action?command=leftMenu&amp;bizModule.id=${m.id?url('UTF-8')}&amp;bizModule.name=${(m.name!"")?url('UTF-8')}">${(m.name!m.id)?html}</a></li></#list></ul></li>
</ul>
