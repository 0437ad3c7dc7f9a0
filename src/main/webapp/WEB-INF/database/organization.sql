-- organization: 多级部署的组织机构节点。icoss_sys_node 为本系统的注册信息（类型 0 为本地正式节点，状态 1 为已注册，
-- 上级的 IP 与 WEB 端口）；icoss_org_node 为本节点所知的节点树（本地、上级、下级），ip_status 1 在线、0 离线（心跳）
create table icoss_sys_node (
  node_id varchar2(64) not null primary key,
  node_name varchar2(200),
  cn_name varchar2(200),
  full_name varchar2(1000),
  parent_node_id varchar2(64),
  ip_addr varchar2(64),
  port number(6) default 0 not null,
  manager varchar2(100),
  phone varchar2(50),
  email varchar2(100),
  parent_ip_addr varchar2(64),
  parent_port number(6) default 0 not null,
  status number(1) default 0 not null,
  type number(1) default 0 not null
);
create table icoss_org_node (
  node_id varchar2(64) not null primary key,
  node_name varchar2(200),
  cn_name varchar2(200),
  full_name varchar2(1000),
  parent_node_id varchar2(64),
  ip_addr varchar2(64),
  port number(6) default 0 not null,
  ip_status number(1) default 1 not null,
  manager varchar2(100),
  phone varchar2(50),
  email varchar2(100)
);
-- 工单远程协助：本节点收到的协助请求单（remoteassist.request），工单内容为源地工单的 XML（TicketContentParser）
create table itil_ticket_assist_request (
  id varchar2(64) not null primary key,
  src_org_node_id varchar2(64),
  src_proc_obj_id varchar2(64),
  requester varchar2(100),
  opinion varchar2(2000),
  ticket_content clob,
  request_time date,
  accepted varchar2(1),
  assist_proc_obj_id varchar2(64),
  reject_opinion varchar2(2000)
);
