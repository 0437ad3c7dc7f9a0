/*
 * Gathers data for search indexing through static helpers. Attachment lists are turned into
 * SearchAttachment documents on a SearchModuleObject, using files that exist on disk. Knowledge
 * entries, ticket lists, counts and config flags are fetched through the remote services from
 * AisServiceManager. Remote failures are logged and rethrown as RuntimeException carrying the
 * message. The class also has helpers that call a getter by field name through reflection and
 * format a date.
 */
package com.callaria.coss.ais.logic;

import com.callaria.cmdb.api.data.AttachFile;
import com.callaria.cmdb.api.data.TrunkDataRegion;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.component.attachedfile.AttachedFileFacade;
import com.callaria.component.attachedfile.bean.AttachedFileBean;
import com.callaria.coss.ais.service.KbDataService;
import com.callaria.coss.ais.service.TicketDataService;
import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.itil.kb.bean.impl.KnowledgeBean;
import com.callaria.module.ais.instance.SearchAttachment;
import com.callaria.module.ais.instance.SearchModuleObject;
import com.callaria.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AisServiceUtil {
	private static final transient Log logger = LogFactory.getLog(AisServiceUtil.class);

	/**
	 * BASEDIR and filePath are joined with nothing between them, so filePath must supply its own
	 * leading separator: with BASEDIR "/data", filePath "/kb" and fileName "a.txt" the result is
	 * "/data/kb/a.txt", and a null filePath gives "/data/a.txt".
	 */
	public static String getAbsoluteFileName(AttachedFileBean afb) {
		if (afb.getFilePath() != null)
			return AttachedFileFacade.BASEDIR + afb.getFilePath() + File.separator + afb.getFileName();
		else
			return AttachedFileFacade.BASEDIR + File.separator + afb.getFileName();
	}
	
	/**
	 * Same path rule as getAbsoluteFileName, applied to the CMDB attachment type.
	 */
	public static String getCMDBAbsoluteFileName(AttachFile afb) {
		if (afb.getFilePath() != null)
			return AttachedFileFacade.BASEDIR + afb.getFilePath() + File.separator + afb.getFileName();
		else
			return AttachedFileFacade.BASEDIR + File.separator + afb.getFileName();
	}
	
	/**
	 * Each list entry must be an AttachedFileBean or the cast throws; entries whose file is not on
	 * disk are skipped without a log. Nothing is added when dso or the list is null or empty, or
	 * when dso has an empty id, because every attachment is keyed to that id.
	 */
	public static void assemblyAttachment(SearchModuleObject dso, List list, String domainId) {
		if(dso == null || list == null || list.size() == 0 ||StringUtils.isEmpty(dso.getId())){
			return;
		}
		for (Object object : list) {
			AttachedFileBean fileBean = (AttachedFileBean) object;
			File file = new File(getAbsoluteFileName(fileBean));
			if (file.exists()) {
				SearchAttachment sa = new SearchAttachment();

				sa.setId(fileBean.getId());
				sa.setObjectId(dso.getId());
				sa.setFileName(fileBean.getFileName());
				
				String mimeType = fileBean.getFileType();
				// Adds a UTF-8 charset unless one is present, checked case-insensitively:
				// "text/plain" becomes "text/plain;charset=utf-8", "text/html; charset=UTF-8" is
				// kept, and a null or blank type stays as it is.
				if(!StringUtil.isNullOrBlank(fileBean.getFileType()) && mimeType.toLowerCase().indexOf("charset=utf-8") == -1)
					mimeType += ";" + "charset=utf-8";
				sa.setMimeType(mimeType);
				
				// If opening fails, a warning is logged and the attachment is still added, only
				// without a content stream.
				try {
					sa.setContentStream(new FileInputStream(file));
				} catch (FileNotFoundException e) {
					logger.warn(String.format("AIS保存附件失败。错误：%s", e.getMessage()));
					logger.debug("堆栈：", e);
				}
				sa.setClassId(dso.getClassId());
				sa.setModuleId(dso.getModuleId());
				sa.setFileSize(file.length());
				sa.setType("3");
				
				// The domainId property is attached only when a non-blank domain is given;
				// otherwise no properties map is set.
				if(!StringUtil.isNullOrBlank(domainId)){
					Map<String,Object> propertiesMap = new HashMap();
					propertiesMap.put("domainId", domainId);
					sa.setPropertiesMap(propertiesMap);
				}
				dso.addDoc(sa);
					
			}
		}
	}
	
	/**
	 * Same steps as assemblyAttachment, but each entry must be a CMDB AttachFile and its path
	 * comes from getCMDBAbsoluteFileName.
	 */
	public static void assemblyCMDBAttachment(SearchModuleObject dso, List list, String domainId) {
		if(dso == null || list == null || list.size() == 0 ||StringUtils.isEmpty(dso.getId())){
			return;
		}
		for (Object object : list) {
			AttachFile fileBean = (AttachFile) object;
			File file = new File(getCMDBAbsoluteFileName(fileBean));
			if (file.exists()) {
				SearchAttachment sa = new SearchAttachment();

				sa.setId(fileBean.getId());
				sa.setObjectId(dso.getId());
				sa.setFileName(fileBean.getFileName());
				
				String mimeType = fileBean.getFileType();
				if(!StringUtil.isNullOrBlank(fileBean.getFileType()) && mimeType.toLowerCase().indexOf("charset=utf-8") == -1)
					mimeType += ";" + "charset=utf-8";
				sa.setMimeType(mimeType);
				
				try {
					sa.setContentStream(new FileInputStream(file));
				} catch (FileNotFoundException e) {
					logger.warn(String.format("AIS保存附件失败。错误：%s", e.getMessage()));
					logger.debug("堆栈：", e);
				}
				sa.setClassId(dso.getClassId());
				sa.setModuleId(dso.getModuleId());
				sa.setFileSize(file.length());
				sa.setType("3");
				
				if(!StringUtil.isNullOrBlank(domainId)){
					Map<String,Object> propertiesMap = new HashMap();
					propertiesMap.put("domainId", domainId);
					sa.setPropertiesMap(propertiesMap);
				}
				dso.addDoc(sa);
			}
		}
	}
	
	public static long getCmdbObjectSize(String code){
		long objectSize = CMDBServiceFactory.getDefault().getDataService().getInstanceCountByQuery(TrunkDataRegion.INSTANCE, code, null);
		return objectSize;
	}
	
	/**
	 * Lists only knowledge with audit status "3", the same status getKbObjectSize counts, so the
	 * page listing and the total agree. The page map goes to the remote service unchanged.
	 */
	public static List getKbObjectList(Map page){
		KbDataService knowledgeService = AisServiceManager.getInstance().getKbDataService();
		Knowledge kb = new KnowledgeBean();
		kb.setAuditStatus("3");
		List knowledges = null;
		try {
			knowledges = knowledgeService.selectKnowledge(kb, page);
		} catch (Exception e) {
			String message = String.format("查询知识库失败。错误：%s", e);
			logger.warn(message);
			logger.debug("堆栈：", e);
			throw new RuntimeException(message);
		}
		
		// A null result becomes an immutable empty list, so callers can iterate without a null
		// check but must not add to it.
		return knowledges == null ? Collections.emptyList() : knowledges;
	}
	
	/**
	 * Only RemoteException is wrapped here; any other exception from the remote call propagates
	 * unchanged.
	 */
	public static long getKbObjectSize(){
		KbDataService knowledgeService = AisServiceManager.getInstance().getKbDataService();
		try {
			return knowledgeService.selectKnowledgeNum("3");
		} catch (RemoteException e) {
			String message = String.format("查询知识数目失败。错误：%s", e);
			logger.warn(message);
			logger.debug("堆栈：", e);
			throw new RuntimeException(message);
		}
	}
	
	/**
	 * 查询工单列表（排除知识库流程）
	 * @param page 分页参数
	 */
	public static List getTicketObjectSize(Map page){
		// The Javadoc says this returns tickets, and the code returns the ticket list rather than
		// a count; a null result from the service becomes an empty list.
		TicketDataService ticketDataService = AisServiceManager.getInstance().getTicketDataService();
		//生成排除条件
		Map<String, String> excludeMap = new HashMap<String, String>();
		excludeMap.put("bizmoduleid", "kb");
		List processObjects = null;
		try {
			processObjects = ticketDataService.selectProcessObjects(excludeMap, page);
		} catch (RemoteException e) {
			String message = String.format("查询工单失败。错误：%s", e);
			logger.warn(message);
			logger.debug("堆栈：", e);
			throw new RuntimeException(message);
		}
		return processObjects == null ? Collections.emptyList() : processObjects;
	}
	
	
	/**
	 * Builds the getter name by capitalising the first letter, so "title" gives "getTitle". An
	 * empty fieldName makes substring throw. The method returns null when no public method,
	 * inherited ones included, has that name, or when a caught reflection error is printed.
	 */
	public static Object invokeGet (Object obj, String fieldName) {  
        //首字母大写.  
        String tname = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
          
        //获取get方法名称.  
        String methodName="get"+tname;  
          
        //建立返回.  
        Object result=null;
          
        try {  
            //获取所有方法.  
            Method [] methods=obj.getClass().getMethods();  
              
            //进行匹配,执行方法.  
            for(Method method:methods){  
                if(method.getName().equals(methodName)){  
                    // Every public method with the matching name is invoked with no arguments, and
                    // the result is overwritten each time, so the last match wins.
                    result=method.invoke(obj);  
                }
            }  
        } catch (SecurityException e) {  
            e.printStackTrace();  
        } catch (com.callaria.acm.IllegalArgumentException e) {  
            e.printStackTrace();  
        } catch (IllegalAccessException e) {  
            e.printStackTrace();  
        } catch (InvocationTargetException e) {  
            e.printStackTrace();  
        }  
        return result;  
        
    }
	
	public static String formatDate(java.util.Date date){
    	// A new formatter is created per call because SimpleDateFormat is not thread-safe. Output
    	// has minute precision; seconds are dropped.
    	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");   
         return formatter.format(date);
    }
	
	/**
	 * 得到属性配置文件内容
	 * */
	public static boolean getPropertyValue(String key){
		KbDataService knowledgeService = AisServiceManager.getInstance().getKbDataService();
		try {
			return  knowledgeService.getPropertyValue(key);
		} catch (RemoteException e) {
			String message = String.format("读取配置文件内容失败。错误：%s", e);
			logger.warn(message);
			logger.debug("堆栈：", e);
			throw new RuntimeException(message);
		}
	}
}
