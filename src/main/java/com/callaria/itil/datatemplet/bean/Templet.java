/*
 * Holds one data template keyed by an id and loads its parts lazily. The display name comes from
 * the business-code facade and the data from the template facade, each fetched on first request
 * and cached until the id changes. setId clears both caches, so the next getName or getData
 * reloads them. The NULL instance ignores setId, so its id stays null and it never becomes valid.
 * hasNoData tells whether the last getData call found nothing, and it stays false until getData
 * has run.
 */
package com.callaria.itil.datatemplet.bean;

import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.itil.datatemplet.logic.TempletFacadeMgr;
import com.callaria.module.beantrace.bean.Traceable;

import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;

/**
 * 数据模板
 */
public class Templet {
    /**
     * 空的数据模板
     */
    public static final Templet NULL = new Templet() {
        // The empty body keeps NULL's id null, so isValid stays false and getName and getData
        // return null.
        public void setId(String id) {
        }
    };

    /**
     * 模板id。
     */
    private String id;

    /**
     * 模板名称
     */
    private String name;

    /**
     * 数据模板数据
     */
    private Traceable data;

    /**
     * 标识模板对应的数据是否为空
     */
    private boolean hasNoData;

    /**
     * 判断该数据模板对象是否有效
     * 
     * @return 标识是否有效的布尔值
     */
    public boolean isValid() {
        return StringUtils.isNotEmpty(id);
    }

    /**
     * 获取数据模板id
     * 
     * @return 数据模板id
     */
    public String getId() {
        return id;
    }

    /**
     * 设置数据模板id
     * 
     * @param id
     *            数据模板id
     */
    public void setId(String id) {
        // Setting the same id keeps the cached name and data; StringUtils.equals also treats two
        // nulls as equal.
        if (StringUtils.equals(this.id, id))
            return;
        this.id = id;
        this.name = null;
        this.data = null; // 数据模板Id修改后，数据也要及时刷新掉
    }

    /**
     * 获取数据模板名称
     * 
     * @return 获取数据模板名称
     */
    public String getName() {
        if (StringUtils.isEmpty(id))
            return null;
        if (this.name == null) {
            BizCode bizCode = BizCodeFacadeMgr.getInstance().getBizCodeFacade().getBizCode(id);
            // The label is cached after the first lookup and is only discarded by setId with a
            // different id.
            this.name = bizCode.getLabel();
        }
        return this.name;
    }

    /**
     * 获取数据模板数据
     * 
     * @return 数据模板数据
     */
    public Traceable getData() {
        return getData(null);
    }

    /**
     * 对应的数据是否为空
     * 
     * @return <code>true</code>为空，<code>false</code>不为空
     */
    public boolean isHasNoData() {
        return hasNoData;
    }

    /**
     * 获取数据模板数据
     * 
     * @param dataMold
     *            数据模板相应的数据对象的实例
     * @return 数据模板数据
     */
    public Traceable getData(Traceable dataMold) {
        if (StringUtils.isEmpty(id))
            return null;
        // A cached bean is returned as is on later calls, even when a different dataMold is
        // passed.
        if (this.data == null) {
            this.data = TempletFacadeMgr.getInstance().getTempletFacade().loadTempletData(id, dataMold);
        }
        // When nothing is stored, the caller's mold comes back unchanged, which may be null. data
        // stays null, so the next call asks the facade again.
        if (this.data == null) {
            hasNoData = true;
            return dataMold;
        }
        hasNoData = false;
        // 每次加载都重置id为null
        try {
            // Reflection clears the id of any bean with a public setId(String). For beans without
            // that method, getMethod throws and the catch below ignores it.
            Method method = data.getClass().getMethod("setId", String.class);
            if (method != null) {
                method.invoke(data, new Object[] { null });
            }
        } catch (Exception e) {
            // 对于数据没有提供setId方法，不提供id也是可以的，
        }
        return this.data;
    }
}
