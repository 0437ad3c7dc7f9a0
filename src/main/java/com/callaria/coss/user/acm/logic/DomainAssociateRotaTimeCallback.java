/*
 * Links rota time slots to the current management domain. An add action records a domain
 * association for the slot and a delete action removes it, each built from the current domain id,
 * the slot id and the resource type "rota_time".
 */
package com.callaria.coss.user.acm.logic;

import com.callaria.coss.user.acm.entity.DomainAssociation;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.rota.bean.RotaTime;
import com.callaria.itil.rota.logic.RotaTimeCallback;

/**
 * @file com.callaria.coss.user.acm.logic.DomainAssociateRotaTimeCallback.java
 * @description 该文件的功能描述
 *    轮值时段 关联管理域
 */
public class DomainAssociateRotaTimeCallback implements RotaTimeCallback {
    /**
     * Action 0 adds and action 2 deletes; any other action code is ignored.
     */
    public void execute(int action, RotaTime rotaTime) {
        if(action == 0){//添加
            onAdd(rotaTime);
        }else if(action == 2){//删除
            onDelete(rotaTime);
        }
    }

    /**
     * The domain is read from the application context at call time, so the slot is associated with
     * whichever domain is current for this call.
     */
    private void onAdd(RotaTime rotaTime) {
        String domainId = AppContextMgr.getCurrentDomain().getId();
        DomainAssociation domainAsso = new DomainAssociation(domainId, rotaTime.getId(), "rota_time");
        LogicManager.getInstance().getDomainAssoLogic().addDomainAssociation(domainAsso);
    }

    /**
     * Builds the same three-part key as onAdd so that the delete matches the association created
     * there.
     */
    private void onDelete(RotaTime rotaTime) {
        String domainId = AppContextMgr.getCurrentDomain().getId();
        DomainAssociation domainAsso = new DomainAssociation(domainId, rotaTime.getId(), "rota_time");
        LogicManager.getInstance().getDomainAssoLogic().deleteDomainAssociation(domainAsso);
    }
}
