/*
 * Handles the duty-log pages as one execute method that branches on the inherited command value.
 * It works on the bound rotaLog and the page field and calls RotaLogLogic to load, list, save or
 * add a reply to records. Each branch returns a result name: a view name, "queryJson" or
 * "selfJson" for list data held in inList or mineList, or "jsonResult" for save and reply actions.
 * Permission failures do not throw; they are added as action errors and the branch still returns
 * "jsonResult".
 */
package com.callaria.coss.rotalog.view.action;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.rotalog.entity.RotaLog;
import com.callaria.coss.rotalog.logic.RotaLogLogic;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.web.action.PageEnabledSuperAction;
import com.callaria.utils.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 值班日志Action
 */

public class RotalogAction extends PageEnabledSuperAction {
	private RotaLog rotaLog;
	private PageInfoWrapper page = new PageInfoWrapper();

	public RotaLogLogic rotalogLogic;
	private String mark = "";
	private List inList = null;
	private List mineList = null;

	protected Map<String, BizField> unSelectedResultFieldMap;

	private static final long serialVersionUID = 1L;

	/**
	 * 执行函数
	 */
	@Override
	public String execute() {
		// 如果命令是create（创新新的单据），则创建一个新的工单实例
		if ("create".equals(command)) {
			// Only the creator id is filled in for the blank form. When the form is saved,
			// RotaLogLogic.create overwrites it with the current user again.
			rotaLog = new RotaLog();
			rotaLog.setCreatorId(AppContextMgr.getCurrentUser().getId());
			return "create";
		}
		// 跳转到查询界面
		else if ("query".equals(this.command)) {
			return "query";
		}
		// 查询值班日志列表，并且返回json
		else if ("queryJson".equals(this.command)) {
			// The bound rotaLog acts as the search filter, and the page obtained through getPage()
			// controls paging.
			inList = rotalogLogic.selectRotalog(rotaLog, getPage());
			return "queryJson";
		}
		// 跳转到自己创建的值班日志界面
		else if ("self".equals(this.command)) {
			return "self";
		}
		// 查询当前登入操作员创建的值班日志，并且返回json
		else if ("selfJson".equals(this.command)) {
			// The bound rotaLog is ignored here. Only the logged-in user's id is used, so this
			// list holds nothing but the caller's own entries.
			mineList = rotalogLogic.selectMineRotalog(AppContextMgr
					.getCurrentUser().getId(), this.page);
			return "selfJson";
		} else if ("save".equals(command)) {
			// A blank id means a new record and a non-blank id means an update. Create is checked
			// against the itsm_itil_rotaLog_create function and update through
			// hasUpdatePermission.
			if (StringUtil.isNullOrBlank(rotaLog.getId())) {
				if (AppContextMgr.getCurrentUser().checkFunctionPermission(
						"itsm_itil_rotaLog_create"))
					rotalogLogic.create(rotaLog);
				else
					this.addActionError("对不起，您没有创建值班日志的权限。");
			} else {
				if (hasUpdatePermission()) {
					rotalogLogic.updateRotolog(rotaLog);
				} else
					this.addActionError("对不起，您没有更新值班日志的权限。");
			}
			return "jsonResult";
		} else if ("update".equals(this.command)) {
			// The bound rotaLog only has to carry an id. It is replaced by the full stored record,
			// which the page then renders.
			rotaLog = rotalogLogic.selectRotalogById(rotaLog.getId());
			return "update";
		} else if ("view".equals(this.command)) {
			rotaLog = rotalogLogic.selectRotalogById(rotaLog.getId());
			return "view";
		} else if ("addRemark".equals(this.command)) {// 是操作员添加备注
			StringBuffer sb = new StringBuffer();
			// 取出已保存的日志，在原有备注后追加
			RotaLog rota = rotalogLogic.selectRotalogById(rotaLog.getId());
			// The reply is appended to the stored remark. For example, stored "A\t", name N and
			// new text "ok" give "A\tN 于 <now> 批复：\tok\t". When the stored remark is blank, the
			// old text is left out. The stored record must exist, because rota.getRemark() is
			// read.
			sb.append(this.rotaLog.getCreatorName()).append(" 于 ")
					.append(new Date().toLocaleString()).append(" 批复：")
					.append("\t");
			if (StringUtil.isNullOrBlank(rota.getRemark())) {
				this.rotaLog.setRemark(sb.toString()
						+ this.rotaLog.getRemark() + "\t");
			} else
				this.rotaLog.setRemark(rota.getRemark() + sb.toString()
						+ this.rotaLog.getRemark() + "\t");
			rotalogLogic.updateDutyUserRotalog(rotaLog);
			return "jsonResult";
		} else if ("editRemark".equals(this.command)) {// 编辑备注，批复
			if (hasReplyPermission()) {
				StringBuffer sb = new StringBuffer();
				sb.append(rotaLog.getCreatorName()).append(" 于 ")
						.append(new Date().toLocaleString()).append(" 批复：")
						.append("\t");
				// Unlike addRemark, any stored remark is dropped. The saved remark is only the
				// header plus the submitted text, with no tab at the end.
				sb.append(rotaLog.getRemark());// 这里就是将其覆写了
				rotaLog.setRemark(sb.toString());
				rotalogLogic.updateDutyUserRotalog(rotaLog);// 调用更新值班长批复函数
			} else
				this.addActionError("对不起，您没有批复值班日志的权限。");
			return "jsonResult";
		}
		// An unknown or null command falls through to a null result.
		return null;
	}

	/**
	 * 是否拥有删除值班日志的权限
	 * 
	 * @return
	 */
	public boolean hasDeletePermission() {
		// Each of the three permission methods tests the current user against one function code:
		// delete, update or reply.
		if (AppContextMgr.getCurrentUser().checkFunctionPermission(
				"itsm_itil_rotaLog_delete")) {
			return true;
		}
		return false;
	}

	/**
	 * 是否拥有修改值班日志的权限
	 * 
	 * @return
	 */
	public boolean hasUpdatePermission() {
		if (AppContextMgr.getCurrentUser().checkFunctionPermission(
				"itsm_itil_rotaLog_update")) {
			return true;
		}
		return false;
	}

	/**
	 * 是否拥有批复值班日志的权限
	 * 
	 * @return
	 */
	public boolean hasReplyPermission() {
		if (AppContextMgr.getCurrentUser().checkFunctionPermission(
				"itsm_itil_rotaLog_reply")) {
			return true;
		}
		return false;
	}

	/**
	 * 判断备注是否为空
	 */
	public boolean isNull() {
		// This reads the remark on the bound rotaLog, not on the stored record. It is true when
		// that remark is null or blank.
		if (StringUtil.isNullOrBlank(rotaLog.getRemark())) {
			return true;
		} else
			return false;
	}

	public RotaLogLogic getRotalogLogic() {
		return rotalogLogic;
	}

	public void setRotalogLogic(RotaLogLogic rotalogLogic) {
		this.rotalogLogic = rotalogLogic;
	}

	public RotaLog getRotaLog() {
		return rotaLog;
	}

	public void setRotaLog(RotaLog rotaLog) {
		this.rotaLog = rotaLog;
	}

	public List getInList() {
		return inList;
	}

	public void setInList(List inList) {
		this.inList = inList;
	}

	@Override
	public PageInfoWrapper getPage() {
		return page;
	}

	@Override
	public void setPage(PageInfoWrapper page) {
		this.page = page;
	}

	public List getMineList() {
		return mineList;
	}

	public void setMineList(List mineList) {
	}

	public Map<String, BizField> getUnSelectedResultFieldMap() {
		return unSelectedResultFieldMap;
	}

	public void setUnSelectedResultFieldMap(
			Map<String, BizField> unSelectedResultFieldMap) {
		this.unSelectedResultFieldMap = unSelectedResultFieldMap;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

}
