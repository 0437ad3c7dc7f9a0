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
