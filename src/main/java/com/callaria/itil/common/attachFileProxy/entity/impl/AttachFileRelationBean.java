/*
 * Mutable holder for one link between an attachment and its owner, used both as a result row and
 * as the parameter object for DAO queries and deletes. Each constructor fills a different subset
 * of the three fields and leaves the rest null, which lets callers ask for looser or tighter
 * matches.
 */
package com.callaria.itil.common.attachFileProxy.entity.impl;

import com.callaria.itil.common.attachFileProxy.entity.AttachFileRelation;

public class AttachFileRelationBean  implements AttachFileRelation {
    
    /**
     * Argument order is owner type first, then owner id; swapping them still compiles but stores
     * each value in the other field.
     */
    public AttachFileRelationBean(String relateType, String relateId) {
        this.relatetype = relateType;
        this.relateId = relateId;
    }
    
    public AttachFileRelationBean(){
        super();
    }
    
    /**
     * The single-argument form sets only the owner id, leaving type and file id null.
     */
    public AttachFileRelationBean(String relateId){
        super();
        this.relateId = relateId;
    }    
    
    public AttachFileRelationBean(String relateType, String relateId, String attachFileId){
        super();
        this.relatetype = relateType;
        this.relateId = relateId;
        this.attachFileId = attachFileId;
    }
    
    /**
     * 主键1 AttachFile表的主键(附件id)
     */
    private String attachFileId;
    
    /**
     * 主键2 业务主键(附件拥有者Id)
     */
    private String relateId;

    /**
     * 主键3 业务标识(附件拥有者类型)
     */
    private String relatetype;
    
    /**
     * 获取AttachFile表的主键(附件id)
     * @return
     */
    public String getAttachFileId() {
        
        return this.attachFileId;
    }
    
    /**
     * 设置AttachFile表主键(附件id)
     * @param attachFileIds
     */
    public void setAttachFileId(String attachFileIds) {
        this.attachFileId = attachFileIds;
    }

    /**
     * 获取业务主键(附件拥有者Id)
     * @return
     */
    public String getRelateId() {
        
        return this.relateId;
    }
    
    /**
     * 设置业务主键(附件拥有者Id)
     * @param relationId
     */
    public void setRelateId(String relationId) {
        this.relateId = relationId;
    }

    /**
     * 获取业务标识(附件拥有者类型)
     * @return
     */
    public String getRelateType(){
        
        return this.relatetype;
    }
    
    /**
     * 设置业务标识(附件拥有者类型)
     * @param relationtype
     */
    public void setRelateType(String relationtype) {
        // Writes the field relatetype, which is the field getRelateType returns.
        this.relatetype = relationtype;
    }
}
