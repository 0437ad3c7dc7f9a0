/*
 * Stores template data as traced results in the bean-trace module and uses a business-code entry,
 * looked up by code, as the index: the entry's value holds the traced-result id. Creating records
 * a new traced result and saves its id back into the entry, while updating replaces the bean on
 * the existing traced result. Loading either resolves a fresh bean or copies each traced property
 * into a caller-supplied mold of the same class. Both facades must be set through the setters
 * before any method runs, as TempletFacadeMgr does.
 */
package com.callaria.itil.datatemplet.logic.impl;

import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.BizCodeFacade;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.datatemplet.logic.TempletFacade;
import com.callaria.itil.datatemplet.logic.TempletFacadeMgr;
import com.callaria.module.beantrace.bean.Information4Trace;
import com.callaria.module.beantrace.bean.PropertyTraced;
import com.callaria.module.beantrace.bean.Traceable;
import com.callaria.module.beantrace.bean.TracedResult;
import com.callaria.module.beantrace.logic.BeanTraceFacade;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TempletFacadeImpl implements TempletFacade {
    private static final Log logger = LogFactory.getLog(TempletFacadeImpl.class);
    private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();

    /**
     * 创建或者修改模板信息。
     * 
     * @param code
     *            模板数据配置表在biz_code中的name
     * @param templetData
     *            被追踪的数据模板数据
     */
    public void createOrUpdateTemplet(String code, Traceable templetData) {
        // An entry for the code must already exist and must be a BizCodeBean for the cast. Its
        // value then decides between the create and update branches.
        BizCodeBean bizCode = (BizCodeBean) bizCodeFacade.getBizCode(code);
        String trId = bizCode.getValue();
        if (trId == null) {
            // 不存在相应的数据模板，添加。
            Information4Trace info = new Information4Trace();
            info.setOperType("新增");
            TracedResult tr = beanTraceFacade.recordTracedResult(templetData, info);
            // The new traced-result id goes into the entry through setDsValue, and updateBizCode
            // persists the entry.
            bizCode.setDsValue(tr.getId()); // 将该数据模板在tracedResult中索引记录该biz_code中table记录的多值fields的值内
            bizCodeFacade.updateBizCode(bizCode);
        } else {
            // 已经存在，更新。
            TracedResult tr = beanTraceFacade.loadTracedResult(trId, false);
            tr.setTracedBean(templetData);
            beanTraceFacade.updateTracedResult(tr);
        }

    }

    public void deleteTemplet(String code) {
        BizCode bizCode = bizCodeFacade.getBizCode(code);
        // 没有模板信息
        if (bizCode == null)
            return;

        String trId = bizCode.getValue();
        // A stub TracedResult carrying only the id is passed to deleteTracedResult. Entries
        // without an id skip this step.
        if (trId != null) {
            TracedResult tr = new TracedResult();
            tr.setId(trId);
            beanTraceFacade.deleteTracedResult(tr, true, false);
        }

        // The business-code entry is removed even when it held no traced-result id, and an audit
        // line at level 3 follows.
        bizCodeFacade.deleteBizCode(code);
        // 输出审计日志
        String message = "删除资源类型" + code;
        auditlog.audit(message, 3);
    }

    public Traceable loadTempletData(String templetId) {
        return loadTempletData(templetId, null);
    }

    public Traceable loadTempletData(String code, Traceable dataMold) {
        BizCode bizCode = bizCodeFacade.getBizCode(code);
        // A missing entry logs a warning and returns null. An entry whose value is null also
        // returns null, but without logging.
        if (bizCode == null) {
            logger.warn("不存在TempletId=" + code + "的模板信息.");
            return null;
        }
        String trId = bizCode.getValue();
        if (trId == null) {
            return null;
        }
        TracedResult tr = beanTraceFacade.loadTracedResult(trId, true);
        if (dataMold == null) {
            // Without a mold, resolveBean builds the bean from the traced result itself.
            return tr.resolveBean();
        }
        // Class names must match exactly, so a mold that is a subclass of the traced class is
        // rejected.
        if (!dataMold.getClass().getName().equals(tr.getBeanClass())) {
            throw new ApplicationInformUncheckedException("加载模板数据时，模板数据的类型必须与dataMold的类型一致！");
        }
        List<PropertyTraced> pts = tr.getTracedProperties();
        try {
            Iterator<PropertyTraced> ite = pts.iterator();
            while (ite.hasNext()) {
                // Traced properties are applied to the mold in list order. Any failure aborts with
                // an unchecked exception and may leave the mold partly filled.
                dataMold.resolveProperty(ite.next());
            }
            return dataMold;
        } catch (Exception e) {
            throw new ApplicationInformUncheckedException("将数据模板的属性值设置到dataMold内时出错！");
        }
    }

    /**
     * 移除数据模板
     * 
     * @param templetId
     *            模板数据配置表在biz_code中的name
     */
    public static void removeTemplet(String templetId) {
        // Goes through the manager's shared facade rather than through any particular instance.
        TempletFacadeMgr.getInstance().getTempletFacade().deleteTemplet(templetId);
    }

    /**
     * 唯一的构造函数
     */
    public TempletFacadeImpl() {
    }

    private BizCodeFacade bizCodeFacade = null;

    /**
     * 设置枚举类型值对象项的门面接口
     */
    public void setBizCodeFacade(BizCodeFacade bizCodeFacade) {
        this.bizCodeFacade = bizCodeFacade;
    }

    private BeanTraceFacade beanTraceFacade = null;

    /**
     * 设置对象追踪的门面接口
     */
    public void setBeanTraceFacade(BeanTraceFacade beanTraceFacade) {
        this.beanTraceFacade = beanTraceFacade;
    }

}
