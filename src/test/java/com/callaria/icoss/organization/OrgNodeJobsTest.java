package com.callaria.icoss.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.icoss.organization.entity.OrgNode;
import com.callaria.icoss.organization.service.impl.OrgNodeClientImpl;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

import java.net.ServerSocket;
import java.util.List;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * This node's registration through /itsm/organization/registerNode: saved, registered on its own (no parent); a
 * sub-node (this same program at its own address) registers with it over SOAP (orgNodeInteriorWS), is listed under it
 * (its tree, all the nodes), set offline, and the heartbeat finds it online again.
 */
public class OrgNodeJobsTest {

	/** this node registered on its own (no parent) at the address the tests reach, as 总部 (总部中心); its id */
	public static String registerHere() throws Exception {
		// The port the tests reach, so a node registered below can call back.
		String port = String.valueOf(WebApp.port());
		String[] node = { "registerNode.sysNode.nodeName", "总部", "registerNode.sysNode.cnName", "总部中心", "registerNode.sysNode.ipAddr",
				"127.0.0.1", "registerNode.sysNode.port", port };
		String show = WebApp.get("/itsm/organization/registerNode.action").body;
		String nodeId = nodeId(show);
		// An id already shown is reused, so calling this from several tests keeps one node;
		// otherwise saving creates one.
		if (nodeId.isEmpty()) {
			String saved = WebApp.post("/itsm/organization/registerNode.action", "command", "save", node[0], node[1], node[2], node[3], node[4],
					node[5], node[6], node[7]).body;
			nodeId = nodeId(saved);
		}
		// Status "0" registers with no parent.
		WebApp.post("/itsm/organization/registerNode.action", "command", "register", "registerNode.sysNode.nodeId", nodeId,
				"registerNode.sysNode.status", "0", node[0], node[1], node[2], node[3], node[4], node[5], node[6], node[7]);
		return nodeId;
	}

	/** the node id a registration page shows */
	static String nodeId(String page) {
		// (?s) lets .* cross lines; an empty value attribute yields "".
		return page.replaceFirst("(?s).*name=\"registerNode.sysNode.nodeId\" value=\"([^\"]*)\".*", "$1");
	}

	/** a node, this program at localhost, registered over SOAP below this node (or the given parent); its ancestors */
	public static List<?> registerBelow(String nodeId, String name, String parentNodeId) throws Exception {
		int port = WebApp.port();
		OrgNode sub = new OrgNode();
		sub.setNodeId(nodeId);
		sub.setNodeName(name);
		sub.setCnName(name + "中心");
		sub.setIpAddr("localhost");
		sub.setPort(port);
		if (parentNodeId != null)
			sub.setParentNodeId(parentNodeId);
		// Sent to this program itself: without a parent id the node lands below the node it
		// registers with. The list starts with the new node, then its ancestors.
		return new OrgNodeClientImpl().register(sub, "localhost", port);
	}

	/** a sub-node moved to a port where nothing answers: the heartbeat marks it offline, and it stays offline */
	@Test
	public void aNodeThatDoesNotAnswerIsMarkedOfflineByTheHeartbeat() throws Exception {
		WebApp.signIn("admin", "admin");
		String nodeId = registerHere();
		registerBelow("subNodeGone", "停用分部", null);
		// Port 0 binds a free port, and closing it leaves nothing listening there.
		ServerSocket free = new ServerSocket(0);
		String port = String.valueOf(free.getLocalPort());
		free.close();
		// ipStatus "1": it starts out online at the dead port.
		assertTrue(WebApp.post("/itsm/organization/registerNode.action", "command", "saveSubNode", "registerNode.orgNode.nodeId", "subNodeGone",
				"registerNode.orgNode.parentNodeId", nodeId, "registerNode.orgNode.nodeName", "停用分部", "registerNode.orgNode.cnName", "停用分部中心",
				"registerNode.orgNode.fullName", "总部/停用分部", "registerNode.orgNode.ipAddr", "localhost", "registerNode.orgNode.port", port,
				"registerNode.orgNode.ipStatus", "1").body.contains("保存成功!"));
		String node = "/itsm/organization/registerNode.action?command=getNode&registerNode.nodeId=subNodeGone";
		assertTrue(WebApp.get(node).body.contains("在线 是"));
		// A second beat checks that it stays offline.
		for (int beat = 0; beat < 2; beat++) {
			((TimerTask) AppContextMgr.getAppContext().getBean("heartBeatMonitor")).run();
			assertTrue(WebApp.get(node).body.contains("在线 否"));
		}
	}

	@Test
	public void theLocalNodeIsSavedAndRegistered() throws Exception {
		WebApp.signIn("admin", "admin");
		String show = WebApp.get("/itsm/organization/registerNode.action").body;
		assertTrue(show, show.contains("name=\"registerNode.sysNode.ipAddr\" value=\"127.0.0.1\""));
		// saved (a new node, or the one already saved), then registered with no parent (status 0)
		String nodeId = nodeId(show);
		String saved = WebApp.post("/itsm/organization/registerNode.action", "command", "save", "registerNode.sysNode.nodeId", nodeId,
				"registerNode.sysNode.nodeName", "总部", "registerNode.sysNode.cnName", "总部中心", "registerNode.sysNode.ipAddr", "127.0.0.1",
				"registerNode.sysNode.port", "9113").body;
		assertTrue(saved, saved.contains("保存成功"));
		nodeId = nodeId(saved);
		assertTrue(saved, nodeId.length() == 32 || nodeId.length() == 36);

		// this system's registered node and the root of its tree
		String registered = WebApp.post("/itsm/organization/registerNode.action", "command", "register", "registerNode.sysNode.nodeId", nodeId,
				"registerNode.sysNode.status", "0", "registerNode.sysNode.nodeName", "总部", "registerNode.sysNode.cnName", "总部中心",
				"registerNode.sysNode.ipAddr", "127.0.0.1", "registerNode.sysNode.port", "9113").body;
		assertTrue(registered, registered.contains("注册成功!"));
		show = WebApp.get("/itsm/organization/registerNode.action").body;
		assertTrue(show, show.contains("value=\"" + nodeId + "\"") && show.contains("全称 总部"));
		assertTrue(WebApp.get("/itsm/organization/registerNode.action?command=subNodeManage").body.contains("registerNode.nodeId=" + nodeId));
		String node = WebApp.get("/itsm/organization/registerNode.action?command=getNode&registerNode.nodeId=" + nodeId).body;
		assertTrue(node, node.contains("value=\"总部中心\""));

		// a sub-node registers with this node through the program's own client, over SOAP
		String port = String.valueOf(WebApp.port());
		List<?> ancestors = registerBelow("subNode1", "分部", null);
		// The new node and this node.
		assertEquals(2, ancestors.size());
		assertEquals("总部/分部", ((OrgNode) ancestors.get(0)).getFullName());
		assertEquals(nodeId, ((OrgNode) ancestors.get(1)).getNodeId());
		String tree = WebApp.get("/itsm/organization/registerNode.action?command=orgNodeTree&registerNode.nodeId=" + nodeId).body;
		assertTrue(tree, tree.contains("<node id=\"subNode1\" name=\"总部/分部\" ipAddr=\"localhost\" port=\"" + port + "\" ipStatus=\"1\">"));
		// the registration page's link to all the nodes
		show = WebApp.get("/itsm/organization/registerNode.action").body;
		// The link is read from the page because its query string is generated there.
		Matcher all = Pattern.compile("<a href=\"(registerNode.action\\?command=showAll[^\"]*)\">全部机构").matcher(show);
		assertTrue(show, all.find());
		String nodes = WebApp.get("/itsm/organization/" + all.group(1)).body;
		assertTrue(nodes, nodes.contains("<li>总部/分部 localhost:" + port + " 在线"));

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
