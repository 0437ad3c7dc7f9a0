/*
 * Models the link a menu item renders: a URL, an optional target window, optional script code and
 * a sub-menu id. Only the three-argument constructor normalizes its input; the other constructors
 * and the setters store values as given.
 */
package com.callaria.carrier.web.menu;

/**
 * 将菜单项绑定一个动作。菜单项对应的超链接<a href=""></a>链接指向{@link #getUrl()}，
 * 链接的目标窗口为{@link #getTarget()}。
 */
public class Action {
	private String subMenuId;
	
	/**
	 * Placeholder href "##", kept whenever the three-argument constructor gets a blank url.
	 */
	private String url = "##";
	
	private String target;
	
	private String jsCode;
	
	public static Action createDefaultAction(){
		return new Action("##");
	}
	
	public Action(String url) {
		this.url = url;
	}
	
	public Action(String url, String target) {
		this.url = url;
		this.target = target;
	}
	
	/**
	 * A null or blank url or target is ignored, so url stays "##" and target stays null; a
	 * non-empty jsCode is kept without trimming.
	 */
	public Action(String url, String target, String jsCode) {
		if(url != null && url.trim().length() > 0){
			this.url = url.trim();
		}
		
		if(target != null && target.trim().length() > 0){
			this.target = target.trim();
		}
		
		if(jsCode != null && jsCode.length() > 0){
			this.jsCode = jsCode;
		}
	}
	
	public String getSubMenuId() {
		return subMenuId;
	}
	public void setSubMenuId(String subMenuId) {
		this.subMenuId = subMenuId;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	
	public String getJsCode() {
		if(jsCode == null)
			return jsCode;
		// Strips carriage returns and line feeds, so "a();\r\nb();" comes back as "a();b();"; a
		// null script is returned as null.
		return jsCode.replaceAll("\r", "").replaceAll("\n", "");
	}
	
	public void setJsCode(String jsCode) {
		this.jsCode = jsCode;
	}
}
