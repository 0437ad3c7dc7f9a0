package com.callaria.icoss.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.test.WebApp;

import org.junit.Test;

/**
 * The rules of the node tree and of registering with a parent: a node with nodes below it stays; a parent that is a node
 * below, or at one of this machine's addresses, or an own address that isn't this machine's, is refused.
 */
public class OrgNodeRulesTest {

	@Test
	public void aNodeWithNodesBelowItIsNotDeleted() throws Exception {
		WebApp.signIn("admin", "admin");
		String here = OrgNodeJobsTest.registerHere();
		OrgNodeJobsTest.registerBelow("ruleArea", "片区", null);
		// ruleSite, ruleArea and this node.
		assertEquals(3, OrgNodeJobsTest.registerBelow("ruleSite", "片区站点", "ruleArea").size());
		String tree = WebApp.get("/itsm/organization/registerNode.action?command=orgNodeTree&registerNode.nodeId=" + here).body;
		assertTrue(tree, tree.contains("<node id=\"ruleArea\" name=\"总部/片区\"") && tree.contains("<node id=\"ruleSite\""));

		// Refused while ruleSite is below it; deleting bottom-up succeeds.
		String refused = WebApp.post("/itsm/organization/registerNode.action", "command", "del", "registerNode.nodeId", "ruleArea").body;
		assertTrue(refused, refused.contains("目标节点下存在子节点。"));
		WebApp.post("/itsm/organization/registerNode.action", "command", "del", "registerNode.nodeId", "ruleSite");
		WebApp.post("/itsm/organization/registerNode.action", "command", "del", "registerNode.nodeId", "ruleArea");
		tree = WebApp.get("/itsm/organization/registerNode.action?command=orgNodeTree&registerNode.nodeId=" + here).body;
		assertTrue(tree, !tree.contains("ruleArea") && !tree.contains("ruleSite"));
	}

	@Test
	public void aParentBelowOrAtThisMachinesAddressOrAnOwnAddressElsewhereIsRefused() throws Exception {
		WebApp.signIn("admin", "admin");
		String here = OrgNodeJobsTest.registerHere();
		OrgNodeJobsTest.registerBelow("ruleBelow", "下级", null);
		String port = String.valueOf(WebApp.port());
		try {
			// localhost at this port is where ruleBelow was registered, so the parent would be a
			// node below.
			assertTrue(register(here, "127.0.0.1", "localhost", port).contains("试图将某一子节点注册为上级节点，请先删除！"));
			String mutual = register(here, "127.0.0.1", "127.0.0.1", port);
			assertTrue(mutual, mutual.contains("上级IP[127.0.0.1]与本机IP[127.0.0.1]相同"));
			String elsewhere = register(here, "10.255.0.9", "127.0.0.2", port);
			assertTrue(elsewhere, elsewhere.contains("输入的IP[10.255.0.9]不是本机配置的IP"));
		} finally {
			// Whatever the outcome, this node goes back to no parent and ruleBelow is removed, so
			// other tests see the usual tree.
			OrgNodeJobsTest.registerHere();
			WebApp.post("/itsm/organization/registerNode.action", "command", "del", "registerNode.nodeId", "ruleBelow");
		}
	}

	/** this node registered with a parent, as the registration page posts it; the page answered */
	private static String register(String nodeId, String ipAddr, String parentIpAddr, String port) throws Exception {
		// Status "1" with a parent address and port; the parent's port is this program's.
		return WebApp.post("/itsm/organization/registerNode.action", "command", "register", "registerNode.sysNode.nodeId", nodeId,
				"registerNode.sysNode.status", "1", "registerNode.sysNode.nodeName", "总部", "registerNode.sysNode.ipAddr", ipAddr,
				"registerNode.sysNode.port", port, "registerNode.sysNode.parentIpAddr", parentIpAddr, "registerNode.sysNode.parentPort", port).body;
	}
}
