-- version: the schema's version record, kept by the database tools (module.version: VersionManagerImpl runs these
-- scripts in name order); each "-- @version <number> <build date>" line opens the statements that bring an older
-- schema up to that version; the first start records the version below, as the tools' initialisation does
create table sys_version (
  id varchar2(36) not null primary key,
  version_num varchar2(16) not null,
  build_date date
);
insert into sys_version (id, version_num, build_date) values ('coss', '3.0', date '2026-12-12');
-- @version 3.0 2026-12-12
