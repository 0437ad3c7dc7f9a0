/*
 * Turns one searcher record's encoded strings into a search form and renders it as HTML. The
 * searchUI string is parsed into an ordered map of class@field ids to comparator ids, and that map
 * drives both the form layout and the per-class render value objects. The initParam and fieldLabel
 * strings supply initial values and label overrides. renderHTMLSearchContent ties these together:
 * it builds the window and the value objects keyed by class code, then passes both to an HTML
 * renderer. Each getter reparses the record, so results reflect its current strings.
 */
package com.callaria.dynabiz.bizsearcher.logic;

import com.callaria.dynabiz.bizform.model.Position;
import com.callaria.dynabiz.bizform.model.Viewable;
import com.callaria.dynabiz.bizform.render.HTMLRender;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizsearcher.entity.BizSearcherObject;
import com.callaria.dynabiz.bizsearcher.render.SearchComponent;
import com.callaria.dynabiz.bizsearcher.render.SearchRenderValueObject;
import com.callaria.dynabiz.bizsearcher.render.SearchWindow;
import com.callaria.utils.TextUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BizSearcherObjectWrapper {

    private static final Log logger = LogFactory.getLog(BizSearcherObjectWrapper.class);
    /**
     * The wrapped record; every parse method reads its strings directly, and only
     * getCustomedLabelFieldMap tolerates it being null.
     */
    private BizSearcherObject bizSearcherObject;

    public static BizSearcherObjectWrapper getInstance(BizSearcherObject bizSearcherObject) {
        return new BizSearcherObjectWrapper(bizSearcherObject);
    }

    BizSearcherObjectWrapper(BizSearcherObject bizSearcherObject) {
        this.bizSearcherObject = bizSearcherObject;
    }

    /**
     * 设置查询窗内容
     */
    public SearchWindow getSearchWindow() {
        SearchWindow searchWindow = new SearchWindow(bizSearcherObject.getName());
        Map<String, String> searchUIMap = getSearchUIMap();
        Map<String, Viewable> childs = new LinkedHashMap<String, Viewable>();
        // Counts only fields that pass validation, so skipped entries leave no gaps in the grid.
        int index = 0;
        for (Map.Entry<String, String> entry : searchUIMap.entrySet()) {
            String fieldId = entry.getKey();
            // Each key must be exactly class code@field id; a missing or extra @ logs a warning
            // and skips the entry.
            String[] temp = fieldId.split("\\@");
            if (temp.length != 2) {
                logger.warn("ignore invalid fieldId:" + fieldId + " in bizSearcherObject:"
                        + bizSearcherObject.getId());
                continue;
            }
            String bizClassId = temp[0];
            String bizFieldId = temp[1];
            // The first part is looked up as a class code; an unknown code is logged and skipped
            // without taking a grid slot.
            BizClass bizClass = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClassByCode(bizClassId);
            if (bizClass == null) {
                logger.warn("can't load bizClass:" + bizClassId + " for field:" + fieldId
                        + " in bizSearcherObject:" + bizSearcherObject.getId());
                continue;
            }
            BizField bizField = bizClass.getBizField(bizFieldId);
            if (bizField == null) {
                logger.warn("can't load field:" + fieldId + " from bizClass:" + bizClass.getId()
                        + " in bizSearcherObject:" + bizSearcherObject.getId());
                continue;
            }
            Map<String, String> fieldLabelMap = getCustomedLabelFieldMap();
            // A custom label for this exact class@field key wins over the field's own name.
            String label = fieldLabelMap.containsKey(fieldId) ? fieldLabelMap.get(fieldId) : bizField.getName();
            String comparatorId = entry.getValue();
            SearchComponent searchComponent = new SearchComponent(label, bizClassId, bizFieldId, "opitonal",
                    comparatorId);
            // Lays fields out two per row: index 0 goes to row 1 column 1, index 1 to row 1 column
            // 2, and index 2 to row 2 column 1.
            searchComponent.setPosition(new Position(index / 2 + 1, index % 2 + 1));
            // Insertion order follows the searchUI order.
            childs.put(searchComponent.getId(), searchComponent);
            index++;
        }
        searchWindow.setChilds(Collections.unmodifiableMap(childs));
        return searchWindow;
    }

    /**
     * 获取查询窗中元素的value object
     */
    public Map<String, SearchRenderValueObject> getSearchRenderValueObjects() {
        Map<String, SearchRenderValueObject> searchRenderValueObjects = new HashMap<String, SearchRenderValueObject>();
        Map<String, String> searchUIMap = getSearchUIMap();
        Map<String, String[]> initParamMap = getInitParamMap();
        for (Map.Entry<String, String> entry : searchUIMap.entrySet()) {
            String fieldId = entry.getKey();
            String[] temp = fieldId.split("\\@");
            if (temp.length != 2) {
                logger.warn("ignore invalid fieldId:" + fieldId + " in bizSearcherObject:"
                        + bizSearcherObject.getId());
                continue;
            }
            String bizClassId = temp[0];
            // One value object per class code; fields sharing a class produce the same key, so the
            // later entry replaces the earlier, and every object receives the whole initParam map.
            SearchRenderValueObject searchRenderValueObject = new SearchRenderValueObject(initParamMap, bizClassId);
            searchRenderValueObjects.put(bizClassId, searchRenderValueObject);
        }
        return searchRenderValueObjects;
    }

    /**
     * 获取查询器中定义的查询字段对应的比较符，占返回以"字段id"为key，"比较符"为value的map 例如：searchui= 000001@000002$50,
     * 000002@000003$51, 则生成的map为： 000001@000002：50 000002@000003：51
     */
    public Map<String, String> getSearchUIMap() {
        // LinkedHashMap preserves the order of items in the searchUI string, which getSearchWindow
        // uses for grid positions; a repeated field id keeps its first position but takes the
        // later comparator.
        Map<String, String> searchUIMap = new LinkedHashMap<String, String>();
        String searchui = bizSearcherObject.getSearchUI();
        if (StringUtils.isNotEmpty(searchui)) {
            String[] itemList = searchui.split(",");
            for (String item : itemList) {
                // Each comma-separated item must be fieldId$comparatorId, so 000001@000002$50
                // gives key 000001@000002 and value 50; items with no $ or more than one are
                // logged and ignored, and a trailing empty comparator as in x$ also splits to one
                // part and is dropped.
                String[] items = item.split("\\$");
                if (items.length != 2) {
                    logger.warn("ignore " + item + " in the searchUI of bizSearcherObject:"
                            + bizSearcherObject.getId());
                    continue;
                }
                String fieldId = items[0];
                String comparatorId = items[1];
                searchUIMap.put(fieldId, comparatorId);
            }
        }
        return Collections.unmodifiableMap(searchUIMap);
    }

    /**
     * 获取窗中元素的value. 占返回以"字段id"为key，"value"为字符数组。 例如：ticketName$小于$123,ticket$大于$909
     * 则生成的map为： ticketName：{"小于","123"} ticket：{"大于","909"}
     */
    public Map<String, String[]> getInitParamMap() {
        Map<String, String[]> initParamMap = new HashMap<String, String[]>();
        String initParam = bizSearcherObject.getInitParam();
        if (StringUtils.isNotEmpty(initParam)) {
            String[] itemList = initParam.split(",");
            for (String item : itemList) {
                String[] items = TextUtil.split(item, "$");
                String fieldId = items[0];
                // The first part is the field id, and ArrayUtils.remove returns a new array
                // without it, which becomes the value; a later item with the same field id
                // replaces an earlier one.
                initParamMap.put(fieldId, (String[]) ArrayUtils.remove(items, 0));
            }
        }
        return Collections.unmodifiableMap(initParamMap);
    }

    /**
     * 获取用户设定的查询条件标签。返回以"字段id"为key，"字段label"为value的map。 例如：000001@000002$工单名称
     * 000002@000003$工单状态 则生成的map为： 000001@000002：工单名称 000002@000003：工单状态
     */
    public Map<String, String> getCustomedLabelFieldMap() {
        Map<String, String> customedLabelFieldMap = new HashMap<String, String>();
        // A null record yields an empty map rather than failing.
        if (bizSearcherObject != null) {
            String fieldLabel = bizSearcherObject.getFieldLabel();
            if (fieldLabel == null || fieldLabel.length() == 0) {
                return customedLabelFieldMap;
            }
            String[] items = fieldLabel.split(",");
            for (String item : items) {
                if (item != null) {
                    String[] p = TextUtil.split(item, "$");
                    // Only items that split into exactly a field id and a label are kept; others
                    // are dropped without the warning that getSearchUIMap logs.
                    if (p.length == 2) {
                        customedLabelFieldMap.put(p[0], p[1]);
                    }
                }
            }
        }
        return customedLabelFieldMap;
    }

    /**
     * 调用bizform的API，动态生成前台查询器对象
     */
    public String renderHTMLSearchContent() {

        SearchWindow searchWindow = getSearchWindow();
        Map<String, SearchRenderValueObject> renderValueObjects = getSearchRenderValueObjects();

        // Both parts are rebuilt from the record on each call, then handed to a new HTML renderer
        // along with the literal query.
        return searchWindow.rend(new HTMLRender("query", renderValueObjects));
    }

}
