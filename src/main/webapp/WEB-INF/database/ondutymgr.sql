-- ondutymgr：值班签到签退（type 见 OnDutyMgrFacade.SIGNIN_TYPE_*）、交接班、工作日志
create table coss_onduty_signin (
  id varchar2(64) not null primary key,
  userid varchar2(64),
  type number(1),
  recdate date
);
create table coss_onduty_relieve (
  id varchar2(64) not null primary key,
  userid varchar2(64),
  successorid varchar2(64),
  relievetime date,
  items varchar2(4000)
);
create table coss_onduty_worklog (
  id varchar2(64) not null primary key,
  userid varchar2(64),
  recdate date,
  content varchar2(4000)
);
