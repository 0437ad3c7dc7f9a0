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
-- 用户（id、姓名）：旧值班日志迁移（NewRotalogSortImport）按姓名匹配值班人
create view itil_usr_user as select id, name from acm_user;
