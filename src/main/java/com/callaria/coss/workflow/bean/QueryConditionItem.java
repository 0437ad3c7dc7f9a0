package com.callaria.coss.workflow.bean;

/**
 * One field test. It holds a single value with a comparator, or a range from value to value_End
 * when isRange is set.
 */
public class QueryConditionItem {
	private String field;
	private Object value;
	private Object value_End;
	private boolean isRange;
	private String comparator;
	
	/**
	 * Either bound on its own is enough, so a range can be open at one end. The item is invalid
	 * only when both bounds are null.
	 */
	public boolean isValid() {
		return value != null || value_End != null;
	}
	
	/**
	 * @return the isRange
	 */
	public boolean isRange() {
		return isRange;
	}
	/**
	 * @param isRange the isRange to set
	 */
	public void setRange(boolean isRange) {
		this.isRange = isRange;
	}
	/**
	 * @return the field
	 */
	public String getField() {
		return field;
	}
	/**
	 * @param field the field to set
	 */
	public void setField(String field) {
		this.field = field;
	}
	/**
	 * @return the value
	 */
	public Object getValue() {
		return value; 
	}
	
	/**
	 * Returns the same object as getValue. Both accessors read the one stored field.
	 */
	public Object getOriginalValue() {
		return value; 
	}
	
	/**
	 * @param value the value to set
	 */
	public void setValue(Object value) {
		
		this.value = value;
	}
	/**
	 * @return the value_End
	 */
	public Object getValue_End() {
		return value_End;
	}
	
	/**
	 * Returns the same object as getValue_End.
	 */
	public Object getOriginalEndValue() {
		return value_End;
	}
	
	/**
	 * @param value_End the value_End to set
	 */
	public void setValue_End(Object value_End) {
		this.value_End = value_End;
	}
	/**
	 * @return the comparator
	 */
	public String getComparator() {
		return comparator;
	}
	/**
	 * @param comparator the comparator to set
	 */
	public void setComparator(String comparator) {
		this.comparator = comparator;
	}
	
	
}
