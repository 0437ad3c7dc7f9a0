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
  engineid varchar2(64)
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
