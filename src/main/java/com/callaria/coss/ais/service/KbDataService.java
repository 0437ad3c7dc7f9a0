package com.callaria.coss.ais.service;

import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.itil.kb.bean.KnowledgeAudit;
import com.callaria.itil.kb.bean.KnowledgeComment;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * 调用知识库获取数据接口
 *
 */
public interface KbDataService extends Remote {

	/**
	 * 得到所有知识
	 * @param kb 知识实体
	 * @param page 
	 * @return
	 * @throws RemoteException
	 */
	public List selectKnowledge(Knowledge kb , Map page)
	throws RemoteException;
	
	/**
	 * 某一状态下知识数目；
	 * @param status
	 * @return
	 * @throws RemoteException
	 */
	public long selectKnowledgeNum(String  status)
	throws RemoteException;
	
	/**
	 * 知识流程ID
	 * @param kbId
	 * @return
	 */
	public String getProcessObjectId(String kbId)
	throws RemoteException;
	
	/**
	 * 根据流程ID得到业务类型ID
	 * @param processObjectId 流程ID
	 * @return
	 */
	public String getProcObjBizModuleId(String processObjectId)
	throws RemoteException;
	
	/**
	 * 得到知识分类
	 * @param kbId 知识ID
	 * @return 知识分类
	 */
	public String  getKbCategory(String kbId)
	throws RemoteException;
	
	/**
	 * 得到附件列表
	 * @param rodId 知识／KnowledgeAudit 表的id
	 * @param modeType 1 知识　２　KnowledgeAudit　
	 * @return
	 */
	public List getUploadFiels(String rodId,String modeType)
	throws RemoteException;
	
	/**
	 * 根据知识ID得到KnowledgeComment　对象
	 * @param kbId 知识ID
	 * @return
	 */
	public KnowledgeComment getKbComment(String kbId)
	throws RemoteException;
	
	/**
	 * 得到KnowledgeAudit　对象
	 * @param kbId
	 * @return
	 */
	public KnowledgeAudit getKbAudit(String kbId)
	throws RemoteException;
	
	/**
	 * 根据id得到名字
	 * @param id
	 * @return 
	 */
	public String getUserNameById(String id)
	throws RemoteException;
	
	/**
	 * 根据服务ID得到发起部门
	 * @param id
	 * @return
	 */
	public String getDepartmentById(String id)
	throws RemoteException;
	
	/**
	 * 读取配置项的值
	 * @param key
	 * @return
	 */
	public boolean getPropertyValue(String key)
	throws RemoteException;
	
	/**
	 * 查询某一资源所在业务域
	 * @param resId
	 * @return
	 * @throws RemoteException 
	 */
	public String getDomainIdByResId(String resId)
	throws RemoteException;
	
	/**
	 * 通过资源ID查询所在域
	 * @param resIds
	 * 				资源id列表
	 * @return 资源id对应的域id
	 * @throws RemoteException
	 */
	 public Map<String, String> getDomainMapByResIds(List<String> resIds)
	throws RemoteException;
	 
    /**
     * 通过目录查询所在域
     * @param categoryId
     * @return
     * @throws RemoteException
     */
	public String getDomainIdByCateId(String categoryId)
	throws RemoteException;
}
