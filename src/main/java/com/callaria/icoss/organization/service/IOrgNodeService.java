package com.callaria.icoss.organization.service;

import com.callaria.coss.sitemgr.bean.Site;
import com.callaria.icoss.organization.entity.OrgNode;
import com.callaria.icoss.organization.entity.SysNode;

/**
 * <p>Description: 组织结构服务</p>
 */
public interface IOrgNodeService {

	/**
	 * 通过注册信息获得正式注册本地节点
	 * @return SysNode
	 */
	public SysNode getLocalSysNode();
	/**
	 * 通过节点id获取OrgNode，此方法不包括下下级关系。
	 * @param nodeId String
	 * @return OrgNode
	 */
	public OrgNode getOrgNodeById(String nodeId);
	
    /**
     * 读取所有节点数据（不包括父子关系，parentNodeId不为空除外，单层，没有子孙关系）
     * @return OrgNode[]
     */
    public OrgNode[] getAllOrgNode();
    
    /**
     * 获取直接上级信息(如果是上级则不发送心跳，本地节点是否发送心跳需要查询数据库)。
     * @return OrgNode
     */
    public OrgNode getSuperiorOrgNode();
    
    /**
     * 获取所有下级的基本信息
     * @return OrgNode[]
     */
    public OrgNode[] getJuniorOrgNodes();
    
    /**
     * 通过节点id获得直接上级信息(不包括下级、不包括下下级关系，仅注册过的详细信息)。
     * 上级可以为直接上级也可以为父节点
     * @param nodeId String
     * @return OrgNode
     */
    public OrgNode getSuperiorOrgNodeById(String nodeId);
    
    /**
     * 通过节点id获得直接下级信息(列表，不包括下下级关系，仅注册过的详细信息)。
     * @param nodeId String
     * @return OrgNode[]
     */
    public OrgNode[] getJuniorOrgNodesById(String nodeId);
    
    /**
     * ===业务方法，业务包对应表id，但是决定包的id确是orgNode==<br>
     * 获取业务的根节点：根节点是父id为空的节点，包括本级和子孙级。<br>
     * 如果本地为上级，则本地节点为业务根节点；<br>
     * 如果本地节点可以使用，且直接上级节点可以使用，则本地节点是总的根下的一个子节点，该根节点的基本字段是nodeId=999999。<br>
     */
    public OrgNode[] getAllOrgNodeByRoot();
    
    /**
     * ===业务方法，业务包对应表id，但是决定包的id确是orgNode==<br>
     * 获取根节点，根节点是父id为空的节点，包括本级和子孙级。<br>
     * 如果本地为上级，则本地节点为根节点；<br>
     * 如果本地节点可以使用，且直接上级节点可以使用，则本地节点是总的根下的一个子节点，该根节点的基本字段是nodeId=999999。
     */
	public OrgNode getRoot();
	
	/**
	 * 获取OrgNode的直接站点信息
	 * @param nodeId String
	 * @return Site
	 */
	public Site getSiteById(String nodeId);
	
	/**
	 * 获取OrgNode的直接上级节点的直接站点信息
	 * @param nodeId String
	 * @return Site
	 */
	public Site getSuperiorSiteById(String nodeId);
	
	/**
	 * 根据网元组织节点地区Id及该网元domainId获取该地区的直接站点信息
	 * @param nodeId String 网元节点Id
	 * @param domainId String 当前网元组织节点下某世界domain
	 * @return Site
	 */
	public Site getSiteByNodeId(String nodeId, String domainId);
	
	/**
	 * 根据此节点nodeId获取其祖先节点。
	 * @param nodeId String
	 * @return OrgNode[]
	 */
	public OrgNode[] getAncestorById(String nodeId);

    /**
     * 获取子孙，包括下级节点(根据nodeId获得本节点及下级节点、下下级节点，没有ipaddrs和port信息)
     * @param nodeId
     * @return OrgNode[]
     */
	public OrgNode[] getChildrenById(String nodeId);
}
