package com.callaria.itil.common.attachFileProxy.dao;

import com.callaria.itil.common.attachFileProxy.entity.AttachFileRelation;

import java.util.List;

/**
 * AttachFileRelation实体的Dao接口
 */
public interface AttachFileRelationDao {
    /**
     * 根据详细的查询对象,进行查询
     * @param relation
     * @return
     */
    public List<AttachFileRelation> selectAttachFileRelation(AttachFileRelation relation);
    
    /**
     * 通过附件拥有者标记查询AttachFileRelation
     * @param relateId
     * @return
     */
    public List<AttachFileRelation> selectAttachFileRelation(String relateId);

    /**
     * 通过附件拥有者标记和附件拥有者类型查询AttachFileRelation
     * @param relateType
     * @param relateId
     * @return
     */
    public List<AttachFileRelation> selectAttachFileRelation(String relateType, String relateId);
    
    
    /**
     * 通过附件拥有者标记和附件拥有者类型,外加附件id 查询AttachFileRelation
     * @param relateType
     * @param relateId
     * @param attachFileId
     * @return
     */
    public List<AttachFileRelation> selectAttachFileRelation(String relateType, String relateId, String attachFileId);
    
    /**
     * 根据属性插入AttachFileRelation
     * @param relation
     * @return
     */
    public boolean insertAttachFileRelation(AttachFileRelation relation);
    
    /**
     * 根据属性删除AttachFileRelation
     * @param relation
     * @return
     */
    public int deleteAttachFileRelation(AttachFileRelation relation);
    
    /**
     * 通过附件拥有者标记和 附件拥有者类型删除AttachFileRelation
     * @param relateType
     * @param relateId
     * @return
     */
    public int deleteAttaFileRelation(String relateType, String relateId); 
}
