/*
 * Process-wide holder for the logic services this package reaches through
 * LogicManager.getInstance(). Each getter returns whatever its setter last stored, and null until
 * that setter is called. Callers such as DomainProcessor chain calls directly on these getters, so
 * every service they use must be set first.
 */
package com.callaria.coss.user.acm.logic;

public class LogicManager {
	private static LogicManager INISTANCE;

	private DomainAssociationLogic domainAssoLogic;
	private RoleReferenceLogic roleReferenceLogic;
	private ProcedureCallerLogic procedureCallerLogic;
	private ResDomainMapLogic resDomainMapLogic;
	private RotaRoleLogic rotaRoleLogic;

	private LogicManager() {
	}

	public static LogicManager getInstance() {
		// Created on the first call and reused afterwards, so services set on it are seen by every
		// later caller.
		if (INISTANCE == null) {
			INISTANCE = new LogicManager();
		}
		return INISTANCE;
	}

	public DomainAssociationLogic getDomainAssoLogic() {
		return domainAssoLogic;
	}

	public void setDomainAssoLogic(DomainAssociationLogic domainAssoLogic) {
		this.domainAssoLogic = domainAssoLogic;
	}

	public RoleReferenceLogic getRoleReferenceLogic() {
		return roleReferenceLogic;
	}

	public void setRoleReferenceLogic(RoleReferenceLogic roleReferenceLogic) {
		this.roleReferenceLogic = roleReferenceLogic;
	}

	public void setProcedureCallerLogic(
			ProcedureCallerLogic procedureCallerLogic) {
		this.procedureCallerLogic = procedureCallerLogic;
	}

	public ProcedureCallerLogic getProcedureCallerLogic() {
		return procedureCallerLogic;
	}

	public ResDomainMapLogic getResDomainMapLogic() {
		return resDomainMapLogic;
	}

	public void setResDomainMapLogic(ResDomainMapLogic resDomainMapLogic) {
		this.resDomainMapLogic = resDomainMapLogic;
	}

	public RotaRoleLogic getRotaRoleLogic() {
		return rotaRoleLogic;
	}

	public void setRotaRoleLogic(RotaRoleLogic rotaRoleLogic) {
		this.rotaRoleLogic = rotaRoleLogic;
	}
}
