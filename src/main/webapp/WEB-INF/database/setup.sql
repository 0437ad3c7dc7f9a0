-- setup: the once-only initialisations that have run (setup.init)
create table coss_initial_record (
  className varchar2(255) not null primary key,
  initTime date default sysdate
);
