/*
 * Holds one shift-handover item (id, label, status, desc) and turns it into a flat string and
 * back. toString writes the fields as key$=$value pairs joined by $;$, and buildInstance splits
 * such a string and sets each recognised key. For example, id 7, label "A", status 1 and a null
 * desc give "id$=$7$;$label$=$A$;$status$=$1$;$desc$=$".
 */
package com.callaria.coss.ondutymgr.bean;

import com.callaria.common.util.TextUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 交接班项目定义
 */
public class RelieveItem {
	private final static Log logger = LogFactory.getLog(RelieveItem.class);

	/**
	 * For a round trip through toString and buildInstance, no field value may contain either
	 * delimiter sequence.
	 */
	public static final String SPLIT_ITEMS = "$;$";
	public static final String SPLIT_KEYVALUE = "$=$";

	private String id;
	private int status;
	private String desc;
	private String label;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		// A null id is appended as the text "null", and buildInstance reads it back as the string
		// "null".
		str.append("id").append(SPLIT_KEYVALUE).append(id);
		str.append(SPLIT_ITEMS);
		str.append("label").append(SPLIT_KEYVALUE)
				.append(label == null ? "" : label);
		str.append(SPLIT_ITEMS);
		str.append("status").append(SPLIT_KEYVALUE).append(status);
		str.append(SPLIT_ITEMS);
		str.append("desc").append(SPLIT_KEYVALUE)
				.append(desc == null ? "" : desc);
		return str.toString();
	}

	/**
	 * 根据toString生成的分隔字符串，构建交接班数据项
	 */
	public static RelieveItem buildInstance(String relieveItem_str) {
		if (StringUtils.isEmpty(relieveItem_str)) {
			return null;
		}
		RelieveItem item = new RelieveItem();
		String[] strArr = TextUtil.split(relieveItem_str, SPLIT_ITEMS);
		try {
			for (int i = 0; i < strArr.length; i++) {
				if (StringUtils.isNotEmpty(strArr[i])) {
					String[] keyValue = TextUtil.split(strArr[i], SPLIT_KEYVALUE);
					// Entries that split into fewer than two parts are skipped, and unknown keys
					// are ignored, so the order of keys in the string does not matter.
					if (keyValue == null || keyValue.length < 2)
						continue;
					if ("id".equals(keyValue[0])) {
						item.setId(keyValue[1]);
					} else if ("label".equals(keyValue[0])) {
						item.setLabel(keyValue[1]);
					} else if ("status".equals(keyValue[0])) {
						// A non-numeric status throws NumberFormatException, caught below; fields
						// set before it are kept and later ones are not read.
						item.setStatus(Integer.parseInt(keyValue[1]));
					} else if ("desc".equals(keyValue[0])) {
						item.setDesc(keyValue[1]);
					}
				}
			}
			return item;
		} catch (Exception e) {
			logger.error("构建交接班数据项发生错误！", e);
			// Returns the partly filled item rather than null, so callers get null only for empty
			// input.
			return item;
		}
	}
}
