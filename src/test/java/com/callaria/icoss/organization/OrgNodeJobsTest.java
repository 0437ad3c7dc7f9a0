package com.callaria.icoss.organization;

import static org.junit.Assert.assertTrue;

import com.callaria.test.WebApp;

import org.junit.Test;

/**
 * J31, this node's registration through /itsm/organization/registerNode: saved, registered on its own (no parent), shown
 * in the node tree.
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
	}
}
