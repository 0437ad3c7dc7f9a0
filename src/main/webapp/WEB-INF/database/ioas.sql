-- 资产与外围系统资源的关联（deviceOutsysRelate）：外围系统 outersys 的资源 outerid 对应资产 deviceid
create table ioas_device_outsys_relate (
  deviceid varchar2(64) not null,
  outersys varchar2(100) not null,
  outerid varchar2(200) not null
);
create index idx_ioas_dor_outer on ioas_device_outsys_relate (outersys, outerid);
