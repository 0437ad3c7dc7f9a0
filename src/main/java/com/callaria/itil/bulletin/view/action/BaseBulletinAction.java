/*
 * Shared base for bulletin actions: it holds the injected bulletin facade and a bulletin form
 * object that starts as an empty BulletinBean, and lists a record's attachments. Its view check
 * grants access only when no workflow stage is set.
 */
package com.callaria.itil.bulletin.view.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.bulletin.bean.Bulletin;
import com.callaria.itil.bulletin.bean.impl.BulletinBean;
import com.callaria.itil.bulletin.logic.BulletinFacade;
import com.callaria.itil.bulletin.logic.Constants;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.common.web.action.TicketAwarePageEnabledSuperAction;
import com.callaria.itil.user.view.action.ActionProtected;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class BaseBulletinAction extends TicketAwarePageEnabledSuperAction implements ActionProtected, Constants {

	//bulletinFacade为公告提供查询的facade
	protected BulletinFacade bulletinFacade;

	public Bulletin getBulletin() {
		return bulletin;
	}
	public void setBulletin(Bulletin bulletin) {
		this.bulletin = bulletin;
	}
	protected Bulletin bulletin = new BulletinBean();
	public void setBulletinFacade(BulletinFacade bulletinFacade) {
		this.bulletinFacade = bulletinFacade;
	}

	public List getUploadFiles(String type,String id) {
			// A null or empty id returns null instead of a list, so pages must handle null.
			if (StringUtils.isEmpty(id))
				return null;
			return AttachedFileItsmProxyImpl.getInstance().getFiles4Web(type,id);
		}
	
	/**
	 * Read once, when the action is built, from the inherited task info; later changes to that
	 * task's stage are not reflected in this field or in hasPermission.
	 */
	protected String wfStage = super.getTask().getWfStage();
	
	public boolean hasPermission() {
		UserBean userBean = getCurrentUser();
		if(wfStage != null){
			return false;
		}
		else {
			return userBean.checkResViewPerm("bulletin", "itsm_bizModule");
		}
	}

}
