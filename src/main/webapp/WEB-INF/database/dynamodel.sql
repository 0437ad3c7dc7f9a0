-- dynamodel: extension (custom) fields of the dynamic model (itil.dynamodel), their values per object and their use per category
create table itil_custom_field (
  id varchar2(36) not null primary key,
  code varchar2(64) not null,
  label varchar2(100),
  type varchar2(32) not null,
  owner_type varchar2(100) not null,
  seq number(6) default 0 not null,
  description varchar2(500),
  remark varchar2(500),
  default_value varchar2(2000),
  max_length number(6) default 0 not null,
  readonly number(1) default 0 not null,
  hidden number(1) default 0 not null,
  builtin number(1) default 0 not null,
  extended number(1) default 0 not null,
  templet_used number(1) default 0 not null,
  required varchar2(2),
  config_param varchar2(4000),
  validate_type varchar2(32),
  validate_min varchar2(32),
  validate_max varchar2(32),
  constraint uk_custom_field_code unique (owner_type, code)
);

-- one row per object and field; the field type's valColumn holds the value
create table itil_custom_value (
  owner_type varchar2(100),
  owner_id varchar2(64) not null,
  field_id varchar2(36) not null,
  string_value varchar2(4000),
  number_value number,
  date_value timestamp,
  text_value clob,
  primary key (owner_id, field_id)
);
create index idx_custom_value_field on itil_custom_value (field_id);

-- use of a field (extension field id, or base field type id) on a category: active and shown in lists (Y/N)
create table itil_custom_field_conf (
  cicategory varchar2(100) not null,
  fieldid varchar2(64) not null,
  active varchar2(1),
  listfield varchar2(1),
  primary key (cicategory, fieldid)
);

-- 动态业务平台的内置业务类 processObject（dynabiz.sql）的字段：工单（ProcessObject）的属性，供表单和查询器使用
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, readonly, hidden, builtin)
  values ('processObject_id', 'id', '工单编号', 'text', 'dynabiz_dynabiz_processObject', 1, 64, 1, 1, 1);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, readonly, hidden, builtin)
  values ('processObject_status', 'status', '状态', 'text', 'dynabiz_dynabiz_processObject', 2, 100, 1, 0, 1);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, readonly, hidden, builtin)
  values ('processObject_processName', 'processName', '流程', 'text', 'dynabiz_dynabiz_processObject', 3, 200, 1, 0, 1);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, readonly, hidden, builtin)
  values ('processObject_createTime', 'createTime', '创建时间', 'date', 'dynabiz_dynabiz_processObject', 4, 0, 1, 0, 1);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, readonly, hidden, builtin)
  values ('processObject_creatorId', 'creatorId', '创建人', 'userSelect', 'dynabiz_dynabiz_processObject', 5, 64, 1, 0, 1);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, readonly, hidden, builtin)
  values ('processObject_memo', 'memo', '处理意见', 'textarea', 'dynabiz_dynabiz_processObject', 6, 2000, 0, 0, 1);
