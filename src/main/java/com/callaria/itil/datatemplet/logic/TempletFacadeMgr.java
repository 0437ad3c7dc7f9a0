/*
 * Process-wide holder for the TempletFacade. On the first getTempletFacade call it builds a
 * TempletFacadeImpl and wires in the bean-trace and business-code facades, unless setTempletFacade
 * has already installed another implementation.
 */
package com.callaria.itil.datatemplet.logic;

import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.itil.datatemplet.logic.impl.TempletFacadeImpl;
import com.callaria.module.beantrace.logic.BeanTraceFacadeMgr;

/**
 * 数据模板的门面类的管理类。
 */
public class TempletFacadeMgr {
    private TempletFacadeMgr() {
    }

    /**
     * 获取该管理类的唯一实例
     * 
     * @return 获取该管理类的唯一实例
     */
    public static TempletFacadeMgr getInstance() {
        return instance;
    }

    /**
     * 获取数据模板的门面接口实例
     * 
     * @return 数据模板的门面接口实例
     */
    public TempletFacade getTempletFacade() {
        // A default is built only while no facade is set, so one installed through
        // setTempletFacade beforehand is kept.
        if (templetFacade == null) {
            TempletFacadeImpl templetFacadeImpl = new TempletFacadeImpl();
            templetFacadeImpl.setBeanTraceFacade(BeanTraceFacadeMgr.getInstance().getBeanTraceFacade());
            templetFacadeImpl.setBizCodeFacade(BizCodeFacadeMgr.getInstance().getBizCodeFacade());
            templetFacade = templetFacadeImpl;
        }
        return templetFacade;
    }

    /**
     * 设置数据模板的门面接口实例
     * 
     * @param facade
     *            数据模板的门面接口实例
     */
    public void setTempletFacade(TempletFacade facade) {
        templetFacade = facade;
    }

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static TempletFacadeMgr instance = new TempletFacadeMgr();
    private TempletFacade templetFacade = null;
}
