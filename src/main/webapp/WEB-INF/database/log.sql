-- log: the system log (module.log), written by AuditLogger, read by coss/log LogAction
create table coss_log_module (
  id number(10) not null primary key,
  code varchar2(64) not null unique,
  name varchar2(100)
);

-- message is cut to 1333 characters by AuditLogger, so it fits 4000 bytes
create table coss_log (
  id varchar2(36) not null primary key,
  operator varchar2(200),
  operation_time timestamp,
  log_type varchar2(32),
  log_level number(2),
  module_code varchar2(64),
  message varchar2(4000),
  domain_id varchar2(64)
);
create index idx_coss_log_time on coss_log (operation_time);

-- the modules of common.util.ModuleConstant, picked by AuditLogger.audit(message, 1..5)
insert into coss_log_module (id, code, name) values (1, 'COSS_MODULE_USERMANAGEMENT', '用户管理');
insert into coss_log_module (id, code, name) values (2, 'COSS_MODULE_MAINTAINMANAGEMENT', '运维管理');
insert into coss_log_module (id, code, name) values (3, 'COSS_MODULE_RESOURCEMANAGEMENT', '资源管理');
insert into coss_log_module (id, code, name) values (4, 'COSS_MODULE_SYSTEMMANAGEMENT', '系统管理');
insert into coss_log_module (id, code, name) values (5, 'COSS_MODULE_ATTENDANCEMANAGEMENT', '考勤管理');
