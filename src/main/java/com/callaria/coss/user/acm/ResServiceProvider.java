/*
 * Holds one shared ResourceFacade, which defaults to ResourceFacadeImpl. getInstance creates the
 * holder on its first call and then returns that same object.
 */
package com.callaria.coss.user.acm;

import com.callaria.coss.user.acm.facade.ResourceFacade;
import com.callaria.coss.user.acm.facade.impl.ResourceFacadeImpl;

public class ResServiceProvider {
    private ResourceFacade resFacade = new ResourceFacadeImpl();

    private static ResServiceProvider instance;

    public static ResServiceProvider getInstance() {
        if (instance == null) {
            instance = new ResServiceProvider();
        }
        return instance;
    }

    /**
     * @return ResourceFacade
     */
    public ResourceFacade getResFacade() {
        return resFacade;
    }

    /**
     * @param resFacade
     *            ResourceFacade
     */
    public void setResFacade(ResourceFacade resFacade) {
        // The replacement takes effect for all later getResFacade calls through the shared
        // instance.
        this.resFacade = resFacade;
    }
}
