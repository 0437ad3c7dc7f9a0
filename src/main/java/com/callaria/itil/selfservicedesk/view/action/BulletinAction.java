/*
 * Shows announcements grouped by category. Categories are biz codes whose business name is
 * "bulletin_category"; they are loaded once per action instance and cached in bulletinTypes.
 * bulletin() takes the requested bulletinType, or else the first category, filters announcements
 * by bulletin.category equal to that category's ds id, and fetches the current page.
 * ajaxListBulletin reuses the same search with another view. viewBulletin reloads a single
 * announcement by the id bound into bulletin.
 */
package com.callaria.itil.selfservicedesk.view.action;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.component.pagination.PagedList;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizsearcher.entity.SearchCondition;
import com.callaria.dynabiz.bizsearcher.entity.SearchConditionItem;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.common.web.action.PageEnabledSuperAction;
import com.callaria.itil.selfservicedesk.logic.AnnouncemnetLogic;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 公告
 */
public class BulletinAction extends PageEnabledSuperAction {

	private List<ProcessObject> announcementList;			//公告列表

	private BizCodeBean bulletinType = null;
	private List<BizCodeBean> bulletinTypes = null;			//公告分类
	
	private ProcessObject bulletin;							// 公告
	
	/** 
	 * 默认访问函数
	 */
	public String execute() {
		return bulletin();
	}

	/**
	 * 显示公告列表, 并按分类显示
	 * 
	 * @return
	 */
	public String bulletin() {
		// 缺省显示第一个分类的公告
		BizCodeBean bizCode = getBulletinType();
		// With no category requested, the first of the list is used; an empty list means no search
		// runs, announcementList stays null, and "listBulletin" is still returned.
		if (bizCode == null) {
			List<BizCodeBean> list = getBulletinTypes();
			bizCode = list.isEmpty() ? null : list.get(0);
		}
		if (bizCode != null) {
			// The chosen category is stored back so the view also sees the default pick.
			bulletinType = bizCode;
			//通过分页获取公告列表
			final SearchCondition cond = new SearchCondition();
			final SearchConditionItem item = new SearchConditionItem();
			item.setField("bulletin.category");
			item.setValue(bizCode.getDsId());
			item.setComparator("EQ");
			cond.addConditionItem(item);
			// Only the page given by super.getPage() is fetched.
			announcementList = AnnouncemnetLogic.getInstance().searchAnnouncements(cond, super.getPage());
		}
		return "listBulletin";
	}

	/**
	 * 通过Ajax刷新公告
	 * @return 返回字符串，指定jsp
	 */
	public String ajaxListBulletin() {
		bulletin();
		return "ajaxListBulletin";
	}
	
	public String viewBulletin() {
		// The request must bind bulletin with at least its id; the loaded announcement then
		// replaces that bound object.
		bulletin = AnnouncemnetLogic.getInstance().loadAnnouncement(bulletin.getId());
		return "bulletinDetail";
	}

	/**
	 * 获取公告分类信息
	 * 
	 * @return
	 */
	public List<BizCodeBean> getBulletinTypes() {
		// Loaded only on the first call; bulletin() and the view share the cached list.
		if (bulletinTypes == null) {
			final BizCodeBean bizCode = new BizCodeBean();
			bizCode.setDsBusinessName("bulletin_category");
			bulletinTypes = BizCodeFacadeMgr.getInstance().getBizCodeFacade().getMatchedBizCodes(bizCode);
		}
		return bulletinTypes;
	}

	/**
	 * 查询关联文件
	 * @param type
	 * @param id
	 * @return
	 */
    @SuppressWarnings({"rawtypes"})
	public List getUploadFiles(String type,String id){
        // A null or empty id returns null without calling the file proxy.
        if(StringUtils.isEmpty(id)){
            return null;
        }else{
        	return AttachedFileItsmProxyImpl.getInstance().getFiles4Web(type, id);
        }
    }
	
	/**
	 * The paging markup is built from the caller's prefix and list plus this action's current
	 * page.
	 */
	public String getPagingBar(String prefix, PagedList pagedList) {
		return AnnouncemnetLogic.getInstance().getPagingHmtlString(prefix,
				pagedList, super.getPage());
	}

	// setter和getter方法
	public List<ProcessObject> getAnnouncementList() {
		return announcementList;
	}

	public BizCodeBean getBulletinType() {
		return bulletinType;
	}

	public void setBulletinType(BizCodeBean bulletinType) {
		this.bulletinType = bulletinType;
	}

	public ProcessObject getBulletin() {
		return bulletin;
	}

	public void setBulletin(ProcessObject bulletin) {
		this.bulletin = bulletin;
	}
}
