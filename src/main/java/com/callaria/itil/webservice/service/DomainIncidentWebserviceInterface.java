package com.callaria.itil.webservice.service;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Extends Remote so the implementation can be exported over RMI. Each remote method must declare
 * RemoteException.
 */
public interface DomainIncidentWebserviceInterface extends Remote {

    /**
     * 获取服务区域及其子区域的流程启动节点信息
     *
     * @param map 含 domainId，可选 type（缺省为 incident）
     * @return key "域ID,域名称" 值: Map<"节点ID;流程ID;域ID,节点名称", List<"链ID,链名称">>
     * @throws RemoteException
     */
    public abstract Map getIncidentProcessStarters(Map map) throws RemoteException;

    /**
     * 获取服务区域及其子区域的流程启动节点信息
     *
     * @param domainId
     * @return
     * <root>
     * <domain id='' name=''>
     * <path id='' name=''>
     * <link id='' name=''/>
     * ...
     * </path>
     * ...
     * </domain>
     * ...
     * </root>
     * @throws RemoteException
     */
    public abstract String getIncidentProcessStartersXML(String domainId) throws RemoteException;

}
