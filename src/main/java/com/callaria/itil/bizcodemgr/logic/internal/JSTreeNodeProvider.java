/*
 * Supplies tree nodes, rooted either at a synthetic node whose children are the cached modules or
 * at a resolved code whose children come from the facade. hasChildren computes a node's children
 * and stores them in a shared field, which getSubTreeNodes then returns. So for each node
 * hasChildren must run before getSubTreeNodes, and one instance should serve only one tree walk at
 * a time.
 */
package com.callaria.itil.bizcodemgr.logic.internal;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.internal.BizCodeMgrFacade;
import com.callaria.itil.common.tree.ITreeNode;
import com.callaria.itil.common.tree.TreeNodeProviderAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class JSTreeNodeProvider extends TreeNodeProviderAdapter {

	private BizCodeMgrFacade codeManager;

	private BizCodeBean root;

	/**
	 * This is the depth reported to the tree builder. The two-argument constructor passes
	 * Integer.MAX_VALUE, so that form sets no practical limit.
	 */
	private int levelLimit;
	private boolean isChildrenCheck = true;

	public JSTreeNodeProvider(BizCodeBean root, BizCodeMgrFacade cm) {
		this(root, cm, Integer.MAX_VALUE);
	}

	public JSTreeNodeProvider(BizCodeBean root, BizCodeMgrFacade cm, int levellimit) {
		this.root = root;
		codeManager = cm;
		levelLimit = levellimit;
	}

	@Override
	protected ITreeNode buildTreeNode(Object data) {
		return new JSTreeNode((BizCodeBean) data);
	}

	public List getRootTreeNodes() {
		List nodes = null;
		// With no root, each key of the static modules cache becomes a bean whose module is the
		// key and whose label is the module name. codeManager.getBizCodes is called first, and its
		// returned list is not used here.
		if (root == null) {
			root = new BizCodeBean();
			root.setDsLabel("系统编码");
			nodes = new ArrayList();
			codeManager.getBizCodes();
			for (String key : BizCodeMgrFacade.modulesCache.keySet()) {
				BizCodeMgrFacade.Module m = BizCodeMgrFacade.modulesCache.get(key);
				BizCodeBean bean = new BizCodeBean();
				bean.setModule(key);
				bean.setDsLabel(m.getModuleName());
				nodes.add(bean);
			}
		} else {
			// A given root is looked up by code plus business name, else by id, else by business
			// name alone. If the lookup returns null, nodes stays null.
			if(root.getDsCode() != null && root.getDsBusinessName() != null) {
				root = codeManager.getBizCode(root);
			} else if(StringUtils.isNotEmpty(root.getDsId())) {
				root = codeManager.loadBizCode(root.getDsId(), null);
			} else {
				root = codeManager.getModuleBizCode(root.getDsBusinessName());
			}
			if(root != null) {
				nodes = codeManager.getNextChildsBizCodes(root);
			}
		}
		return asTreeNodeList(nodes);
	}

	List nodes = null;

	public List getSubTreeNodes(ITreeNode curNode) {
		return nodes;
	}

	// Also caches the child nodes, which getSubTreeNodes then returns
	@Override
	public boolean hasChildren(ITreeNode curNode) {
		// Cleared first so a stale list from the previous node is never returned. The early false
		// returns below leave it null, and getSubTreeNodes then gives null.
		nodes = null;
		BizCodeBean curBizCode = ((JSTreeNode) curNode).getBizCode();
		if (StringUtils.isEmpty(curBizCode.getModule())) {
			JSTreeNode node = (JSTreeNode) curNode;
			nodes = asTreeNodeList(codeManager.getNextChildsBizCodes(node.getBizCode()));
		} else {
			// Module nodes look up the cache by their label. They list every type of that module
			// except one whose module and label both match this node, compared ignoring case.
			BizCodeMgrFacade.Module module = BizCodeMgrFacade.modulesCache.get(curBizCode.getDsLabel());
			if (module == null)
				return false;
			List<BizCodeBean> list = module.getTypes();
			List<BizCodeBean> tempList = new ArrayList<BizCodeBean>();
			if (list == null || list.isEmpty())
				return false;
			BizCodeBean bizCode = null;
			for (Iterator<BizCodeBean> it = list.iterator(); it.hasNext();) {
				bizCode = it.next();
				if (StringUtils.equalsIgnoreCase(curBizCode.getModule(), bizCode
						.getModule())
						&& StringUtils.equalsIgnoreCase(curBizCode.getLabel(),
								bizCode.getLabel())) {
					continue;
				}
				tempList.add(bizCode);
			}
			nodes = asTreeNodeList(tempList);
		}
		return nodes.size() > 0;
	}

	@Override
	public int levelDepthLimit() {
		return levelLimit;
	}

}
