-- bizcode: the business-code dictionary (bizcode.*). A row without ds_code is a code type (a dictionary)
-- of a module; the others are its values, two characters per level (01, 0101, ...). A type's ds_extend1..5
-- hold the captions of its values' extension fields (itil.bizcode.extendInfo.confiscate.* in the text resources).
create table biz_code (
  ds_id varchar2(64) not null primary key,
  ds_code varchar2(64),
  ds_business_name varchar2(100) not null,
  ds_value varchar2(500),
  ds_label varchar2(200),
  ds_description varchar2(1000),
  ds_status varchar2(20),
  ds_out_code varchar2(64),
  ds_order number(10) default 0 not null,
  ds_default varchar2(20),
  ds_extend_key varchar2(200),
  ds_extend1 varchar2(1000),
  ds_extend2 varchar2(1000),
  ds_extend3 varchar2(1000),
  ds_extend4 varchar2(1000),
  ds_extend5 varchar2(1000),
  module varchar2(100),
  mgr_flag varchar2(1)
);
create index biz_code_name on biz_code (ds_business_name, ds_code);

-- the built-in code types
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('incident_comeFrom', 'incident_comeFrom', '事件来源', 1, '事件', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('incident_kind', 'incident_kind', '事件类型', 2, '事件', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('incident_tecCategory', 'incident_tecCategory', '技术分类', 3, '事件', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('incident_category', 'incident_category', '事件分类', 4, '事件', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('incident_solveMode', 'incident_solveMode', '解决方式', 5, '事件', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('incident_faultType1', 'incident_faultType1', '故障类型一', 6, '事件', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('incident_faultType2', 'incident_faultType2', '故障类型二', 7, '事件', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('incident_closeCode', 'incident_closeCode', '关闭代码', 8, '事件', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('incident_score', 'incident_score', '满意度', 9, '事件', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('incident_templet', 'incident_templet', '事件模板', 10, '事件', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('change_category', 'change_category', '变更分类', 1, '变更', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('change_bizType', 'change_bizType', '业务类型', 2, '变更', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('change_impact_users', 'change_impact_users', '影响用户', 3, '变更', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('change_source', 'change_source', '变更来源', 4, '变更', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('change_important', 'change_important', '重要性', 5, '变更', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('change_impact', 'change_impact', '影响度', 6, '变更', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('change_emergency', 'change_emergency', '紧急度', 7, '变更', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('change_risk', 'change_risk', '风险等级', 8, '变更', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('change_priority', 'change_priority', '优先级', 9, '变更', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('change_templet', 'change_templet', '变更模板', 10, '变更', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('bulletin_category', 'bulletin_category', '公告分类', 1, '公告管理', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('knowledgeBase_category', 'knowledgeBase_category', '知识分类', 1, '知识库', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('ci_btype', 'ci_btype', '配置项业务类型', 1, '配置项管理', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('rota_category', 'rota_category', '值班类型', 1, '值班管理', '1');
insert into biz_code (ds_id, ds_business_name, ds_label, ds_order, module, mgr_flag) values ('boolean', 'boolean', '是否', 1, '系统', '0');
-- the rota types: extension 1 holds the duty phone, extension 5 the roles granted to whoever is on duty
update biz_code set ds_extend1 = '值班电话', ds_extend5 = '授予角色' where ds_id = 'rota_category';

-- the built-in values: yes/no (01 is yes, 02 no) and the change priorities
insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_value, ds_order) values ('boolean_01', '01', 'boolean', '是', 'true', 1);
insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_value, ds_order) values ('boolean_02', '02', 'boolean', '否', 'false', 2);
insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_order) values ('change_priority_01', '01', 'change_priority', '高', 1);
insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_order) values ('change_priority_02', '02', 'change_priority', '中', 2);
insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_order) values ('change_priority_03', '03', 'change_priority', '低', 3);
