/*
 * Anonymous problem search. It turns the requested page number into a zero-based index, and when
 * no dates are given it limits results to problems created since the start of the same day one
 * month earlier. After querying by creation time, it rewrites each result's category code and
 * creator id into display text and builds the paging string. hasPermission allows every request.
 */
package com.callaria.itil.problem.view.action;

import com.callaria.component.bizcode.logic.BizCodeFacade;
import com.callaria.component.pagination.DefaultPagedList;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.itil.common.util.PageInfoUtil;
import com.callaria.itil.problem.bean.Problem;
import com.callaria.itil.problem.bean.impl.ProblemBean;

import java.util.Calendar;
import java.util.List;

public class SearchProblemAnonymityAction extends BaseProblemAction {
	private List problemList;
	private String pagingInfo;
	private int pageSize = 20;
	private int curPage = 0;
	
	protected BizCodeFacade codeFacade;

	public BizCodeFacade getCodeFacade() {
		return codeFacade;
	}

	public void setCodeFacade(BizCodeFacade codeFacade) {
		this.codeFacade = codeFacade;
	}

	@Override
	public String execute() {
		// The requested page is one-based and is converted to zero-based; for example, 3 becomes
		// 2, while 0 stays 0.
		if(curPage>0){
			curPage -= 1;
		}
        this.getPage().setCurPage(curPage);
        ProblemBean problemBean = (ProblemBean)problem;
        // Applies only when both date bounds are empty: the start becomes the same day of the
        // previous month at 00:00:00.
        if(problemBean.getCreateTime()==null && problemBean.getCreateTime_end()==null){
	        Calendar cal = Calendar.getInstance();    
	        cal.add(Calendar.MONTH, -1);
	        cal.set(Calendar.HOUR_OF_DAY, 0);    
	        cal.set(Calendar.MINUTE, 0);    
	        cal.set(Calendar.SECOND, 0); 
	        problem.setCreateTime(cal.getTime());
        }
        if(problemList == null) {
			problemList = problemFacade.searchProblemForCreateTime(problem,getPage());
		}
        // The cast assumes the DAO returns a DefaultPagedList, which the paging string needs.
        DefaultPagedList pageList = (DefaultPagedList) problemList;
        if(problemList!=null&&problemList.size()>0){
        	int insize = problemList.size();
        	for(int i=0;i<insize;i++){
        		Problem po = (Problem) problemList.get(i);
        		String category = po.getCategory();
            	String announcer = "";
            	String solver = "";
            	if(po.getCategory()!=null&&!"".equals(po.getCategory())){
            		// The category code in the bean is overwritten with its full label, so the
            		// list then holds display values instead of codes.
            		category = codeFacade.getBizCode(po.getCategory()).getFullLabel();
            		po.setCategory(category);
            	}
            	if(po.getCreator()!=null&&!"".equals(po.getCreator())){
            		// The creator id is replaced by the user's name for display.
            		announcer = UserServiceProvider.getInstance().getUserFacade().getUserById(po.getCreator()).getName();
            		po.setCreator(announcer);
            	}
            	problemList.set(i, po);
        	}
        }
				
		// The paging string is built from the paged list, using "problemAnonymity_gotoPage" as the
		// page-navigation name.
		pagingInfo = PageInfoUtil.getPagingInfo(pageList, "problemAnonymity_gotoPage");
		return "success";
	}

	public boolean hasPermission() {
		return true;
	}

	public List getProblemList() {
		return problemList;
	}

	public void setProblemList(List problemList) {
		this.problemList = problemList;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public String getPagingInfo() {
		return pagingInfo;
	}

	public void setPagingInfo(String pagingInfo) {
		this.pagingInfo = pagingInfo;
	}
}
