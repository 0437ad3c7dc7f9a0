-- bulletin: 公告（工单类型 bulletin，流程 bulletin，maps bulletin.bulletin、bulletinAction、bulletinCurActor、bulletinRead）。
-- 流程到达结束状态"已发布"即发布，发布时间 release_time 没有填写时取此时；end_time 为失效时间（空为不失效）。
-- 发布范围 bulletin_range_type 为"名称@类型"：类型 1 时 bulletin_range 为部门 id，2 时为用户组 id，其他（0 全体、3 自助服务台）为全体用户
create table ticket_bulletin (
  id varchar2(64) not null primary key,
  flowno varchar2(64),
  title varchar2(500),
  content varchar2(4000),
  category varchar2(64),
  creator varchar2(64),
  create_time date,
  auditor varchar2(64),
  release_time date,
  end_time date,
  status varchar2(100),
  bulletin_range varchar2(200),
  bulletin_range_type varchar2(100),
  processid varchar2(64),
  top_value varchar2(1) default '0' not null,
  memo varchar2(2000),
  allocated varchar2(1000)
);
create index idx_bulletin_status on ticket_bulletin (status, release_time);

-- 公告的处理记录，stage 为当时的状态
create table itil_bulletin_action (
  id varchar2(64) not null primary key,
  bulletin_id varchar2(64) not null,
  stage varchar2(100),
  actor_id varchar2(64),
  actor_name varchar2(200),
  submit varchar2(200),
  memo varchar2(2000),
  record_time date
);
create index idx_bulletin_action_b on itil_bulletin_action (bulletin_id);

create table itil_bulletin_curactor (
  id varchar2(64) not null primary key,
  bulletin_id varchar2(64) not null,
  actor_id varchar2(64),
  actor_name varchar2(200)
);

-- 用户已阅的公告
create table itil_bulletin_read (
  id varchar2(64) not null primary key,
  bulletin_id varchar2(64) not null,
  user_id varchar2(64) not null,
  read_time date
);
create index idx_bulletin_read_user on itil_bulletin_read (user_id, bulletin_id);
