/*
 * Manages organization nodes over an IOrgNodeDao and announces changes to observers through
 * java.util.Observable. After the DAO call in create, update and updateIpStatus, an OrgNodeEvent
 * tagged ADD or UPDATE is sent; for the two update methods this happens only when the DAO returns
 * a nonzero result. Tree reads rebuild structure in memory. Ancestors come from walking
 * parentNodeId links over the full node list, and descendants from repeated getByPid lookups that
 * attach children to each OrgNode. setOrgNodeDao must run before any data method.
 */
package com.callaria.icoss.organization.logic.impl;

import com.callaria.icoss.organization.dao.IOrgNodeDao;
import com.callaria.icoss.organization.entity.IOrgNode;
import com.callaria.icoss.organization.entity.OrgNode;
import com.callaria.icoss.organization.entity.OrgNodeEvent;
import com.callaria.icoss.organization.logic.IOrgNodeLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Description: 组织结构节点服务实现类</p>
 */
public class OrgNodeLogicImpl extends Observable
        implements IOrgNodeLogic {
    private static final Log logger = LogFactory.getLog(OrgNodeLogicImpl.class);

	/**
	 * Every data method reads this through getOrgNodeDao(), so each of them fails until
	 * setOrgNodeDao has run.
	 */
	private IOrgNodeDao orgNodeDao;
	
	/**
	 * 设置orgNodeDao。
	 * @param orgNodeDao 要设置的orgNodeDao
	 */
	public void setOrgNodeDao(IOrgNodeDao orgNodeDao) {
		this.orgNodeDao = orgNodeDao;
	}

	/**
	 * 获取orgNodeDao。
	 * @return 返回orgNodeDao。
	 */
	public IOrgNodeDao getOrgNodeDao() {
		return orgNodeDao;
	}

    /**
     * Adds one more observer rather than replacing any. Observable ignores an observer that is
     * already registered and throws NullPointerException for null.
     */
    public void setObserver(Observer observer){
        this.addObserver(observer);
    }

    public void create(IOrgNode orgNode) {
        getOrgNodeDao().create(orgNode);
        OrgNodeEvent event = new OrgNodeEvent(orgNode, "ADD");
        // setChanged must come before notifyObservers, which otherwise notifies nobody.
        // notifyObservers clears the flag again afterwards.
        this.setChanged();
        this.notifyObservers(event);
    }

    public int update(IOrgNode orgNode) {
        int result = getOrgNodeDao().update(orgNode);
        // A zero result from the DAO means nothing was updated, so no UPDATE event is sent and 0
        // is returned.
        if(result == 0) return 0;
        OrgNodeEvent event = new OrgNodeEvent(orgNode, "UPDATE");
        this.setChanged();
        this.notifyObservers(event);
        return result;
    }

    /**
     * 增加或修改节点
     * @param orgNode
     */
    public void createOrUpdate(IOrgNode orgNode) {
        //节点为null或节点的id为null或空，故不能更新。
        if(orgNode == null || orgNode.getNodeId() == null || orgNode.getNodeId().trim().equals("")){
            logger.debug("需要修改或更新的节点为null，保存失败！");
            throw new RuntimeException("需要修改或更新的节点为null，保存失败！");

        } else{
            // The lookup by id picks the branch. No stored node means create and an ADD event.
            // Otherwise it means update, with an UPDATE event only when the DAO reports a change.
            IOrgNode _orgNode = getById(orgNode.getNodeId());
            if(_orgNode == null){
                create(orgNode);
            } else{
                update(orgNode);
            }
        }
    }

    /**
     * Applies the single-node createOrUpdate to each element in order, and a null or empty list
     * does nothing. Every element must be an IOrgNode or a ClassCastException is thrown. A node
     * without an id aborts the loop, and earlier elements stay saved.
     */
    public void createOrUpdate(List list){
        if(list != null && list.size() > 0){
            Iterator itr = list.iterator();
            while(itr.hasNext()){
                IOrgNode _orgNode = (IOrgNode)itr.next();
                createOrUpdate(_orgNode);
            }
        }
    }

    public void remove(String nodeId) {
        // Deletion is refused while getByPid still finds direct children, so a subtree must be
        // removed leaf first. Unlike create and update, no event is sent.
        if(!existChild(nodeId)){
            getOrgNodeDao().remove(nodeId);
        } else{
            logger.debug("目标节点下存在子节点。");
            throw new RuntimeException("目标节点下存在子节点。");
        }

    }

    /**
     * 先删除自己及父节点
     * @param nodeId
     */
    public void removeParent(String nodeId) {
        // Only a node with direct children is touched, and its non-blank parent chain is handled
        // first by recursion. Example: C has a child, C's parent is B, and B's parent is A, whose
        // parent is blank. A is removed first, then B, then C.
        if(existChild(nodeId)){
            IOrgNode on = getById(nodeId);
            if(on == null){
                return;
            }
            if(on.getParentNodeId() != null && on.getParentNodeId().trim().length() > 0){
                removeParent(on.getParentNodeId());
            }
            getOrgNodeDao().remove(nodeId);
        }

    }

    public IOrgNode getById(String nodeId) {
        return getOrgNodeDao().getById(nodeId);

    }

    public List getByPid(String parentNodeId) {
        return getOrgNodeDao().getByPid(parentNodeId);
    }

    /**
     * 获取祖先节点（包括自身）。
     * @param nodeId
     */
    public List getAncestorById(String nodeId) {
        // Loads every node once and walks parent links in memory instead of querying per level.
        // The result starts with the node itself, then its parent, up to a node whose parentNodeId
        // is blank.
        List ancestors = new ArrayList();
        List allNodes = getAll();
        IOrgNode ion = getById(nodeId);
        assembleAncestor(ancestors, allNodes, ion.getNodeId());
        return ancestors;

    }

    public List getAll() {
        return getOrgNodeDao().getAll();

    }

    /**
     * Finds nodeId in allNodes, appends that node, and recurses on its parent id. The DAO list
     * must hold OrgNode instances because of the cast. With A (no parent), B (parent A) and C
     * (parent B), starting at C gives [C, B, A].
     */
    private void assembleAncestor(List ancestors, List allNodes, String nodeId){
        if(ancestors == null) ancestors = new ArrayList();
        // A null id or an empty node list ends the walk and leaves ancestors unchanged.
        if(nodeId == null || allNodes == null || allNodes.size() <= 0) return;
        Iterator itr = allNodes.iterator();
        while(itr.hasNext()){
            OrgNode on = (OrgNode)itr.next();
            if(on.getNodeId().equals(nodeId)){
                //排除无限循环，即A的父节点是B，B的父节点是A.
                //此方法根据节点id递归获取祖先同时需要排除无限循环
                //排除策略是：当List中存在当前获取的节点时，中断循环。
                if(ancestors.contains(on)){
                    return;

                }
                ancestors.add(on);
                String parentNodeId = on.getParentNodeId();
                // A null or blank parent id marks a root and ends this branch of the walk.
                if(parentNodeId == null || parentNodeId.trim().equals("")){
                    return;
                    
                } else{
                    assembleAncestor(ancestors, allNodes, on.getParentNodeId());
                }
            }
        }

    }
    /**
     * 获取子孙节点，包括下级节点
     * @param parentNodeId
     */
    public List getChildNodesWithChildren(String parentNodeId){
        // Returns the direct children of parentNodeId, with every deeper level attached through
        // addChild. The parent node itself is not in the result.
        List roots = getByPid(parentNodeId);
        if(roots != null && roots.size() > 0){
            Iterator itr = roots.iterator();
            while(itr.hasNext()){
                OrgNode orgNode = (OrgNode)itr.next();
                assembleChildNode(orgNode);
            }
        }
        return roots;
    }

    private void assembleChildNode(OrgNode orgNode){
        if(orgNode != null){
            // Works depth-first: each child is attached and filled before its next sibling. This
            // costs one getByPid query for every visited node, leaves included.
            List children = getByPid(orgNode.getNodeId());
            if(children != null && children.size() > 0){
                Iterator itr = children.iterator();
                while(itr.hasNext()){
                    OrgNode child = (OrgNode)itr.next();
                    orgNode.addChild(child);
                    assembleChildNode(child);
                }
            }
        }
    }

    /**
     * 是否存在直接子节点
     */
    private boolean existChild(String nodeId){
        // Only direct children count here. remove and removeParent both rely on this check.
        List children = getByPid(nodeId);
        if(children != null && children.size() > 0){
            return true;
        } else{
            return false;
        }

    }

    /**
     * 用于远程更新orgNode
     * @param orgNode
     */
    public int updateIpStatus(IOrgNode orgNode) {
        // Takes the same steps as update: a DAO update, then an UPDATE event only for a nonzero
        // result, which is returned.
        int result = getOrgNodeDao().update(orgNode);
        if(result == 0) return 0;
        OrgNodeEvent event = new OrgNodeEvent(orgNode, "UPDATE");
        this.setChanged();
        this.notifyObservers(event);
        return result;

    }

}
