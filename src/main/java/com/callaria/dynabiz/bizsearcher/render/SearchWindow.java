/*
 * Window for search conditions that sets its layout to two columns in both constructors, including
 * the titled one.
 */
package com.callaria.dynabiz.bizsearcher.render;

import com.callaria.dynabiz.bizform.model.Window;

/**
 * <p>Title: 查询条件窗口</p>
 * 
 */
public class SearchWindow extends Window{
    private static final int COLS=2;
    
    public SearchWindow() {
        super.setCols(COLS);
    }
    
    public SearchWindow(String title) {
        super(title);
        super.setCols(COLS);
    }
    
}
