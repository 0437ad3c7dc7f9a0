/*
 * Contract recording who is handling a bill now: its own id, the bill id, the current handler's id
 * and name, and the bill type that qualifies the bill id.
 */
package com.callaria.itil.change.bean;

public interface ChangeCurActor {

	// 取id
	public abstract String getId();
	public abstract void setId(String id) ;
	
	// 单据ID
	public abstract String getMainId() ;
	public abstract void setMainId(String mainId) ;
	
	// 当前处理人
	public abstract String getActorId() ;
	public abstract void setActorId(String actorId) ;

	// 当前处理人名字
	public abstract String getActorName() ;
	public abstract void setActorName(String actorName) ;

	// 单据类型
	public abstract String getBillType() ;
	public abstract void setBillType(String billType) ;

}
