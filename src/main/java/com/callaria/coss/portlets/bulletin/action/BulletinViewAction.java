/*
 * Struts action behind the bulletin portlet: execute only returns SUCCESS, getDetails swaps the
 * bound bulletin for the one the injected facade loads by its id, and getLastBulletins asks the
 * facade for the current user's bulletins. The facade must be set through setBulletinFacade before
 * either data method is called.
 */
package com.callaria.coss.portlets.bulletin.action;

import com.callaria.itil.bulletin.bean.Bulletin;
import com.callaria.itil.bulletin.bean.impl.BulletinBean;
import com.callaria.itil.bulletin.logic.BulletinFacade;
import com.callaria.itil.bulletin.view.action.BaseBulletinAction;
import com.callaria.itil.common.AppContextMgr;

import java.util.List;

public class BulletinViewAction extends BaseBulletinAction  {

    private Bulletin bulletin = new BulletinBean();

    private BulletinFacade bulletinFacade;

    private List lastBulletins;

    public void setBulletin(Bulletin bulletin) {
        this.bulletin = bulletin;
    }

    public Bulletin getBulletin() {
        return bulletin;
    }

    public void setBulletinFacade(BulletinFacade bulletinFacade) {
        this.bulletinFacade = bulletinFacade;
    }


    /**
     * 显示公告简单列表
     */
    public String execute() throws Exception {
        return SUCCESS;
    }

    /**
     * 查看公告详细内容
     */
    public String getDetails() {
        // Without an id the bound bulletin is kept as it is, so the detail view gets it unchanged
        // and the facade is not called.
        if (bulletin.getId() != null) {
            bulletin = bulletinFacade.loadBulletin(bulletin.getId());
        }
        return "detail";
    }
    /**
     * 查找当前用户的公告信息
     */
    public List getLastBulletins() {
        // Nothing is cached, so each read of this getter queries the facade again.
        lastBulletins = bulletinFacade.selectBulletinByUser(AppContextMgr.getCurrentUser().getId());
        return lastBulletins;
    }
}
