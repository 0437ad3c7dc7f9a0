/*
 * Handles registering this server as an organisation node under a parent server and managing its
 * child organisation nodes. A request's command value is routed by execute to one handler, and any
 * unrecognised value falls back to show. Handlers read input from, and write output to, the
 * request-bound RegisterNode model. The local node record comes from sysNodeLogic, organisation
 * records go through orgNodeLogic, and the remote registration call goes through client. Several
 * handlers assume registerNode has already been bound from the request.
 */
package com.callaria.icoss.organization.action;

import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.coss.sitemgr.bean.SiteBean;
import com.callaria.coss.sitemgr.logic.SiteManagerUtil;
import com.callaria.icoss.organization.entity.IOrgNode;
import com.callaria.icoss.organization.entity.OrgNode;
import com.callaria.icoss.organization.entity.RegisterNode;
import com.callaria.icoss.organization.entity.SysNode;
import com.callaria.icoss.organization.logic.IOrgNodeLogic;
import com.callaria.icoss.organization.logic.ISysNodeLogic;
import com.callaria.icoss.organization.service.IOrgNodeClient;
import com.callaria.itil.common.web.action.SuperAction;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class RegisterNodeAction extends SuperAction {
	private static final Log log = LogFactory.getLog(RegisterNodeAction.class);
	private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();
	private ISysNodeLogic sysNodeLogic;
	private IOrgNodeLogic orgNodeLogic;
	private IOrgNodeClient client;
	private RegisterNode registerNode;
	/**
	 * Holds the status text for the "show" view; other views read messages from registerNode
	 * instead.
	 */
	private String errorMsg;

	public void setSysNodeLogic(ISysNodeLogic sysNodeLogic) {
		this.sysNodeLogic = sysNodeLogic;
	}

	public void setOrgNodeLogic(IOrgNodeLogic orgNodeLogic) {
		this.orgNodeLogic = orgNodeLogic;
	}

	public void setClient(IOrgNodeClient client) {
		this.client = client;
	}

	@Override
	public String execute() throws Exception {
		if ("save".equals(command))
			return this.save();
		else if ("showSubNode".equals(command))
			return this.showSubNode();
		else if ("saveSubNode".equals(command))
			return this.saveSubNode();
		else if ("del".equals(command))
			return this.del();
		else if ("getNode".equals(command))
			return this.getNode();
		else if ("register".equals(command))
			return this.register();
		else if ("showAll".equals(command))
			return this.showAll();
		else if ("orgNodeTree".equals(command))
			return this.orgNodeTree();
		else if ("subNodeManage".equals(command))
			return this.subNodeManage();
		else if ("subNodeManageSplit".equals(command))
			return this.subNodeManageSplit();
		return this.show();
	}

	// 显示注册界面
	public String show() {
		// The local node is resolved in three steps: the registered local node, else the first
		// entry of the local node list, else a new node filled with the request's local address
		// and port.
		SysNode sysNode = sysNodeLogic.getLocalSysNode();
		if (sysNode == null) {
			List localNodes = sysNodeLogic.getLocalNodes();
			if (localNodes != null && localNodes.size() > 0) {
				sysNode = (SysNode) localNodes.get(0);
			} else {
				sysNode = new SysNode();
				sysNode
						.setIpAddr(ServletActionContext.getRequest()
								.getLocalAddr());
				sysNode
						.setPort(ServletActionContext.getRequest()
								.getLocalPort());
			}
		}
		registerNode = new RegisterNode();
		registerNode.setSysNode(sysNode);
		// Clearing errorMsg stops a stale message from appearing on a fresh form.
		this.errorMsg = "";
		return "show";
	}

	// 注册信息保存
	public String save() {
		this.errorMsg = "保存成功";
		SysNode sysNode = registerNode.getSysNode();
		SysNode osysNode = this.sysNodeLogic.getLocalSysNode();
		 // The parent-reset check runs only when a local node with a non-empty id is already
		 // stored.
		 if (osysNode!=null && osysNode.getNodeId() != null
		 && osysNode.getNodeId().length() > 0) {
			 //上级地址修改时，去掉上级ID
			 if (!StringUtils.equals(sysNode.getParentIpAddr(), osysNode.getParentIpAddr())) {
				 // When the submitted parent IP differs from the stored one, the old parent link
				 // is dropped and the full name falls back to the bare node name.
				 sysNode.setParent(null);
				 sysNode.setParentNodeId(null);
				 sysNode.setFullName(sysNode.getNodeName());
			 }
			
		 }
		
		// An id containing only whitespace counts as missing, so such a node is created rather
		// than updated.
		if (sysNode.getNodeId() != null
				&& sysNode.getNodeId().trim().length() > 0) {
			sysNodeLogic.update(sysNode);
		} else {
			sysNodeLogic.create(sysNode);
		}

		// This check runs after the update or create above. The organisation record is re-parented
		// only when it exists and already has a parent: the old parent is removed first, then the
		// record is rewritten from sysNode.
		if (sysNode.getNodeId() != null
				&& sysNode.getNodeId().trim().length() > 0) {
			IOrgNode orgNode = orgNodeLogic.getById(sysNode.getNodeId());
			if (orgNode != null) {
				if (orgNode.getParentNodeId() != null
						&& orgNode.getParentNodeId().trim().length() > 0) {
					orgNodeLogic.removeParent(orgNode.getParentNodeId());//清理原上级组织机构
					orgNodeLogic.update(sysNode);
				}
			}
		}
		return "show";
	}

	// 显示下级机构信息界面
	public String showSubNode() {
		String nodeId = registerNode.getNodeId();
		IOrgNode orgNode = orgNodeLogic.getById(nodeId);
		registerNode.setOrgNode(orgNode);
		return "showSubNode";
	}

	// 保存下级机构
	public String saveSubNode() {
		boolean isSuccess = false;
		String promptMsg = "";
		IOrgNode orgNode = registerNode.getOrgNode();

		try {
			int count = orgNodeLogic.update(orgNode);
			// An update count of 0 means no row matched, so the node is reported as already
			// deleted.
			if (count == 0) {
				isSuccess = false;
				promptMsg = "该机构已经被删除!";
			} else {
				isSuccess = true;
				promptMsg = "保存成功!";
			}
		} catch (RuntimeException re) {
			isSuccess = false;
			promptMsg = re.getMessage();
		} catch (Exception e) {
			isSuccess = false;
		}
		registerNode.setIsSuccess(new Boolean(isSuccess));
		registerNode.setPromptMsg(promptMsg);
		return "result";
	}

	// 删除下级机构
	public String del() {
		boolean isSuccess = false;
		String promptMsg = "";

		String nodeId = registerNode.getNodeId();

		try {
			orgNodeLogic.remove(nodeId);
			isSuccess = true;
			log.debug("删除nodeId为:" + nodeId + "的组织机构。");
		} catch (RuntimeException re) {
			isSuccess = false;
			promptMsg = re.getMessage();
		} catch (Exception e) {
			isSuccess = false;
		}
		// The audit entry is written whether or not the removal succeeded.
		String message = "删除下级机构"+nodeId;
		auditlog.audit(message, 4);
		registerNode.setIsSuccess(new Boolean(isSuccess));
		registerNode.setPromptMsg(promptMsg);

		// After the delete, the handler re-renders the child management page so the list reflects
		// it.
		return this.subNodeManage();
	}

	// 得本节点值
	public String getNode() {
		String nodeId = registerNode.getNodeId();
		IOrgNode orgNode = orgNodeLogic.getById(nodeId);
		registerNode.setOrgNode(orgNode);
		return "getDelDep";
	}

    // 注册
	public String register() {
		this.errorMsg = "同步成功!";
		SysNode sysNode = registerNode.getSysNode();
		// The parent node id is cleared up front and is only filled again from a matching entry in
		// the parent's reply.
		sysNode.setParentNodeId(null);
		List regList = null;
		try {
			// A status of 0 skips contacting the parent. The exception's text "注册成功!" becomes
			// errorMsg, regList stays null, and the else branch below saves the node locally with
			// its own name as full name.
			if (0 == sysNode.getStatus()) {
				throw new Exception("注册成功!");
			}
			String parentIpAddr = sysNode.getParentIpAddr();
			// An empty parent IP returns at once, so no local record is written and no audit entry
			// is made.
			if (StringUtils.isEmpty(parentIpAddr)) {
				this.errorMsg="上级Ip为空!";
				return "show";
			}
			SiteBean parentNode = new SiteBean();
			parentNode.setAddress(parentIpAddr);
			parentNode.setPort(sysNode.getParentPort() + "");
			// 判断要注册的上级节点是否为本节点的下级机构
			List childList = orgNodeLogic.getByPid(sysNode.getNodeId());
			for (Iterator itr = childList.iterator(); itr.hasNext();) {
				OrgNode childNode = (OrgNode) itr.next();
				if (parentIpAddr.equals(childNode.getIpAddr())) {
					this.errorMsg="试图将某一子节点注册为上级节点，请先删除！";
					return "show";
				}
			}
			// The remote registration is attempted only after a connection test to the parent's
			// address and port succeeds. A failed test throws, and its message becomes errorMsg.
			if (SiteManagerUtil.connectTest(parentNode)) {
				regList = this.client.localRegister(sysNode, parentIpAddr,
						sysNode.getParentPort());
			} else
				throw new Exception("与父节点连接不成功，请检查ip，端口设置！");
		} catch (Exception e) {
			e.printStackTrace();
			this.errorMsg = e.getMessage();
		}

		// The returned list is taken to include this node. The entry whose id matches supplies the
		// full name and parent id, and removeParent is called with every other entry's id before
		// the whole list is saved.
		if (regList != null && regList.size() > 0) {
			for (Iterator itr = regList.iterator(); itr.hasNext();) {
				OrgNode onode = (OrgNode) itr.next();
				if (onode.getNodeId().equals(sysNode.getNodeId())) {
					sysNode.setFullName(onode.getFullName());
					sysNode.setParentNodeId(onode.getParentNodeId());
				} else
					try {
						this.orgNodeLogic.removeParent(onode.getNodeId());
					} catch (RuntimeException re) {
						log.debug("删除组织机构节点[" + onode.getNodeId() + "/"
								+ onode.getFullName() + "]发生错误！", re);
						// A failed removeParent overwrites errorMsg but does not stop the loop, so
						// later entries are still processed.
						this.errorMsg = "删除组织机构节点[" + onode.getNodeId() + "/"
								+ onode.getFullName() + "]发生错误！";
					}
			}
			this.orgNodeLogic.createOrUpdate(regList);
		} else {
			sysNode.setFullName(sysNode.getNodeName());
			this.orgNodeLogic.createOrUpdate(sysNode);
		}
		// The local node is marked registered on every path that reaches here, including after a
		// failed remote call.
		this.sysNodeLogic.register(sysNode);
		
		// The audit text uses the local node's IP, not the parent's.
		String message = "注册本地机构到"+sysNode.getIpAddr();
		auditlog.audit(message, 4);
		return "show";
	}

	public String showAll() {
		SysNode sysNode = this.sysNodeLogic.getLocalSysNode();
		List nodes = null;
		// With no local node, roots are set to null rather than an empty list.
		if (sysNode != null) {
			String nodeId = sysNode.getNodeId();
			nodes = orgNodeLogic.getChildNodesWithChildren(nodeId);
		}
		registerNode.setRoots(nodes);

		return "showAll";
	}

	public String orgNodeTree() {
		String nodeId = registerNode.getNodeId();
		List nodes = orgNodeLogic.getChildNodesWithChildren(nodeId);
		registerNode.setNodes(nodes);
		// The content type is set to XML because the nodeTree result is served as XML.
		ServletActionContext.getResponse().setContentType(
				"text/xml;charset=UTF-8");
		return "nodeTree";
	}

	public String subNodeManage() {
		// When no model was bound, show() builds one, which also resets errorMsg. This keeps the
		// registerNode calls below from failing on null.
		if (registerNode == null) {
			this.show();
		}
		List subNodes = null;

		SysNode sysNode = sysNodeLogic.getLocalSysNode();
		if (sysNode != null) {
			subNodes = orgNodeLogic.getByPid(sysNode.getNodeId());
			// A null or empty child list sets the placeholder text that the view shows.
			if (subNodes == null || subNodes.size() <= 0) {
				registerNode.setEmptyNodeStr("目前还没有下级机构");
			}
			registerNode.setNodeId(sysNode.getNodeId());
		} else {
			// Without a local node, the error is stored on registerNode and child lookup is
			// skipped.
			registerNode.setErrorMsg("本节点尚未注册，不能进行下级管理！");
		}

		return "subNodeManage";
	}

	public String subNodeManageSplit() {
		return "subNodeManageSplit";
	}

	public RegisterNode getRegisterNode() {
		return registerNode;
	}

	public void setRegisterNode(RegisterNode registerNode) {
		this.registerNode = registerNode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
