/*
 * Holds one eagerly created shared instance that exposes a process object facade and a process log
 * facade. Both fields stay null until their setters are called, so they must be wired before any
 * getter result is used.
 */
package com.callaria.dynabiz.bizproc.logic;

public class ProcessObjectFacadeMgr {
    private static ProcessObjectFacadeMgr processObjectFacadeMgr = new ProcessObjectFacadeMgr();

    private ProcessObjectFacade processObjectFacade;

    private ProcessLogFacade processLogFacade;

    public static ProcessObjectFacadeMgr getInstance() {
        return processObjectFacadeMgr;
    }

    public ProcessLogFacade getProcessLogFacade() {
        return processLogFacade;
    }

    public void setProcessLogFacade(ProcessLogFacade processLogFacade) {
        this.processLogFacade = processLogFacade;
    }

    public ProcessObjectFacade getProcessObjectFacade() {
        return processObjectFacade;
    }

    public void setProcessObjectFacade(ProcessObjectFacade processObjectFacade) {
        this.processObjectFacade = processObjectFacade;
    }
}
