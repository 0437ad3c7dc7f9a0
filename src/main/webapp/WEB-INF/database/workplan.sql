-- workplan：个人的工作安排（类型见 WorkPlanConstants）；flag 为 0 时在 awoketime 的时刻提醒，提醒后为 1
create table coss_workplan (
  id varchar2(64) not null primary key,
  userid varchar2(64),
  type number(2),
  topic varchar2(200),
  content varchar2(4000),
  recordtime date,
  awoketime date,
  flag number(1) default 0
);
