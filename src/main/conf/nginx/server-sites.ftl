<#-- the sites of sitemgr.sql by their context (included by both servers) -->
<#list ["itsm", "ioas", "WebReport"] as site>
<#if .vars[site + "_ip"]??>
    location /${.vars[site + "_contextPath"]}/ {
        proxy_pass http://${.vars[site + "_ip"]}:${.vars[site + "_port"]}/${.vars[site + "_contextPath"]}/;
    }
</#if>
</#list>
