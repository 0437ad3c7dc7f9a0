<p>${(fromUser.name)!}于${_date?string("yyyy-MM-dd")}转来工单“${(ticket.title)!}”<#if task??>，任务“${task.name}”</#if><#if outOfSla??>，已超出服务等级时限${outOfSla}</#if>。</p>
<p><a href="${_path}">查看工单</a></p>
