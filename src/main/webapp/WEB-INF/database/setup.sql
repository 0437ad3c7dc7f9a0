-- setup: the once-only initialisations that have run (setup.init)
create table coss_initial_record (
  className varchar2(255) not null primary key,
  initTime date default sysdate
);

-- setup: parameters of the installation (param_key oracleCaseSenstive: false once the indexes were
-- made case-insensitive by OracleCaseSenstiveUpgrader)
create table coss_param (
  param_key varchar2(100) not null primary key,
  param_value varchar2(500)
);

-- Oracle's dictionary views that OracleCaseSenstiveUpgrader reads, over H2's own
-- INFORMATION_SCHEMA, with the columns it reads. Oracle gives the index of a primary key or unique
-- constraint the constraint's name, and the upgrader joins the two on it: here constraint_name is
-- the name of the index that enforces the constraint.
create view user_indexes as
  select i.index_name, i.table_name, current_user table_owner,
    case when i.index_type_name in ('PRIMARY KEY', 'UNIQUE INDEX') then 'UNIQUE' else 'NONUNIQUE' end uniqueness
  from information_schema.indexes i where i.table_schema = current_schema;
create view user_constraints as
  select c.index_name constraint_name, c.table_name,
    decode(c.constraint_type, 'PRIMARY KEY', 'P', 'UNIQUE', 'U', 'FOREIGN KEY', 'R', 'C') constraint_type
  from information_schema.table_constraints c where c.table_schema = current_schema;
create view user_ind_columns as
  select c.index_name, c.table_name, c.column_name, c.ordinal_position column_position
  from information_schema.index_columns c where c.table_schema = current_schema;
create view all_tab_cols as
  select c.table_schema owner, c.table_name, c.column_name, c.column_default data_default
  from information_schema.columns c;
