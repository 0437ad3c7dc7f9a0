-- beantrace: versions of traced beans (module.beantrace) and their property values
create table coss_bean_trace (
  id varchar2(36) not null primary key,
  bean_id varchar2(64),
  bean_type varchar2(64),
  bean_class varchar2(255),
  trunk_id varchar2(64),
  flag varchar2(8),
  version number(10) not null,
  oper_type varchar2(64),
  operator varchar2(100),
  oper_time timestamp
);
create index idx_bean_trace_bean on coss_bean_trace (bean_type, bean_id);

create table coss_bean_trace_prop (
  traced_id varchar2(36) not null,
  seq number(6) not null,
  name varchar2(100),
  label varchar2(200),
  col varchar2(64),
  value_type varchar2(255),
  value_text clob,
  display_value clob,
  primary key (traced_id, seq)
);
