/*
 * Answers organization-tree queries for this node from the local store, and forwards root and site
 * lookups to other nodes through web-service proxies. getRoot climbs one parent per hop, with each
 * upper node asked for its root, until a node with no stored parent returns its own system node.
 * Tree listings flatten the logic layer's nested child lists depth first. Most array results are
 * null rather than empty when nothing is found.
 */
package com.callaria.icoss.organization.service.impl;

import com.callaria.coss.sitemgr.bean.Site;
import com.callaria.coss.sitemgr.logic.SiteManagerUtil;
import com.callaria.icoss.organization.entity.IOrgNode;
import com.callaria.icoss.organization.entity.OrgNode;
import com.callaria.icoss.organization.entity.SysNode;
import com.callaria.icoss.organization.logic.IOrgNodeLogic;
import com.callaria.icoss.organization.logic.ISysNodeLogic;
import com.callaria.icoss.organization.service.IOrgNodeService;
import com.callaria.icoss.organization.service.WebserviceHandle;
import com.callaria.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgNodeServiceImpl implements IOrgNodeService {
	private static final Log log = LogFactory.getLog(OrgNodeServiceImpl.class);
	
	private IOrgNodeLogic orgNodeLogic;
	private ISysNodeLogic sysNodeLogic;
	
	public void setOrgNodeLogic(IOrgNodeLogic orgNodeLogic) {
		this.orgNodeLogic = orgNodeLogic;
	}

	public void setSysNodeLogic(ISysNodeLogic sysNodeLogic) {
		this.sysNodeLogic = sysNodeLogic;
	}

	/**
	 * 根据节点ID，获取对应组织机构节点对象
	 */
	public OrgNode getOrgNodeById(String nodeId) {
		return (OrgNode)orgNodeLogic.getById(nodeId);
	}
	/**
	 * 获取本地节点对象
	 */
	public SysNode getLocalSysNode() {
		return sysNodeLogic.getLocalSysNode();
	}
	/**
	 * 获取所有组织结构节点（包含自己）
	 */
	public OrgNode[] getAllOrgNode() {
		// Unlike toOrgNodeArray, an empty store gives an array of length zero here.
		List list = orgNodeLogic.getAll();
		OrgNode[] orgNodeArray = new OrgNode[list.size()];
		for(int i=0;i<list.size();i++){
			orgNodeArray[i] = (OrgNode)list.get(i);
		}
		return orgNodeArray; 
	}
	
	/**
	 * 获取组织机构树的根（逆向递归）
	 */
	public OrgNode getRoot(){
		// With no stored parent, the local system node is the root; a failed remote hop yields
		// null for the whole chain.
		OrgNode orgNode = getSuperiorOrgNode();
		if (orgNode != null) {
			try {
				IOrgNodeService service = WebserviceHandle.getService(orgNode);
				return service.getRoot();
			} catch (Exception e) {
				log.debug("webservice服务调用失败！",e);
				return null;
			}
		}else{
			return getLocalSysNode();
		}
	}
	/**
	 * 获取所有组织结构节点（包含自己和自己封装的ORGNODE[] 有顺序级）
	 */
	public OrgNode[] getAllOrgNodeByRoot() {
		OrgNode root = getRoot();
		if (root != null) {
			// The root is added after all its descendants, so it is the last element; a null root
			// gives null.
			List list = orgNodeLogic.getChildNodesWithChildren(root.getNodeId());
			List<OrgNode> sortList = new ArrayList<OrgNode>();

			orgNodeSort(sortList, list);
			sortList.add(root);
			return toOrgNodeArray(sortList);
		}
		return null;
	}

	/**
	 * 获取上级节点对象，没有上级返回null
	 */
	public OrgNode getSuperiorOrgNode() {
		SysNode sysNode = sysNodeLogic.getLocalSysNode();
		if (sysNode != null) {
			// The parent is read from the local store and is not requested from the remote node.
			return (OrgNode)orgNodeLogic.getById(sysNode.getParentNodeId());
		}
		return null;
	}
	
	/**
	 * 获取下级节点数组，没有下级返回null
	 */
	public OrgNode[] getJuniorOrgNodes() {
		SysNode sysNode = sysNodeLogic.getLocalSysNode();
		OrgNode[] orgNodeArray = null;
		if (sysNode != null) {
			orgNodeArray = getJuniorOrgNodesById(sysNode.getNodeId());
		}
		return orgNodeArray;
	}
	
	/**
	 * 根据nodeid获取上级节点
	 */
	public OrgNode getSuperiorOrgNodeById(String nodeId) {
		IOrgNode node = orgNodeLogic.getById(nodeId);
		// When getById finds nothing and returns null, this dereference throws
		// NullPointerException.
		String parentNodeId = node.getParentNodeId();
		return (OrgNode)orgNodeLogic.getById(parentNodeId);
	}
	
	/**
	 * 根据节点id, 获取下级节点数组，没有下级返回null
	 */
	public OrgNode[] getJuniorOrgNodesById(String parentNodeId) {
		List list = orgNodeLogic.getByPid(parentNodeId);
		return toOrgNodeArray(list);
	}
	
	/**
	 * 根据节点ID递归获取所有上级节点 （包含自己本身）
	 */
	public OrgNode[] getAncestorById(String nodeId){
		List list = orgNodeLogic.getAncestorById(nodeId);
		return toOrgNodeArray(list);
	}
	
	/**
	 * 根据节点ID递归获取所有下级节点，按层次顺序排列
	 */
	public OrgNode[] getChildrenById(String parentNodeId){
		List list = orgNodeLogic.getChildNodesWithChildren(parentNodeId);
		List<OrgNode> sortList = new ArrayList<OrgNode>();
		// Each node is followed by its own descendants before its next sibling; for example, A
		// with children B and C, and B with child D, gives A, B, D, C.
		orgNodeSort(sortList, list);
		return toOrgNodeArray(sortList);
	}
	
	/**
	 * 根据siteid获取Site
	 */
	public Site getSiteById(String siteId) {
		return SiteManagerUtil.getSite(siteId);
	}
	/**
	 * 根据siteId获取上级site
	 */
	public Site getSuperiorSiteById(String siteId) {
		OrgNode orgNode = getSuperiorOrgNode();
		if (orgNode == null) {
			return null;
		}
		// The site is fetched from the upper node's web service, using the address and port stored
		// for that node.
		return getSite(orgNode.getIpAddr(),orgNode.getPort()+"",siteId);
	}
	/**
	 * 根据nodeId 和siteId获取site
	 */
	public Site getSiteByNodeId(String nodeId, String siteId) {
		String ipAddr = "";
		String port = "";
		// A null or empty nodeId leaves the address and port empty, so getSite makes no call and
		// returns null.
		if(nodeId != null && !"".equals(nodeId)){
			IOrgNode node = orgNodeLogic.getById(nodeId);
			ipAddr = node.getIpAddr();
			port = node.getPort() + "";
		}
		return getSite(ipAddr, port, siteId);
	}
	
	/**
	 * 私有获取site方法
	 */
	private Site getSite(String ipAddr,String port ,String siteId){
		Site result = null;
		// Any blank argument skips the remote call, and remote failures are logged and also give
		// null.
		if(!StringUtil.isNullOrBlank(ipAddr) && !StringUtil.isNullOrBlank(port) && !StringUtil.isNullOrBlank(siteId)){
			try {
				IOrgNodeService service = WebserviceHandle.getService(ipAddr, port);
				result = service.getSiteById(siteId);
			} catch (Exception e) {
				log.debug("webservice服务调用失败！",e);
			}
		}
		return result;
	}
	
	/**
	 * list转OrgNode[]方法
	 */
	private OrgNode[] toOrgNodeArray(List list) {
		OrgNode[] orgNodeArray = null;
		// Null and empty lists both give null.
		if(list != null && !list.isEmpty()){
			orgNodeArray = new OrgNode[list.size()];
			for(int i=0;i<list.size();i++){
				orgNodeArray[i] = (OrgNode)list.get(i);
			}
		}
		return orgNodeArray; 
	}
	
	/**
	 * orgNode递归排序
	 */
	private List orgNodeSort(List<OrgNode> sortList,List orgNodeList){
		for(Iterator it= orgNodeList.iterator();it.hasNext();){
			OrgNode orgNode = (OrgNode)it.next();
			sortList.add(orgNode);
			// Recurses into each non-empty children list and appends to the same sortList, so
			// every level is flattened.
			if(orgNode.getChildren() != null && !orgNode.getChildren().isEmpty()){
				orgNodeSort(sortList, orgNode.getChildren());
			}
		}
		return null;
	}
}
