/*
 * Action for managing searchers: it lists them, prepares the create and edit pages by building the
 * result and condition field maps, and inserts or updates a searcher on save. New searchers get a
 * creator and default flags before they are inserted.
 */
package com.callaria.dynabiz.bizsearcher.view.action;

import com.callaria.dynabiz.bizform.form.bean.DynaForm;
import com.callaria.dynabiz.bizform.form.logic.FormFacade;
import com.callaria.itil.common.AppContextMgr;

/**
 * <p>
 * Title:加载器Action
 * </p>
 * 
 */
public class BizSearcherAction extends BaseSearcherAction {
    private static final long serialVersionUID = 2695363954061332462L;
    private FormFacade formFacade;

    public BizSearcherAction() {
    }

    @Override
    public String execute() {
        return SUCCESS;
    }

    /**
     * 查询查询器列表Action
     * 
     * @return
     */
    public String listBizSearchers() {
        bizSearcherList = bizSearcherObjFacade.selectBizSearcherObjs(bizSchObj);
        return "listForJson";
    }

    /**
     * 创建查询器初始化Action
     * 
     * @return
     */
    public String createSearcher() {
        // Both maps need bizSchObj to carry a module id, or getFieldMap throws.
        generateResultFieldMap(bizSchObj);
        generateConditionFieldMap(bizSchObj);
        command = "create";
        return "detail";
    }

    /**
     * 保存查询器Action
     * 
     * @return
     */
    public String saveSearcher() {
        // A null id means a new record. It gets the current user as creator and "0" for every
        // flag, and queryForm falls back to "0" only when it was not submitted. Any other id is
        // updated as submitted.
        if (bizSchObj.getId() == null) {
            bizSchObj.setCreateUserId(AppContextMgr.getCurrentUser().getId());
            bizSchObj.setBuiltIn("0");
            bizSchObj.setMyCreate("0");
            bizSchObj.setMyJoin("0");
            // 已归档票据选项设置默认值
            bizSchObj.setArchievedTickets("0");
            // 如果没有选择使用不使用表单查询
            if (bizSchObj.getQueryForm() == null) {
                bizSchObj.setQueryForm("0");
            }
            bizSearcherObjFacade.insertBizSearcherObj(bizSchObj);
        } else {
            bizSearcherObjFacade.updateBizSearcherObj(bizSchObj);
        }
        return NONE;
    }

    /**
     * 编辑查询器Action
     * 
     * @return
     */
    public String editSearcher() {
        // The bound bizSchObj only needs its id; it is replaced by the stored searcher before the
        // maps are generated, because they read its module and list fields.
        bizSchObj = bizSearcherObjFacade.loadBizSearcherObj(bizSchObj.getId());
        generateResultFieldMap(bizSchObj);
        generateConditionFieldMap(bizSchObj);
        return "detail";
    }

    /**
     * 查看查询器Action
     * 
     * @return
     */
    public String viewSearcher() {
        // Viewing reuses the edit loading and returns the same "detail" page.
        return editSearcher();
    }

    /**
     * 获取表单名称
     * 
     * @param formId
     *            表单id
     */
    public String getFormNameById(String formId) {
        // Returns null for a form id that does not load; formFacade must have been injected
        // through setFormFacade.
        DynaForm form = formFacade.loadForm(formId);
        if (form == null) {
            return null;
        }
        return form.getName();
    }

    public void setFormFacade(FormFacade formFacade) {
        this.formFacade = formFacade;
    }
}
