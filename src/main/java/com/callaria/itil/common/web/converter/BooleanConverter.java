/*
 * OGNL converter between web values and Boolean or String. A Boolean passes through, an Integer
 * above zero means true, and an array is converted through its first element, which covers
 * multi-valued request parameters.
 */
package com.callaria.itil.common.web.converter;

import java.lang.reflect.Array;
import java.util.Map;

import ognl.DefaultTypeConverter;

@SuppressWarnings({"rawtypes", "unchecked"})
public class BooleanConverter extends DefaultTypeConverter {
	
	// Any target type other than Boolean or String yields null.
	public Object convertValue(Map ognlContext, Object value, Class toType) {
		Object result = null;
		if (toType == Boolean.class) {
			result = toBoolean(value);
		} else if (toType == String.class) {
			result = toString(value);
		}
		return result;
	}

	private Boolean toBoolean(Object value){
		Boolean result = null;
		if(value instanceof Boolean){
			result = (Boolean)value;
		}else if(value instanceof Integer){
			result = (Integer)value > 0;
		}else if(value instanceof String){
			String strValue = (String)value;
			// Only true or false, in any letter case, convert; empty and other strings stay null
			// rather than becoming false.
			if(strValue.length() != 0){
				if("true".equalsIgnoreCase(strValue)){
					result = true;
				}else if("false".equalsIgnoreCase(strValue)){
					result = false;
				}
			} 
		}else if(value != null && 
			    value.getClass().isArray() && 
			    Array.getLength(value) > 0){
			result = toBoolean(Array.get(value, 0));
        }
		return result;
	}
	
	private String toString(Object value){
		String result = null;
		if(value instanceof Boolean){
			result = value.toString();
		}else if(value instanceof Integer){
			// Integers map to the texts of true or false, so 0 and -3 both give false.
			result = ((Integer)value > 0) ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
		}else if(value instanceof String){
			result = (String)value;
		}else if(value != null && 
			    value.getClass().isArray() && 
			    Array.getLength(value) > 0){
			result = toString(Array.get(value, 0));
        }
		return result;
	}
}
