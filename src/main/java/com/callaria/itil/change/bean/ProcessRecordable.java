/*
 * Adds three String get/set pairs, opinion, memo and allocated, that a bill can expose while a
 * processing step is recorded.
 */
package com.callaria.itil.change.bean;

//为处理记录提供 opinion等属性
public interface ProcessRecordable {

	public abstract void setOpinion(String opinion) ;

	public abstract String getOpinion() ;
	
	public abstract void setMemo(String memo) ;

	public abstract String getMemo() ;

	public abstract void setAllocated(String allocated) ;

	public abstract String getAllocated() ;
}
