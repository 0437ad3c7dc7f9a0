/*
 * Looks up remote objects by name in an RMI registry and returns the stub as a plain Object, which
 * callers must cast. On a malformed URL, a remote failure or an unbound name, it returns null. In
 * each of those cases it logs a warning and writes the stack trace at debug level. One overload
 * always uses localhost and the configured port; the other accepts a host and port with fallbacks.
 */
package com.callaria.coss.rmi;

import com.callaria.common.util.SystemProperties;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RmiServiceClient
{
    private static final Log logger =
            LogFactory.getLog(RmiServiceClient.class);

    /**
     * @param  serviceName 服务接口名称
     * @return  Object 服务接口的引用类
     */
    public static Object getRmiService(String serviceName)
    {
        Object obj=null;
        try
        {
            // With coss.remote.rmi.port unset the port defaults to 9109, giving for example
            // //localhost:9109/KbDataService; Naming accepts a URL without the rmi: scheme.
            String serviceUrl = "//" + "localhost" + ":" + SystemProperties.getString("coss.remote.rmi.port", "9109") + "/" + serviceName;
            
            obj = Naming.lookup(serviceUrl);
        }
        catch(MalformedURLException e1)
        {
            logger.warn("RMI远程调用地址无效，log="+e1);
            logger.debug("Stack",e1);
        }
        catch(RemoteException e1)
        {
            String message = "RMI远程调用接口" + serviceName
                             + "异常，log="+e1;

            logger.warn(message);
            logger.debug("Stack",e1);
        }
        catch(NotBoundException e1)
        {
            logger.warn("RMI远程调用" + serviceName
                    + "接口端口未绑定，log="+e1);
            logger.debug("Stack",e1);
        }

        return obj;
    }

    /**
     * A registryPort of 0 means the configured port is used, with no default here, so a
     * non-numeric value makes parseInt throw NumberFormatException, which is not caught.
     */
    public static Object getRmiService(String serviceHost, int registryPort, String serviceName) {
		Object obj=null;
        try {
        	if(registryPort==0)
        		registryPort=Integer.parseInt(SystemProperties.getString("coss.remote.rmi.port"));
        	
        	// StringUtils.isEmpty already returns true for null, so null and the empty string both
        	// fall back to localhost.
        	if(serviceHost==null||StringUtils.isEmpty(serviceHost))
        		serviceHost="localhost";
        	
            String serviceUrl = "rmi://" + serviceHost + ":" +registryPort+ "/" + serviceName;
            obj = Naming.lookup(serviceUrl);
        }
        catch(MalformedURLException e1)
        {
            logger.warn("RMI远程调用地址无效，log="+e1);
            logger.debug("Stack",e1);
        }
        catch(RemoteException e1)
        {
            logger.warn("RMI远程调用接口" + serviceName
                    + "异常，log="+e1);
            logger.debug("Stack",e1);
        }
        catch(NotBoundException e1)
        {
            logger.warn("RMI远程调用" + serviceName
                    + "接口端口未绑定，log="+e1);
            logger.debug("Stack",e1);
        }

        return obj;
	}

}
