/*
 * Search-form component whose configured initial value must be a String array: element 0 is
 * returned as the field value and element 1 as the end value. It also carries a comparator id set
 * through a constructor or its setter. A value of any other shape, or an array that is too short,
 * raises SearchComponentInitValueFailureException.
 */
package com.callaria.dynabiz.bizsearcher.render;

import com.callaria.dynabiz.bizform.Render;
import com.callaria.dynabiz.bizform.model.Component;

public class SearchComponent extends Component {
	/*~·[Instance variables]··································*/
	private String bizComparatorId;

	/*~·[Constructos]·········································*/

	public SearchComponent(String label, String bizClassVariableId,
			String bizFieldId, String displayType, String bizComparatorId) {
		super(label, bizClassVariableId, bizFieldId, displayType);
		this.bizComparatorId = bizComparatorId;
	}

	public SearchComponent(String label, String bizClassVariableId,
			String bizFieldId, String displayType) {
		super(label, bizClassVariableId, bizFieldId, displayType);
	}
	
	public SearchComponent(String label) {
		super(label);
	}

	/*~·[Getter/Setter methods]································*/

	public String getBizComparatorId() {
		return bizComparatorId;
	}

	public void setBizComparatorId(String bizComparatorId) {
		this.bizComparatorId = bizComparatorId;
	}

	@Override
	public Object getFieldValue(Render render){
		// Example: an initial value of {"10", "20"} gives "10" here and "20" from
		// getFieldEndValue, while an empty array throws.
		String[] values = getDefaultValues(render);
		if(values.length > 0)
			return values[0];
		
			throw new SearchComponentInitValueFailureException();
	}
	
	public Object getFieldEndValue(Render render){

		String[] values = getDefaultValues(render);
		// This needs at least two elements, so a one-element array such as {"10"} passes
		// getFieldValue but throws here.
		if(values.length > 1)
			return values[1];
		
		throw new SearchComponentInitValueFailureException();
	}	
	
	/*~·[Private methods]·····································*/
	private String[] getDefaultValues(Render render){
		// The value comes from the base Component's resolution against the Render, and a plain
		// String or a null counts as misconfigured.
		Object value = super.getFieldValue(render);
		
		if(value instanceof String[]){
			return (String[]) value;
		}
		else
			throw new SearchComponentInitValueFailureException();
	}
}
