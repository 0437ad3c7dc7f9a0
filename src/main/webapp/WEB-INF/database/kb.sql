-- kb: 知识库。每条知识是内置业务模块 kb（不使用流程）的一个工单，工单下的业务对象属业务类 knowledge，存于 dynabiz_bizobj_knowledge
-- （列即该业务类的字段）；知识 id 为业务对象 id，点评和审核记录的 kb_id 为其工单 id（maps kb.knowledge.*）
insert into dynabiz_bizmodule (id, name, memo, builtin, sortno, working, status) values ('kb', '知识库', '知识的录入、审核、点评与查询', 1, 5, '0', '1');
insert into acm_resource_instance (id, biz_id, name, resource_class_id, original_domain) values (acm_resource_seq.nextval, 'kb', '知识库', 'itsm_bizModule', 'rootDomain');
insert into acm_resource_domain (resource_id, domain_id) select id, 'rootDomain' from acm_resource_instance where resource_class_id = 'itsm_bizModule' and biz_id = 'kb';
insert into dynabiz_bizclass (id, code, name, bizmoduleid, builtin) values ('knowledge', 'knowledge', '知识', 'kb', 1);

-- 审核状态 audit_status：1 未提交、2 已提交（待审核）、3 已签发、4 打回；accessControl 为 0 时不按知识分类控制查看
create table dynabiz_bizobj_knowledge (
  id varchar2(36) not null primary key,
  title varchar2(500),
  content varchar2(4000),
  category varchar2(64),
  key_words varchar2(500),
  accessControl varchar2(1) default '0',
  audit_status varchar2(2),
  creator varchar2(64),
  create_time date,
  last_modifier varchar2(64),
  last_modify_time date
);
create index idx_kb_knowledge_category on dynabiz_bizobj_knowledge (category);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, readonly, hidden, builtin)
  values ('knowledge_id', 'id', '编号', 'text', 'dynabiz_kb_knowledge', 0, 36, 1, 1, 1);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, builtin)
  values ('knowledge_title', 'title', '标题', 'text', 'dynabiz_kb_knowledge', 1, 500, 1);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, builtin)
  values ('knowledge_content', 'content', '内容', 'fckEditor', 'dynabiz_kb_knowledge', 2, 4000, 1);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, builtin, config_param)
  values ('knowledge_category', 'category', '知识分类', 'bizCode', 'dynabiz_kb_knowledge', 3, 64, 1, 'displayModel$^$tree$@$bizName$^$knowledgeBase_category');
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, builtin)
  values ('knowledge_key_words', 'key_words', '关键字', 'text', 'dynabiz_kb_knowledge', 4, 500, 1);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, builtin, default_value, config_param)
  values ('knowledge_accessControl', 'accessControl', '访问控制', 'radiogroup', 'dynabiz_kb_knowledge', 5, 1, 1, '0', 'options$^$0:不控制,1:按知识分类控制');
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, builtin, default_value, config_param)
  values ('knowledge_audit_status', 'audit_status', '审核状态', 'select', 'dynabiz_kb_knowledge', 6, 2, 1, '2', 'options$^$1:未提交,2:已提交,3:已签发,4:打回');
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, readonly, builtin)
  values ('knowledge_creator', 'creator', '创建人', 'userSelect', 'dynabiz_kb_knowledge', 7, 64, 1, 1);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, readonly, builtin)
  values ('knowledge_create_time', 'create_time', '创建时间', 'date', 'dynabiz_kb_knowledge', 8, 0, 1, 1);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, readonly, builtin)
  values ('knowledge_last_modifier', 'last_modifier', '最后修改人', 'userSelect', 'dynabiz_kb_knowledge', 9, 64, 1, 1);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, readonly, builtin)
  values ('knowledge_last_modify_time', 'last_modify_time', '最后修改时间', 'date', 'dynabiz_kb_knowledge', 10, 0, 1, 1);

-- 知识的表单（模型在 WEB-INF/resources/formmodel/[id].xml）：录入（默认表单）、审核、查看
insert into dynabiz_bizform (id, name, bizmoduleid, defaultform, builtin) values ('kb_create_form', '知识录入', 'kb', 1, 1);
insert into dynabiz_bizform (id, name, bizmoduleid, defaultform, builtin) values ('kb_audit_form', '知识审核', 'kb', 0, 1);
insert into dynabiz_bizform (id, name, bizmoduleid, defaultform, builtin) values ('kb_query_form', '知识查看', 'kb', 0, 1);
insert into dynabiz_form_variable (formid, id, bizclsid) values ('kb_create_form', 'knowledge', 'knowledge');
insert into dynabiz_form_variable (formid, id, bizclsid) values ('kb_audit_form', 'knowledge', 'knowledge');
insert into dynabiz_form_variable (formid, id, bizclsid) values ('kb_query_form', 'knowledge', 'knowledge');

-- 知识的点评（评分 score）与审核记录（status 为审核后的审核状态）
create table itil_kb_comment (
  id varchar2(64) not null primary key,
  kb_id varchar2(64) not null,
  remark varchar2(2000),
  remarker varchar2(64),
  remarker_name varchar2(200),
  remark_time date,
  score number(2) default 0 not null
);
create index idx_kb_comment_kb on itil_kb_comment (kb_id);
create table itil_kb_audit (
  id varchar2(64) not null primary key,
  kb_id varchar2(64) not null,
  status varchar2(2),
  auditor varchar2(64),
  auditor_name varchar2(200),
  opinion varchar2(2000),
  audit_time date
);
create index idx_kb_audit_kb on itil_kb_audit (kb_id);
