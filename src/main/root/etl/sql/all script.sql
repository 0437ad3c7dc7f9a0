-- the data warehouse's schema, for the database configuration tool (DWVersionManager):
-- each "-- @version <number> <build date>" line opens the statements that bring an older warehouse up to that version
-- @version 6.0.2 2012-07-12
create table etl_config (
  config_key varchar2(100) not null primary key,
  config_value varchar2(1000)
);
