<#-- The customers' site of the reverse proxy (NginxConfSync.sysncPubsiteConf, written to nginx/conf/server-pubsite.conf):
     the sites that have a local address, port and context. Read as GBK: keep it ASCII. -->
# written by the program from conf/nginx/server-pubsite.ftl
server {
    listen       80;
    server_name  pubsite;
<#include "server-sites.ftl">
}
