package com.callaria.icoss.organization.entity;

/**
 * Read-only view of a node in the organization tree; setters exist only on implementations.
 */
public interface IOrgNode {
	/**
	 * @return 返回 cnName。
	 */
	public String getCnName();

	/**
	 * @return 返回 email。
	 */
	public String getEmail();

	/**
	 * @return 返回 ipAddr。
	 */
	public String getIpAddr();

	/**
	 * @return 返回 ipStatus。
	 */
	public int getIpStatus();

	/**
	 * @return 返回 manager。
	 */
	public String getManager();

	/**
	 * @return 返回 nodeId。
	 */
	public String getNodeId();

	/**
	 * @return 返回 nodeName。
	 */
	public String getNodeName();

	/**
	 * @return 返回 父节点ID。
	 */
	public String getParentNodeId();

	/**
	 * @return 返回 phone。
	 */
	public String getPhone();

	/**
	 * @return 返回 port。
	 */
	public int getPort();

	/**
	 * The full name comes from whatever was set; no getter here builds it from parents.
	 */
	public String getFullName();

}
