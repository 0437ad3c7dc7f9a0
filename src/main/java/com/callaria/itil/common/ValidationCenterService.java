/*
 * Runs field validations requested by name. A Spring bean is looked up in AppContextMgr's
 * application context, and a method on it, chosen by a request parameter, is invoked through
 * reflection. validateResultMessage returns whatever text that method yields.
 * validateDuplicateProperty builds an entity with one field set, passes it to a query method and
 * reports a duplicate when the query returns rows. Both reject missing parameters before any
 * lookup, and the application context must be set before either is called.
 */
package com.callaria.itil.common;

import com.callaria.component.pagination.PageInfoWrapper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.WordUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ValidationCenterService {
	private static final Log logger = LogFactory.getLog(ValidationCenterService.class);
	
	/**
	 * 获取后台校验的结果
	 * @param parameterMap 包含serviceBeanName(service spring bean的name)、serviceMethodName和val(待校验的value)
	 * @return 校验方法返回的结果文本
	 */
	public String validateResultMessage(Map<String, String> parameterMap){
		assertParameter(parameterMap.containsKey("serviceBeanName") 
		&& parameterMap.containsKey("serviceMethodName") 
		&& parameterMap.containsKey("val"));
		Object serviceBean = getServiceBean(parameterMap.get("serviceBeanName"));
		try {
			// getDeclaredMethod finds only methods declared on the bean's own runtime class, not
			// inherited ones, taking exactly one String. A null result makes toString throw, and
			// the catch then wraps that exception.
			Method loadMethod = serviceBean.getClass().getDeclaredMethod(parameterMap.get("serviceMethodName"), String.class);
			return loadMethod.invoke(serviceBean, parameterMap.get("val")).toString();
		} catch (Exception e) {
			logger.error("validating failed",e);
			throw new RuntimeException("validating failed,due to:"+e.getMessage());
		} 
	}
	
	/**
	 * 校验某个字段是否有重复值
	 * @param parameterMap 校验参数
	 * @return 有重复时返回提示信息，否则返回空串
	 */
	public String validateDuplicateProperty(Map<String, String> parameterMap){
		// fieldName must have exactly two dot-separated parts with a non-empty first part, such as
		// "user.loginName"; only the second part, loginName, gets set.
		assertParameter(parameterMap.containsKey("serviceBeanName") 
				&& parameterMap.containsKey("className") 
				&& parameterMap.containsKey("implClassName") 
				&& parameterMap.containsKey("fieldName") 
				&& parameterMap.get("fieldName")!=null && parameterMap.get("fieldName").indexOf(".")>0 && parameterMap.get("fieldName").split("\\.").length==2 
				&& parameterMap.containsKey("val") 
				&& parameterMap.containsKey("loadMethodName"));
		Object serviceBean = getServiceBean(parameterMap.get("serviceBeanName"));
		try {
			SetPropertyHelper setPropertyHelper = new SetPropertyHelper(parameterMap.get("className"), parameterMap.get("implClassName"), parameterMap.get("fieldName").split("\\.")[1], parameterMap.get("val"));
			Object returnVal = null;
			try{
				// The query method is sought first with the entity type alone, and then with an
				// extra PageInfoWrapper parameter that receives null.
				Method loadMethod = serviceBean.getClass().getDeclaredMethod(parameterMap.get("loadMethodName"), setPropertyHelper.clazz);
				returnVal = loadMethod.invoke(serviceBean, setPropertyHelper.instance);
			}catch(NoSuchMethodException e){
				Method loadMethod = serviceBean.getClass().getDeclaredMethod(parameterMap.get("loadMethodName"), setPropertyHelper.clazz,PageInfoWrapper.class);
				returnVal = loadMethod.invoke(serviceBean, setPropertyHelper.instance,null);
			}
			// Any non-empty List counts as a duplicate. Other return types, null or an empty list
			// give an empty string, and fieldLabel falls back to a generic word.
			return (returnVal!=null && returnVal instanceof List && ((List<?>)returnVal).size()>0)? ((parameterMap.containsKey("fieldLabel")?parameterMap.get("fieldLabel"):"字段")+"不允许重复！") :"";
		} catch (Exception e) {
			logger.error("validating failed",e);
			throw new RuntimeException("validating failed,due to:"+e.getMessage());
		}
	}
	
	private void assertParameter(boolean b) {
		if(!b){
			logger.error("invalidate parameter!");
			throw new RuntimeException("校验参数错误！");
		}
	}

	private Object getServiceBean(String serviceBeanName) {
		// Runs outside the callers' try blocks, so exceptions from the Spring lookup reach the
		// caller unwrapped.
		Object serviceBean = AppContextMgr.getAppContext().getBean(serviceBeanName); 
		if(serviceBean==null){
			logger.warn("the serviceBeanName"+serviceBeanName+" is illegal,we can't validate field.");
			throw new RuntimeException("invalidate serviceBeanName:"+serviceBeanName);
		}
		return serviceBean;
	}
	
	class SetPropertyHelper{
		Class<?> clazz;//加载方法的参数类型
		Object instance;//实体对象
		
		/**
		 * The impl class needs an accessible no-argument constructor and a public setter taking a
		 * String, so loginName maps to setLoginName. className is the declared parameter type of
		 * the query method.
		 */
		SetPropertyHelper(String className,String implClassName,String fieldName,String val) throws Exception{
			Class<?> implClazz = Class.forName(implClassName);
			instance = implClazz.newInstance();
			Method setPropertyMethod = implClazz.getMethod("set"+WordUtils.capitalize(fieldName), String.class);
			setPropertyMethod.invoke(instance, val);
			clazz=Class.forName(className);
		}
	}
	
}
