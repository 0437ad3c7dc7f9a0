<#-- 分页栏（PageEnabledSuperAction.getPageOut）：记录数和页码，翻页链接带上原查询参数和page.curPage（从0开始） -->
<#assign go = url + "?" + queryParam + "page.curPage=">
<div class="${cssClass!"pageOut"}" id="pageOut_${uniqueId!""}">
共${recordsCount}条 第${pageIndex + 1}/${pagesCount}页
<#if previousPageAvailable><a href="${go?html}0">首页</a> <a href="${go?html}${pageIndex - 1}">上一页</a><#else>首页 上一页</#if>
<#if nextPageAvailable && pageIndex + 1 < pagesCount><a href="${go?html}${pageIndex + 1}">下一页</a> <a href="${go?html}${pagesCount - 1}">末页</a><#else>下一页 末页</#if>
</div>
