package com.callaria.icoss.organization.entity;

/**
 * A system node is an org node that also carries its parent's address, a status and a type.
 */
public interface ISysNode extends IOrgNode {

	/**
	 * UNREGISTERED节点类型 未注册
	 * REGISTERED节点类型 已注册
	 */
	public static final int UNREGISTERED = 0;
	/**
	 * Status values: UNREGISTERED (0) and REGISTERED (1).
	 */
	public static final int REGISTERED = 1;

	/**
	 * 节点标示 本地节点
	 * 节点标示 本地临时节点
	 */
	public static final int LOCAL_NODE = 0;
	/**
	 * Type values: LOCAL_NODE (0) and LOCAL_TEMP_NODE (1); they share numbers with the status
	 * values, so do not mix the two fields.
	 */
	public static final int LOCAL_TEMP_NODE = 1;

	/**
	 * @return 返回 parentIpAddr。
	 */
	public String getParentIpAddr();

	/**
	 * @return 返回 parentPort。
	 */
	public int getParentPort();

	/**
	 * @return 返回 status。
	 */
	public int getStatus();

	/**
	 * @return 返回 type。
	 */
	public int getType();
}
