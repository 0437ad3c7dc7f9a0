/*
 * Spring placeholder configurer that lets a placeholder carry a literal constant, written as
 * @[constant] before or after the property key, which is joined to the resolved value.
 * resolveConstantVal splits the placeholder into key and constant, the parent resolves the key,
 * and getActualValue adds the constant at the front or the back.
 */
package com.callaria.itil.common.spring;

import java.util.Properties;

import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * 扩展SPRING系统默认的占位符处理,从而支持占位符内的常量定义.
 *
 */
public class PropertyPlaceholder extends PropertyPlaceholderConfigurer {
	public static final String COEXIST_CONSTANTSVALUE_PREFIX="@[";
	public static final String COEXIST_CONSTANTSVALUE_SUFFIX="]";

	private String constPrefix=COEXIST_CONSTANTSVALUE_PREFIX;
	public void setConstPrefix(String prefix){
		this.constPrefix=prefix;
	}
	private String constSuffix=COEXIST_CONSTANTSVALUE_SUFFIX;
	public void setConstSuffix(String suffix){
		this.constSuffix=suffix;
	}

	@Override
	protected String resolvePlaceholder(String placeholder, Properties props,
			int systemPropertiesMode) {
		HolderAndConstant hac=resolveConstantVal(placeholder);
		// Only the bare key, without the constant, is looked up.
		String val=super.resolvePlaceholder(hac.holder, props,systemPropertiesMode);
		return getActualValue(hac,val);
	}

	@Override
	protected String resolvePlaceholder(String placeholder, Properties props) {
		HolderAndConstant hac=resolveConstantVal(placeholder);
		String val= super.resolvePlaceholder(placeholder, props);
		return getActualValue(hac,val);
	}

	protected String getActualValue(HolderAndConstant hac,String val){
		// A missing or empty value is returned unchanged, and no constant is added.
		if(val==null||val.length()==0) return val;
		if(hac.constant!=null){
	     if(hac.isLeft)
	       val=hac.constant+val;
	     else
	    	 val=val+hac.constant;
		}
		return val;
	}

	protected HolderAndConstant resolveConstantVal(String placeholder){
		HolderAndConstant hac=new HolderAndConstant();
		// Example: "@[abc]db.url" gives constant "abc", key "db.url" and isLeft true;
		// "db.url@[abc]" gives the same constant and key with isLeft false. A prefix with no
		// suffix anywhere fails the bean definition.
		int idx=placeholder.indexOf(constPrefix);
		if(idx==-1) {
			hac.holder=placeholder;
		}else {
			int end=placeholder.indexOf(constSuffix);
			if(end==-1) throw new BeanDefinitionStoreException("占位符内的常量定义出错,缺少符号:] ");
			// The constant starts right after the configured prefix.
			hac.constant=placeholder.substring(idx+constPrefix.length(), end);
			if(idx==0){
				// The key starts one character past the suffix, so this split relies on a
				// one-character suffix; when the constant is at the end, the key is everything
				// before the prefix.
				hac.holder=placeholder.substring(end+1);
				hac.isLeft=true;
			}else
			hac.holder=placeholder.substring(0,idx);
		}
		return hac;
	}

	static class HolderAndConstant{
		public String holder;
		public String constant;
		public boolean isLeft;
	}

}
