-- dsf: 采集节点（CollectorLogic，映射 collector）。radar（网络监测，反向代理为 /webtopo）与 numen（业务监测）的内网地址
-- 写入反向代理的平台服务器配置（NginxConfSync），须存在
create table dsf_collector (
  code varchar2(64) not null primary key,
  name varchar2(200),
  type number(2) default 0 not null,
  inner_addr varchar2(200),
  inner_port number(6) default 0 not null,
  work_status number(2) default 0 not null,
  use_status number(2) default 1 not null
);
insert into dsf_collector (code, name, type, inner_addr, inner_port, work_status, use_status) values ('radar', '网络监测', 0, '127.0.0.1', 8090, 0, 1);
insert into dsf_collector (code, name, type, inner_addr, inner_port, work_status, use_status) values ('numen', '业务监测', 1, '127.0.0.1', 8091, 0, 1);
