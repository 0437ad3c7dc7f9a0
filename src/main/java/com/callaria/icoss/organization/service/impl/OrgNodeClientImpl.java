/*
 * Sends a node's registration to its upper node through a web-service proxy and returns the
 * ancestor list that the upper node answers with. The one-argument register reads the parent
 * address and port from the local system node. localRegister takes the address explicitly and
 * first checks that the parent address is not one of this machine's addresses, while the node's
 * own address is. getLocalAllAddr gathers every address of every network interface for that check.
 */
package com.callaria.icoss.organization.service.impl;

import com.callaria.icoss.organization.entity.IOrgNode;
import com.callaria.icoss.organization.entity.OrgNode;
import com.callaria.icoss.organization.entity.SysNode;
import com.callaria.icoss.organization.logic.ISysNodeLogic;
import com.callaria.icoss.organization.service.IOrgNodeClient;
import com.callaria.icoss.organization.service.IOrgNodeInteriorService;
import com.callaria.icoss.organization.service.WebserviceInteriorHandle;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrgNodeClientImpl implements IOrgNodeClient {
	private static final Log log = LogFactory.getLog(OrgNodeClientImpl.class);

	private ISysNodeLogic sysNodeLogic;

	public void setSysNodeLogic(ISysNodeLogic sysNodeLogic) {
		this.sysNodeLogic = sysNodeLogic;
	}

	public List register(IOrgNode orgNode) throws Exception {
		//获取本地节点的设置
		SysNode node = sysNodeLogic.getLocalSysNode();
		if (node == null) {
			throw new RuntimeException("本地节点还没有创建和注册，请联系管理员进行处理。");
		}
		
		String parentIpAddr = node.getParentIpAddr();
		int parentPort = node.getParentPort();
		
		//只有配置了上级IP时，才调用上级的注册服务
		if((parentIpAddr != null) && (parentIpAddr.trim().length() != 0)){
			return register(orgNode,parentIpAddr,parentPort);
		} 
		return java.util.Collections.EMPTY_LIST;
		
	}
	
	public List register(IOrgNode orgNode,String parentIpAddr,int parentPort) throws Exception{
		//判断IP是否为空
    	if (StringUtils.isEmpty(parentIpAddr)) {
			throw new NullPointerException("向上注册时父节点IP地址不能为空。");
		}

    	//得到本机的所有IP
		List addrs = Collections.EMPTY_LIST;
		try {
			addrs = getLocalAllAddr();
		} catch (SocketException e1) {
			log.warn(e1);
		}
		
    	List orgList = new ArrayList();
		// A port of zero or less skips the remote call and returns an empty list.
		if (parentIpAddr != null && parentIpAddr.trim().length() > 0 && parentPort > 0) {
			try {
				IOrgNodeInteriorService service = WebserviceInteriorHandle.getService(parentIpAddr, ""+parentPort);
				// The remote array is copied into a list in the order that the upper node's
				// receiveReg returned it.
				Object[] objArray = service.receiveReg(orgNode);
				for(int i=0;i<objArray.length;i++){
					orgList.add(objArray[i]);
				}
			} catch (Exception e) {
			    System.out.println(e);
				log.debug("向上级节点注册/同步失败:" + e.getMessage(), e);
				// Any remote failure is wrapped with the parent address and port, so callers can
				// see which upper node failed.
				throw new RuntimeException("向上级节点注册/同步失败，上级节点IP：" + parentIpAddr + "，上级节点WEB端口：" + parentPort + "。", e);
			}
		}
		return orgList;
	}
	/**
	 * @return list returns all IP address
	 * @throws SocketException
	 */
	private static List getLocalAllAddr() throws SocketException {
		// No interface or address is filtered out, so loopback and IPv6 addresses are included as
		// well.
		Enumeration nis = NetworkInterface.getNetworkInterfaces();
		List iaList = new ArrayList();
		while (nis.hasMoreElements()) {
			NetworkInterface ni = (NetworkInterface) nis.nextElement();
			Enumeration ias = ni.getInetAddresses();
			while (ias.hasMoreElements()) {
				InetAddress ia = (InetAddress) ias.nextElement();
				iaList.add(ia);
			}
		}
		return iaList;
	}
	
	/**
	 * 按指定的上级IP和WEB端口注册本地节点
	 * @return list
	 * @throws Exception
	 */
	public List localRegister(IOrgNode sysNode,String parentIpAddr,int parentPort) throws Exception{
		//判断IP是否为空
    	if(StringUtils.isEmpty(parentIpAddr)) {
			throw new NullPointerException("向上注册时父节点IP地址不能为空。");
		}
    	
    	//得到本机的所有IP
		List addrs = Collections.EMPTY_LIST;
		try {
			addrs = getLocalAllAddr();
		} catch (SocketException e1) {
			log.warn(e1);
		}
    	//上级IP与本机IP不能相同
		boolean isLocalIp = false;
		// Each local address is trimmed before it is compared. A parent that matches any of them
		// fails at once, while the node's own address must match at least one for isLocalIp to
		// become true.
		for (Iterator iter = addrs.iterator(); iter.hasNext();) {
			InetAddress addr = (InetAddress) iter.next();
			String localIp = addr.getHostAddress();
			if (parentIpAddr != null && localIp.trim().equals(parentIpAddr.trim())) {
				log.debug("上级IP[" + parentIpAddr + "]与本机IP[" + localIp + "]相同，请检查上级IP设置。");
				throw new RuntimeException("上级IP[" + parentIpAddr + "]与本机IP[" + localIp + "]相同，请检查上级IP设置。");
			}
            if (sysNode.getIpAddr().equals(localIp.trim())) {
            	isLocalIp = true;
            }
		}
		if(!isLocalIp){
			log.debug("输入的IP[" + sysNode.getIpAddr() + "]不是本机配置的IP，请检查本机IP设置。");
			throw new RuntimeException("输入的IP[" + sysNode.getIpAddr() + "]不是本机配置的IP，请检查本机IP设置。");
		}
		
    	List orgList = new ArrayList();
		if(parentIpAddr != null && parentIpAddr.trim().length() > 0 && parentPort > 0){
			try {
				IOrgNodeInteriorService service = WebserviceInteriorHandle.getService(parentIpAddr, ""+parentPort);
				Object[] objArray = service.receiveReg(sysNode);
				for(int i=0;i<objArray.length;i++){
					orgList.add(objArray[i]);
				}
			} catch (Exception e) {
				log.debug("向上级节点注册/同步失败："+e.getMessage()+"。",e);
				// Keeps the text between the first and second colons; for example "Fault: name
				// taken: x" gives " name taken". With no colon the whole message is kept, and a
				// null message stays null.
				String[] parts = e.getMessage() == null ? new String[0] : e.getMessage().split(":");
				String reason = parts.length > 1 ? parts[1] : e.getMessage();
				throw new RuntimeException("向上级节点注册/同步失败："+reason,e);
			}
		}
		
		return orgList;
	}
	
	/**
	 * Manual check that calls a fixed upper node's receiveReg with a node that has only its
	 * address and port set, then prints the array reference.
	 */
	public static void main(String[] args) {
		try {

			IOrgNodeInteriorService service = WebserviceInteriorHandle.getService("192.168.14.26", "8890");
			OrgNode orgNode = new OrgNode();
			orgNode.setIpAddr("192.168.14.12");
			orgNode.setPort(8890);
			
			System.out.println(service.receiveReg(orgNode));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
