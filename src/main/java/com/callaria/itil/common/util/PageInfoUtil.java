/*
 * Builds an HTML paging bar from a DefaultPagedList: total records and pages, the current page in
 * red, and first, previous, next and last entries. Each entry is a link calling the given script
 * function with a 1-based page number, or plain text when that move is not possible.
 */
package com.callaria.itil.common.util;

import com.callaria.component.pagination.DefaultPagedList;

/**
 * 功能描述：页面中的分页数据对象的获取
 *
 */
public class PageInfoUtil {
	/**
	 * 获取页面总页数数据
	 * @param pageList
	 * @param ScriptMethodName 翻页时调用的脚本函数名
	 * @return  总记录数、总页数、当前页数及分类功能链接
	 */
	public static String getPagingInfo(DefaultPagedList pageList ,String ScriptMethodName){
		
		int totalRecords = pageList.getRecordsCount();
		pageList.getPageSize();
		int pageIndex = pageList.getPageIndex() ;
		int totalPages = pageList.getPagesCount();
		// No pages is shown as one, so an empty list reads as page 1 of 1 with every entry as
		// plain text.
		if(totalPages == 0){
			totalPages= 1;
		}
		// pageIndex is zero-based; e.g. index 2 of 5 pages shows page 3, previous calls fn(2),
		// next fn(4) and last fn(5).
		int currentPage = pageIndex+1 ;
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("总计 "+totalRecords+ " 条 " 
				+ "共 "+ totalPages +" 页 " 
				+ "当前第[<span style=\"color:red;\">"+ currentPage +"</span>]页");
		sb.append("&nbsp;");
		if(currentPage>1){
			sb.append("\n" + "<a href=\"#\" onclick=\""+ ScriptMethodName+ "(1)" + "\" >首页</a>");
		}else{
			sb.append("\n" + "首页");
		}
		sb.append("&nbsp;");
		if(currentPage>1){
			sb.append("\n" + "<a href=\"#\"  onclick=\""+ ScriptMethodName+ "("+(currentPage-1)+ ")" + "\">上一页</a>");
		}else{
			sb.append("\n" + "上一页");
		}
		sb.append("&nbsp;");
		if(currentPage<totalPages){
			sb.append("\n" + "<a href=\"#\" onclick=\""+ ScriptMethodName+ "("+(currentPage+1)+ ")" + "\">下一页</a>");
		}else{
			sb.append("\n" + "下一页");
		}
		sb.append("&nbsp;");
		if(currentPage<totalPages){
			sb.append("\n" + "<a href=\"#\" onclick=\""+ ScriptMethodName+ "("+ totalPages+ ")" + "\">尾页</a>");
		}else{
			sb.append("\n" + "尾页");
		}
		
		return sb.toString();
		
	}
	
}
