/*
 * Saves edits to a custom field and, for business-object owners, alters the storage column to
 * match. execute returns SUCCESS without saving when the field or its id is missing. Otherwise it
 * updates the custom field first. On the business path it then rebuilds a BizField from the
 * reloaded metadata, calls modifyColumn and returns "closePanel".
 */
package com.callaria.itil.dynamodel.view.action;

import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.entity.impl.BizClassImpl;
import com.callaria.dynabiz.bizobject.entity.impl.BizFieldImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.itil.dynamodel.bean.DynaField;
import com.callaria.itil.dynamodel.bean.DynaObject;
import com.callaria.itil.dynamodel.logic.DynaModelFacadeMgr;

import java.util.Iterator;
import java.util.List;

public class UpdateFieldAction extends BaseDynaModelAction {
    private static final long serialVersionUID = 4530231832254613143L;

    public String execute() {
        if (customField == null || customField.getId() == null)
            return SUCCESS;
        if(forBizObject){
            dynaModelFacade.updateCustomField(customField,validate);
            updateBizField();
            return "closePanel";
        }
        dynaModelFacade.updateCustomField(customField,validate);
        return SUCCESS;
    }

    /**
     * 更新自定义字段相关的业务表的字段的类型<br/>
     */
    private void updateBizField() {
        if(bizObjectStorageManager!=null)
        {
            DynaField dynaField = null;
            //实现dynaField
            DynaObject dynaObject = DynaModelFacadeMgr.getInstance().getDynaModelService().loadDynaObjectMetaData(customField.getOwnerType()).buildDynaObject();
            List list = dynaObject.getFields();
            for(Iterator ite= list.iterator();ite.hasNext();){
                DynaField df= (DynaField)ite.next();
                if(df.getCustomField().getId().equals(customField.getId())){
                    dynaField =df;
                    break;
                }
            }
            String ownerType= customField.getOwnerType();
            // The code is the text after the last underscore: "dynabiz_x_asset" gives "asset", and
            // an owner type with no underscore is used whole.
            String code = ownerType.substring(ownerType.lastIndexOf("_")+1);
            BizClassImpl bizClass = new BizClassImpl();
            bizClass.setCode(code);
            // Looks the class up by example with only the code set and takes the first hit, so an
            // empty result throws IndexOutOfBoundsException.
            BizClass bc= BizObjectFacadeMgr.getInstance().getBizObjectFacade().getBizClasses(bizClass).get(0);
            BizField bizField = new BizFieldImpl(dynaField,bc);
            bizObjectStorageManager.modifyColumn(bizField);
        }
    }
}
