-- itilcommon: the helpers the ticket modules share (itil.common).
-- flow numbers (flowno.select): the last number taken per prefix and the day it was taken
create table itil_flowno (
  prefix varchar2(100) not null primary key,
  cur_date date not null,
  cur_no number(10) not null
);
create alias itil_flowno_next for "com.callaria.itil.common.flowno.dao.ibatis.FlowNoProcedures.next";

-- attachment relations (attachFileRelation.*): an attachment of itil_attachedfile belongs to a business object
-- (relate_id) under a business mark (relate_type, such as bizcodeImage)
create table itil_attachfile_relation (
  attachfile_id varchar2(64) not null,
  relate_id varchar2(64) not null,
  relate_type varchar2(100),
  primary key (attachfile_id, relate_id)
);
create index idx_attachfile_relation_owner on itil_attachfile_relation (relate_id, relate_type);
