-- report: 报表目录（itsm.report），与报表根目录 report/webapps/WebReport/WEB-INF/reportlets/itil 下的目录和报表文件同步；
-- filename 为相对根目录的路径，parent_id 为上级分组的ACM资源ID（资源类 itsm_report），根下为 0
create table itsm_report (
  id varchar2(64) not null primary key,
  name varchar2(200),
  filename varchar2(1000) not null,
  parent_id number(19) default 0 not null,
  report_index number(10) default 0 not null
);
create unique index itsm_report_filename on itsm_report (filename);
