/*
 * Accepts a lower node's registration by checking it against the local system node, filling in a
 * missing parent and path, and dropping any reverse parent link so links run one way. It then
 * passes the registration upward, stores the node and returns its ancestor chain. The injected
 * collaborators must be set before receiveReg is called.
 */
package com.callaria.icoss.organization.service.impl;

import com.callaria.icoss.organization.entity.IOrgNode;
import com.callaria.icoss.organization.entity.OrgNode;
import com.callaria.icoss.organization.entity.SysNode;
import com.callaria.icoss.organization.logic.IOrgNodeLogic;
import com.callaria.icoss.organization.logic.ISysNodeLogic;
import com.callaria.icoss.organization.service.IOrgNodeClient;
import com.callaria.icoss.organization.service.IOrgNodeInteriorService;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IOrgNodeInteriorServiceImpl implements IOrgNodeInteriorService {
	private static final Log log = LogFactory.getLog(IOrgNodeInteriorServiceImpl.class);

	private IOrgNodeClient client;
	private IOrgNodeLogic orgNodeLogic;
	private ISysNodeLogic  sysNodeLogic;
	
	public Object[] receiveReg(IOrgNode orgNode) throws Exception {
		if (orgNode == null) {
			log.debug("组织机构节点为空，注册失败!");
			throw new RuntimeException("组织机构节点为空，注册失败!");
		}
		
		//获取本地节点
		SysNode sysNode = sysNodeLogic.getLocalSysNode();
		if (sysNode == null) {
			log.debug("上级节点尚未注册，不允许接受下级注册!");
			throw new RuntimeException("上级节点尚未注册，不允许接受下级注册!");
		}
		
		//判断IP不能相同
		if (orgNode.getIpAddr().equals(sysNode.getParentIpAddr())) {
			throw new RuntimeException("不能相互注册!");
		}
		
		//如果下级没有设置父节点，默认设置本地节点
		String parentNodeId = orgNode.getParentNodeId();
		if (parentNodeId == null || parentNodeId.trim().equals("")) {
			// A node sent with no parent becomes a child of the local node, unless it carries the
			// local node's ID and would become its own parent.
			if(orgNode.getNodeId().equals(sysNode.getNodeId())) {
				throw new RuntimeException("请确认参数是否配置正确!");
			}
			((OrgNode)orgNode).setParentNodeId(sysNode.getNodeId());
		}
		
		//设置全路径
		if (orgNode.getParentNodeId().equals(sysNode.getNodeId())) {
			((OrgNode)orgNode).setFullName(sysNode.getFullName() + "/" + orgNode.getNodeName());
		}
		
		//处理指向本地节点的上级节点
		if (StringUtils.isNotEmpty(sysNode.getParentNodeId())) {
			List allNodes = orgNodeLogic.getAll();
			if (allNodes != null && allNodes.size() > 0) {
				for (Iterator itr = allNodes.iterator();itr.hasNext();) {
					OrgNode _orgNode = (OrgNode)itr.next();

					// A stored node that names the registering node as its parent, possibly the
					// local node itself, loses that link, and when it is the local node the system
					// record's parent is cleared too.
					if (orgNode.getNodeId().equals(_orgNode.getParentNodeId())) {
						//要注册的节点可能同时为本地节点的上级节点，上下级只能单向。
						orgNodeLogic.removeParent(orgNode.getNodeId());
						_orgNode.setParentNodeId(null);
						
						if (sysNode.getNodeId().equals(_orgNode.getNodeId())) {
							//处理sysNodeTable
							sysNode.setParentIpAddr(null);
							sysNode.setParentNodeId(null);
							sysNodeLogic.update(sysNode);	
						}
						orgNodeLogic.createOrUpdate(_orgNode);
					}
					// This scan runs only when the local node has a parent. One ID may keep its
					// own name, but two different IDs may not share a full path.
					if (_orgNode.getFullName().equals(orgNode.getFullName()) && !_orgNode.getNodeId().equals(orgNode.getNodeId())) {
						log.debug("名称重复，请重新修改名称后再进行注册/同步!");
						throw new RuntimeException("名称重复，请重新修改名称后再进行注册/同步!");
					}
				}
			}
		}		
		
		// If passing the registration upward throws, nothing is stored locally.
		client.register(orgNode);
		orgNodeLogic.createOrUpdate(orgNode);
		
		List list = orgNodeLogic.getAncestorById(orgNode.getNodeId());//获取下级节点的包括自己所有父亲节点。
		
		return list.toArray();
	}
	
	public boolean heartbeat(IOrgNode orgNode) {
		return true;
	}
	
	public void setClient(IOrgNodeClient client) {
		this.client = client;
	}

	public void setOrgNodeLogic(IOrgNodeLogic orgNodeLogic) {
		this.orgNodeLogic = orgNodeLogic;
	}

	public void setSysNodeLogic(ISysNodeLogic sysNodeLogic) {
		this.sysNodeLogic = sysNodeLogic;
	}
}
