/*
 * Storage contract for CAB member records tied to a bill type and main id: single and batch
 * insert, delete by record or id pair, condition select, update, and loads that can also pass
 * swing and audit-cycle values.
 */
package com.callaria.itil.change.dao;

import com.callaria.itil.change.bean.ChangeCabMember;
import com.callaria.itil.change.bean.ChangeConstant;

import java.util.List;

public interface ChangeCabMemberDao extends ChangeConstant {
    public void insertCabMember(ChangeCabMember cabMember);

    public void insertCabMembers(List cabMembers);

    public void deleteCabMember(ChangeCabMember cabMember);

    /**
     * This overload takes main id before bill type, the reverse of the load methods.
     */
    public void deleteCabMember(String mainId, String billType);

    public List selectCabMember(ChangeCabMember condition);

    public void updateCabMember(ChangeCabMember changeCabMember);

    public List loadCabMember(String chgType, String chgId);

    public List loadCabMember(String chgType, String chgId, int swing,
                              int auditCycles);
}
