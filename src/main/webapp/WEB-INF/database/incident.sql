-- incident: 事件（maps incident.incident、incidentAction、incidentCurActor、incident_stat、sla）。
-- Oracle 的 TO_NUMBER（日期相减得天数），统计语句用它求处理分钟数：H2 由 oracle.server.Functions 提供
create alias to_number for "oracle.server.Functions.toNumber";

-- 事件（Incident 的各属性，列名同属性名）；它也是业务类 incident 的对象表，统计按 dynabiz_bizobject 取其工单；
-- isdelete 为 1 的已删除
create table dynabiz_bizobj_incident (
  id varchar2(64) not null primary key,
  flowno varchar2(64),
  title varchar2(500),
  detail varchar2(4000),
  status varchar2(100),
  processid varchar2(64),
  isdelete varchar2(1) default '0',
  priority varchar2(20),
  importance varchar2(20),
  urgency varchar2(20),
  kind varchar2(64),
  comefrom varchar2(64),
  category varchar2(64),
  teccategory varchar2(64),
  occurplace varchar2(64),
  outid varchar2(64),
  announcer varchar2(64),
  announcerdept varchar2(200),
  announcermobile varchar2(50),
  announcerphone varchar2(50),
  announceremail varchar2(200),
  announcerext1 varchar2(200),
  announcerext2 varchar2(200),
  announcetime date,
  occurtime date,
  recorder varchar2(64),
  recordtime date,
  faulttype1 varchar2(200),
  faulttype2 varchar2(200),
  faultcause varchar2(2000),
  solvemode varchar2(200),
  solvent varchar2(4000),
  briefsolvent varchar2(1000),
  plansolvetime date,
  solvetime date,
  solver varchar2(64),
  onetimesuccess varchar2(10),
  score varchar2(20),
  scoretime date,
  scorer varchar2(64),
  closecode varchar2(64),
  closer varchar2(64),
  closetime date
);
create index idx_incident_status on dynabiz_bizobj_incident (status);

-- 事件的处理记录（介入等），stage 为当时的状态
create table itil_incident_action (
  id varchar2(64) not null primary key,
  incident_id varchar2(64) not null,
  stage varchar2(100),
  actor_id varchar2(64),
  actor_name varchar2(200),
  submit varchar2(200),
  opinion varchar2(2000),
  memo varchar2(2000),
  rec_time date default sysdate
);
create index idx_incident_action_inc on itil_incident_action (incident_id);

-- 事件的当前处理人：每次整体替换，同一事件的各行 id 均为事件 id
create table itil_incident_curactor (
  id varchar2(64) not null,
  incident_id varchar2(64) not null,
  actor_id varchar2(64) not null,
  actor_name varchar2(200)
);
create index idx_incident_curactor_inc on itil_incident_curactor (incident_id);

-- 服务水平协议：每个优先级（SLA.LEVEL_*）一行，解决时限 timelimit 的单位 timeunit 为 d、h 或 m
create table itil_sla (
  id varchar2(64) not null primary key,
  depict varchar2(200),
  priority varchar2(20) not null unique,
  timelimit number(10) default 0 not null,
  timeunit varchar2(1) default 'h' not null
);
insert into itil_sla (id, depict, priority, timelimit, timeunit) values ('sla_1', '紧急', '1', 2, 'h');
insert into itil_sla (id, depict, priority, timelimit, timeunit) values ('sla_2', '高', '2', 4, 'h');
insert into itil_sla (id, depict, priority, timelimit, timeunit) values ('sla_3', '中', '3', 1, 'd');
insert into itil_sla (id, depict, priority, timelimit, timeunit) values ('sla_4', '低', '4', 3, 'd');
insert into itil_sla (id, depict, priority, timelimit, timeunit) values ('sla_5', '计划', '5', 7, 'd');

-- 内置业务模块 incident（动态业务平台）：业务类 incident 的对象即上面的事件（表 dynabiz_bizobj_incident），
-- 它的字段（扩展字段，所有者 dynabiz_incident_incident）、默认表单 incident_form（模型在 WEB-INF/resources/formmodel）、
-- 工单查询器（统计的明细与导出用 queryform 为 1 的第一个）和待办查询器
insert into dynabiz_bizmodule (id, name, builtin, sortno, working, status, titlecolumn, createdate, createuser)
  values ('incident', '事件管理', 1, 1, '1', '1', 'incident@title', sysdate, 'admin');
insert into dynabiz_bizclass (id, code, name, bizmoduleid, builtin) values ('incident', 'incident', '事件', 'incident', 1);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, builtin, hidden, required)
  select 'incident$' || code, code, label, type, 'dynabiz_incident_incident', seq, max_length, 1, hidden, required from (
    select 'id' code, '编号' label, 'text' type, 0 seq, 64 max_length, 1 hidden, null required from dual
    union all select 'title', '标题', 'text', 1, 500, 0, 'Y' from dual
    union all select 'detail', '详细信息', 'textarea', 2, 4000, 0, null from dual
    union all select 'category', '分类', 'text', 3, 64, 0, null from dual
    union all select 'priority', '优先级', 'text', 4, 20, 0, null from dual
    union all select 'kind', '类型', 'text', 5, 64, 0, null from dual
    union all select 'comeFrom', '来源', 'text', 6, 64, 0, null from dual
    union all select 'outId', '告警', 'text', 7, 64, 0, null from dual
    union all select 'announcer', '上报人', 'text', 8, 64, 0, null from dual
    union all select 'recordTime', '登记时间', 'date', 9, 0, 0, null from dual
    union all select 'solver', '解决人', 'text', 10, 64, 0, null from dual
    union all select 'solveTime', '解决时间', 'date', 11, 0, 0, null from dual
    union all select 'solvent', '解决方案', 'textarea', 12, 4000, 0, null from dual
    union all select 'oneTimeSuccess', '一次解决', 'text', 13, 10, 0, null from dual);
insert into dynabiz_bizform (id, name, bizmoduleid, defaultform, builtin) values ('incident_form', '事件表单', 'incident', 1, 1);
insert into dynabiz_form_variable (formid, id, bizclsid) values ('incident_form', 'incident', 'incident');
insert into dynabiz_searcher (id, name, moduleid, builtin, createuserid, createdate, listfields, sortno, queryform, listable)
  values ('incidentTicketSearcher', '工单查询', 'incident', '1', 'id_admin', sysdate,
          'incident@title;incident@category;incident@priority;incident@solver;processObject@status', 0, '1', 1);
insert into dynabiz_searcher (id, name, memo, moduleid, builtin, createuserid, createdate, listfields, sortno, queryform, listable)
  values ('incidentTodoTicketSearcher', '待办工单查询', '查询所有待办工单', 'incident', '1', 'id_admin', sysdate,
          '_workItem_@createTime;processObject@status', 1, '0', 0);
