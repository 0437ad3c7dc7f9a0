-- dynabiz: 工单（流程对象 bizproc.entity.ProcessObject）及其处理日志（ProcessLog），statements bizobject.processObject.* / bizobject.processLog.*；
-- 工单的待办任务（map joinworkTicket, JoinworkTicketLogic）由 processid 连接流程引擎的案例（JW_WORKITEM.caseid）
create table dynabiz_process_object (
  id varchar2(64) not null primary key,
  processid varchar2(64),
  processname varchar2(200),
  status varchar2(100),
  createtime timestamp,
  bizmoduleid varchar2(64),
  bizobjid varchar2(64),
  creatorid varchar2(64),
  allocated varchar2(1000),
  memo varchar2(2000),
  srcorgnodeid varchar2(64),
  srcprocobjid varchar2(64),
  assistrequestid varchar2(64),
  processstate varchar2(10),
  updatedate timestamp,
  finishstatus number(2) default 0,
  engineid varchar2(64),
  archived number(1) default 0 not null
);
create index idx_dynabiz_po_process on dynabiz_process_object (processid);
create index idx_dynabiz_po_module on dynabiz_process_object (bizmoduleid);

-- actorid is null for an entry of a remote assisting organisation (assistorgnodeid, cnname)
create table dynabiz_process_log (
  id varchar2(64) not null primary key,
  processobjid varchar2(64) not null,
  stage varchar2(200),
  actorid varchar2(64),
  actorname varchar2(200),
  submit varchar2(200),
  memo varchar2(2000),
  recordtime timestamp,
  assistorgnodeid varchar2(64),
  cnname varchar2(200)
);
create index idx_dynabiz_pl_object on dynabiz_process_log (processobjid);

-- 业务模块（bizobject.bizModule）：status 0 开发中、1 在用；working 1 使用流程
create table dynabiz_bizmodule (
  id varchar2(64) not null primary key,
  name varchar2(200),
  memo varchar2(2000),
  builtin number(1) default 0 not null,
  sortno number(6) default 0 not null,
  working varchar2(1) default '0',
  status varchar2(2) default '0',
  titlecolumn varchar2(200),
  createdate timestamp,
  createuser varchar2(200)
);

-- 业务类（bizobject.bizClass）；每个业务类的对象存于 dynabiz_bizobj_[code]，字段是扩展字段（owner_type dynabiz_[模块]_[code]）
create table dynabiz_bizclass (
  id varchar2(64) not null primary key,
  code varchar2(64) not null unique,
  name varchar2(200),
  bizmoduleid varchar2(64),
  builtin number(1) default 0 not null,
  memo varchar2(2000)
);
-- 内置业务类 processObject：工单本身（ProcessObject），它的字段在 dynamodel.sql（扩展字段表建在本脚本之后）
insert into dynabiz_bizclass (id, code, name, bizmoduleid, builtin) values ('processObject', 'processObject', '工单', 'dynabiz', 1);


-- 业务对象的索引（bizobject.bizobject）：对象所属业务类及工单
create table dynabiz_bizobject (
  bizobjid varchar2(64) not null primary key,
  bizclsid varchar2(64) not null,
  processobjid varchar2(64)
);
create index idx_dynabiz_bo_process on dynabiz_bizobject (processobjid);

-- 表单（form）：formmodel 为编码后的表单模型；表单用到的业务类（变量，id 为业务类代码）
create table dynabiz_bizform (
  id varchar2(64) not null primary key,
  name varchar2(200),
  bizmoduleid varchar2(64),
  formmodel clob,
  modifiedtime timestamp,
  defaultform number(1) default 0 not null,
  printform number(1) default 0 not null,
  builtin number(1) default 0 not null
);
create table dynabiz_form_variable (
  formid varchar2(64) not null,
  id varchar2(64) not null,
  bizclsid varchar2(64),
  memo varchar2(500),
  primary key (formid, id)
);

-- 查询器（bizobject.bizSearcherObj）：searchui 为 "业务类@字段$比较符,..."，listfields 为 "业务类@字段;..."
create table dynabiz_searcher (
  id varchar2(64) not null primary key,
  name varchar2(200),
  memo varchar2(4000),
  moduleid varchar2(64),
  searchui varchar2(4000),
  initparam varchar2(4000),
  builtin varchar2(1) default '0',
  createuserid varchar2(64),
  createdate date,
  mycreate varchar2(1) default '0',
  myjoin varchar2(1) default '0',
  listfields varchar2(4000),
  fieldlabel varchar2(4000),
  detailformid varchar2(64),
  sortno number(6) default 0 not null,
  queryform varchar2(1) default '0',
  formtitlefield varchar2(200),
  archievedtickets varchar2(1) default '0',
  listable number(1) default 1 not null
);

-- 工单处理日志下的字段变更记录（bizobject.objectChangeLog）
create table dynabiz_object_change_log (
  id varchar2(64) not null primary key,
  processlogid varchar2(64),
  bizobjectid varchar2(64),
  fieldid varchar2(64),
  fieldname varchar2(200),
  oldvalue varchar2(4000),
  olddisplay varchar2(4000),
  newvalue varchar2(4000),
  newdisplay varchar2(4000),
  changetime timestamp
);
create index idx_dynabiz_ocl_log on dynabiz_object_change_log (processlogid);

-- 工单的远程协助（bizobject.remoteAssist）：status 0 请求、1 处理中、2 拒绝、3 完成
create table dynabiz_remote_assist (
  id varchar2(64) not null primary key,
  procobjid varchar2(64),
  assistorgnodeid varchar2(64),
  assistprocobjid varchar2(64),
  status varchar2(2),
  createtime timestamp
);

-- 查询条件"当前处理人"和"可处理的"工单所查的运行中工作项：流程引擎的工作项表（引擎启动时建立）
create force view workitem_run as select caseid, state, performer, owner from JW_WORKITEM;
