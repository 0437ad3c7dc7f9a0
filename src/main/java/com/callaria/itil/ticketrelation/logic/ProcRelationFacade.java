package com.callaria.itil.ticketrelation.logic;

import com.callaria.itil.ticketrelation.bean.ProcCIRelate;

import java.util.List;

/**
 * Links process instances to configuration items.
 */
public interface ProcRelationFacade {
	/**
	 * 关联一个配置项
	 * 
	 * @param ownerId
	 *            所关联的流程实例Id
	 * @param resId
	 *            关联的资源Id
	 * @return 关联关系
	 */
	ProcCIRelate relate(String ownerId, String resId);

	/**
	 * 检查是否关联
	 * 
	 * @param ownerId
	 *            所关联的流程实例Id
	 * @param resId
	 *            关联的资源Id
	 * @return 关联存在
	 */
	boolean checkExistRelation(String ownerId, String resId);

	/**
	 * 获取流程ID关联的配置项
	 * 
	 * @param ownerId
	 *            流程ID号
	 * @return 关联关系
	 */
	List<ProcCIRelate> getRelations(String ownerId);

	/**
	 * 删除配置项上关联的流程
	 * 
	 * @param resId
	 *            配置项ID号
	 * @return 是否删除成功
	 */
	boolean deleteRelationsByResId(String resId);

	/**
	 * 删除指定ID配置项关联
	 * 
	 * @param rid
	 *            关联ID号
	 * @return 是否删除成功
	 */
	boolean deleteRelationById(String rid);

	/**
	 * 删除流程关联的配置项
	 * 
	 * @param ownerId
	 *            流程ID号
	 * @return 是否删除成功
	 */
	boolean deleteRelations(String ownerId);

	/**
	 * 应用关联的配置项
	 * 
	 * @param ownerId
	 *            流程ID号
	 * @param childId
	 *            配置项ID号：例1,2,3
	 */
	void applyRelations(String ownerId, String childId);
}
