-- rota: 值班安排（rota.ITIL_ROTA）。dutytype 1 为用户值班，2 为用户组值班；type 为值班类型（业务编码 rota_category 的值）
create table itil_rota (
  id varchar2(64) not null primary key,
  module varchar2(100),
  type varchar2(64),
  starttime date,
  endtime date,
  dutyid varchar2(64),
  dutytype varchar2(2),
  rectime varchar2(50),
  timeid varchar2(64),
  domainid varchar2(64)
);
create index itil_rota_time on itil_rota (domainid, starttime, endtime);
-- rota.ITIL_ROTA_TIME：值班时间；rota.ITIL_ROTA_TIMEPERIODS：其时段（HH:mm，ends 不大于 starts 时跨午夜）
create table itil_rota_time (
  id varchar2(64) not null primary key,
  name varchar2(200)
);
create table itil_rota_timeperiods (
  id varchar2(64) not null primary key,
  timeid varchar2(64),
  starts varchar2(5),
  ends varchar2(5)
);
-- rota.ITIL_ROTA_DUTY：每天相同的值班安排，一个值班类型在一个时段一条
create table itil_rota_duty (
  id varchar2(64) not null primary key,
  module varchar2(100),
  type varchar2(64),
  timepermionid varchar2(64),
  dutyid varchar2(64),
  dutytype varchar2(2),
  rectime date,
  deleteflag varchar2(1)
);
-- rota.ITIL_ROTA.*RotaMapping：模块的业务类型由哪个值班类型处理
create table itil_rota_mapping (
  id varchar2(64) not null primary key,
  module varchar2(100),
  biztype varchar2(64),
  rotacategory varchar2(64)
);
