-- selfsrvdesk: 自助服务台（maps selfsrvdesk.appeal、selfsrvdesk.configItem）。
-- 配置项：类型（ConfigItemType，如常用链接 favoriteLink）下以键区分的值；常用链接的键为名称，值为地址
create table selfsrvdesk_config_item (
  item_type varchar2(64) not null,
  item_key varchar2(200) not null,
  item_value varchar2(2000),
  primary key (item_type, item_key)
);

-- 内置业务模块 bulletin：自助服务台读的公告（AnnouncemnetLogic）是此模块的工单，按流程 bulletin 审核发布，流程结束即发布
-- （finishstatus 为 1）；业务类 bulletin 存于 dynabiz_bizobj_bulletin：分类 category（业务代码 bulletin_category）、
-- 发布范围 bulletin_Range（"id@类型"，类型 3 为自助服务台，即"自助服务台@3"）、失效时间 end_Time；默认表单 bulletin_form
insert into dynabiz_bizmodule (id, name, memo, builtin, sortno, working, status, titlecolumn)
  values ('bulletin', '公告', '公告的起草、审核与发布', 1, 4, '1', '1', 'bulletin@title');
insert into dynabiz_bizclass (id, code, name, bizmoduleid, builtin) values ('bulletin', 'bulletin', '公告', 'bulletin', 1);
create table dynabiz_bizobj_bulletin (
  id varchar2(36) not null primary key,
  title varchar2(500),
  content varchar2(4000),
  category varchar2(64),
  bulletin_Range varchar2(200),
  end_Time date
);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, hidden, builtin, config_param)
  select 'bulletin_' || code, code, label, type, 'dynabiz_bulletin_bulletin', seq, max_length, hidden, 1, config_param from (
    select 'id' code, '编号' label, 'text' type, 0 seq, 36 max_length, 1 hidden, null config_param from dual
    union all select 'title', '标题', 'text', 1, 500, 0, null from dual
    union all select 'content', '内容', 'textarea', 2, 4000, 0, null from dual
    union all select 'category', '分类', 'bizCode', 3, 64, 0, 'displayModel$^$tree$@$bizName$^$bulletin_category' from dual
    union all select 'bulletin_Range', '发布范围', 'userRange', 4, 200, 0, null from dual
    union all select 'end_Time', '失效时间', 'date', 5, 0, 0, null from dual);
insert into dynabiz_bizform (id, name, bizmoduleid, defaultform, builtin) values ('bulletin_form', '公告', 'bulletin', 1, 1);
insert into dynabiz_form_variable (formid, id, bizclsid) values ('bulletin_form', 'bulletin', 'bulletin');

-- 申报：自助服务台的访客（虚拟通讯录的帐号）从事件流程的开始状态 appeal_new 提交的事件，来源 incidentSource 为 2；
-- 业务类 incident 为此加上流水号（前缀 SJ）、来源与申报人的字段，申报表单 incident_appeal_form（appeal_new 的表单）和申报查询器
alter table dynabiz_bizobj_incident add (incidentsource varchar2(2), appealuserid varchar2(64), appealusername varchar2(200),
  appealuserorg varchar2(200), appealuserphone varchar2(50), appealuseremail varchar2(200));
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, readonly, hidden, builtin, config_param)
  select 'incident$' || code, code, label, type, 'dynabiz_incident_incident', seq, max_length, readonly, hidden, 1, config_param from (
    select 'flowNo' code, '编号' label, 'flowNo' type, 20 seq, 64 max_length, 1 readonly, 0 hidden,
      'flowNo_prefix$^$SJ$@$flowNo_join$^$-$@$flowNo_numlen$^$4' config_param from dual
    union all select 'incidentSource', '来源', 'text', 21, 2, 0, 1, null from dual
    union all select 'appealUserId', '申报人帐号', 'text', 22, 64, 0, 1, null from dual
    union all select 'appealUserName', '申报人', 'text', 23, 200, 0, 0, null from dual
    union all select 'appealUserOrg', '申报人单位', 'text', 24, 200, 0, 0, null from dual
    union all select 'appealUserPhone', '申报人电话', 'text', 25, 50, 0, 0, null from dual
    union all select 'appealUserEmail', '申报人邮件', 'text', 26, 200, 0, 0, null from dual);
insert into dynabiz_bizform (id, name, bizmoduleid, defaultform, builtin) values ('incident_appeal_form', '事件申报', 'incident', 0, 1);
insert into dynabiz_form_variable (formid, id, bizclsid) values ('incident_appeal_form', 'incident', 'incident');
insert into dynabiz_searcher (id, name, moduleid, builtin, createuserid, createdate, listfields, sortno, queryform, listable)
  values ('dynasearcher_appeal', '申报查询', 'incident', '1', 'id_admin', sysdate,
          'incident@flowNo;incident@title;incident@appealUserName;processObject@status', 2, '1', 1);
