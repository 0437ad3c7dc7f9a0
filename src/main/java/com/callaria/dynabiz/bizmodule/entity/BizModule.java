/*
 * Describes a business module record: its identity, display and lifecycle fields, plus lookups for
 * the business classes, workflow process definitions and forms attached to it, and save methods.
 * The string status constants are the values stored through setStatus. The int STATUS_ constants
 * are flags that a release check adds together into one result.
 */
package com.callaria.dynabiz.bizmodule.entity;

import com.callaria.dynabiz.bizform.form.bean.DynaForm;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizObject;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import net.joinwork.bpm.definition.BPMProcess;

/**
 * 模块
 *
 */
public interface BizModule extends Serializable {

    final static public String STATUS_DEV = "0";//开发中

    final static public String STATUS_USE = "1";//在用

    final static public String STATUS_SUSPEND = "-1";//已暂停

    final static public String STATUS_BIZCLASS_FINISHED = "2";//业务对象定义完成

    final static public String STATUS_FORM_FINISHED = "3";//表单定义完成

    final static public String STATUS_RULE_FINISHED = "4";//业务规则定义完成

    final static public String STATUS_SEARCHER_FINISHED = "5";//查询器定义完成

    /**
     * Release results are flags 1, 2 and 4 added together, so each sum from 0 to 7 names one set
     * of missing parts; for example, a missing business object and a missing form give 1 + 4 = 5.
     */
    final static public int STATUS_COMPLETE = 0;//业务模块发布阶段无错

    final static public int STATUS_NO_BIZOBJ = 1;//业务模块发布阶段缺业务对象

    final static public int STATUS_NO_WORKFLOW = 2;//业务模块发布阶段缺工作流

    final static public int STATUS_NO_DYNAFORM = 4;//业务模块发布阶段缺表单

    /**
     * Value read through getWorking; when it is "0", a release does not require any process
     * definition.
     */
    final static public String USE_WORKING_NO = "0";//模块不使用流程

    final static public String USE_WORKING_YES = "1";//模块使用流程

    String getId();

    String getName();

    String getMemo();

    boolean isBuiltin();

    int getSortNo();

    String getWorking();

    List<BizClass> listBizClasses();

    BizClass loadBizClass(String bizClsId);

    BizObject loadBizObject(String bizObjId);

    List<BPMProcess> listProcessDefs();

    List<DynaForm> listDynaForms();

    DynaForm loadDynaForm(String dynaFormId);

    int save();

    int save(BizClass bizClass);

    int save(BizObject bizObject);

    int save(DynaForm dynaForm);

    void setId(String id);
    
    boolean isVirtual();
    
    boolean isRelease();
    
    void setStatus(String status);
    
    String getStatus();
    
    void setWorking(String working);
    
    String getTitleColumn();

    void setTitleColumn(String titleColumn);
    
    void setCreateDate(Date date);
    
    Date getCreateDate();
    
    void setCreateUser(String user);
    
    String getCreateUser();
}
