/*
 * Starts an RMI registry in this JVM on the port from coss.remote.rmi.port and binds four service
 * implementations under fixed names. RmiServiceClient looks those services up by the same names.
 * init must run before any lookup. destroy unexports every object that init recorded in the
 * exported list, so the JVM can shut down.
 */
package com.callaria.coss.rmi;

import com.callaria.carrier.alertmgr.service.AlertPermisionService;
import com.callaria.coss.ais.service.KbDataService;
import com.callaria.coss.ais.service.TicketDataService;
import com.callaria.coss.ais.service.impl.KbDataServiceImpl;
import com.callaria.coss.ais.service.impl.TicketDataServiceImpl;
import com.callaria.coss.alert.service.impl.AlertPermisionServiceImpl;
import com.callaria.common.util.SystemProperties;
import com.callaria.itil.webservice.service.DomainIncidentWebservice;
import com.callaria.itil.webservice.service.DomainIncidentWebserviceInterface;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RmiServiceServer
{
    private static final Log logger =
            LogFactory.getLog(RmiServiceServer.class);

    /** the registry and the services that init exported; destroy unexports them, so that the JVM can end */
    private final List<Remote> exported = new ArrayList<Remote>();

    public void init()
    {
        try
        {
        	// parseInt throws NumberFormatException if the property is missing or not a number; it
        	// is not among the caught exceptions and leaves init.
        	final int port = Integer.parseInt(SystemProperties.getString("coss.remote.rmi.port"));
    		
    		// The registry is recorded first so destroy unexports it too; if the port is already
    		// taken, createRegistry throws RemoteException and nothing is bound.
    		exported.add(LocateRegistry.createRegistry(port));

    		// 告警权限服务端
            AlertPermisionService alertPermisionService = new AlertPermisionServiceImpl();
            // Each object is recorded before its rebind, so it is still unexported by destroy if
            // the rebind fails; rebind replaces any existing binding under that name.
            exported.add((Remote)alertPermisionService);
            Naming.rebind("//localhost:"
                    + port + "/" 
                    + "AlertPermisionService"
                    ,(Remote)alertPermisionService);
            
            KbDataService kbDataService = new KbDataServiceImpl();
            exported.add(kbDataService);
            Naming.rebind("//localhost:"
                    + port + "/" 
                    + "KbDataService"
                    ,kbDataService);
            
            TicketDataService ticketDataService = new TicketDataServiceImpl();
            exported.add(ticketDataService);
            Naming.rebind("//localhost:"
                    + port + "/" 
                    +"TicketDataService"
                    ,ticketDataService);
            
         // 领域工单服务端
            DomainIncidentWebserviceInterface domainIncidentWebservice = new DomainIncidentWebservice();
            exported.add(domainIncidentWebservice);
            Naming.rebind("//localhost:"
                    + port + "/" 
                    + "domainIncidentService"
                    ,domainIncidentWebservice);
            
        }
        catch(RemoteException e)
        {
            // Any failure stops the remaining bindings, while services bound earlier stay in the
            // registry.
            logger.warn("RMI服务启动失败！ ，log="+e);
            logger.debug("Stack",e);
        }
        catch(MalformedURLException e)
        {
            logger.warn("RMI服务启动失败！ ，log="+e);
            logger.debug("Stack",e);
        }
    }
    
   
    public void destroy()
    {
        // Passing true unexports each object even while remote calls to it are still running.
        for (Remote remote : exported)
        {
            try
            {
                UnicastRemoteObject.unexportObject(remote, true);
            }
            catch(NoSuchObjectException e)
            {
                // NoSuchObjectException means the object was not exported, so there is nothing to
                // undo and only the stack trace is logged.
                logger.debug("Stack",e);
            }
        }
        // Clearing the list makes a second destroy do nothing.
        exported.clear();
    }
}
