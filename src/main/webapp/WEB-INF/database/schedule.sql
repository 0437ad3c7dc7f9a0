-- schedule: 日常作业（工单类型 job，流程 job）与其执行实例（工单类型 jobRun，流程 jobRun），maps schedule.job / schedule.jobRun。
-- 作业由 JobScheduler 按 cron 调度（已发布且未失效的作业，selectSchedulableJob），每次触发由任务链（jobtaskchain，
-- 序列化的 JobTaskChain）创建一个执行实例；作业所在的管理域记在 acm_domain_association（type scheduleJobDomain）
create table itil_job (
  id varchar2(64) not null primary key,
  title varchar2(400),
  flowno varchar2(100),
  content varchar2(4000),
  creator varchar2(64),
  createtime timestamp,
  duration number(10) default 0,
  releasetime timestamp,
  starttime timestamp,
  abatetime timestamp,
  cron varchar2(200),
  crondesc varchar2(400),
  lastscheduledtime timestamp,
  duty varchar2(64),
  dutytype varchar2(10),
  scorer varchar2(64),
  inspector varchar2(64),
  status varchar2(100),
  processid varchar2(64),
  taskclass varchar2(400),
  memo varchar2(2000),
  allocated varchar2(1000),
  jobdata blob,
  jobtaskchain blob
);
-- 作业的数据维：每个执行实例按维各记一份数据（动态模型对象，ownerType 为 JOB_作业ID）；已被执行实例引用的维只做逻辑删除
create table itil_job_dim (
  id varchar2(64) not null primary key,
  jobid varchar2(64) not null references itil_job (id),
  name varchar2(200),
  deleted number(1) default 0 not null
);
create table itil_job_action (
  id varchar2(64) not null primary key,
  jobid varchar2(64) not null,
  actorid varchar2(64),
  actorname varchar2(200),
  stage varchar2(200),
  submit varchar2(200),
  memo varchar2(2000),
  rectime timestamp
);
create index idx_job_action_job on itil_job_action (jobid);

create table itil_jobrun (
  id varchar2(64) not null primary key,
  jobid varchar2(64) not null references itil_job (id),
  createtime timestamp,
  starttime timestamp,
  endtime timestamp,
  processor varchar2(64),
  lagdif number(10) default 0,
  fulfill varchar2(2000),
  cntlpoint varchar2(2000),
  result number(2) default 0,
  exception varchar2(2000),
  score number(10) default 0,
  scorer varchar2(64),
  inspecttime timestamp,
  inspector varchar2(64),
  inspectscore number(10) default 0,
  status varchar2(100),
  processid varchar2(64),
  memo varchar2(2000),
  allocated varchar2(1000)
);
create index idx_jobrun_job on itil_jobrun (jobid);
create table itil_jobrun_dim (
  id varchar2(64) not null primary key,
  jobrunid varchar2(64) not null references itil_jobrun (id),
  dimid varchar2(64) not null references itil_job_dim (id)
);
create table itil_jobrun_action (
  id varchar2(64) not null primary key,
  jobrunid varchar2(64) not null,
  actorid varchar2(64),
  actorname varchar2(200),
  stage varchar2(200),
  submit varchar2(200),
  memo varchar2(2000),
  rectime timestamp
);
create index idx_jobrun_action_run on itil_jobrun_action (jobrunid);
