<#-- the knowledge categories (code type knowledgeBase_category) as nested lists, each linking to its knowledge (listByType) -->
<#macro nodes parent><#assign subs = action.getNextSubNodes(parent)><#if subs?has_content><ul><#list subs as node><li><a href="knowledge.action?command=listByType&amp;json=true&amp;knowledge.category=${node.id?url('UTF-8')}">${node.label?html}</a><@nodes parent=node/></li></#list></ul></#if></#macro>
<#if root??><@nodes parent=root/></#if>
