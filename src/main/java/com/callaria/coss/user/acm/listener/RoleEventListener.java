/*
 * Reacts to role notifications: when roles are deleted, it passes the deleted roles to the rota
 * role logic so the matching rota roles are removed as well. Add, update and change events are
 * accepted but do nothing. The rota logic is looked up lazily from LogicManager on first use
 * unless one was injected through the setter, and the listener itself is reached through a lazily
 * created shared instance.
 */
package com.callaria.coss.user.acm.listener;

import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.common.notify.listener.AbstractEventListener;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.coss.user.acm.logic.LogicManager;
import com.callaria.coss.user.acm.logic.RotaRoleLogic;

/**
 * @file com.callaria.coss.user.acm.listener.RoleEventListener.java
 * @description 该文件的功能描述 ---- 角色事件监听器
 */
public class RoleEventListener extends AbstractEventListener<Role> {
    private static RoleEventListener INSTANCE = null;
    private RotaRoleLogic rotaRoleLogic;

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static RoleEventListener getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RoleEventListener();
        }
        return INSTANCE;
    }

    /**
     * Accepts any event whose source class is Role or a subclass of Role.
     */
    public boolean support(Event<Role> event) {
        return Role.class.isAssignableFrom(event.getSourceClass());
    }

    public void onAdd(Event<Role> event) {

    }

    public void onDelete(Event<Role> event) {
        // 删除角色时，同时删除轮值角色
        getRotaRoleLogic().removeRoles(event.getSourceList());
    }

    public void onUpdate(Event<Role> event) {

    }

    public void onChange(Event<Role> event) {
    }

    /**
     * An injected value takes precedence; the LogicManager lookup happens only while the field is
     * null, and its result is cached in the field.
     */
    public RotaRoleLogic getRotaRoleLogic() {
        if (rotaRoleLogic == null) {
            rotaRoleLogic = LogicManager.getInstance().getRotaRoleLogic();
        }
        return rotaRoleLogic;
    }

    public void setRotaRoleLogic(RotaRoleLogic rotaRoleLogic) {
        this.rotaRoleLogic = rotaRoleLogic;
    }

}
