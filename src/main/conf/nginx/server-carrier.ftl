<#-- The platform's server of the reverse proxy (NginxConfSync.sysncCarrierConf, written to nginx/conf/server-carrier.conf):
     the collectors radar (webtopo) and numen, and the sites that have a local address, port and context, each keyed by
     its context: <context>_ip, <context>_port, <context>_contextPath. Read as GBK: keep it ASCII. -->
# written by the program from conf/nginx/server-carrier.ftl
server {
    listen       80;
    server_name  carrier;
<#if radar_ip??>
    location /${radar_contextPath}/ {
        proxy_pass http://${radar_ip}:${radar_port}/${radar_contextPath}/;
    }
</#if>
<#if numen_ip??>
    location /${numen_contextPath}/ {
        proxy_pass http://${numen_ip}:${numen_port}/${numen_contextPath}/;
    }
</#if>
<#include "server-sites.ftl">
}
