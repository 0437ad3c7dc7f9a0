-- ticket: the relations of the tickets (itil.ticketrelation). The rows of one relation field value of a business object
-- share its id (the value kept in the object's column).
-- a ticket (mainid) and a related ticket (childid), by relation type (ticketRelation.*)
create table itil_ticket_relation (
  id varchar2(64) not null,
  mainid varchar2(64) not null,
  childid varchar2(64) not null,
  typ varchar2(100) not null,
  memo varchar2(2000)
);
create index idx_ticket_relation_id on itil_ticket_relation (id);
create index idx_ticket_relation_main on itil_ticket_relation (mainid);

-- a ticket and a CMDB instance (ticketResRelation.*)
create table itil_ticket_res_relation (
  id varchar2(64),
  ticketid varchar2(64),
  resid varchar2(64) not null,
  typ varchar2(100)
);
create index idx_ticket_res_relation_id on itil_ticket_res_relation (id);

-- a ticket and a device (ticketDeviceRelation.*)
create table itil_ticket_device_relation (
  id varchar2(64),
  ticketid varchar2(64),
  deviceid varchar2(64) not null,
  typ varchar2(100)
);
create index idx_ticket_device_relation_id on itil_ticket_device_relation (id);

-- a ticket and a CI whose changes it manages (ticketRelation.*ManageCiRelation*)
create table itil_manage_ci_relation (
  id varchar2(64),
  ticketid varchar2(64),
  resid varchar2(64) not null,
  typ varchar2(100)
);
create index idx_manage_ci_relation_ticket on itil_manage_ci_relation (ticketid);

-- a process object and a CI (ticketCiRelation.*)
create table itil_proc_ci_relation (
  id varchar2(64) not null primary key,
  procobjid varchar2(64) not null,
  resid varchar2(64) not null,
  tracedresultid varchar2(64)
);
create index idx_proc_ci_relation_owner on itil_proc_ci_relation (procobjid);
