/*
 * Binds Java to the Windows Service Control Manager: static native methods, implemented in the
 * ScmAPI library that the static initializer loads, take and return handles as ints, and the
 * constants supply their control codes, access masks and Windows error codes. A caller opens the
 * manager with openSCManager and passes that handle to openService. It then drives the service
 * handle with startService, controlService or queryServiceStatus, and releases both handles with
 * closeServiceHandle. synStartService and synStopService each wrap one native request in a polling
 * loop that waits, under a time limit, for a target state.
 */
package com.callaria.common.windows;

import com.callaria.common.util.NativeUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * windows服务管理相关接口。此类封装了windows本地方法接口。
 */
public class ScmAPI {
	
	/**
	 * Time limit in milliseconds for both synchronous helpers, start as well as stop, counted from
	 * the moment the native request returns; 30000 gives 30 seconds, or roughly 60 polls at the
	 * 500 ms interval.
	 */
	public static final int  STOP_MAXWAIT_TIME = 30000;
	
    /**
     * Request codes for the control argument of controlService; within this class only
     * SERVICE_CONTROL_STOP is sent.
     */
    public final static int
	//停止服务请求
	SERVICE_CONTROL_STOP                  = 1,
	//暂停服务请求
	SERVICE_CONTROL_PAUSE                 = 2,
	//继续服务请求
	SERVICE_CONTROL_CONTINUE              = 3,
	//获得服务状态
	SERVICE_CONTROL_INTERROGATE           = 4,
	//关闭服务请求
	SERVICE_CONTROL_SHUTDOWN              = 5,
	//参数改变
	SERVICE_CONTROL_PARAMCHANGE           = 6,
	//网络绑定增加
	SERVICE_CONTROL_NETBINDADD            = 7,
	//网络绑定移除
	SERVICE_CONTROL_NETBINDREMOVE         = 8,
	//访问启用
	SERVICE_CONTROL_NETBINDENABLE         = 9,
	//访问关闭
	SERVICE_CONTROL_NETBINDDISABLE        = 10,
	//设备事件
	SERVICE_CONTROL_DEVICEEVENT           = 11,
	//硬件配置改变
	SERVICE_CONTROL_HARDWAREPROFILECHANGE = 12,
	//电源事件
	SERVICE_CONTROL_POWEREVENT            = 13,
	//会话改变
	SERVICE_CONTROL_SESSIONCHANGE         = 14;

    /**
     *   拒绝访问
     */
    public final static int  ERROR_ACCESS_DENIED                   = 5;

    /**
     *   指定的服务数据库不存在
     */
    public final static int  ERROR_DATABASE_DOES_NOT_EXIST         = 1065;

   
    /**
     *   SERVICE_CONFIG 中存在非法参数
     */
    public final static int  ERROR_INVALID_PARAMETER               = 87;
   
    
    /**
     *   句柄无效
     */
    public final static int  ERROR_INVALID_HANDLE                  = 6;
   
    /**
     *   服务名无效
     */
    public final static int  ERROR_INVALID_NAME                    = 123;
   
    /**
     *   打开指定的服务时出现错误（指定服务无效或没有安装）
     */
    public final static int ERROR_SERVICE_DOES_NOT_EXIST          = 1060;
  
    /**
     *   指定的路径没有找到
     */
    public final static int  ERROR_PATH_NOT_FOUND                  = 3;
   
    /**
     *   指定的服务已经在运行
     */
    public final static int  ERROR_SERVICE_ALREADY_RUNNING         = 1056;
   
    /**
     *   指定的服务数据库被锁定
     */
    public final static int ERROR_SERVICE_DATABASE_LOCKED         = 1055;
   
    /**
     *   依赖的服务不存在或已被标记为删除
     */
    public final static int ERROR_SERVICE_DEPENDENCY_DELETED      = 1075;
   
    /**
     *  该服务或可以依赖于无法启动的服务
     */
    public final static int  ERROR_SERVICE_DEPENDENCY_FAIL         = 1068;
   
    /**
     *  指定的服务被禁用（无法启用）
     */
    public final static int ERROR_SERVICE_DISABLED                = 1058;
   
    /**
     *   服务因登录失败而无法启动
     */
    public final static int  ERROR_SERVICE_LOGON_FAILED            = 1069;
   
    /**
     *   指定的服务已被标记为删除
     */
    public final static int  ERROR_SERVICE_MARKED_FOR_DELETE       = 1072;
   
    /**
     *  开始服务请求超时
     */
    public final static int  ERROR_SERVICE_REQUEST_TIMEOUT         = 1053;
  
    /**
     *  服务没有响应数据
     */
    public final static int  ERROR_SERVICE_NO_THREAD               = 1054;
    
    /**
     *  依赖的服务处于运行状态
     */
    public final static int ERROR_DEPENDENT_SERVICES_RUNNING      = 1051;
   
    /**
     *  控制服务请求无效
     */
    public final static int  ERROR_INVALID_SERVICE_CONTROL         = 1052;
   
    /**
     *  控制服务请求不能被接受
     */
    public final static int ERROR_SERVICE_CANNOT_ACCEPT_CTRL      = 1061;
   
    /**
     *  指定的服务未启动
     */
    public final static int ERROR_SERVICE_NOT_ACTIVE              = 1062;
   
    /**
     *  系统正在关闭
     */
    public final static int ERROR_SHUTDOWN_IN_PROGRESS            = 1115;
    
    /**
     * 删除对象的权限
     */
    public final static int DELETE = 0x00010000;
    
    /**
     * 该服务安全描述的访问
     */
    public final static int READ_CONTROL = 0x00020000;
    
    /**
     * 修改安全描述符中DACL的权限
     */
    public final static int WRITE_DAC = 0x00040000;
    
    /**
     * 修改安全描述符中所有者的权限
     */
    public final static int WRITE_OWNER = 0x00080000;
    
    /**
     * 对服务同步
     */
    public final static int SYNCHRONIZE = 0x00100000;
    
    /**
     * Equals DELETE | READ_CONTROL | WRITE_DAC | WRITE_OWNER (0x10000 + 0x20000 + 0x40000 +
     * 0x80000 = 0xF0000) and leaves out SYNCHRONIZE; OR-ed with the six SC_MANAGER_ bits (0x3F) it
     * gives SC_MANAGER_ALL_ACCESS = 0xF003F.
     */
    public final static int STANDARD_RIGHTS_REQUIRED = 0x000F0000;

    /**
     * 该服务的连接SCM查询服务目前的状态
     */
    public final static int SC_MANAGER_CONNECT = 0x0001;
    
    /**
     * 该服务可以创建一个新的服务。
     */
    public final static int SC_MANAGER_CREATE_SERVICE = 0x0002;
    
    /**
     * 该服务可以列举出所有的服务
     */
    public final static int SC_MANAGER_ENUMERATE_SERVICE = 0x0004;
   
    /**
     * 该服务可以调用锁函数锁
     */
    public final static int SC_MANAGER_LOCK = 0x0008;
    
    /**
     * 该服务可以查询锁状态
     */
    public final static int SC_MANAGER_QUERY_LOCK_STATUS = 0x0010;
    
    /**
     * 该服务可以修改启动的配置
     */
    public final static int SC_MANAGER_MODIFY_BOOT_CONFIG = 0x0020;
    
    /**
     * 所有访问权限
     */
    public final static int SC_MANAGER_ALL_ACCESS = 
            STANDARD_RIGHTS_REQUIRED |
            SC_MANAGER_CONNECT |
            SC_MANAGER_CREATE_SERVICE |
            SC_MANAGER_ENUMERATE_SERVICE |
            SC_MANAGER_LOCK |
            SC_MANAGER_QUERY_LOCK_STATUS |
            SC_MANAGER_MODIFY_BOOT_CONFIG;
	

    /**
     * 建立到服务控制器管理数据库的连接
     * @param machineName 计算机地址
     * @param databaseName 数据库名称
     * @param desiredAccess 访问权限（SC_MANAGER_ALL_ACCESS）
     * @return 返回服务控制器管理数据库的句柄，出错时返回 0。
     *         在所有的后续调用中必须使用这个句柄
     */
	public static native int openSCManager(String machineName,
            String databaseName, int desiredAccess);

	

    /**
     * 打开服务
     * @param scManager 服务控制管理器（SCM）数据库句柄
     * @param serviceName 服务名称
     * @param desiredAccess 访问权限（SERVICE_ALL_ACCESS）
     * @return 服务句柄
     */
    public static native int openService(int  scManager, String  serviceName, int desiredAccess);
    
    /**
     * 启动一个服务
     * @param service 服务句柄
     * @param argv 传给服务的参数
     * @return 是否启动成功
     */
    public static native boolean startService(int service, String[] argv);
    
    /**
     * 同步启动服务，阻塞直到服务真正启动。
     * @param service 服务句柄
     * @param argv 传给服务的参数
     * @return 是否启动成功。超过30秒认为不成功
     */
    public static boolean synStartService(int service, String[] argv) {
    	// startService does not fill this object, so the first loop test sees whatever state a new
    	// ServiceStatus holds, and only queryServiceStatus updates it afterwards.
    	ServiceStatus status = new ServiceStatus();
    	boolean result = startService(service, argv);
    	if(!result)
    		return false;
    	// The clock starts only after the start request has been accepted; a false result from
    	// startService returns at once without waiting.
    	long time = System.currentTimeMillis();
    	// 4：服务处于运行状态
    	while(status.getCurrentState() != 4) {
    		// Each pass runs the timeout test, then the query, then a 500 ms sleep, and only then
    		// the state test; a query just before the limit that reports running still yields true
    		// after its sleep, but once more than 30000 ms have passed the method returns false
    		// even if the service is still starting.
    		if(System.currentTimeMillis() - time > STOP_MAXWAIT_TIME)
    			return false;
    		// The boolean result is not checked: a failed query leaves status unchanged and the
    		// loop just polls again until the state matches or time runs out.
    		queryServiceStatus(service, status);
    		try {
				// An interrupt only ends the current sleep early; the loop keeps polling under the
				// same time limit.
				Thread.sleep(500);
			} catch (InterruptedException e) {}
    	}
    	return true;			
    }
    
    /**
     * 同步停止服务，阻塞直到停止成功。
     * @param service 服务句柄
     * @return 是否停止成功。超过30秒认为不成功
     */
    public static boolean synStopService(int service) {
    	ServiceStatus status = new ServiceStatus();
    	// Unlike the start helper, the stop request itself fills status, so if controlService
    	// already reports state 1 the loop body never runs and true returns without any sleep.
    	boolean result = controlService(service, SERVICE_CONTROL_STOP, status);
    	// A refused request returns false without polling; getLastError can then be read for the
    	// native error code.
    	if(!result)
    		return false;
    	long time = System.currentTimeMillis();
    	// 1：服务处于停止状态
    	while(status.getCurrentState() != 1) {
    		if(System.currentTimeMillis() - time > STOP_MAXWAIT_TIME)
    			return false;
    		queryServiceStatus(service, status);
    		try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
    	}
    	return true;			
    }
    
    /**
     * 查询服务状态
     * @param service 服务句柄
     * @param status 服务状态
     * @return 是否成功
     */
    public static native boolean queryServiceStatus(int service, ServiceStatus status);
    
    /**
     * 控制一个服务
     * @param service 服务句柄
     * @param control 请求代码
     * @param status 服务状态
     * @return 是否成功
     */
    public static native boolean controlService(int service, int control, ServiceStatus status);
    
    /**
     * 关闭一个服务句柄（包括服务句柄、SCM数据库句柄）
     * @param serviceOrSCObject 服务句柄或者SCM数据库句柄
     * @return 是否成功
     */
    public static native boolean closeServiceHandle(int serviceOrSCObject);
    
    /**
     * 获得错误码
     * @return 错误码
     */
    public static native int getLastError();
    
    /**
     * Static initializers run in source order, so placing this field above the static block means
     * logger is already assigned when the catch below uses it; moving it after the block would
     * leave it null there.
     */
    private static final Log logger = LogFactory.getLog(ScmAPI.class);
	
	static {
		try {
			// Only UnsatisfiedLinkError is caught, so a missing library just logs a warning and
			// the class still loads with its constants usable; each native method then throws
			// UnsatisfiedLinkError when called.
			NativeUtil.loadLibrary("ScmAPI");
		} catch (UnsatisfiedLinkError ex) {
			logger.warn("装载ScmAPI库失败，将无法Windows服务操作能力", ex);
		}
	}
}
