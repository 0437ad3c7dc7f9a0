package com.callaria.carrier.alertmgr.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Stands in for the interface through which the Arbiter alert server (a separate program that is
 * not to be had) asks the program, over RMI, about the alert navigation nodes it registers as ACM
 * resources and who may see them. The program implements it (AlertPermisionServiceImpl).
 */
public interface AlertPermisionService extends Remote {

	boolean registerAlert(String userId, String domainId, String alertId, String alertName, String parAlertId)
			throws RemoteException;

	boolean updateAlert(String alertId, String alertName) throws RemoteException;

	boolean delteAlert(String alertId) throws RemoteException;

	String[] getPermissionAlerts(String domainId, String acmSessionId) throws RemoteException;

	String getNaviDomainInfo() throws RemoteException;
}
