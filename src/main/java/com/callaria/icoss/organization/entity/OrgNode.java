package com.callaria.icoss.organization.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Mutable tree node. The parent id is stored through a parent OrgNode, not as a string field.
 */
public class OrgNode implements IOrgNode, Serializable {

	private static final long serialVersionUID = 3274362701012995126L;

	private String cnName;
	private String email;
	private String ipAddr;
	/** 1：在线，0：离线 */
	private int ipStatus = 1;
	private String manager;
	private String nodeId;
	private String nodeName;
	private String phone;
	private int port;
	private String fullName;

	/**
	 * @return 返回 cnName。
	 */
	public String getCnName() {
		return cnName;
	}

	/**
	 * @return 返回 email。
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @return 返回 ipAddr。
	 */
	public String getIpAddr() {
		return ipAddr;
	}

	/**
	 * @return 返回 ipStatus。
	 */
	public int getIpStatus() {
		return ipStatus;
	}

	/**
	 * @return 返回 manager。
	 */
	public String getManager() {
		return manager;
	}

	/**
	 * @return 返回 nodeId。
	 */
	public String getNodeId() {
		return nodeId;
	}

	/**
	 * @return 返回 nodeName。
	 */
	public String getNodeName() {
		// Never returns null; a missing name becomes "".
		return nodeName != null ? nodeName : "";
	}

	/**
	 * @return 返回 父节点ID，无父节点时返回空字符串。
	 */
	public String getParentNodeId() {
		// Returns "" when there is no parent, never null, so callers compare ids against "".
		if (parent != null) {
			return parent.getNodeId();
		} else {
			return "";
		}
	}

	/**
	 * @return 返回 phone。
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @return 返回 port。
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param cnName
	 *            The cnName to set.
	 */
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	/**
	 * @param email
	 *            The email to set.
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @param ipAddr
	 *            The ipAddr to set.
	 */
	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	/**
	 * @param ipStatus
	 *            The ipStatus to set.
	 */
	public void setIpStatus(int ipStatus) {
		this.ipStatus = ipStatus;
	}

	/**
	 * @param manager
	 *            The manager to set.
	 */
	public void setManager(String manager) {
		this.manager = manager;
	}

	/**
	 * @param nodeId
	 *            The nodeId to set.
	 */
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * @param nodeName
	 *            The nodeName to set.
	 */
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * @param parentNodeId
	 *            The parentNodeId to set.
	 */
	public void setParentNodeId(String parentNodeId) {
		// This creates a stub parent that holds only the id. A parent set this way has no name,
		// children or other data.
		if (this.parent == null) {
			this.parent = new OrgNode();
		}
		this.parent.setNodeId(parentNodeId);
	}

	/**
	 * @param phone
	 *            The phone to set.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @param port
	 *            The port to set.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFullName() {
		return fullName;
	}

	/**
	 * Children are transient and are lost on serialization, while the parent link is kept and
	 * serialized.
	 */
	private transient List children;

	private OrgNode parent;

	public List getChildren() {
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}

	public OrgNode getParent() {
		return parent;
	}

	public void setParent(OrgNode parent) {
		this.parent = parent;
	}

	/**
	 * This sets the child's parent before adding it, so the link works in both directions. It
	 * allocates the list only on the first child.
	 */
	public void addChild(OrgNode child) {
		if (this.children == null) {
			this.children = new ArrayList();
		}
		child.setParent(this);
		this.children.add(child);

	}

}
