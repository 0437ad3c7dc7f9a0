/*
 * Field type whose initial value comes from the runtime environment. The "kind" config parameter
 * selects the client address, server host name, server port, context path, requested session id or
 * current user name. Kinds that read the request use the one bound to ServletActionContext, so
 * they only work while a request is being handled. A missing or unknown kind yields null.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.itil.common.AppContextMgr;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.struts2.ServletActionContext;

/**
 * 环境信息字段类型
 */
public class FieldEnvInfoType extends FieldDataType {

  /**
   * @see com.callaria.itil.dynamodel.bean.FieldDataType#initValue(com.callaria.itil.dynamodel.bean.DynaField)
   */
  public Object initValue(DynaField field) {
    Map configParams = field.getConfigParam();
    // getConfigParam must return a non-null map. Each check calls equals on the constant, so a
    // null kind falls through every branch to null. The serverPort kind returns an Integer, while
    // the other kinds return Strings.
    String kind = (String) configParams.get(ENVINFO_CONFIGPARAM_KIND);
    if (ENVINFO_CONFIGPARAM_KIND_IP.equals(kind)) {
      //取客户端IP地址
      return ServletActionContext.getRequest().getRemoteAddr();
    } else if (ENVINFO_CONFIGPARAM_KIND_SERVERNAME.equals(kind)) {
      //取服务器名称
      try {
        // Local host name of the server machine; when it cannot be resolved, an empty string is
        // returned instead of failing.
        return InetAddress.getLocalHost().getHostName();
      } catch (UnknownHostException e) {
        return "";
      }
    } else if (ENVINFO_CONFIGPARAM_KIND_SERVERPORT.equals(kind)) {
      //取服务器端口号
      return ServletActionContext.getRequest().getServerPort();
    } else if (ENVINFO_CONFIGPARAM_KIND_CONTEXTPATH.equals(kind)) {
      //取上下文路径
      return ServletActionContext.getRequest().getContextPath();
    } else if (ENVINFO_CONFIGPARAM_KIND_SESSIONID.equals(kind)) {
      //取session ID
      return ServletActionContext.getRequest().getRequestedSessionId();
    } else if (ENVINFO_CONFIGPARAM_KIND_CURRENTUSER.equals(kind)) {
      //取当前用户名
      return AppContextMgr.getCurrentUser().getName();
    }
    return null;
  }

  /**
   * 环境信息类型
   */
  private static String ENVINFO_CONFIGPARAM_KIND = "kind";
  /**
   * 环境信息类型：客户端IP地址
   */
  private static String ENVINFO_CONFIGPARAM_KIND_IP = "ip";
  /**
   * 环境信息类型：服务器名称
   */
  private static String ENVINFO_CONFIGPARAM_KIND_SERVERNAME = "serverName";
  /**
   * 环境信息类型：服务器端口号
   */
  private static String ENVINFO_CONFIGPARAM_KIND_SERVERPORT = "serverPort";
  /**
   * 环境信息类型：上下文路径
   */
  private static String ENVINFO_CONFIGPARAM_KIND_CONTEXTPATH = "contextPath";
  /**
   * 环境信息类型：session ID
   */
  private static String ENVINFO_CONFIGPARAM_KIND_SESSIONID = "sessionId";
  /**
   * 环境信息类型：当前用户名
   */
  private static String ENVINFO_CONFIGPARAM_KIND_CURRENTUSER = "currentUser";

}
