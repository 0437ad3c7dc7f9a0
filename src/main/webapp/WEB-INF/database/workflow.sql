-- 根域使用的流程引擎 Engine_1：EngineFactory 由管理域找引擎，OrgManagementImpl 由引擎找管理域
insert into acm_domain_association (domain_id, object_id, type) values ('rootDomain', 'Engine_1', 'joinworkEngineDomomain');
