/*
 * Holds one shared AuthorizationFacade, which defaults to AuthorizationFacadeImpl. getInstance
 * creates the holder on its first call, and setAuthFacade replaces the facade for every caller
 * that uses that holder.
 */
package com.callaria.coss.user.acm;

import com.callaria.coss.user.acm.facade.AuthorizationFacade;
import com.callaria.coss.user.acm.facade.impl.AuthorizationFacadeImpl;

/**
 * 鉴权服务提供者
 */
public class AuthServiceProvider {
    private AuthorizationFacade authFacade = new AuthorizationFacadeImpl();
    private static AuthServiceProvider instance;
    
    public static AuthServiceProvider getInstance(){
        if(instance == null){
            instance = new AuthServiceProvider();
        }
        return instance;
    }

    public AuthorizationFacade getAuthFacade() {
        return authFacade;
    }

    public void setAuthFacade(AuthorizationFacade authFacade) {
        this.authFacade = authFacade;
    }
    
}
