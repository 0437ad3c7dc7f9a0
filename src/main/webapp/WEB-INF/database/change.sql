-- change: 变更申请（工单类型 change，流程 change；maps change.changeRfc、changeRelease、changeAssociate、changeAction、
-- changeCurActor、changeCabMember、changeDevelope、changeTest）。列名同各 bean 的属性名；bill_type 为单据类型，1 为变更申请。
-- isDelete 为 1 的已删除；rectime（登记时间）缺省为写入时刻，web service 创建的变更申请也有。变更申请也是内置业务模块 change 的业务类 Change（代码 change）的对象，故表名为 dynabiz_bizobj_change
-- （模块、类与字段在 rfc.sql：它们的表建在本脚本之后）
create table dynabiz_bizobj_change (
  id varchar2(64) not null primary key,
  flowno varchar2(64),
  chgtitle varchar2(500),
  chgcontent varchar2(4000),
  chgreason varchar2(4000),
  projectname varchar2(200),
  chgmanager varchar2(64),
  requester varchar2(64),
  requesttime date,
  requestdept varchar2(64),
  requestdeptconact varchar2(64),
  emergencyflag varchar2(20),
  priority varchar2(64),
  complexity varchar2(64),
  risk varchar2(64),
  impact varchar2(64),
  emergency varchar2(64),
  important varchar2(64),
  impactapps varchar2(1000),
  impactusers varchar2(1000),
  issimplechange varchar2(10),
  changecategory varchar2(64),
  biztype varchar2(64),
  source varchar2(64),
  sourcedept varchar2(64),
  sourcedesc varchar2(2000),
  feedbackid varchar2(64),
  chgresult varchar2(20),
  chgresultdesc varchar2(4000),
  closetype varchar2(20),
  status varchar2(100),
  processid varchar2(64),
  rectime date default sysdate,
  isdelete varchar2(1) default '0',
  docmanager varchar2(64),
  recorder varchar2(64),
  swing number(5) default 1 not null,
  auditcycle number(5) default 1 not null,
  finishtime date
);
create index idx_change_rfc_time on dynabiz_bizobj_change (requesttime);

-- 变更的发布信息，每个变更申请一条
create table itil_change_release (
  id varchar2(64) not null primary key,
  rfcid varchar2(64),
  releasecode varchar2(64),
  emergency varchar2(64),
  important varchar2(64),
  performdutyuser varchar2(64),
  performplantime date,
  completetime date,
  issimplerelease varchar2(10),
  releasetype varchar2(64),
  releaseplan varchar2(4000),
  testresult varchar2(2000),
  testgroupuser varchar2(1000),
  status varchar2(100),
  processid varchar2(64),
  ischange varchar2(10),
  finishtime date,
  urgentrfcno varchar2(64),
  projectname varchar2(200),
  projectitem varchar2(200),
  uattestresult varchar2(2000),
  isdelete varchar2(1) default '0'
);
create index idx_change_release_rfc on itil_change_release (rfcid);

create table itil_change_associate (
  id varchar2(64) not null primary key,
  rfcid varchar2(64),
  releaseid varchar2(64),
  developid varchar2(64),
  requirementid varchar2(64),
  testcaseid varchar2(64)
);

-- 变更单据的开发、测试
create table itil_change_develope (
  id varchar2(64) not null primary key,
  rfcid varchar2(64),
  openner varchar2(64),
  opentime date,
  emergency varchar2(64),
  important varchar2(64),
  projectname varchar2(200),
  brief varchar2(2000),
  testreportid varchar2(64),
  status varchar2(100),
  processid varchar2(64),
  isdelete varchar2(1) default '0'
);
create table itil_change_test (
  id varchar2(64) not null primary key,
  rfcid varchar2(64),
  openner varchar2(64),
  opentime date,
  emergency varchar2(64),
  important varchar2(64),
  projectname varchar2(200),
  brief varchar2(2000),
  testtype varchar2(64),
  testplan varchar2(4000),
  testcase varchar2(4000),
  testresult varchar2(2000),
  testgroupuser varchar2(1000),
  testreportid varchar2(64),
  uattestreportid varchar2(64),
  status varchar2(100),
  processid varchar2(64)
);

-- 处理记录、当前处理人、CAB 审核成员（每轮 swing、每次审核 auditCycle 一组）
create table itil_change_action (
  id varchar2(64) not null primary key,
  mainid varchar2(64) not null,
  billtype varchar2(10),
  stage varchar2(100),
  actorid varchar2(64),
  actorname varchar2(200),
  submit varchar2(200),
  opinion varchar2(2000),
  memo varchar2(2000),
  rectime timestamp
);
create index idx_change_action_m on itil_change_action (mainid);
create table itil_change_curactor (
  id varchar2(64) not null primary key,
  mainid varchar2(64) not null,
  billtype varchar2(10),
  actorid varchar2(64),
  actorname varchar2(200)
);
create index idx_change_curactor_m on itil_change_curactor (mainid);
create table itil_change_cabmember (
  id varchar2(64) not null primary key,
  mainid varchar2(64) not null,
  billtype varchar2(10),
  userid varchar2(64),
  username varchar2(200),
  notion varchar2(2000),
  result varchar2(20),
  swing number(5) default 1 not null,
  audittime date,
  auditcycle number(5) default 1 not null
);
create index idx_change_cab_m on itil_change_cabmember (mainid);
