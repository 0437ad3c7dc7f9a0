-- sitemgr: 站点（purview.selectSite）。status 1 为启用，0 为停用；没有记录的站点视为启用
create table coss_site (
  id varchar2(100) not null primary key,
  name varchar2(200),
  protocal varchar2(10),
  address varchar2(200),
  port varchar2(10),
  context varchar2(100),
  status varchar2(1) default '1' not null,
  editable varchar2(1) default '1',
  local_protocal varchar2(10),
  local_address varchar2(200),
  local_port varchar2(10)
);
-- 报表服务器（report/webapps/WebReport）：报表查看地址为 <站点地址>/ReportServer
insert into coss_site (id, name, protocal, address, context, local_protocal, local_address) values ('Report Management', '报表', 'http', 'localhost', 'WebReport', 'http', 'localhost');
-- 资产管理（IOAS）：外围系统跳转到设备时重定向到 <站点地址>/device/deviceORAction.action
insert into coss_site (id, name, protocal, address, context, local_protocal, local_address) values ('Asset Management', '资产管理', 'http', 'localhost', 'ioas', 'http', 'localhost');
-- 本系统（COSS）：WEB-INF/resources/wsProvider/WebserviceProvider.xml 的 ${COSS} 即此地址
insert into coss_site (id, name, protocal, address, port, context, local_protocal, local_address, local_port) values ('COSS', '集中运行平台', 'http', 'localhost', '9113', 'itsm', 'http', 'localhost', '9113');
-- 访问映射（purview.selectSiteMapping）：按请求的服务地址找到站点 COSS 所在的映射组，再取组内各站点的地址
create table coss_site_mapping (
  group_id varchar2(64) not null,
  site_id varchar2(100) not null,
  protocal varchar2(10),
  address varchar2(200),
  port varchar2(10),
  primary key (group_id, site_id)
);
-- 映射组（purview.*SiteMappingGroup）：一组访问映射，站点管理中新建、修改、删除
create table coss_site_mapping_group (
  id varchar2(64) not null primary key,
  name varchar2(200),
  descr varchar2(500)
);
