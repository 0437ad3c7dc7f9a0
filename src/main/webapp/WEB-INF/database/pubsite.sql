-- pubsite: the users of the public site, kept in step with the ITSM users by account (purview.*Pur, PubsiteUserLogic)
create sequence pubsite_user_seq start with 1;
create table pubsite_user (
  id varchar2(64) not null primary key,
  account varchar2(100) not null unique,
  name varchar2(200),
  passwd varchar2(200),
  tel varchar2(100),
  email varchar2(200),
  uni_user_id varchar2(64),
  funcs varchar2(4000)
);
