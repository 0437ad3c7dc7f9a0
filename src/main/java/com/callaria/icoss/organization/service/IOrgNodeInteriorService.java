package com.callaria.icoss.organization.service;

import com.callaria.icoss.organization.entity.IOrgNode;

/**
 * <p>Description: webservice内部服务接口</p>
 */
public interface IOrgNodeInteriorService {

    /**
     * 终端向其父节点发送注册事件。
     * 此方法不判断节点id重名，注册节点由服务器端判断。
     * 此方法不保存。返回id不能为null。
     * @param orgNode IOrgNode
     * @throws Exception 
     * @return Object[]
     */
    public Object[] receiveReg(IOrgNode orgNode) throws Exception;

    /**
     * 根据orgNode的id，ipAddr，port判断是否存在直接下级关系。
     * 并更新orgNode的状态、最后通信时间为系统当前时间。
     * 此操作上一级为下级发送的心跳。
     * 发送心跳的上级节点如果不是本地节点的下级节点或上本地节点的即时上级节点，则不更新和返回true。
     * @param orgNode IOrgNode orgNode中必须包括id,ipAddr,port，否则返回false。
     */
    public boolean heartbeat(IOrgNode orgNode);

}
