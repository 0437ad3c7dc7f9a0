/*
 * Wraps a Department and exposes its read-only properties by delegating each getter to the wrapped
 * object. Equality and the hash code also come from the wrapped Department, so beans around equal
 * departments match as keys in sets and maps.
 */
package com.callaria.coss.user.acm.entity;

import com.callaria.acm.user.entity.Department;

/**
 * 
 * 封装一个部门对象
 *
 */
public class DepartmentBean {

	private Department innerDepartment;

	/**
	 * Creates an empty Department so the getters always have a target.
	 */
	public DepartmentBean() {
		this.innerDepartment = new Department();
	}
	
	/**
	 * Stores the department as given; with null, every getter, equals and hashCode throw
	 * NullPointerException.
	 */
	public DepartmentBean(Department department) {
		this.innerDepartment = department;
	}

	public Department getInnerDepartment() {
		return innerDepartment;
	}

	public void setInnerDepartment(Department innerDepartment) {
		this.innerDepartment = innerDepartment;
	}

	public String getDescription() {
		return innerDepartment.getDescription();
	}

	public String getId() {
		return innerDepartment.getId();
	}

	public String getName() {
		return innerDepartment.getName();
	}

	public String getParentId() {
		return innerDepartment.getParentId();
	}

	public int getSort() {
		return innerDepartment.getSort();
	}
	
	public String getOrgId(){
		return innerDepartment.getOrgId();
	}

	/**
	 * 是否相等的比较规则是两个对象封装的内部部门对象相等
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DepartmentBean)) {
			return false;
		}
		DepartmentBean departmentBean = (DepartmentBean) obj;
		return this.innerDepartment.equals(departmentBean
				.getInnerDepartment());
	}

	@Override
	public int hashCode() {
		return getInnerDepartment().hashCode();
	}

}
