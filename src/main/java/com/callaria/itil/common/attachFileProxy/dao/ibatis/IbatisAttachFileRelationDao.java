/*
 * Implements the attachment-relation DAO on Spring's iBATIS support, with every query and delete
 * driven by a relation bean used as the parameter object. The string overloads only build a partly
 * filled bean and pass it to the bean-based method. Fields the caller does not supply stay null in
 * that bean, so which rows match is decided by the mapped statements rather than here.
 */
package com.callaria.itil.common.attachFileProxy.dao.ibatis;

import com.callaria.itil.common.attachFileProxy.dao.AttachFileRelationDao;
import com.callaria.itil.common.attachFileProxy.entity.AttachFileRelation;
import com.callaria.itil.common.attachFileProxy.entity.impl.AttachFileRelationBean;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * AttachFileRelationDao的ibatis实现
 */
public class IbatisAttachFileRelationDao extends SqlMapClientDaoSupport implements AttachFileRelationDao{
    
    /**
     * Prefix joined to each statement name, so the select resolves to
     * attachFileRelation.selectAttachFileRelation in the SQL map.
     */
    private static String NAME_SPACE = "attachFileRelation.";
    /**
     * 根据详细的查询对象,进行查询
     * @param relation
     */
    public List<AttachFileRelation> selectAttachFileRelation(AttachFileRelation relation) {
        // queryForList returns a raw List whose element type comes from the statement's result
        // mapping, so the conversion to List of AttachFileRelation is unchecked.
        return this.getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectAttachFileRelation", relation);
    }
    
    /**
     * 通过附件拥有者标记查询AttachFileRelation
     * @param relateId
     * @return
     */
    public List<AttachFileRelation> selectAttachFileRelation(String relateId){      
        // Only relateId is set here; relateType and attachFileId stay null in the parameter bean.
        AttachFileRelation attachFileRelation = new AttachFileRelationBean(relateId);  
        return this.selectAttachFileRelation(attachFileRelation);
    }

    /**
     * 通过附件拥有者标记和附件拥有者类型查询AttachFileRelation
     * @param relateType
     * @param relateId
     * @return
     */
    public List<AttachFileRelation> selectAttachFileRelation(String relateType, String relateId){
        AttachFileRelation attachFileRelation = new AttachFileRelationBean(relateType, relateId);  
        return this.selectAttachFileRelation(attachFileRelation);
    }
    
    /**
     * 通过附件拥有者标记和附件拥有者类型,外加附件id 查询AttachFileRelation
     * @param relateType
     * @param relateId
     * @param attachFileId
     * @return
     */
    public List<AttachFileRelation> selectAttachFileRelation(String relateType, String relateId, String attachFileId){               
        AttachFileRelation attachFileRelation = new AttachFileRelationBean(relateType, relateId, attachFileId);  
        return this.selectAttachFileRelation(attachFileRelation);
    }
    
    /**
     * 根据属性插入AttachFileRelation
     * @param relation
     */
    public boolean insertAttachFileRelation(AttachFileRelation relation){
        // The value returned by insert is ignored; the method reports true whenever the call
        // returns without throwing.
        this.getSqlMapClientTemplate().insert(NAME_SPACE + "insertAttachFileRelation", relation);
        return true;
    }
    
    /**
     * 根据属性删除AttachFileRelation
     * @param relation
     */
    public int deleteAttachFileRelation(AttachFileRelation relation){
        
        // Returns the number of rows the delete statement affected, which is 0 when nothing
        // matched.
        return this.getSqlMapClientTemplate().delete(NAME_SPACE + "deleteAttachFileRelation", relation);
    }
    
    /**
     * 通过附件拥有者标记和附件拥有者类型删除AttachFileRelation
     * @param relateType
     * @param relateId
     * @return
     */
    public int deleteAttaFileRelation(String relateType, String relateId){

        AttachFileRelation attachFileRelation = new AttachFileRelationBean(relateType, relateId);         
        return this.deleteAttachFileRelation(attachFileRelation);
    }


}
