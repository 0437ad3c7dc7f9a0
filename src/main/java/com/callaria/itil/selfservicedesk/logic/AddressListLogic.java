/*
 * Reads and saves address book accounts kept as CMDB instances. loadAddressAccount resolves a
 * fixed template and two attributes by id, queries instances whose two attributes equal the given
 * account and password, and reloads the first hit by id. updateAddressAccount writes an instance
 * back and then asks the core DB service to audit it. One lazily created instance serves all
 * callers.
 */
package com.callaria.itil.selfservicedesk.logic;

import com.callaria.carrier.resmgr.CoreDBServiceManager;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.InstanceSource;
import com.callaria.cmdb.api.data.TrunkDataRegion;
import com.callaria.cmdb.api.model.Attribute;
import com.callaria.cmdb.api.model.QueryCondition;
import com.callaria.cmdb.api.model.QueryOperator;
import com.callaria.cmdb.api.model.QueryRequest;
import com.callaria.cmdb.api.model.Template;
import com.callaria.cmdb.api.service.CMDBServiceFactory;

public class AddressListLogic {

	private static AddressListLogic INSTANCE;
	
	private AddressListLogic() {}
	
	public static AddressListLogic getInstance() {
		if(INSTANCE == null)
		{
			INSTANCE = new AddressListLogic();
		}
		return INSTANCE;
	}
	
	public Instance loadAddressAccount(String account, String password)
	{	
		Instance instance = new Instance();	
		// The instance and the data query need the template's code, not its id, so the id is
		// resolved through the model service first.
		Template template = CMDBServiceFactory.getDefault().getModelService().getTemplateById(Virtual_Address_Book_TemplateId);
		instance.setTemplateCode(template.getCode());
		
		// Attributes are likewise resolved to their codes, which the query conditions match on.
		Attribute accountAttribute = CMDBServiceFactory.getDefault().getModelService().getAttributeById(Virtual_Like_Account_AttrId);
        Attribute pwdAttribute = CMDBServiceFactory.getDefault().getModelService().getAttributeById(Virtual_Like_Password_AttrId);
        
		QueryRequest request = new QueryRequest();		
        QueryCondition accountCond = new QueryCondition(accountAttribute.getCode(), QueryOperator.EQUALS.getCode(), account);
        QueryCondition pwdCond = new QueryCondition(pwdAttribute.getCode(), QueryOperator.EQUALS.getCode(), password);
        
        request.addCondition(pwdCond);
        request.addCondition(accountCond);
        
        // Only the first page of up to 20 matches is fetched, and just its first element is used.
        request.setPageIndex(0);
        request.setPageSize(20);
        
        Instance[] insts = CMDBServiceFactory.getDefault().getDataService().getInstanceByQuery(TrunkDataRegion.INSTANCE, template.getCode(), request);		
		if(insts != null && insts.length > 0)
		{			
			// The hit is reloaded through getInstanceById, so the returned object comes from that
			// call rather than from the query listing.
			Instance item = CMDBServiceFactory.getDefault().getDataService().getInstanceById(TrunkDataRegion.INSTANCE, insts[0].getId());
			return item == null ? null : item;
		}
		// A null result array or no match yields null rather than an exception.
		return null;
	}
	
	/**
	 * 更新一款通讯录账号
	 * 
	 * @param account
	 *            一款通讯录账号
	 */
	public boolean updateAddressAccount(Instance account) {
		// A null account or one without an id is rejected before anything is written.
		if (account == null || account.getId() == null)
			throw new IllegalArgumentException("更新目标通讯录的ID必须提供！");
		// The source key is built from the instance id, so each account gets its own key.
		InstanceSource source = new InstanceSource("coss", "selfDesk."
				+ account.getId());
		CMDBServiceFactory.getDefault().getDataService()
				.saveInstance(source, account, null);
		// Auditing runs only after saveInstance returns; if saving throws, no audit happens and
		// the exception reaches the caller.
		CoreDBServiceManager.getInstance().auditInstance(account.getId());
		
		// true comes back whenever no exception was thrown; failures surface only as exceptions.
		return true;
	}

	
	/**
	 * Fixed ids used by loadAddressAccount to look up the template and the two matched attributes.
	 */
	private static final String Virtual_Address_Book_TemplateId = "86625d7b-c328-4df1-8461-2c9691865b3d"; // 虚拟通讯录模板
	private static final String Virtual_Like_Account_AttrId = "17d05592-2075-42b9-a0f5-9457ac4200b4";
	private static final String Virtual_Like_Password_AttrId = "36f15cfa-3080-4875-964c-a9dfac21e0a0";
	
}
