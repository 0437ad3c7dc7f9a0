/*
 * Carries the data of a node-registration exchange: the system and organization node being
 * registered, the local node's address, port and id, an outcome flag with prompt and error
 * messages, and tree data made of roots, child nodes, a single node and the text shown for an
 * empty node. It only stores values. No method checks, copies or derives anything, so callers set
 * and read each field directly.
 */
package com.callaria.icoss.organization.entity;

import java.util.List;

public class RegisterNode {
	private static final long serialVersionUID = 1L;
	
	/** 正式注册组织结构节点信息 */
	private SysNode sysNode = new SysNode();
	/** 注册组织结构节点信息 */
	private IOrgNode orgNode = new OrgNode();
	/** 本地节点IP */
	private String localAddr;
	/** 本地节点端口 */
	private int localPort;
	/** 本地节点ID */
	private String nodeId;
	/** 操作成功标识 */
	private Boolean isSuccess;
	/** 提示信息 */
	private String promptMsg;
	/** 树结构 */
	private java.util.List roots;
	/** 节点实体 */
	private IOrgNode node;
	/** 树结构的子节点 */
	private java.util.List nodes;
	/** 空节点显示字符串 */
	private String emptyNodeStr;
	
	/** 错误信息 */
	private String errorMsg;
	
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getEmptyNodeStr() {
		return emptyNodeStr;
	}
	public void setEmptyNodeStr(String emptyNodeStr) {
		this.emptyNodeStr = emptyNodeStr;
	}
	public java.util.List getNodes() {
		return nodes;
	}
	public void setNodes(java.util.List nodes) {
		this.nodes = nodes;
	}
	/**
	 * A Boolean rather than a boolean, so it stays null until an outcome has been set.
	 */
	public Boolean getIsSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(Boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getPromptMsg() {
		return promptMsg;
	}
	public void setPromptMsg(String promptMsg) {
		this.promptMsg = promptMsg;
	}
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public String getLocalAddr() {
		return localAddr;
	}
	public void setLocalAddr(String localAddr) {
		this.localAddr = localAddr;
	}
	public int getLocalPort() {
		return localPort;
	}
	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}
	/**
	 * Starts as a new SysNode, so callers can fill its fields without a null check until
	 * setSysNode replaces it.
	 */
	public SysNode getSysNode() {
		return sysNode;
	}
	/**
	 * Starts as a new OrgNode, but setOrgNode accepts any IOrgNode, including null.
	 */
	public IOrgNode getOrgNode() {
		return orgNode;
	}
	public void setSysNode(SysNode sysNode) {
		this.sysNode = sysNode;
	}
	public void setOrgNode(IOrgNode orgNode) {
		this.orgNode = orgNode;
	}
	public java.util.List getRoots() {
		return roots;
	}
	public void setRoots(java.util.List roots) {
		this.roots = roots;
	}
	public IOrgNode getNode() {
		return node;
	}
	public void setNode(IOrgNode node) {
		this.node = node;
	}
}
