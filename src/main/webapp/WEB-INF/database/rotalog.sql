-- rotalog：值班日志；creator 为创建人，remark 为值班长的批复
create table itil_rotalog (
  id varchar2(64) not null primary key,
  creator varchar2(64),
  createtime date,
  dutytime date,
  title varchar2(200),
  content varchar2(4000),
  remark varchar2(4000)
);
