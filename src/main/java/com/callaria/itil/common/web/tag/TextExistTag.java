/*
 * Shows its body only when the presence of a text entry, looked up by name through AppContextMgr,
 * matches expect. With the default expect=true the body appears when the text exists; with
 * expect=false it appears when the text is absent. Only doStartTag makes the decision, and
 * doEndTag always returns SKIP_BODY.
 */
package com.callaria.itil.common.web.tag;

import com.callaria.itil.common.AppContextMgr;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 根据文本配置是否存在在HTML页面中做判断
 *
 */
public class TextExistTag extends BodyTagSupport {
    String name;
    boolean expect = true;


    @Override
    public int doEndTag() throws JspException {
        return SKIP_BODY;
    }

    @Override
    public int doStartTag() throws JspException {
        if (needOutputBody()) {
            return EVAL_BODY_INCLUDE;
        } else {
            return SKIP_BODY;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExpect(boolean expect) {
        this.expect = expect;
    }

    private boolean needOutputBody() {
        boolean exist = AppContextMgr.isTextExist(name);
        if (expect)
            return exist;
        else
            return !exist;
    }

}
