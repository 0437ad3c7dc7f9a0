/*
 * Joins the file-storage facade to the relation table. Uploads first let the facade store files
 * and return their ids, then record one relation row per id for the given owner. Listing reads the
 * owner's relation rows and hands their file ids to the facade. Deletion removes the stored files
 * before the relation rows. Both collaborators arrive through setters and are used without null
 * checks, so they must be set before any business method runs.
 */
package com.callaria.itil.common.attachFileProxy.logic.impl;

import com.callaria.component.attachedfile.AttachedFileFacade;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.attachFileProxy.dao.AttachFileRelationDao;
import com.callaria.itil.common.attachFileProxy.entity.AttachFileRelation;
import com.callaria.itil.common.attachFileProxy.entity.impl.AttachFileRelationBean;
import com.callaria.itil.common.attachFileProxy.logic.AttachedFileItsmProxy;
import com.callaria.utils.StringUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

/**
 * 管理附件的业务类
 */
public class AttachedFileItsmProxyImpl implements AttachedFileItsmProxy {

    /**
     * 调用附件组件
     */
    private AttachedFileFacade attachedFileFacade;
    /**
     * 数据库处理组件
     */
    private AttachFileRelationDao attachFileRelationDao;

    /**
     * Lazily created shared instance; an instance obtained this way has no facade or DAO until the
     * setters are called on it.
     */
    private static AttachedFileItsmProxyImpl instance;

    public static AttachedFileItsmProxyImpl getInstance() {
        if (instance == null) {
            instance = new AttachedFileItsmProxyImpl();
        }
        return instance;
    }

    /**
     * 上传附件
     * 
     * @param relateId
     *            业务主键编号
     * @param request
     * @throws Exception
     */
    public void uploadFileInWebWork(String relateId,
            MultiPartRequestWrapper request) throws Exception {
        if (StringUtil.isNullOrBlank(relateId)) {
            throw new Exception("保存附件时,附件的拥有者标记不能为空!");
        }
        // The facade returns file ids grouped by a key that is stored as the relation type; for
        // example, the key incident_detail with ids a and b yields two rows that share that type.
        Map<String, String[]> map = attachedFileFacade
                .uploadFileInWebWork(request);
        String relateType; // 业务标识
        String[] attachedFileIds; // 附件id(boscomp提供给的)
        // One bean is reused for every insert: relateId stays fixed while type and file id are
        // overwritten before each call.
        AttachFileRelation attachFileRelation = new AttachFileRelationBean(
                relateId);
        for (Iterator<Map.Entry<String, String[]>> iterator = map.entrySet()
                .iterator(); iterator.hasNext();) {
            Map.Entry<String, String[]> entry = iterator.next();
            relateType = entry.getKey();
            attachedFileIds = entry.getValue();
            for (String attachFileId : attachedFileIds) {
                // Null or blank ids from the facade are skipped, so no relation row is written for
                // them.
                if (!StringUtil.isNullOrBlank(attachFileId)) {
                    attachFileRelation.setRelateType(relateType);
                    attachFileRelation.setAttachFileId(attachFileId);
                    attachFileRelationDao
                            .insertAttachFileRelation(attachFileRelation);
                }
            }
        }
    }

    /**
     * 上传以url方式的附件
     * 
     * @param relateType
     *            业务标识
     * @param relateId
     *            业务主键id
     * @param fileUrl
     */
    public void uploadUriFile(String relateType, String relateId,
            String fileUrl) {
        String attachFileId = attachedFileFacade.uploadUriFile(fileUrl);
        // When the facade returns no id, nothing is recorded and the method returns without an
        // error.
        if (!StringUtil.isNullOrBlank(attachFileId)) {
            AttachFileRelation attachFileRelation = new AttachFileRelationBean(
                    relateType, relateId,
                    attachFileId);
            attachFileRelationDao.insertAttachFileRelation(attachFileRelation);
        }
    }

    /**
     * 获取附件信息
     * 
     * @param relateType
     *            业务标识
     * @param relateId
     *            业务主键Id
     * @return
     */
    public List getFiles4Web(String relateType, String relateId) {
        // A blank owner id returns an empty list without touching the database or the facade, and
        // an owner with no relation rows does the same below.
        if (StringUtil.isNullOrBlank(relateId)) {
            return Collections.EMPTY_LIST;
        }
        List<AttachFileRelation> attachFileRelationList = attachFileRelationDao
                .selectAttachFileRelation(relateType, relateId);
        if(attachFileRelationList.isEmpty()){
            return Collections.EMPTY_LIST;
        }
        // File details are requested using the ids in relation-row order, and the application's
        // context URL is passed along to the facade.
        return attachedFileFacade
                .getFiles4Web(
                        extractAttachFileIds(attachFileRelationList), AppContextMgr.getContextUrl());
    }

    /**
     * 删除附件
     * 
     * @param relateType
     * @param relateId
     * @param fileId
     * @return
     */
    public int deleteFile(String relateType, String relateId, String fileId) {
        if (StringUtil.isNullOrBlank(relateId)) {
            return 0;
        }
        // All three fields come from the arguments, so this one bean first selects the rows whose
        // files are deleted and then deletes those same rows.
        AttachFileRelation attachFileRelation = new AttachFileRelationBean(
                relateType, relateId, fileId);
        List<AttachFileRelation> attachFileRelationList = attachFileRelationDao
                .selectAttachFileRelation(attachFileRelation);
        // 删除附件
        attachedFileFacade.deleteFile(
                extractAttachFileIds(attachFileRelationList));
        // 删除附件关联关系
        int result = attachFileRelationDao
                .deleteAttachFileRelation(attachFileRelation);
        // The result counts only the relation rows deleted, not the files removed through the
        // facade.
        return result;
    }

    public void setAttachedFileFacade(AttachedFileFacade attachedFileFacade) {
        this.attachedFileFacade = attachedFileFacade;
    }

    public void setAttachFileRelationDao(
            AttachFileRelationDao attachFileRelationDao) {
        this.attachFileRelationDao = attachFileRelationDao;
    }

    private String[] extractAttachFileIds(
            List<AttachFileRelation> attachFileRelationList) {
        // The array has the same size and order as the list, and an empty list yields an empty
        // array.
        String[] attachFileIds = new String[attachFileRelationList.size()];
        for (int i = 0; i < attachFileRelationList.size(); i++) {
            attachFileIds[i] = attachFileRelationList.get(i).getAttachFileId();
        }
        return attachFileIds;
    }
}
