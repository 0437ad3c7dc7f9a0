/*
 * Supplies initial search-condition values to form rendering by looking them up in a parameter map
 * whose keys join the business class id and the field id with "@".
 */
package com.callaria.dynabiz.bizsearcher.render;

import com.callaria.dynabiz.bizform.RenderValueObject;

import java.util.Map;

/**
 * 支持业务对象查询条件初始参数的传递
 *
 */
public class SearchRenderValueObject implements RenderValueObject {
	/*~·[Instance variables]··································*/
	private Map<String,String[]> initParamMap;
	private String bizClassId;

	/*~·[Constructos]·········································*/

    public SearchRenderValueObject(Map<String,String[]> initParamMap, String bizClassId){
        this.initParamMap=initParamMap;
        this.bizClassId=bizClassId;
    }
    
    /*~·[Implements methods]··································*/
    public Object getFieldRenderValue(String fieldId) throws Exception {
        // Example: bizClassId "order" and fieldId "status" look up "order@status", and a missing
        // key returns null.
        return initParamMap.get(bizClassId+"@"+fieldId);
    }

    public String getOwnerId() {
        return "";
    }

}
