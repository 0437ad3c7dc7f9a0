/*
 * Holds the string identifiers that tie a change request to its related requirement, test case,
 * develop record and release record. Access is only through plain getters and setters with no
 * checks. Every field starts null and stays null until it is set.
 */
package com.callaria.itil.change.bean.impl;

import com.callaria.itil.change.bean.ChangeAssociate;

public class ChangeAssociateBean implements ChangeAssociate{
		
	/**
	 * Key of this link record itself, kept apart from the rfcId it points to.
	 */
	private String id;
	
	private String rfcId;			//变更工单ID
	
	private String requirementId;	//需求变更ID
	
	private String testcaseId;		//用例ID
	
	private String developId;		//需发布变更工单ID
	
	private String releaseId;		//发布变更工单ID
	
	public String getDevelopId() {
		return developId;
	}

	public void setDevelopId(String developId) {
		this.developId = developId;
	}

	public String getId() {
          return id;
        }

    public void setId(String id) {
          this.id = id;
        }

	public String getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(String releaseId) {
		this.releaseId = releaseId;
	}

	public String getRequirementId() {
		return requirementId;
	}

	public void setRequirementId(String requirementId) {
		this.requirementId = requirementId;
	}

	public String getRfcId() {
		return rfcId;
	}

	public void setRfcId(String rfcId) {
		this.rfcId = rfcId;
	}

	public String getTestcaseId() {
		return testcaseId;
	}

	public void setTestcaseId(String testcaseId) {
		this.testcaseId = testcaseId;
	}
	
}
