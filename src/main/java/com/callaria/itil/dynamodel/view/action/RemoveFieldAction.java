/*
 * Removes a custom field, and for business-object owners also drops its storage column. On the
 * business path, execute looks up the field's DynaField and BizClass from the owner type. It
 * builds a BizField from both, removes the custom field, then calls dropColumn. An exception from
 * either path becomes an action error and the "jsonInfo" result.
 */
package com.callaria.itil.dynamodel.view.action;

import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.entity.impl.BizFieldImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.dynamodel.bean.DynaField;
import com.callaria.itil.dynamodel.bean.DynaObject;
import com.callaria.itil.dynamodel.logic.DynaModelFacadeMgr;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RemoveFieldAction extends BaseDynaModelAction {
	private static final long serialVersionUID = -8237948430551260651L;

	public String execute() {
		try {
			// The business path returns null instead of a result name, but its exceptions still
			// land in the catch below.
			if(forBizObject) {
				removeBizField();
				return null;
			}
			dynaModelFacade.removeCustomField(customField);
		} catch (Exception e) {
			addActionError("删除失败, " + e.getMessage());
			return "jsonInfo";
		}
		if (StringUtils.isNotBlank(customField.getOwnerType()))
			return SUCCESS;
		else
			return "none";
	}
	
	private void removeBizField(){
		if(bizObjectStorageManager!=null)
		{
			DynaField dynaField = null;
			//实现dynaField
			DynaObject dynaObject = DynaModelFacadeMgr.getInstance().getDynaModelService().loadDynaObjectMetaData(customField.getOwnerType()).buildDynaObject();
			List list = dynaObject.getFields();
			for(Iterator ite= list.iterator();ite.hasNext();){
				DynaField df= (DynaField)ite.next();
				// There is no break, so the last matching field wins, and dynaField stays null
				// when none matches.
				if(df.getCustomField().getId().equals(customField.getId()))
					dynaField =df;
			}
			String ownerType= customField.getOwnerType();
			if(ownerType.indexOf("dynabiz_")!=0)
				throw new ApplicationInformUncheckedException("CustomField:"+customField.getCode()+" doesn't start with dynabiz_.");
			// Takes the text after the first underscore past the prefix: "dynabiz_x_asset" finds
			// '_' at 9, giving "asset". With no further underscore, indexOf gives -1 and the whole
			// owner type is used.
			String code = ownerType.substring(ownerType.indexOf("_",new String("dynabiz_").length())+1);
			BizClass bc = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClassByCode(code);
			if(bc==null)
				throw new ApplicationInformUncheckedException("can't find bizClass by code:"+code);
			BizField bizField = new BizFieldImpl(dynaField,bc);
			
			dynaModelFacade.removeCustomField(customField);
			bizObjectStorageManager.dropColumn(bizField);
		}
	}
}
