/*
 * Declares the value-level operations on extension models that DynaModelFacadeImpl implements:
 * metadata loading, object creation from defaults or request parameters, saving with validation,
 * removal and listing of field definitions.
 */
package com.callaria.itil.dynamodel.logic;

import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.bean.CustomValidate;
import com.callaria.itil.dynamodel.bean.DynaObject;
import com.callaria.itil.dynamodel.bean.DynaObjectMetaData;

import java.util.List;
import java.util.Map;

/**
 * 扩展模型的对象服务：按扩展模型（ownerType）读写对象（ownerId）的扩展字段值。
 */
public interface DynaModelServiceFacade {
	/**
	 * Field definitions of the model in the order listCustomField returns, without values.
	 */
	DynaObjectMetaData loadDynaObjectMetaData(String ownerType);

	/**
	 * 对象的全部字段及其已存的值。
	 */
	DynaObject loadDynaObject(String ownerType, String ownerId);

	/**
	 * 新对象，各字段为初始值（默认值）。
	 */
	DynaObject createDynaObjectWithDefaultValue(String ownerType);

	/**
	 * 由请求参数建立对象，只含参数中出现的字段（参数名为字段id或代码），值按字段类型转换，
	 * 格式不对时抛出ApplicationInformUncheckedException。ownerType为空时按参数名（字段id）找字段。
	 */
	DynaObject extractFromRequest(String ownerType, String ownerId, Map params);

	/**
	 * 保存对象中各字段的值（先校验必填、长度及校验规则，不合规时抛出ApplicationInformUncheckedException）。
	 */
	void saveDynaObject(DynaObject dynaObject);

	/**
	 * 删除对象的全部扩展字段值。
	 */
	void removeDynaObject(String ownerId);

	void createCustomField(CustomField customField, CustomValidate validate);

	/**
	 * Raw list of CustomField rows for the model.
	 */
	List listCustomField(String ownerType);

	/**
	 * 扩展模型中配置参数含有param的字段。
	 */
	List<CustomField> listCustomFieldByParamsAndBType(String param, String ownerType);
}
