/*
 * Saves a new custom field from the bound CustomField and CustomValidate, and for business-object
 * owners also adds a matching storage column. execute creates the field through the facade first.
 * createBizField then reloads the owner's dynamic object metadata to find the DynaField whose
 * CustomField id equals the new one, resolves the business class from the owner type, adds the
 * column and announces the class change. The returned result names the next view: "closePanel" for
 * business objects, or "list" when an owner type is set.
 */
package com.callaria.itil.dynamodel.view.action;

import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.entity.impl.BizClassImpl;
import com.callaria.dynabiz.bizobject.entity.impl.BizFieldImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.dynamodel.bean.DynaField;
import com.callaria.itil.dynamodel.bean.DynaObject;
import com.callaria.itil.dynamodel.logic.DynaModelFacadeMgr;

import java.util.Iterator;
import java.util.List;

/**
 * @description: 创建新的扩展字段
 */
public class CreateFieldAction extends BaseDynaModelAction {

	private static final long serialVersionUID = -1134685358184431250L;

	@Override
	public String execute() throws Exception {
		// A request with no type yet is treated as opening the form rather than submitting it, so
		// nothing is saved.
		if(this.customField==null || this.customField.getType()==null)
			return "success";
		
		if (this.customField.getOwnerType() == null) {
			logger.error("扩展字段参数不全！");
			throw new Exception("扩展字段参数不全!");
		}

		if (forBizObject) {
			this.dynaModelFacade.createCustomField(this.customField, this.validate);
			createBizField();
			return "closePanel";
		} else {
			this.dynaModelFacade.createCustomField(this.customField, this.validate);

			logger.info("新增扩展字段" + this.customField.getLabel());

			if (this.getOwnerType() != null)
				return "list";
			else
				return SUCCESS;
		}
	}

	private void createBizField() {
		DynaField dynaField = null;

		// The lookup below matches on customField's id, so customField must carry an id by the
		// time this runs.
		DynaObject dynaObject = DynaModelFacadeMgr.getInstance().getDynaModelService()
				.loadDynaObjectMetaData(customField.getOwnerType()).buildDynaObject();
		List list = dynaObject.getFields();
		Iterator ite = list.iterator();
		while (ite.hasNext()) {
			DynaField df = (DynaField) ite.next();
			if (df.getCustomField().getId().equals(this.customField.getId())) {
				dynaField = df;
				break;
			}
		}

		String ownerType = customField.getOwnerType();
		if (ownerType.indexOf("dynabiz_") != 0)
			throw new ApplicationInformUncheckedException(
					"CustomField:" + customField.getCode() + " doesn't start with dynabiz_.");
		// Takes everything after the first underscore that follows the prefix: "dynabiz_7_asset"
		// gives "asset", while "dynabiz_asset" has no later underscore (indexOf returns -1) and so
		// gives the whole string.
		String code = ownerType.substring(ownerType.indexOf("_", "dynabiz_".length()) + 1);
		BizClass bc = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClassByCode(code);
		if (bc == null)
			throw new ApplicationInformUncheckedException("can't find bizClass by code:" + code);

		BizField bizField = new BizFieldImpl(dynaField, bc);
		bizObjectStorageManager.addColumn(bizField);

		// Sent only after the column has been added.
		BizClassImpl.notifyBizClassChanged(code);
	}
}
