/*
 * Base for generated business-object classes, whose values live in the subclass's own Java fields
 * and are read and written by reflection through getValue and setValue, with the property id used
 * as the Java field name. The class metadata is loaded lazily through the facade, looked up by the
 * runtime class's simple name, and then kept in bizClass. The property map is built from that
 * metadata on first access, unless addProperty has already created it. getDispValue and
 * getFieldRenderValue format getValue's result for display, and copyFromTemplet goes through
 * setValue.
 */
package com.callaria.dynabiz.bizobject.entity;

import com.callaria.common.util.ClzUtils;
import com.callaria.common.util.DateUtil;
import com.callaria.common.util.TypeConvertUtil;
import com.callaria.dynabiz.bizform.RenderValueObject;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizFieldType;
import com.callaria.dynabiz.bizobject.entity.impl.BizPropertyImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.dynamodel.bean.DynaField;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.sql.CLOB;

/**
 * <p>
 * Description: 抽象的基础业务对象,动态生成的java业务对象继承该类.
 * </p>
 * <p>
 * Project: dynabiz
 * </p>
 */
public abstract class AbstractBizObject implements InnerBizObject, RenderValueObject
{
    protected String id;
    protected String processObjectId;

    /**
     * 按类名延迟加载的biz class.
     */
    private BizClass bizClass = null;
    /**
     * Only held for callers; getBizClass does not use it and loads by getBizClsCode instead.
     */
    private String bizClsId;

    public String getBizClsId()
    {
        return bizClsId;
    }

    public void setBizClsId(String bizClsId)
    {
        this.bizClsId = bizClsId;
    }

    public BizClass getBizClass()
    {
        // The first call asks the facade; later calls return the same instance for the life of
        // this object.
        if (bizClass == null)
            bizClass = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClassByCode(getBizClsCode());
        return bizClass;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getBizClsCode()
    {
        // The generated class is named after the business class code, so its simple name is that
        // code: com.callaria.dynabiz.bizobject.m1.entity.Order gives "Order".
        return getClass().getSimpleName();
    }

    /**
     * Keyed by the field id from BizField.getId, not by the field code that getValue and setValue
     * use.
     */
    private Map<String, BizProperty> props = null;

    public List<BizProperty> getProperties()
    {
        ensurePropsLoaded();
        // A copy, in HashMap order rather than the metadata's field order.
        return new ArrayList<BizProperty>(props.values());
    }

    public BizProperty getProperty(String propId)
    {
        ensurePropsLoaded();
        return props.get(propId);
    }

    public void addProperty(BizProperty prop)
    {
        if (props == null)
            props = new HashMap<String, BizProperty>();
        // A property whose field id is already present replaces the earlier one.
        props.put(prop.getBizField().getId(), prop);
    }

    public void addProperty(BizField field)
    {
        BizProperty prop = new BizPropertyImpl(field, this);
        addProperty(prop);
    }

    public void addProperty(DynaField field)
    {
        BizProperty prop = new BizPropertyImpl(field, this);
        addProperty(prop);
    }

    private void ensurePropsLoaded()
    {
        // If addProperty created the map before any getter ran, the class metadata fields are
        // never added.
        if (props != null)
            return;
        // The map is created before the loop so that addProperty's null check does not replace it
        // on each call.
        props = new HashMap<String, BizProperty>();
        List<BizField> fields = getBizClass().getBizFields();
        for (int i = 0, n = fields.size(); i < n; i++)
            addProperty(fields.get(i));
    }

    public Object getValue(String propId)
    {
        Field f = ClzUtils.getField(this.getClass(), propId);
        // 找不到属性时不报错.
        if (f == null)
            return null;

        // Generated fields need not be public, so access is opened before reading.
        if (!f.isAccessible())
            f.setAccessible(true);
        try
        {
            return f.get(this);
        } catch (Exception e)
        {
            throw new ApplicationInformUncheckedException(e);
        }
    }

    public String getDispValue(String propId)
    {
        Object value = getValue(propId);
        if (value == null)
            return null;
        else
        {
            // A Date is turned into minute-precision text before the field type sees it.
            if (value instanceof Date)
                value = DateUtil.format((Date) value, "yyyy-MM-dd HH:mm");
            try
            {
                BizClass bizClass = getBizClass();
                // The Java field exists here (getValue found it), but the field definition is
                // looked up by code in the class metadata; any failure in this lookup or the
                // conversion is rethrown wrapped with a message.
                BizField bizField = bizClass.getBizField(propId);
                BizFieldType bizFieldType = bizField.getBizFieldType();
                return bizFieldType.convertToDispValue(bizField, value);
            } catch (Exception e)
            {
                throw new ApplicationInformUncheckedException("获取属性显示值时发生错误！", e);
            }
        }
    }

    public void setValue(String propId, Object value)
    {
        // A null value is ignored, so this method cannot clear a field; the field keeps its
        // previous value.
        if (value == null)
            return;
        try
        {
            Field f = ClzUtils.getField(this.getClass(), propId);
            // 找不到属性时不报错.
            if (f == null)
                return;
            if (!f.isAccessible())
                f.setAccessible(true);
            if (value instanceof String)
            {
                // Text is converted to the field's declared type by TypeConvertUtil.
                f.set(this, TypeConvertUtil.convertValueToObject((String) value, f.getType()));
            } else if (value instanceof Number && !f.getType().isInstance(value))
            {
                // A number the field can't take as it is (a BigDecimal field takes a BigDecimal):
                // it is converted to the field's numeric type; for other field types the type is
                // picked from the text form, 3.0 becomes a double and 3 becomes an int.
                Object converted = toFieldNumber((Number) value, f.getType());
                // Example: a Long 5 set into an int field becomes Integer 5; a BigDecimal 3.50 set
                // into an Integer field becomes 3 through intValue.
                if (converted != null)
                    f.set(this, converted);
                else if (value.toString().indexOf(".") > -1)
                    f.set(this, ((Number) value).doubleValue());
                else
                    f.set(this, ((Number) value).intValue());
            } else if (value instanceof CLOB)
            {
                CLOB clob = (CLOB) value;
                // JDBC CLOB positions start at 1, so this reads the whole text; the length is cast
                // to int.
                String ss = clob.getSubString(1, (int) clob.length());
                f.set(this, TypeConvertUtil.convertValueToObject(ss, f.getType()));
            } else
                f.set(this, value);
        } catch (Exception e)
        {
            throw new ApplicationInformUncheckedException(e);
        }
    }

    /**
     * Returns null for any type not listed, such as String or Object, leaving the choice to
     * setValue. The BigDecimal branch goes through toString, so a Double 0.1 becomes 0.1 and not
     * its binary expansion.
     */
    private static Object toFieldNumber(Number n, Class<?> t)
    {
        if (t == Long.class || t == long.class)
            return n.longValue();
        if (t == Integer.class || t == int.class)
            return n.intValue();
        if (t == Double.class || t == double.class)
            return n.doubleValue();
        if (t == Float.class || t == float.class)
            return n.floatValue();
        if (t == Short.class || t == short.class)
            return n.shortValue();
        if (t == BigDecimal.class)
            return new BigDecimal(n.toString());
        return null;
    }

    public void copyFromTemplet(String propId, Object value)
    {
        // Unlike setValue, a null template value is not skipped: it becomes an empty string and is
        // converted by setValue's String branch.
        if (value == null)
            value = "";
        setValue(propId, value);
    }

    public String getProcessObjectId()
    {
        return processObjectId;
    }

    public void setProcessObjectId(String processObjectId)
    {
        this.processObjectId = processObjectId;
    }

    public Object getFieldRenderValue(String fieldId) throws Exception
    {
        Object fieldValue = getValue(fieldId);
        // Render values are always the string form of the raw field value.
        return TypeConvertUtil.convertValueToString(fieldValue);
    }

    public String getOwnerId()
    {
        // The owner is the process object id.
        return getProcessObjectId();
    }
}
