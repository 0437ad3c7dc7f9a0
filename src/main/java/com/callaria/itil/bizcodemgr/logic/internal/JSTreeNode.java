/*
 * Wraps a BizCodeBean as a tree node. The node's id and text come from the bean, and getUserData
 * copies a fixed set of bean properties into a map of strings, skipping null values and logging
 * any property that cannot be read.
 */
package com.callaria.itil.bizcodemgr.logic.internal;

import com.callaria.common.util.UUID;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.itil.common.tree.TreeNodeAdapter;
import com.ibatis.common.logging.Log;
import com.ibatis.common.logging.LogFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

public class JSTreeNode extends TreeNodeAdapter {

	private static Log log = LogFactory.getLog(JSTreeNode.class);
	private BizCodeBean bcb = null;

	public JSTreeNode(BizCodeBean bcb) {
		this.bcb = bcb;
	}

	public BizCodeBean getBizCode() {
		return bcb;
	}

	/**
	 * Uses dsId first, then dsBusinessName. When both are empty a new UUID is made on every call,
	 * so such a node's id differs from one call to the next.
	 */
	public String getId() {
		String id = StringUtils.isEmpty(bcb.getDsId()) ? bcb.getDsBusinessName() : bcb.getDsId();
		return StringUtils.isEmpty(id) ? UUID.getUUID() : id;
	}

	public String getText() {
		return bcb.getDsLabel();
	}

	@Override
	public Map getUserData() {
		String[] props = { "mgrFlag", "dsCode", "dsBusinessName", "dsValue",
				"dsLabel", "dsDescription", "dsStatus", "dsOutCode",
				"dsOrder", "dsExtendKey", "dsExtend1", "dsExtend2", "module",
				"dsExtend3", "dsExtend4", "dsExtend5", "fullLabel", "dsDefault"
		};
		Map m = new HashMap();
		Object val;
		for (int i = 0; i < props.length; i++) {
			try {
				// Each property is read by name through its getter. If one read fails, it is
				// logged and the loop goes on with the remaining names.
				val = PropertyUtils.getProperty(bcb, props[i]);
				if (val != null)
					m.put(props[i], val.toString());
			} catch (Exception e) {
				log.error("生成JSTreeNode,访问属性:" + props[i] + " 时出错!", e);
			}
		}
		return m;
	}

}
