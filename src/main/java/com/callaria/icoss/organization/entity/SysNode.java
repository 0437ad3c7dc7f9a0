package com.callaria.icoss.organization.entity;

import java.io.Serializable;

/**
 * This class adds the parent address, port, status and type to OrgNode. Serialization still drops
 * children.
 */
public class SysNode extends OrgNode implements ISysNode,Serializable {

	private static final long serialVersionUID = 6078188841979484292L;

	private String parentIpAddr;

	private int parentPort;
	/**
	 * Status is compared with ISysNode.REGISTERED and UNREGISTERED, and it defaults to 0.
	 */
	private int status;
	/**
	 * Type is compared with LOCAL_NODE and LOCAL_TEMP_NODE, and it defaults to 0.
	 */
	private int type;
    
	/**
     * @return 返回  parentIpAddr。
     */
    public String getParentIpAddr() {
        return parentIpAddr;
    }

	/**
	 * @return 返回  parentPort。
	 */
	public int getParentPort() {
		return parentPort;
	}
    
	/**
     * @return 返回  status。
     */
    public int getStatus() {
        return status;
    }
    
	/**
     * @return 返回  type。
     */
    public int getType() {
        return type;
    }
	
	/**
     * @param parentIpAddr The parentIpAddr to set.
     */
    public void setParentIpAddr(String parentIpAddr) {
        this.parentIpAddr = parentIpAddr;
    }
    
	/**
     * @param parentPort The parentPort to set.
     */
    public void setParentPort(int parentPort) {
        this.parentPort = parentPort;
    }
    
	/**
     * @param status The status to set.
     */
    public void setStatus(int status) {
        this.status = status;
    }

	/**
     * @param type The type to set.
     */
    public void setType(int type) {
        this.type = type;
    }
}
