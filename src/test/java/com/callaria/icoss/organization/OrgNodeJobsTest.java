package com.callaria.icoss.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.icoss.organization.entity.OrgNode;
import com.callaria.icoss.organization.service.impl.OrgNodeClientImpl;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

import java.util.List;
import java.util.TimerTask;

import org.junit.Test;

/**
 * J31, this node's registration through /itsm/organization/registerNode: saved, registered on its own (no parent); a
 * sub-node (this same program at its own address) registers with it over SOAP (orgNodeInteriorWS), is listed under it,
 * set offline, and the heartbeat finds it online again.
 */
public class OrgNodeJobsTest {

	@Test
	public void theLocalNodeIsSavedAndRegistered() throws Exception {
		WebApp.signIn("admin", "admin");
		String show = WebApp.get("/itsm/organization/registerNode.action").body;
		assertTrue(show, show.contains("name=\"registerNode.sysNode.ipAddr\" value=\"127.0.0.1\""));
		String saved = WebApp.post("/itsm/organization/registerNode.action", "command", "save", "registerNode.sysNode.nodeName", "总部",
				"registerNode.sysNode.cnName", "总部中心", "registerNode.sysNode.ipAddr", "127.0.0.1", "registerNode.sysNode.port", "9113").body;
		assertTrue(saved, saved.contains("保存成功"));
		String nodeId = saved.replaceFirst("(?s).*name=\"registerNode.sysNode.nodeId\" value=\"([^\"]+)\".*", "$1");
		assertTrue(saved, nodeId.length() == 32 || nodeId.length() == 36);
		assertTrue(WebApp.get("/itsm/organization/registerNode.action?command=subNodeManage").body.contains("本节点尚未注册，不能进行下级管理！"));

		// registered with no parent (status 0): the node is this system's registered node and the root of its tree
		String registered = WebApp.post("/itsm/organization/registerNode.action", "command", "register", "registerNode.sysNode.nodeId", nodeId,
				"registerNode.sysNode.status", "0", "registerNode.sysNode.nodeName", "总部", "registerNode.sysNode.cnName", "总部中心",
				"registerNode.sysNode.ipAddr", "127.0.0.1", "registerNode.sysNode.port", "9113").body;
		assertTrue(registered, registered.contains("注册成功!"));
		show = WebApp.get("/itsm/organization/registerNode.action").body;
		assertTrue(show, show.contains("value=\"" + nodeId + "\"") && show.contains("全称 总部"));
		assertTrue(WebApp.get("/itsm/organization/registerNode.action?command=subNodeManage").body.contains("目前还没有下级机构"));
		String node = WebApp.get("/itsm/organization/registerNode.action?command=getNode&registerNode.nodeId=" + nodeId).body;
		assertTrue(node, node.contains("value=\"总部中心\""));

		// a sub-node registers with this node through the program's own client, over SOAP
		String port = WebApp.url("").replaceFirst(".*:(\\d+)$", "$1");
		OrgNode sub = new OrgNode();
		sub.setNodeId("subNode1");
		sub.setNodeName("分部");
		sub.setCnName("分部中心");
		sub.setIpAddr("localhost");
		sub.setPort(Integer.parseInt(port));
		List<?> ancestors = new OrgNodeClientImpl().register(sub, "localhost", Integer.parseInt(port));
		assertEquals(2, ancestors.size());
		assertEquals("总部/分部", ((OrgNode) ancestors.get(0)).getFullName());
		assertEquals(nodeId, ((OrgNode) ancestors.get(1)).getNodeId());
		String tree = WebApp.get("/itsm/organization/registerNode.action?command=orgNodeTree&registerNode.nodeId=" + nodeId).body;
		assertTrue(tree, tree.contains("<node id=\"subNode1\" name=\"总部/分部\" ipAddr=\"localhost\" port=\"" + port + "\" ipStatus=\"1\">"));

		// set offline, then the heartbeat reaches it
		String result = WebApp.post("/itsm/organization/registerNode.action", "command", "saveSubNode", "registerNode.orgNode.nodeId", "subNode1",
				"registerNode.orgNode.parentNodeId", nodeId, "registerNode.orgNode.nodeName", "分部", "registerNode.orgNode.cnName", "分部中心",
				"registerNode.orgNode.fullName", "总部/分部", "registerNode.orgNode.ipAddr", "localhost", "registerNode.orgNode.port", port,
				"registerNode.orgNode.ipStatus", "0").body;
		assertTrue(result, result.contains("保存成功!"));
		assertTrue(WebApp.get("/itsm/organization/registerNode.action?command=getNode&registerNode.nodeId=subNode1").body.contains("在线 否"));
		((TimerTask) AppContextMgr.getAppContext().getBean("heartBeatMonitor")).run();
		assertTrue(WebApp.get("/itsm/organization/registerNode.action?command=getNode&registerNode.nodeId=subNode1").body.contains("在线 是"));
	}
}
