-- rfc: 内置业务模块 change（动态业务平台）：业务类 Change（代码 change）的对象即变更申请（change.sql 的表
-- dynabiz_bizobj_change），由 web service（ChgReleaseWebservice）以流程 change 创建的变更工单也是变更申请；
-- 在此而不在 change.sql，因为模块、类与扩展字段的表建在 change.sql 之后（dynabiz.sql、dynamodel.sql）
insert into dynabiz_bizmodule (id, name, builtin, sortno, working, status, titlecolumn, createdate, createuser)
  values ('change', '变更管理', 1, 3, '1', '1', 'change@chgTitle', sysdate, 'admin');
insert into dynabiz_bizclass (id, code, name, bizmoduleid, builtin) values ('Change', 'change', '变更', 'change', 1);
insert into itil_custom_field (id, code, label, type, owner_type, seq, max_length, readonly, hidden, builtin, required, config_param)
  select 'change$' || code, code, label, type, 'dynabiz_change_change', seq, max_length, readonly, hidden, 1, required, config_param from (
    select 'id' code, '编号' label, 'text' type, 0 seq, 64 max_length, 1 readonly, 1 hidden, null required, null config_param from dual
    union all select 'flowNo', '流水号', 'flowNo', 1, 64, 1, 0, null, 'flowNo_prefix$^$RFC$@$flowNo_join$^$-$@$flowNo_numlen$^$4' from dual
    union all select 'chgTitle', '变更主题', 'text', 2, 500, 0, 0, 'Y', null from dual
    union all select 'chgContent', '变更内容', 'textarea', 3, 4000, 0, 0, null, null from dual
    union all select 'requester', '申请人', 'userSelect', 4, 64, 0, 0, null, null from dual);
