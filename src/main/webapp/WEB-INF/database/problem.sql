-- problem: 问题（工单类型 problem，流程 problem；maps problem.problem、problemAction、problemCurActor、problem_stat）。
-- 列名同 Problem 的属性名；importance、urgency 为 1 高 2 中 3 低，priority 为 1 极高 2 高 3 中 4 低
create table itil_problem (
  id varchar2(64) not null primary key,
  flowno varchar2(64),
  title varchar2(500),
  content varchar2(4000),
  category varchar2(64),
  importance number(2) default 0 not null,
  urgency number(2) default 0 not null,
  priority varchar2(20),
  status varchar2(100),
  processid varchar2(64),
  creator varchar2(64),
  createtime date,
  knownerror varchar2(10),
  reason varchar2(4000),
  reasonfinder varchar2(64),
  reasonfindtime date,
  solvent varchar2(4000),
  solventprovider varchar2(64),
  solventprovidetime date,
  closer varchar2(64),
  closetime date,
  memo varchar2(2000),
  allocated varchar2(1000)
);
create index idx_problem_createtime on itil_problem (createtime);

-- 问题的处理记录，stage 为当时的状态
create table itil_problem_action (
  id varchar2(64) not null primary key,
  problemid varchar2(64) not null,
  stage varchar2(100),
  actorid varchar2(64),
  actorname varchar2(200),
  submit varchar2(200),
  memo varchar2(2000),
  recordtime timestamp
);
create index idx_problem_action_p on itil_problem_action (problemid);

create table itil_problem_curactor (
  id varchar2(64) not null primary key,
  problemid varchar2(64) not null,
  actorid varchar2(64),
  actorname varchar2(200)
);
create index idx_problem_curactor_p on itil_problem_curactor (problemid);

-- 问题分类（Constants.BIZCODE_PROBLEM_CATEGORY）
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('problem_category', 'problem_category', '问题分类', 1, '问题', '1');
