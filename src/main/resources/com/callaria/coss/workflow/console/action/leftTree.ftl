<#-- 工作流控制台的菜单：taskConfigList 是 task.config 中的工作任务管理器，objectTypeTree 是数据组件的类别树（都可能为空） -->
<#macro dataTypes parent>
<#list objectTypeTree.getChildList(parent) as t>
<li><a href="componentMgr.action?type=${t.type?url('UTF-8')}">${(t.name!t.type)?html}</a>
<#if objectTypeTree.getChildList(t.type)?size gt 0><ul><@dataTypes parent=t.type/></ul></#if>
</li>
</#list>
</#macro>
<ul class="workflowMenu">
<li>流程模板<ul>
<li><a href="processMgr.action?actType=dev">开发中的模板</a></li>
<li><a href="processMgr.action?actType=ready">可执行的模板</a></li>
<li><a href="processMgr.action?actType=run">使用中的模板</a></li>
</ul></li>
<li>流程实例<ul>
<li><a href="caseMgr.action?type=running">运行中的流程</a></li>
<li><a href="caseMgr.action?type=history">已结束的流程</a></li>
</ul></li>
<#if taskConfigList??>
<#list taskConfigList as task>
<li>工作任务（${task.id?html}）<ul>
<li><a href="taskMgr.action?domainId=${task.id?url('UTF-8')}&amp;taskType=0">待办任务</a></li>
<li><a href="taskMgr.action?domainId=${task.id?url('UTF-8')}&amp;taskType=1">历史任务</a></li>
</ul></li>
</#list>
</#if>
<li>定时<ul>
<li><a href="timerMgr.action?jobType=Case">流程定时</a></li>
<li><a href="timerMgr.action?jobType=Process">模板定时</a></li>
<li><a href="timerMgr.action?jobType=Deadline">任务期限</a></li>
</ul></li>
<li>消息<ul>
<li><a href="messageMgr.action?act=listMessage">消息定义</a></li>
<li><a href="messageMgr.action?act=listMessageQueue">消息队列</a></li>
<li><a href="messageMgr.action?act=listMessageConsumer">消息处理队列</a></li>
</ul></li>
<li><a href="type.action?command=typeInfo">数据组件</a><ul>
<li><a href="componentMgr.action?type=">未分类</a></li>
<#if objectTypeTree??><@dataTypes parent=""/></#if>
</ul></li>
</ul>
