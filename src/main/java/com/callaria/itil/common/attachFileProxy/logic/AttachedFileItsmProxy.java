/*
 * Declares the operations through which owners of attachments upload, list and delete files, plus
 * the string constants that name owner types. Implementations work on a pair of owner type and
 * owner id. An upload stores a link from the owner to each new file id, listing turns those links
 * back into file details, and deletion removes both the files and the links. The facade that
 * stores the files is injected through setAttachedFileFacade, and the implementation shown needs
 * it set before the other methods are called.
 */
package com.callaria.itil.common.attachFileProxy.logic;

import com.callaria.component.attachedfile.AttachedFileFacade;

import java.util.List;

import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

/**
 * 项目中的附件代理接口,不同附件拥有者通过此接口操作附件
 */
public interface AttachedFileItsmProxy {
	/**
	 * form中上传文件控件的Name前缀
	 */
	public static final String FIELD_START_NAME = "__up_";

	/**
	 * 附件拥有者标识(二级) 事件管理等共有
	 */
	
    public final static String TP_INCIDENT_DETAIL = "incident_detail";
    /**
     * Each value is passed unchanged as a relation type, so mixed-case ones such as
     * change_testResult must be written exactly as declared.
     */
    public final static String TP_INCIDENT_SOLVENT = "incident_solvent";
    // 问题管理
    public final static String TP_PROBLEM = "problem";
    public final static String TP_PROBLEM_SOLVENT = "problem_solvent";
    // 配置管理
    public final static String TP_CONFIG= "config";
    // 变更管理
    public final static String TP_CHANGE="change";
    // 调度管理
    public final static String TP_SCHEDULE="schedule";
    // 知识管理
    public final static String TP_KB="kb";
    // 通知管理
    public final static String TP_BULLETIN="bulletin";
    // 文件审核
    public final static String TP_FILEAUDIT="fileaudit";
	
    // 变更管理
    public final static String TP_CHANGE_RESTORE="change_restore";
    /**
     * Second-level types under change use the prefix change_ followed by the name of a sub-area.
     */
    public final static String TP_CHANGE_TEST="change_test";
    public final static String TP_CHANGE_TEST_RESULT="change_testResult";
    public final static String TP_CHANGE_CABMEETING="change_cabMeeting";
    public final static String TP_CHANGE_UPLINE_SUMUP="change_uplineSumup";
    public final static String TP_CHANGE_LOG="change_log";
    // 调度管理
    public final static String TP_SCHEDULE_JOB="schedule_job";
    public final static String TP_SCHEDULE_JOBRUN="schedule_jobRun";
    // 知识管理
    public final static String TP_KB_KNOWLEDGE="kb_knowledge";
    // 配置管理
    public final static String TP_CONFIG_BASEINFO= "config_baseInfo";
    
    /**
     * 上传附件的标识,业务代码图片
     */
    public final static String TP_BIZCODE_IMAGE= "bizcodeImage";


    /**
     * 上传文件
     * 
     * @param relateId
     *            业务键
     * @param request
     * @throws Exception
     */
    public void uploadFileInWebWork(String relateId,
            MultiPartRequestWrapper request) throws Exception;

    /**
     * 通过url上传文件
     * @param relateType
     * @param relateId
     * @param fileUrl
     */
    public void uploadUriFile(String relateType, String relateId, String fileUrl);

    /**
     * 根据一个拥有者,获得其所有文件信息
     * 
     * @param strFileType
     * @param relateId
     * @return
     */
    public List getFiles4Web(String strFileType, String relateId);

    /**
     * 根据附件拥有者和附件id删除附件
     * @param relateType
     * @param relateId
     * @param fileId
     * @return
     */
    public int deleteFile(String relateType, String relateId, String fileId);
    
    /**
     * 设置需要使用的ComponentFacade
     */
    public void setAttachedFileFacade(AttachedFileFacade attachedFileFacade);
    
}
