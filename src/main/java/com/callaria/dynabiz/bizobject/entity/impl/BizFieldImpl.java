/*
 * Adapts a DynaField to the BizField interface: the getters delegate to the wrapped field or its
 * custom field, and the owning class is kept only for getBizClass. getBizFieldType wraps the
 * field's data type anew on each call. getGenericViewType maps the view type through
 * DynaModelContext's type definitions. The exception is "bizCode", which uses its configured
 * displayModel, with "tree" shown as "text".
 */
package com.callaria.dynabiz.bizobject.entity.impl;

import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizFieldType;
import com.callaria.itil.dynamodel.bean.CustomValidate;
import com.callaria.itil.dynamodel.bean.DynaField;
import com.callaria.itil.dynamodel.logic.DynaModelContext;

import java.util.Map;

/**
 * <p>
 * Description: biz class的字段定义实现
 * </p>
 * <p>
 * Project: dynabiz
 * </p>
 */

public class BizFieldImpl implements BizField
{
    private BizClassImpl bizClass = null;
    private DynaField dynaField = null;

    public BizFieldImpl(DynaField dynaField)
    {
        this(dynaField, null);
    }

    public BizFieldImpl(DynaField dynaField, BizClass bizClass)
    {
        // A null field is rejected here, so every delegating getter may assume it is set.
        if (dynaField == null)
            throw new IllegalArgumentException("BizFieldImpl.BizFieldImpl(DynaField dynaField, BizClass bizClass)的参数dynaField不能为null！");
        this.dynaField = dynaField;
        // A non-null class must be a BizClassImpl, or the cast fails.
        this.bizClass = (BizClassImpl) bizClass;
    }

    public DynaField getDynaField()
    {
        return dynaField;
    }

    public BizClass getBizClass()
    {
        return this.bizClass;
    }

    @Override
    public String getId()
    {
        return this.dynaField.getId();
    }

    @Override
    public String getName()
    {
        return this.dynaField.getName();
    }

    @Override
    public String getLabel()
    {
        return this.dynaField.getLabel();
    }

    @Override
    public boolean isBuiltin()
    {
        return this.dynaField.isBuiltin();
    }

    public String getViewType()
    {
        return this.dynaField.getType();
    }

    public Map<String, String> getConfigParam()
    {
        return this.dynaField.getConfigParam();
    }

    public boolean isHidden()
    {
        return this.dynaField.isHidden();
    }

    public boolean isReadonly()
    {
        return this.dynaField.isReadonly();
    }

    @Override
    public boolean isRequired()
    {
        return this.dynaField.isRequired();
    }

    public CustomValidate getValidateInfo()
    {
        return dynaField.getCustomField().getValidate();
    }

    public String getViewTypeDesc()
    {
        return this.dynaField.getCustomField().getDescription();
    }

    @Override
    public BizFieldType getBizFieldType()
    {
        // No caching: each call returns a new wrapper around the same FieldDataType.
        return new BizFieldTypeImpl(dynaField.getFieldDataType());
    }

    @Override
    public String getCode() {
        return this.dynaField.getCode();
    }

	@Override
	public int getMaxLength() {
		return this.dynaField.getMaxLength();
	}
	
    /**
     * 返回renderer映射时指定的视图类型名
     */
    public String getGenericViewType() 
    {
		// For bizCode fields the displayModel setting decides: "tree" gives "text", any other
		// value is returned as is, and a missing setting gives null.
		if("bizCode".equals(getViewType()))
		{
			return transformBizCodeDisplayModel(getConfigParam().get("displayModel"));
		}
    	// Other view types read the "genericViewType" entry of their type definition.
    	return DynaModelContext.getTypeDefine(getViewType()).get("genericViewType");
	}
    
	private String transformBizCodeDisplayModel(String string) {
		if("tree".equals(string)){
			return "text";
		}
		return string;
	}
	
	/**
	 * 标识字段是否来自于模板
	 */
	public boolean isTempletUsed(){
		return this.dynaField.isTempletUsed();
	}

	@Override
	public String getValColumn() {
		return this.dynaField.getValColumn();
	}

	@Override
	public Object getVal() {
		return this.dynaField.getValue();
	}

	@Override
	public void setVal(Object obj) {
		this.dynaField.setValue(obj);
	}

	@Override
	public String getType() {
		// Returns the same value as getViewType.
		return this.dynaField.getType();
	}

}
