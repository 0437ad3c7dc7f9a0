/*
 * Describes a business class and creates, caches and fills its business objects. createBizObject
 * builds class bytes with BizObjectClzGenerator, defines them in a new InnerClassLoader, caches
 * the result in static maps, then instantiates it. notifyBizClassChanged flags a code as changed
 * and bumps its version. As a result, the next class lookup regenerates the class and the next
 * getBizFields reloads the field metadata. Field definitions come from the dyna-model service
 * under "dynabiz_<module>_<code>" and are cached per instance along with the version they were
 * loaded at. parseBizObject and createBizObjectWithDefaultValue fill a new object from a map or
 * from field defaults.
 */
package com.callaria.dynabiz.bizobject.entity.impl;

import com.callaria.common.util.ClzUtils;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.InnerBizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizobject.logic.impl.BizObjectClzGenerator;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.dynamodel.bean.DynaFieldMetaData;
import com.callaria.itil.dynamodel.bean.DynaObjectMetaData;
import com.callaria.itil.dynamodel.logic.DynaModelFacadeMgr;
import com.callaria.itil.dynamodel.logic.DynaModelServiceFacade;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * Description: biz class实现
 * </p>
 * <p>
 * Project: dynabiz
 * </p>
 */

public class BizClassImpl implements BizClass, Cloneable
{
    private static final long serialVersionUID = 1L;

    /**
     * These caches are static and synchronised and are shared by every BizClassImpl. The
     * generated class is keyed by its Java name, and the change flag and version are keyed by the code.
     */
    private static Map<String, Class> bizObjClz = Collections.synchronizedMap(new HashMap<String, Class>());
    /**
     * True means the class for that code must be generated again on next use; it is reset to false
     * after generation.
     */
    private static Map<String, Boolean> bizClzChangeFlags = Collections.synchronizedMap(new HashMap<String, Boolean>());
    /**
     * A missing entry means the code has never been reported as changed.
     */
    private static Map<String, Long> bizClzVersions = Collections.synchronizedMap(new HashMap<String, Long>());

    private String id;
    private String name;
    private String bizModuleId; // 所属bizModule id
    private boolean builtin;
    private String memo;
    private String code;

    public static void notifyBizClassChanged(String bizClsCode)
    {
        bizClzChangeFlags.put(bizClsCode, true);
        // The get-then-put runs under the map's own lock, so two concurrent notifications give two
        // increments: no entry becomes 1, then 2.
        synchronized (bizClzVersions)
        {
            Long v = bizClzVersions.get(bizClsCode);
            bizClzVersions.put(bizClsCode, v == null ? 1L : v + 1);
        }
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public void setId(String id)
    {
        this.id = id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getBizModuleId()
    {
        return bizModuleId;
    }

    public void setBizModuleId(String bizModuleId)
    {
        this.bizModuleId = bizModuleId;
    }

    @Override
    public String getMemo() 
    {
        return memo;
    }

    public void setMemo(String memo)
    {
        this.memo = memo;
    }

    @Override
    public boolean isBuiltin()
    {
        return builtin;
    }

    public void setBuiltin(boolean builtin)
    {
        this.builtin = builtin;
    }

    public boolean containsTicketObj()
    {
        return isBuiltin();
    }

    /**
     * Transient, so a deserialised copy loads its fields again on first use.
     */
    private transient Map<String, BizField> bizFields = null;
    private transient Long bizFieldsVersion = null;

    public List<BizField> getBizFields()
    {
        // getBizFields compares the change version it last loaded with the current one, so class
        // regeneration does not hide a change from it.
        Long version = bizClzVersions.get(this.code);
        // Reloads when nothing is cached, or when a version exists and differs from the one
        // loaded. For example, if the fields were loaded at version 2 and a notification raises it
        // to 3, they are loaded again. A code that was never changed is loaded once.
        if (bizFields == null || (version != null && !version.equals(bizFieldsVersion)))
        {
            // The version is recorded before loading, so a change reported during the load
            // triggers another reload next time.
            bizFieldsVersion = version;
            // Module and code are taken from a fresh load by id rather than from this instance's
            // fields.
            BizClass bizClass = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClass(this.id);
            DynaModelServiceFacade dmsf = DynaModelFacadeMgr.getInstance().getDynaModelService();
            DynaObjectMetaData dynaObj = dmsf.loadDynaObjectMetaData("dynabiz" + "_" + bizClass.getBizModuleId() + "_" + bizClass.getCode());
            List<DynaFieldMetaData> dfmds = dynaObj.getFieldsMetaData();
            // LinkedHashMap keeps the metadata order; the key is the custom field code, which
            // getBizField looks up.
            bizFields = new LinkedHashMap<String, BizField>();
            for (Iterator<DynaFieldMetaData> i = dfmds.iterator(); i.hasNext();)
            {
                DynaFieldMetaData metaData = i.next();
                bizFields.put(metaData.getCustomField().getCode(), new BizFieldImpl(metaData.buildDynaField(), this));
            }
        }
        return new ArrayList<BizField>(bizFields.values());
    }

    public BizObject createBizObject()
    {
        try
        {
            String javaName = getJavaClzName();
            // getBizObjectClz already regenerates a missing or flagged class and clears the flag,
            // so the check below sees the flag it left.
            Class clz = getBizObjectClz(javaName, this.code);
            Boolean changed = bizClzChangeFlags.get(this.code);
            if (clz == null || (changed != null && changed))
            {
                // This path passes the class id to the generator as well as the name.
                byte[] body = BizObjectClzGenerator.genClzBody(this.id, javaName);
                // A new loader for each generation lets the same class name be defined again;
                // earlier Class objects remain with their old loaders.
                clz = new InnerClassLoader(getClass().getClassLoader(), body, javaName).loadClass(javaName);
                bizObjClz.put(javaName, clz);
                bizClzChangeFlags.put(this.code, false);
            }
            // The generated class needs an accessible no-argument constructor.
            return (BizObject) clz.newInstance();
        } catch (Exception e)
        {
            // Avoids wrapping an application exception a second time.
            if (e instanceof ApplicationInformUncheckedException)
                throw (ApplicationInformUncheckedException) e;
            else
                throw new ApplicationInformUncheckedException(e);
        }
    }

    /**
     * Static because InnerClassLoader.findClass also uses it. With no code given, the code is
     * taken from the simple name: "com.callaria.dynabiz.bizobject.m1.entity.Order" gives "Order".
     */
    private static Class getBizObjectClz(String clzName, String code) throws ClassNotFoundException
    {
        Class clz = bizObjClz.get(clzName);
        if(code==null)
        {
        	code = clzName.substring(clzName.lastIndexOf(".")+1);
        }
        Boolean changed = bizClzChangeFlags.get(code);
        if (clz == null || (changed != null && changed))
        {
            byte[] body = BizObjectClzGenerator.genClzBody(clzName);
            clz = new InnerClassLoader(BizClassImpl.class.getClassLoader(), body, clzName).loadClass(clzName);
            bizObjClz.put(clzName, clz);
            bizClzChangeFlags.put(code, false);
        }
        return clz;
    }

    protected BizClassImpl clone()
    {
        try
        {
            // Object.clone is shallow, so the clone shares the cached field map with the original.
            return (BizClassImpl) super.clone();
        } catch (Exception e)
        {
            throw new ApplicationInformUncheckedException(e);
        }
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // Two instances are equal when their ids match, whatever their other fields hold.
        if (obj instanceof BizClassImpl && this.id.equals(((BizClassImpl) obj).getId()))
            return true;
        else
            return false;
    }

    public BizField getBizField(String fieldCode)
    {
        // Loads only when nothing is cached; the version comparison happens in getBizFields alone.
        if (this.bizFields == null)
            this.getBizFields();
        return bizFields.get(fieldCode);

    }

    public String getJavaClzName()
    {
        if (this.code == null)
            throw new ApplicationInformUncheckedException("code为null，无法产生java类名！");
        // Module "m1" and code "Order" give com.callaria.dynabiz.bizobject.m1.entity.Order. The
        // simple name equals the code, which is what AbstractBizObject.getBizClsCode relies on.
        return "com.callaria.dynabiz.bizobject." + this.bizModuleId + ".entity." + this.code;
    }

    public BizObject parseBizObject(Map values)
    {
        // Values go through setValue, so null entries are skipped and strings are converted to the
        // field types.
        InnerBizObject bizObject = (InnerBizObject) createBizObject();
        if (values != null)
        {
            Iterator it = values.keySet().iterator();
            while (it.hasNext())
            {
                String fieldName = (String) it.next();
                // 跳过空字段名
                if (StringUtils.isNotEmpty(fieldName))
                    bizObject.setValue(fieldName, values.get(fieldName));
            }
        }
        return bizObject;

    }

    public void setBizFields(List<BizField> fields)
    {
        if (fields == null)
            return;
        // This replaces the cache with a HashMap, so the field order is lost; getBizFields keeps
        // it only until the class is next changed.
        this.bizFieldsVersion = bizClzVersions.get(this.code);
        this.bizFields = new HashMap<String, BizField>();
        for (Iterator<BizField> i = fields.iterator(); i.hasNext();)
        {
            BizField field = i.next();
            this.bizFields.put(field.getCode(), field);
        }
    }

    public String getCode()
    {
        return code;
    }

    // 创建一个各字段已填入默认值的业务对象
    public BizObject createBizObjectWithDefaultValue()
    {
        BizObject bizObject = this.createBizObject();
        List<BizField> bizFields = this.getBizFields();
        for (BizField bizField : bizFields)
        {
            // Java fields are found by field code; definitions with no matching Java field are
            // skipped.
            Field f = ClzUtils.getField(bizObject.getClass(), bizField.getCode());
            if (f == null)
                continue;
            if (!f.isAccessible())
                f.setAccessible(true);
            Object defaultVal = getFieldDefaultValue(bizField);
            // no default: the field keeps its initial value (a number field, a primitive, keeps 0)
            if (defaultVal == null)
                continue;
            try
            {
                f.set(bizObject, defaultVal);
            } catch (Exception e)
            {
                throw new ApplicationInformUncheckedException(e);
            }
        }
        return bizObject;
    }

    private Object getFieldDefaultValue(BizField bizField)
    {
        BizFieldImpl field = (BizFieldImpl) bizField;
        // 如果是用户选择控件且配置了initWithCurrentor，则默认为当前操作人
        if ("userSelect".equals(bizField.getType()))
        {
            // Only the exact string "true" enables this, and without a logged-in user the field
            // gets no default.
            if ("true".equals(field.getConfigParam().get("initWithCurrentor")) && AppContextMgr.getCurrentUser() != null)
                return AppContextMgr.getCurrentUser().getId();

            return null;
        } else
            return field.getBizFieldType().initValue(field);
    }

    /**
     * ClassLoader delegates to its parent first, so findClass runs only for names the parent
     * cannot load.
     */
    public static class InnerClassLoader extends ClassLoader
    {
        private byte[] define = null;
        private String clzName;

        public InnerClassLoader()
        {
        }

        public InnerClassLoader(ClassLoader parCl, byte[] define, String clzName)
        {
            super(parCl);
            this.define = define;
            this.clzName = clzName;
        }

        protected Class<?> findClass(String name) throws ClassNotFoundException
        {
            if (define != null)
            {
                // A loader built with class bytes defines only that one name; any other name is
                // reported as not found.
                if (clzName.equals(name))
                    return defineClass(name, define, 0, define.length);
                else
                    throw new ClassNotFoundException();
            } else
            {
                // A loader built without bytes resolves any name through the shared cache,
                // generating the class if needed.
                return getBizObjectClz(name, null);
            }
        }
    }
}
