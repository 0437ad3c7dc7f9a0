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
