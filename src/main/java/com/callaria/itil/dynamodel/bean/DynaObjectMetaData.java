/*
 * Lists a model's field definitions in the given order and builds from them either the
 * query-condition subset or a fresh DynaObject whose owner id is null.
 */
package com.callaria.itil.dynamodel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展模型（ownerType）的全部字段定义。
 */
public class DynaObjectMetaData {
	private final String ownerType;
	private final List<DynaFieldMetaData> fieldsMetaData;

	public DynaObjectMetaData(String ownerType, List<DynaFieldMetaData> fieldsMetaData) {
		this.ownerType = ownerType;
		this.fieldsMetaData = fieldsMetaData;
	}

	public List<DynaFieldMetaData> getFieldsMetaData() {
		return fieldsMetaData;
	}

	/**
	 * 可作查询条件的字段：不隐藏且存值的字段。
	 */
	public List<DynaFieldMetaData> getConditionFieldsMetaData() {
		List<DynaFieldMetaData> list = new ArrayList<DynaFieldMetaData>();
		for (DynaFieldMetaData md : fieldsMetaData) {
			if (!md.getCustomField().isHidden() && !md.getCustomField().getFieldDataType().isDummy())
				list.add(md);
		}
		return list;
	}

	/**
	 * 不带值的对象，各字段为新建的DynaField。
	 */
	public DynaObject buildDynaObject() {
		List<DynaField> fields = new ArrayList<DynaField>();
		for (DynaFieldMetaData md : fieldsMetaData)
			fields.add(md.buildDynaField());
		// The owner id is final and null here, so saveDynaObject rejects this object; a new
		// DynaObject with an id must be built from its fields.
		return new DynaObject(ownerType, null, fields);
	}
}
