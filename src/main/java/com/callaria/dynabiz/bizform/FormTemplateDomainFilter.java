/*
 * Narrows a business code list to the form templates visible in the current user's domain, then
 * passes the list on down the filter chain. One association query, keyed only by domain id, gives
 * the set of allowed object ids for the whole call.
 */
package com.callaria.dynabiz.bizform;

import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.filter.BizCodeFilter;
import com.callaria.component.bizcode.logic.filter.BizCodeFilterChain;
import com.callaria.coss.user.acm.entity.DomainAssociation;
import com.callaria.coss.user.acm.logic.LogicManager;
import com.callaria.itil.common.AppContextMgr;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/*
* 项目名称：dynabiz
* 类描述：需要对表单模板按照域信息过滤。
*/
public class FormTemplateDomainFilter implements BizCodeFilter{

	public void doFilter(BizCodeFilterChain chain, List<BizCodeBean> bizCodeBeans) {
		//获取当前登陆用户所属的域ID
		String domainId = AppContextMgr.getCurrentDomain().getId();
		DomainAssociation domainAsso = new DomainAssociation();
		domainAsso.setDomainId(domainId);
		List<DomainAssociation> das = LogicManager.getInstance().getDomainAssoLogic().queryDomainAssociations(domainAsso);
		Set<String> objIds = new HashSet<String>();
		for(DomainAssociation da : das)
			objIds.add(da.getObjectId());
		
		// Removes entries through the iterator so the caller's list shrinks in place without a
		// ConcurrentModificationException. Only entries whose business name contains "_templet"
		// can be dropped, and unlike the callback, null names are kept here.
		for(Iterator<BizCodeBean> it = bizCodeBeans.iterator(); it.hasNext(); ){
			BizCodeBean bizCodeBean = it.next();
			//表单模板业务
			if(!objIds.contains(bizCodeBean.getDsId()) && bizCodeBean.getBusinessName() != null && bizCodeBean.getBusinessName().indexOf("_templet") > -1){
				it.remove();
			}
		}
		// Passes the list on only after filtering, so later filters see the trimmed list.
		chain.doFilter(bizCodeBeans);
	}
	
	public int getPriority() {
		return 0;
	}
	
	public void setPriority(int i) {
		
	}
}
