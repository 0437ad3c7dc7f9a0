/*
 * Keeps domain links in step with form template business codes. When a code whose business name is
 * null or contains "_templet" is added (action 0) or deleted (action 2), it adds or removes a
 * "formTemplateDomain" association between the current user's domain and the code's id. All other
 * actions and names are ignored.
 */
package com.callaria.dynabiz.bizform;

import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.logic.BizCodeCallback;
import com.callaria.coss.user.acm.entity.DomainAssociation;
import com.callaria.coss.user.acm.logic.LogicManager;
import com.callaria.itil.common.AppContextMgr;

/*
* 项目名称：dynabiz
* 类描述：在添加表单模板时将可用的域信息加入。
*/
public class FormTemplateDomainCallback implements BizCodeCallback{
	/**
	 * 回调接口
	 * 
	 * @param action 服务类型：0：新增、2：删除
	 * @param bean 业务码实体
	 */
	public void execute(int action, BizCode bean) {
		if (bean.getBusinessName() == null || bean.getBusinessName().indexOf("_templet") > -1) {
			if (action == 0)
				onAdd(bean);
			else if (action == 2)
				onDelete(bean);
		}
	}
	public void onAdd(BizCode bean){
		//获取当前登陆用户所属的域ID
		String domainId = AppContextMgr.getCurrentDomain().getId();
		//域关联对象
		DomainAssociation domainAsso = new DomainAssociation(domainId, bean.getId(), "formTemplateDomain");
		LogicManager.getInstance().getDomainAssoLogic().addDomainAssociation(domainAsso);
	}
	
	/**
	 * Builds the same three-part association as onAdd, so a delete matches the record that add
	 * created for the same domain and code id.
	 */
	public void onDelete(BizCode bean){
		//获取当前登陆用户所属的域ID
		String domainId = AppContextMgr.getCurrentDomain().getId();
		//域关联对象
		DomainAssociation domainAsso = new DomainAssociation(domainId, bean.getId(), "formTemplateDomain");
		LogicManager.getInstance().getDomainAssoLogic().deleteDomainAssociation(domainAsso);
	}
}
