/*
 * Keeps system nodes over an ISysNodeDao and guards the local formal node, which is marked by type
 * 0. create and update first read every node through getLocalNodes and throw a RuntimeException
 * when the save would add a second type-0 node or when more than one already exists. register sets
 * status 1 and chooses create or update by whether the entity has an id. getLocalSysNode instead
 * scans the DAO's registered list for the first type-0 entry.
 */
package com.callaria.icoss.organization.logic.impl;

import com.callaria.icoss.organization.dao.ISysNodeDao;
import com.callaria.icoss.organization.entity.SysNode;
import com.callaria.icoss.organization.logic.ISysNodeLogic;
import com.callaria.utils.UUID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SysNodeLogicImpl implements ISysNodeLogic{
    private static final Log logger = LogFactory.getLog(SysNodeLogicImpl.class);

	/**
	 * Set through setSysNodeDao and read only through getISysNodeDao.
	 */
	private ISysNodeDao sysNodeDao;
	
	/**
	 * 设置sysNodeDao。
	 * @param sysNodeDao 要设置的sysNodeDao
	 */
	public void setSysNodeDao(ISysNodeDao sysNodeDao) {
		this.sysNodeDao = sysNodeDao;
	}

	/**
	 * 获取sysNodeDao。
	 * @return 返回sysNodeDao。
	 */
	public ISysNodeDao getISysNodeDao() {
		return sysNodeDao;
	}

    /**
     * 只有本地正式节点存在时，不允许继续增加本地正式节点
     */
    public void create(SysNode entity) {
        // Creation is allowed only when no type-0 node exists. More than one is reported with its
        // count, and exactly one counts as a duplicate.
        List _list = getLocalNodes();
        if(_list != null && _list.size() > 1){
            throw new RuntimeException("正式本地节点不应该大于1，实际已经存在的正式本地节点数为：" + _list.size() + "。");

        } else if(_list != null && _list.size() == 1){
            throw new RuntimeException("已经存在正式本地节点，不允许再增加。");

        } else{
            // A null or blank id is replaced by one from UUID.getUUID(). The type is then forced
            // to 0, so every node created here is a local formal node whatever type the caller
            // set.
            if(entity.getNodeId() == null || entity.getNodeId().trim().equals("")){
                entity.setNodeId(UUID.getUUID());
            }
            entity.setType(0);
            getISysNodeDao().create(entity);

        }

    }

    public void update(SysNode entity) {
        List _list = getLocalNodes();
        if(_list != null && _list.size() > 1){
            logger.debug("正式本地节点不应该大于1，实际已经存在的正式本地节点数为：" + _list.size() + "。");
            throw new RuntimeException("正式本地节点不应该大于1，实际已经存在的正式本地节点数为：" + _list.size() + "。");

        } else if(_list != null && _list.size() == 1){
            SysNode dbSysNode = (SysNode)_list.get(0);
            // Only an entity saved as type 0 is checked. With one type-0 node stored, saving under
            // a different nodeId would make two, so it is rejected. Other types, and the case with
            // no stored type-0 node, go straight to the update.
            if(entity.getType() == 0){
                //如果为本地正式节点且数据库中的localSysNode不是同一个nodeId，则不备允许再继续增加。
                if(!entity.getNodeId().equals(dbSysNode.getNodeId())){
                    logger.debug("已经存在正式本地节点，不允许再增加。");
                    throw new RuntimeException("已经存在正式本地节点，不允许再增加。");

                }
            }
        }
        getISysNodeDao().update(entity);

    }

    public void remove(String nodeId) {
        getISysNodeDao().remove(nodeId);

    }

    public SysNode getById(String nodeId) {
        return getISysNodeDao().getById(nodeId);

    }

    /**
     * 创建或更新本地正式节点
     * @param entity SysNode
     */
    public void register(SysNode entity) {
        // Status 1 is set before branching, so both paths store it. An entity without an id goes
        // through create, which also assigns an id and type 0.
        entity.setStatus(1);
        if(entity.getNodeId() == null || entity.getNodeId().trim().equals("")){
            create(entity);

        } else{
            update(entity);

        }

    }

    /**
     * 获取本地正式注册过的节点（当前只有一个），如果没有则返回null。
     * @return SysNode
     */
    public SysNode getLocalSysNode() {
        List regList = new ArrayList();
        regList = getISysNodeDao().getRegSysNode();
        // Returns the first type-0 node in the registered list. null covers a null or empty list
        // and a list with no type-0 entry.
        if(regList != null && regList.size() > 0){
            Iterator itr = regList.iterator();
            while(itr.hasNext()){
                SysNode sysNode = (SysNode)itr.next();
                if(sysNode.getType() == 0){
                    return sysNode;
                }
            }
            return null;

        } else{
            return null;

        }
    }

    public List getAll() {
        return getISysNodeDao().getAll();

    }

    /**
     * Filters getAll() in memory for type 0 and never returns null. An empty result means no local
     * formal node exists.
     */
    public List getLocalNodes(){
        List _list = new ArrayList();
        List allNodes = getAll();
        if(allNodes != null && allNodes.size() > 0){
            Iterator itr = allNodes.iterator();
            while(itr.hasNext()){
                SysNode sysNode = (SysNode)itr.next();
                if(sysNode.getType() == 0) _list.add(sysNode);
            }
        }
        return _list;
    }

}
