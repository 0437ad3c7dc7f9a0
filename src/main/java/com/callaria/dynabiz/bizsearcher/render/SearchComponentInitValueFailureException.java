/*
 * Unchecked exception thrown when a search component's initial value is not a String array with
 * enough elements; its message reports an incorrect initial-value configuration.
 */
package com.callaria.dynabiz.bizsearcher.render;

import com.callaria.itil.common.ApplicationInformUncheckedException;

/**
 * <p>Title:查询组件初始值格式错误异常</p>
 */
public class SearchComponentInitValueFailureException extends ApplicationInformUncheckedException {
	/*~·[Static variables/initializers]························*/
    private static final long serialVersionUID = 2408283273640817566L;

	/*~·[Constructos]·········································*/
    
    public SearchComponentInitValueFailureException() {
        super("构建查询组件错误!初始值的配置不正确!");
    }   
}
