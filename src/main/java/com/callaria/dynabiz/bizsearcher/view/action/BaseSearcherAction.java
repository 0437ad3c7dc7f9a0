/*
 * Base action for searcher pages that builds the field catalogue of the current searcher's
 * business module, plus the "processObject" class and two work-item time fields. Alongside the
 * catalogue it builds a condition subset of fields whose type supports comparators, then splits
 * both into selected and unselected maps for editing. Lazy getters cache comparators, search UI
 * settings, init parameters, custom labels and forms per action instance. All of these read
 * bizSchObj, so it must be set before they run. Once getFieldMap has built its maps, later calls
 * return them whatever searcher is passed.
 */
package com.callaria.dynabiz.bizsearcher.view.action;

import com.callaria.common.util.TextUtil;
import com.callaria.dynabiz.bizform.form.bean.DynaForm;
import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.entity.mock.MockBizClass;
import com.callaria.dynabiz.bizobject.entity.mock.MockBizFiled;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacade;
import com.callaria.dynabiz.bizsearcher.comparator.BizComparator;
import com.callaria.dynabiz.bizsearcher.entity.BizSearcherObject;
import com.callaria.dynabiz.bizsearcher.logic.BizSearcherObjectFacade;
import com.callaria.dynabiz.bizsearcher.logic.BizSearcherObjectWrapper;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.web.action.PageEnabledSuperAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * Title: 查询器管理Action基类
 * </p>
 * 
 */
public class BaseSearcherAction extends PageEnabledSuperAction {
    private final static long serialVersionUID = 1506222982443798516L;
    /**
     * Joins class code and field code in map keys, e.g. class "order" and field "status" give
     * "order@status".
     */
    private static final String FIELD_SEPERAROR = "@";
    protected BizSearcherObject bizSchObj;
    protected List<BizSearcherObject> bizSearcherList;
    /**
     * Holds every non-dummy field plus the external work-item fields; it stays null until the
     * first getFieldMap call and is reused afterwards.
     */
    private Map<String, BizField> fieldMap = null;
    /**
     * Subset of the module fields whose type lists at least one supported comparator, filled in
     * the same pass as fieldMap.
     */
    private Map<String, BizField> conditionFieldMap = null;
    protected Map<String, BizField> selectedResultFieldMap;
    protected Map<String, BizField> unSelectedResultFieldMap;
    protected Map<String, BizField> selectedConditionFieldMap;
    protected Map<String, BizField> unSelectedConditionFieldMap;
    protected Map<String, String> customedLabelFieldMap;
    private List<DynaForm> formList = null;
    protected BizSearcherObjectFacade bizSearcherObjFacade;
    protected ProcessObjectFacade processObjectFacade;
    
    /**
     * @param processObjectFacade the processObjectFacade to set
     */
    public void setProcessObjectFacade(ProcessObjectFacade processObjectFacade) {
        this.processObjectFacade = processObjectFacade;
    }

    /**
     * 产生列表显示列的2个map： selectedResultFieldMap与unSelectedResultFieldMap
     * 
     * @param searcher
     */
    protected void generateResultFieldMap(BizSearcherObject searcher) {
        selectedResultFieldMap = new LinkedHashMap<String, BizField>();
        unSelectedResultFieldMap = new LinkedHashMap<String, BizField>();
        // Every field starts as unselected, and each id in listFields then moves to the selected
        // map.
        unSelectedResultFieldMap.putAll(getFieldMap(searcher));

        String listFields = searcher.getListFields();
        if (listFields != null && listFields.length() > 0) {
            // Example: listFields "a@x;b@y" gives selected {a@x, b@y} in that order. Ids missing
            // from fieldMap are skipped, and a repeated id is stored once.
            String[] fields = listFields.split(";");
            for (String field : fields) {
                if (fieldMap.containsKey(field)) {
                    selectedResultFieldMap.put(field, fieldMap.get(field));
                    unSelectedResultFieldMap.remove(field);
                }
            }
        }
    }

    /**
     * 产生查询条件字段的2个map： selectedConditionFieldMap
     * 与unSelectedConditionFieldMap
     * 
     * @param searcher
     */
    protected void generateConditionFieldMap(BizSearcherObject searcher) {
        selectedConditionFieldMap = new LinkedHashMap<String, BizField>();
        unSelectedConditionFieldMap = new LinkedHashMap<String, BizField>();
        // 设置默认的查询字段集合
        getFieldMap();
        unSelectedConditionFieldMap.putAll(conditionFieldMap);

        BizSearcherObjectWrapper bizSearcherObjectWrapper = BizSearcherObjectWrapper.getInstance(searcher);
        Map<String, String> searchUIMap = bizSearcherObjectWrapper.getSearchUIMap();
        // Selected conditions follow the iteration order of searchUIMap, and keys that are not
        // condition fields are ignored. A null map leaves every condition unselected.
        if (searchUIMap != null)
            for (Map.Entry<String, String> entry : searchUIMap.entrySet()) {
                String field = entry.getKey();
                if (conditionFieldMap.containsKey(field)) {
                    selectedConditionFieldMap.put(field, conditionFieldMap.get(field));
                    unSelectedConditionFieldMap.remove(field);
                }
            }
    }

    /**
     * 获取查询业务对象Class的所有字段
     * 
     * @param searcher
     *            查询器对象实例
     * @return fieldMap Map 业务对象Class的字段集合：<业务对象编码@字段编码, 字段>
     */
    protected Map<String, BizField> getFieldMap(BizSearcherObject searcher) {
        // This check runs before the cache check, so a missing searcher or module id fails even
        // when the maps already exist.
        if (searcher == null || StringUtils.isEmpty(searcher.getModuleId())) {
            throw new ApplicationInformUncheckedException("指定的查询器不存在！");
        }
        // 如果已经存在，直接返回
        if (fieldMap != null) {
            return fieldMap;
        }

        // 生成加载器的字段集合
        BizModule bizModule = BizObjectFacadeMgr.getInstance().getBizModuleFacade().loadBizModule(searcher.getModuleId());
        BizClass processBizClass = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClass("processObject");
        List<BizClass> bizClassList = bizModule.listBizClasses();
        // The processObject class is appended to the list returned by the module. A null result
        // here is tolerated because null classes are skipped below.
        bizClassList.add(processBizClass);
        fieldMap = new LinkedHashMap<String, BizField>();
        conditionFieldMap = new LinkedHashMap<String, BizField>();
        BizField field = null;
        for (BizClass bizClass : bizClassList) {
            if (bizClass == null) {
                continue;
            }
            List fields = bizClass.getBizFields();
            if (fields == null || fields.isEmpty()) {
                continue;
            }
            for (Iterator it = fields.iterator(); it.hasNext();) {
                field = (BizField) it.next();
                // 排除虚拟字段
                if (field != null){
                    // Fields with no type are still listed as result fields, but the check on the
                    // next condition keeps them out of conditionFieldMap.
                    if(field.getBizFieldType() == null || ! field.getBizFieldType().isDummy()){
                        fieldMap.put(bizClass.getCode() + FIELD_SEPERAROR + field.getCode(), field);
                        if (field.getBizFieldType() != null && field.getBizFieldType().getSupportComparators().size() > 0) {
                            conditionFieldMap.put(bizClass.getCode() + FIELD_SEPERAROR + field.getCode(), field);
                        }
                    }
                }
            }
        }
        // External fields are added only after the condition map is complete, so they can be shown
        // as result columns but never as conditions.
        fillExternalFieldMap(fieldMap);
        return fieldMap;
    }

    /**
     * 填充外部字段集合，如工单任务生成时间、工单任务更新时间等，不包括流程表单和业务表单的字段
     * 作用：这些字段可以被追加显示到查询结果列表中
     * 
     * @param fieldMap
     */
    protected void fillExternalFieldMap(Map<String, BizField> fieldMap) {
        // 工单任务的“生成时间”、“更新时间”字段
        BizClass bizClass = new MockBizClass("_workItem_", "_workItem_", "工单任务");
        MockBizFiled field = new MockBizFiled(bizClass, "createTime", "createTime", "任务生成时间", "任务生成时间");
        fieldMap.put(bizClass.getCode() + FIELD_SEPERAROR + field.getCode(), field);

        field = new MockBizFiled(bizClass, "updateTime", "updateTime", "任务更新时间", "任务更新时间");
        fieldMap.put(bizClass.getCode() + FIELD_SEPERAROR + field.getCode(), field);
    }

    /**
     * 获取加载器的设置的查询字段集合
     * 
     * @return Map key 业务对象编码@字段编码 ,value：查询字段
     */
    public Map<String, BizField> getFieldMap() {
        return getFieldMap(bizSchObj);
    }

    /**
     * 获取加载器的设置的条件字段集合
     * 
     * @return Map key：查询字段ID ,value：查询字段
     */
    public Map<String, BizField> getConditionFieldMap() {
        // This is called only to make sure conditionFieldMap has been built.
        getFieldMap(bizSchObj);
        return conditionFieldMap;
    }

    private Map<String, List<BizComparator>> comparatorMap = null;

    /**
     *
     * @return key 字段ID ,value：List<BizComparator>
     */
    public Map<String, List<BizComparator>> getComparatorMap(){
        // The map is built once from fieldMap and skips fields with a null type. For those fields
        // and for unknown ids, getSupportComparators returns null.
        if(comparatorMap == null){
            getFieldMap(bizSchObj);
            comparatorMap = new HashMap<String, List<BizComparator>>();
            for(Map.Entry<String, BizField> entry : this.fieldMap.entrySet()){
                if(entry.getValue().getBizFieldType() != null)
                    comparatorMap.put(entry.getKey(), entry.getValue().getBizFieldType().getSupportComparators());
            }
        }
        return comparatorMap;
    }

    public List<BizComparator> getSupportComparators(String fieldId){
        return getComparatorMap().get(fieldId);
    }

    private Map<String, String> searchUIMap = null;

    public Map<String, String> getSearchUIMap(){
        // A null result from the wrapper is not cached, so it is fetched again on the next call;
        // the same holds for the other lazy getters below.
        if(searchUIMap == null){
            searchUIMap = BizSearcherObjectWrapper.getInstance(this.bizSchObj).getSearchUIMap();
        }
        return searchUIMap;
    }

    private Map<String, String[]> initParam = null;

    public Map<String, String[]> getInitParamMap(){
        if(initParam == null){
            initParam = BizSearcherObjectWrapper.getInstance(this.bizSchObj).getInitParamMap();
        }
        return initParam;
    }

    public String escape(String str){
        return TextUtil.toJsonString(str);
    }

    public BizSearcherObject getBizSchObj() {
        // Never returns null: the first access creates an empty BizSearcherObject and keeps it.
        if (bizSchObj == null) {
            bizSchObj = new BizSearcherObject();
        }
        return bizSchObj;
    }

    public void setBizSchObj(BizSearcherObject bizSchObj) {
        this.bizSchObj = bizSchObj;
    }

    public List<BizSearcherObject> getBizSearcherList() {
        return bizSearcherList;
    }

    public Map<String, BizField> getSelectedResultFieldMap() {
        return selectedResultFieldMap;
    }

    public Map<String, BizField> getUnSelectedResultFieldMap() {
        return unSelectedResultFieldMap;
    }

    public Map<String, BizField> getSelectedConditionFieldMap() {
        return selectedConditionFieldMap;
    }

    public Map<String, BizField> getUnSelectedConditionFieldMap() {
        return unSelectedConditionFieldMap;
    }

    public Map<String, String> getCustomedLabelFieldMap() {
        if (customedLabelFieldMap == null) {
            customedLabelFieldMap = BizSearcherObjectWrapper.getInstance(bizSchObj).getCustomedLabelFieldMap();
        }
        return customedLabelFieldMap;
    }

    public List<DynaForm> getFormList() {
        if (formList == null) {
            // Loaded once for bizSchObj's module, so bizSchObj must already be set.
            formList = BizObjectFacadeMgr.getInstance().getFormFacade().selectFormByModule(bizSchObj.getModuleId());
        }
        return formList;
    }

    /**
     * @param bizSearcherObjFacade
     *            the bizSearcherObjFacade to set
     */
    public void setBizSearcherObjFacade(BizSearcherObjectFacade bizSearcherObjFacade) {
        this.bizSearcherObjFacade = bizSearcherObjFacade;
    }

}
