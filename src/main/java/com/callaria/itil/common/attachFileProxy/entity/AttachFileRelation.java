package com.callaria.itil.common.attachFileProxy.entity;

/**
 * 附件关系实体接口
 */
public interface AttachFileRelation {
    /**
     * 获取AttachFile表的主键(附件id)
     * 
     * @return
     */
    public String getAttachFileId();

    /**
     * 设置AttachFile表主键(附件id)
     * 
     * @param attachFileIds
     */
    public void setAttachFileId(String attachFileIds);

    /**
     * 获取业务主键(附件拥有者Id)
     * 
     * @return
     */
    public String getRelateId();

    /**
     * 设置业务主键(附件拥有者Id)
     * 
     * @param relationId
     */
    public void setRelateId(String relationId);

    /**
     * 获取业务标识(附件拥有者类型)
     * 
     * @return
     */
    public String getRelateType();

    /**
     * 设置业务标识(附件拥有者类型)
     * 
     * @param relationtype
     */
    public void setRelateType(String relationtype);
}
