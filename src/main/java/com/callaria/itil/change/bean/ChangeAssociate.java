/*
 * Contract for one record that links a change request id to the ids of its related release,
 * development, requirement and test-case records, each held as a plain string.
 */
package com.callaria.itil.change.bean;

public interface ChangeAssociate {

	public abstract void setId(String id);

	public abstract String getId();

	public abstract void setRfcId(String id);

	public abstract String getRfcId();

	public abstract void setReleaseId(String id);

	public abstract String getReleaseId();

	public abstract void setDevelopId(String developId);

	public abstract String getDevelopId();

	public abstract void setRequirementId(String id);

	public abstract String getRequirementId();

	public abstract void setTestcaseId(String id);

	public abstract String getTestcaseId();

}
