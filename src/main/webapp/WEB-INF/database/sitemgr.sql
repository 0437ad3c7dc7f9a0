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
