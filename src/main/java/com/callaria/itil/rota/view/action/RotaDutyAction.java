/*
 * Edits duty-person redefinitions for rotas, guarded by the rota setup permission. execute inserts
 * the submitted list, and delete removes one entry. Both finish by calling list, so the view shows
 * what the facade returns after the change.
 */
package com.callaria.itil.rota.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.rota.bean.Rota;
import com.callaria.itil.rota.bean.RotaDuty;

import java.util.List;

/**
 * 值班人员重定义Action
 */

public class RotaDutyAction extends RotaBaseAction {

    private static final long serialVersionUID = -6208418670866922358L;

    private List<RotaDuty> rotaDutys;

    private Rota rota = new Rota();

    public String execute() throws Exception {
        rotaFacade.insertRotaDutys(rotaDutys);
        return list();
    }

    public String list() {
        // The bound rota acts as the filter for the lookup.
        rotaDutys = rotaFacade.getAllRotaDuties(rota);
        return "success";
    }

    public String delete() {
        RotaDuty rotaDuty = new RotaDuty();
        // Only dutyid and id are copied into the record passed for deletion.
        rotaDuty.setDutyid(rota.getDutyid());
        rotaDuty.setId(rota.getId());
        rotaFacade.deleteRotaDuty(rotaDuty);
        return list();
    }

    public List<RotaDuty> getRotaDutys() {
        return rotaDutys;
    }

    public void setRotaDutys(List<RotaDuty> rotaDutys) {
        this.rotaDutys = rotaDutys;
    }

    public Rota getRota() {
        return rota;
    }

    public List<?> getList() {
        return rotaDutys;
    }
    public boolean hasPermission() {
        UserBean user = this.getCurrentUser();
        return user.checkFunctionPermission("itsm_sys_rota_setup");
    }

}
