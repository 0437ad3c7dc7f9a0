/*
 * Describes the image shown beside a menu item label: its path, a style string and whether it sits
 * before or after the label text.
 */
package com.callaria.carrier.web.menu;

/**
 * 菜单图标
 */
public class Icon {
	public final static int BEFORE_MENU_LABEL = 0; //将图标显示在菜单项标签（文字）的前面
	public final static int AFTER_MENU_LABEL = 1; //将图标显示在菜单项标签（文字）的后面

	// 图片文件路径
	private String url;

	// 图片控制样式
	private String style;

	//位置
	private int location = BEFORE_MENU_LABEL;

	public Icon(String url) {
		this(url, null,BEFORE_MENU_LABEL);
	}

	public Icon(String url, String style){
		this(url, style,BEFORE_MENU_LABEL);
	}
		
	/**
	 * Location is not checked, so any value other than 0 or 1 makes both showBeforeItemLabel and
	 * showAfterItemLabel return false.
	 */
	public Icon(String url, String style, int location){
		this.url = url;
		this.style = style;
		this.location = location;
	}
		
	public String getUrl(){
		return this.url;
	}
	
	public String getStyle(){
		return this.style;
	}

	public int getLocation(){
		return this.location;
	}

	public boolean showBeforeItemLabel(){
		return this.location == BEFORE_MENU_LABEL;
	}
	
	public boolean showAfterItemLabel(){
		return this.location == AFTER_MENU_LABEL;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	public void setStyle(String style){
		this.style = style;
	}
	
	public void setLocation(int location){
		this.location = location;
	}
}
