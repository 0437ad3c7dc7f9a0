-- acm: 管理域、业务单位、部门、用户、用户组、角色与功能权限、权限约束、资源与访问控制（登录会话在内存中）
create table acm_domain (
  id varchar2(64) not null primary key,
  name varchar2(200) not null,
  description varchar2(1000),
  parent_id varchar2(64),
  sort number(10) default 0 not null
);
create table acm_organization (
  id varchar2(64) not null primary key,
  name varchar2(200) not null,
  parent_id varchar2(64),
  domain_id varchar2(64) not null,
  sort number(10) default 0 not null
);
create table acm_department (
  id varchar2(64) not null primary key,
  name varchar2(200) not null,
  description varchar2(1000),
  parent_id varchar2(64),
  org_id varchar2(64) not null,
  sort number(10) default 0 not null
);
-- status 0 正常，只有 0 和 2 可以登录；password 为 SHA-256 十六进制摘要
create table acm_user (
  id varchar2(64) not null primary key,
  account varchar2(100) not null,
  password varchar2(64),
  name varchar2(200) not null,
  email varchar2(200),
  phone varchar2(50),
  mobile varchar2(50),
  user_rank varchar2(100),
  org_id varchar2(64),
  dept_id varchar2(64),
  status number(2) default 0 not null
);
create unique index acm_user_account on acm_user (account);
-- 用户可以进入的管理域
create table acm_domain_user (
  domain_id varchar2(64) not null,
  user_id varchar2(64) not null,
  primary key (domain_id, user_id)
);
create table acm_user_group (
  id varchar2(64) not null primary key,
  name varchar2(200) not null,
  parent_id varchar2(64),
  sort number(10) default 0 not null
);
create table acm_user_group_member (
  group_id varchar2(64) not null,
  user_id varchar2(64) not null,
  primary key (group_id, user_id)
);
create table acm_role (
  id varchar2(64) not null primary key,
  name varchar2(200) not null,
  description varchar2(1000),
  domain_id varchar2(64) not null,
  sort number(10) default 0 not null
);
-- 角色的成员：member_type 为 user（用户）或 group（用户组的所有成员）
create table acm_role_member (
  role_id varchar2(64) not null,
  member_id varchar2(64) not null,
  member_type varchar2(10) not null,
  primary key (role_id, member_id, member_type)
);
-- 功能权限树：授予上级即授予全部下级
create table acm_function_perm (
  id varchar2(100) not null primary key,
  name varchar2(200) not null,
  description varchar2(1000),
  parent_id varchar2(100),
  sort number(10) default 0 not null
);
create table acm_role_func_perm (
  role_id varchar2(64) not null,
  perm_id varchar2(100) not null,
  primary key (role_id, perm_id)
);
-- 权限约束：该ID的功能权限及其全部下级对任何人都不生效
create table acm_perm_constraint (
  id varchar2(100) not null primary key,
  name varchar2(200)
);
-- 资源实例与资源组共用一个ID序列；parent_id 0 为没有上级
create sequence acm_resource_seq start with 1;
create table acm_resource_instance (
  id number(19) not null primary key,
  biz_id varchar2(200) not null,
  name varchar2(500),
  resource_class_id varchar2(100) not null,
  parent_id number(19) default 0 not null,
  original_domain varchar2(64),
  domain_constrainted number(1) default 0 not null,
  creator varchar2(64),
  owner varchar2(64)
);
create unique index acm_resource_instance_biz on acm_resource_instance (resource_class_id, biz_id);
create table acm_resource_group (
  id number(19) not null primary key,
  name varchar2(500),
  resource_class_id varchar2(100),
  parent_id number(19) default 0 not null,
  res_condition varchar2(200),
  domain_constrainted number(1) default 0 not null,
  support_actions varchar2(200)
);
-- 资源（实例或资源组）关联的域
create table acm_resource_domain (
  resource_id number(19) not null,
  domain_id varchar2(64) not null,
  primary key (resource_id, domain_id)
);
-- 资源访问控制项：在域中授予主体（用户或角色）对资源的操作（逗号分隔）
create sequence acm_acl_seq start with 1;
create table acm_resource_acl (
  id number(19) not null primary key,
  domain_id varchar2(64) not null,
  resource_id number(19) not null,
  principal_id varchar2(64) not null,
  actions varchar2(200) not null
);
-- itil.acm.roleReference：域中内置角色的引用ID与角色ID
create table acm_role_reference (
  domain_id varchar2(64) not null,
  refer_id varchar2(100) not null,
  role_id varchar2(64) not null,
  primary key (domain_id, refer_id)
);
-- itil.acm.domainAsso：业务对象与域的关联（流程引擎、值班时段等）
create table acm_domain_association (
  domain_id varchar2(64) not null,
  object_id varchar2(200) not null,
  type varchar2(100) not null,
  primary key (domain_id, object_id, type)
);
-- itil.resDomainMap：配置库资源与域的关联
create table res_domain_obj_map (
  domain_id varchar2(64) not null,
  res_id varchar2(200) not null,
  create_res number(1) default 0 not null,
  oper_time date default sysdate,
  primary key (domain_id, res_id)
);
-- itil.acm.procedureCaller.registerResGroup：把顶层配置库导航资源组关联到域
create alias acm_register_res_group for "com.callaria.acm.common.AcmProcedures.registerResGroup";

-- 根域、根域的业务单位（及 ACM 为它登记的资源实例）和部门、系统管理员与系统用户、根用户组
insert into acm_domain (id, name, description, parent_id, sort) values ('rootDomain', '根域', '系统的顶层管理域', null, 0);
insert into acm_organization (id, name, domain_id) values ('rootOrganization', '本单位', 'rootDomain');
insert into acm_resource_instance (id, biz_id, name, resource_class_id, original_domain) values (acm_resource_seq.nextval, 'rootOrganization', '本单位', 'innerResClass-organization', 'rootDomain');
insert into acm_resource_domain (resource_id, domain_id) select id, 'rootDomain' from acm_resource_instance where biz_id = 'rootOrganization';
insert into acm_department (id, name, org_id) values ('rootDepartment', '信息中心', 'rootOrganization');
insert into acm_user (id, account, password, name, org_id, dept_id, status) values ('id_admin', 'admin', '8c6976e5b5410415bde908bd4dee15dfb167a9c873fc4bb8a81f6f2ab448a918', '系统管理员', 'rootOrganization', 'rootDepartment', 0);
insert into acm_user (id, account, password, name, org_id, dept_id, status) values ('id_system', 'system', null, '系统', 'rootOrganization', 'rootDepartment', 1);
insert into acm_domain_user (domain_id, user_id) values ('rootDomain', 'id_admin');
insert into acm_user_group (id, name, parent_id, sort) values ('rootUserGroup', '用户组', null, 0);
-- 系统管理员角色及程序用到的功能权限
insert into acm_role (id, name, description, domain_id, sort) values ('sys_super_admin', '系统管理员', '拥有全部功能权限', 'rootDomain', 0);
insert into acm_role_reference (domain_id, refer_id, role_id) values ('rootDomain', 'sys_super_admin', 'sys_super_admin');
insert into acm_role_member (role_id, member_id, member_type) values ('sys_super_admin', 'id_admin', 'user');
-- 事件经理：管理事件模板、介入事件处理（BaseIncidentAction.canInterpose、DataTempletAction）
insert into acm_role (id, name, description, domain_id, sort) values ('incident_manager', '事件经理', '管理事件模板，介入事件处理', 'rootDomain', 1);
-- 产品模块：ID 为许可证的模块ID，许可证没有授予的模块由权限约束连同下级一并收回（LicenseConstraintValidator）
insert into acm_function_perm (id, name, parent_id, sort) values ('Service Desk', '服务台', null, 100);
insert into acm_function_perm (id, name, parent_id, sort) values ('Knowledge Management', '知识管理', null, 101);
insert into acm_function_perm (id, name, parent_id, sort) values ('Job Management', '作业管理', null, 102);
insert into acm_function_perm (id, name, parent_id, sort) values ('Report Management', '报表管理', null, 103);
insert into acm_function_perm (id, name, parent_id, sort) values ('Live Platform', '实时视图', null, 104);
insert into acm_function_perm (id, name, parent_id, sort) values ('Incident Management', '事件管理', null, 105);
insert into acm_function_perm (id, name, parent_id, sort) values ('Problem Management', '问题管理', null, 106);
insert into acm_function_perm (id, name, parent_id, sort) values ('Change Management', '变更管理', null, 107);
-- 各模块的权限放在其模块之下：公告归 Service Desk，知识库归 Knowledge Management，作业归 Job Management，
-- 报表归 Report Management，实时视图归 Live Platform；incident、problem、change 及其下级权限归 Incident Management、
-- Problem Management、Change Management，自助服务台的归 Self Service Desk，管理域的归 Domain Management
-- （这些模块行随加入其权限的模块一起加）。没有模块的权限（通用工单、值班、资源、告警、配置库）留在顶层。
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_sys_permResource_mgr', '资源权限管理', null, 1);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_sys_rota_setup', '值班设置', null, 2);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_ticket_create', '创建工单', null, 10);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_ticket_delete', '删除工单', null, 11);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_ticket_process', '处理工单', null, 12);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_ticket_search', '查询工单', null, 13);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_ticket_reassign', '改派工单', null, 14);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_ticket_archive', '归档工单', null, 15);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_ticketRemoteAssist_request', '请求工单协助', null, 16);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_ticketRemoteAssist_accept', '接受工单协助', null, 17);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_ticketRemoteAssist_reject', '拒绝工单协助', null, 18);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_ticketRemoteAssist_delete', '删除工单协助', null, 19);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_bulletin_audit', '审核公告', 'Service Desk', 20);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_bulletin_top', '置顶公告', 'Service Desk', 21);
-- 公告流程的审核人（engine_home 的 bulletin 流程）
insert into acm_role (id, name, description, domain_id, sort) values ('bulletin_manager', '公告管理员', '审核并发布公告', 'rootDomain', 2);
insert into acm_role_reference (domain_id, refer_id, role_id) values ('rootDomain', 'bulletin_manager', 'bulletin_manager');
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_kb', '知识库管理', 'Knowledge Management', 30);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_kb_create', '创建知识', 'itsm_itil_kb', 31);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_kb_update', '修改知识', 'itsm_itil_kb', 32);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_kb_delete', '删除知识', 'itsm_itil_kb', 33);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_kb_search', '查询知识', 'itsm_itil_kb', 34);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_kb_audit', '审核知识', 'itsm_itil_kb', 35);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_kb_comment', '评论知识', 'itsm_itil_kb', 36);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_jobScheduling', '作业计划管理', 'Job Management', 40);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_jobSchedule_create', '创建作业计划', 'itsm_itil_jobScheduling', 41);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_jobSchedule_delete', '删除作业计划', 'itsm_itil_jobScheduling', 42);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_jobSchedule_process', '处理作业计划', 'itsm_itil_jobScheduling', 43);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_jobSchedule_search', '查询作业计划', 'itsm_itil_jobScheduling', 44);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_jobSchedule_reassign', '改派作业计划', 'itsm_itil_jobScheduling', 45);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_job_execute', '执行作业', 'Job Management', 46);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_job_delete', '删除作业', 'Job Management', 47);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_job_search', '查询作业', 'Job Management', 48);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_rotaLogMgr', '值班日志管理', null, 50);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_rotaLog_create', '创建值班日志', 'itsm_itil_rotaLogMgr', 51);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_rotaLog_update', '修改值班日志', 'itsm_itil_rotaLogMgr', 52);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_rotaLog_delete', '删除值班日志', 'itsm_itil_rotaLogMgr', 53);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_itil_rotaLog_reply', '回复值班日志', 'itsm_itil_rotaLogMgr', 54);
insert into acm_function_perm (id, name, parent_id, sort) values ('alert_manager', '告警管理', null, 60);
insert into acm_function_perm (id, name, parent_id, sort) values ('report_manager', '报表管理', 'Report Management', 61);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_livePlatform_module_edit', '实时视图管理', 'Live Platform', 62);
insert into acm_function_perm (id, name, parent_id, sort) values ('itsm_cmdb_resource_mgr', '配置库资源管理', null, 63);
insert into acm_function_perm (id, name, parent_id, sort) values ('incident', '事件', 'Incident Management', 70);
insert into acm_function_perm (id, name, parent_id, sort) values ('problem', '问题', 'Problem Management', 80);
insert into acm_function_perm (id, name, parent_id, sort) values ('change', '变更', 'Change Management', 90);
-- 问题流程与变更流程的参与者（engine_home 的 problem、change 流程）；变更经理也管理变更模板（DataTempletAction）
insert into acm_role (id, name, description, domain_id, sort) values ('problem_manager', '问题经理', '评估并关闭问题', 'rootDomain', 3);
insert into acm_role (id, name, description, domain_id, sort) values ('problem_analyst', '问题分析员', '调查问题原因、查找解决方案', 'rootDomain', 4);
insert into acm_role (id, name, description, domain_id, sort) values ('chg_rfc_manager', '变更经理', '审核、评估变更，管理变更模板', 'rootDomain', 5);
insert into acm_role (id, name, description, domain_id, sort) values ('chg_rfc_cab', '变更咨询委员会', 'CAB 审核变更', 'rootDomain', 6);
insert into acm_role (id, name, description, domain_id, sort) values ('chg_rfc_executor', '变更执行人', '实施变更', 'rootDomain', 7);
insert into acm_role_func_perm (role_id, perm_id) select 'sys_super_admin', id from acm_function_perm where parent_id is null;
-- 新安装只有系统管理员一个帐号，程序里没有给角色加成员的界面（角色在 ACM 的控制台里维护）：他是以上各角色的成员
insert into acm_role_member (role_id, member_id, member_type) select id, 'id_admin', 'user' from acm_role where id <> 'sys_super_admin';
-- 知识类别与值班类型的根资源（业务编码登记为资源时，顶层编码挂在它之下，ResourceProcesssingBizCodeCallback；新建域时
-- 知识类别的根也关联到该域，DomainProcessor）；系统管理员在根域拥有它们，授予上级即授予其下的资源
insert into acm_resource_instance (id, biz_id, name, resource_class_id, original_domain) values (acm_resource_seq.nextval, 'itsm_kb_knownledgeType', '知识类别', 'itsm_kb_knownledgeType', 'rootDomain');
insert into acm_resource_instance (id, biz_id, name, resource_class_id, original_domain, domain_constrainted) values (acm_resource_seq.nextval, 'itsm_rota_category', '值班类型', 'itsm_rota_category', 'rootDomain', 1);
insert into acm_resource_domain (resource_id, domain_id) select id, 'rootDomain' from acm_resource_instance where biz_id = resource_class_id;
insert into acm_resource_acl (id, domain_id, resource_id, principal_id, actions) select acm_acl_seq.nextval, 'rootDomain', id, 'sys_super_admin', 'admin' from acm_resource_instance where biz_id = resource_class_id;
