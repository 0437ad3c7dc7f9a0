/*
 * Probes every other organization node for liveness and records the result as ipStatus 1 (online)
 * or 0 (offline). As a TimerTask, run() first loads the local registered system node and then all
 * organization nodes. It calls each remote node's heartbeat and writes the status back through the
 * node logic. Both logic setters must run before the timer first fires. If either load fails, the
 * run ends without updating any node. A failed probe marks only that node offline, and a failed
 * write is logged while the loop goes on.
 */
package com.callaria.icoss.organization.logic;

import com.callaria.icoss.organization.entity.IOrgNode;
import com.callaria.icoss.organization.entity.OrgNode;
import com.callaria.icoss.organization.entity.SysNode;
import com.callaria.icoss.organization.service.IOrgNodeInteriorService;
import com.callaria.icoss.organization.service.WebserviceInteriorHandle;

import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.remoting.RemoteAccessException;

public class HeartBeatMonitor extends TimerTask {
    private static final Log logger = LogFactory.getLog(HeartBeatMonitor.class);
	private IOrgNodeLogic orgNodeLogic;
	private ISysNodeLogic sysNodeLogic;
    
    public void setOrgNodeLogic(IOrgNodeLogic orgNodeLogic) {
        this.orgNodeLogic = orgNodeLogic;
    }
    public void setSysNodeLogic(ISysNodeLogic sysNodeLogic) {
        this.sysNodeLogic = sysNodeLogic;
    }
	
	public void run() {
        // isOnline is declared outside the loop; every probe outcome sets it for the current node.
        boolean isOnline = true;
        SysNode sysNode = null;
        try{
            // The local node is needed so the loop can skip probing itself.
            sysNode = sysNodeLogic.getLocalSysNode();
        }catch(Exception e){
            logger.error("获取本地节点失败，原因："+e.getMessage());
            if(logger.isDebugEnabled()){
                logger.debug("异常堆栈：",e);
            }
            // Without the local node, no node is probed or updated in this run.
            return;
        }
        if(sysNode == null){
            if(logger.isDebugEnabled()){
                logger.debug("本地正式注册节点列表为空！");
            }
            return;
        }
        
        List _list = null;
        try{
            // A failure here aborts the whole run, while failures inside the loop affect only one
            // node.
            _list = this.orgNodeLogic.getAll();
        }catch(Exception e){
            logger.error("获取节点列表失败，原因："+e.getMessage());
            if(logger.isDebugEnabled()){
                logger.debug("异常堆栈：",e);
            }
            return;
        }
        
        // The cast below needs every element of the list to be an IOrgNode.
        for(Iterator iter = _list.iterator();iter.hasNext();){
            IOrgNode orgNode = (IOrgNode) iter.next();
            // 跳过本地节点自身
            if(orgNode.getNodeId().equals( sysNode.getNodeId())) continue;
            try{
                IOrgNodeInteriorService service = WebserviceInteriorHandle.getService(orgNode);
                Object obj = service.heartbeat(orgNode);
                // The reply must be a Boolean. Another type or null throws, and the Throwable
                // branch then marks the node offline.
                isOnline =((Boolean) obj).booleanValue();
              
                if(logger.isDebugEnabled()){
                    logger.debug("成功获取心跳监测状态："+orgNode.getIpAddr()+"/"+orgNode.getPort());
                }
            }catch(RemoteAccessException e){
                if(logger.isDebugEnabled()){
                    logger.debug("获得节点:"+orgNode.getIpAddr()+"/"+orgNode.getPort()+"产生远程访问异常！",e);
                }
                // A remote access failure marks the node offline.
                isOnline = false;
            }catch(Throwable e){
                if(logger.isDebugEnabled()){
                    logger.debug("获得节点:"+orgNode.getIpAddr()+"/"+orgNode.getPort()+"产生运行异常！",e);
                }
                // Any other failure, errors included, also counts as offline, so one bad node
                // cannot end the run.
                isOnline = false;
            }
            // the node as loaded, with its new status: the update writes the whole node
            OrgNode tmp = (OrgNode) orgNode;
            // tmp and orgNode are the same object, so the status set here is what updateIpStatus
            // receives.
            if(isOnline){
                tmp.setIpStatus(1);
            }else{
                tmp.setIpStatus(0);
            }
            try{
                // Each write is isolated, so a failing update is logged and the remaining nodes
                // are still processed.
                orgNodeLogic.updateIpStatus(orgNode);
            }catch(Exception le){
                logger.error("节点更新发生逻辑运行异常，节点IP："+orgNode.getIpAddr(),le);
            }
        }
	}

}
