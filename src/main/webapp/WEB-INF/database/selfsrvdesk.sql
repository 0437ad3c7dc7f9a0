-- selfsrvdesk: 自助服务台（maps selfsrvdesk.appeal、selfsrvdesk.configItem）。
-- 配置项：类型（ConfigItemType，如常用链接 favoriteLink）下以键区分的值；常用链接的键为名称，值为地址
create table selfsrvdesk_config_item (
  item_type varchar2(64) not null,
  item_key varchar2(200) not null,
  item_value varchar2(2000),
  primary key (item_type, item_key)
);
