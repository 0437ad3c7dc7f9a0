/*
 * Turns CMDB configuration-item instances into SearchModuleObject entries for the core_coredb
 * index. There is one shared instance. The single and batch methods build the same fields. The
 * batch method fetches domain ids for the whole list in one remote call, while the single method
 * makes one call per instance. In both, attributes whose data type is attachFile or image are
 * routed to AisServiceUtil.assemblyCMDBAttachment. Other attributes go into propertiesMap under
 * the attribute name. The fixed entries are put after the attribute loop, so they replace any
 * attribute with the same name.
 */
package com.callaria.coss.ais.coredb;

import com.callaria.cmdb.api.data.AttachFile;
import com.callaria.cmdb.api.data.AttributeValue;
import com.callaria.cmdb.api.data.AttributeValueSet;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.model.Attribute;
import com.callaria.cmdb.api.model.Template;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.coss.ais.logic.AisServiceManager;
import com.callaria.coss.ais.logic.AisServiceUtil;
import com.callaria.module.ais.core.transform.BeanTransformer;
import com.callaria.module.ais.instance.AbstractSearchObject;
import com.callaria.module.ais.instance.SearchModuleObject;
import com.callaria.utils.StringUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 配置模型转换器，从配置模型的实例转换为<code>AbstractSearchObject</code>
 *
 */
public class InstanceCITransformer implements BeanTransformer<Instance> {

	private static final transient Log logger = LogFactory.getLog(InstanceCITransformer.class);


	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static InstanceCITransformer instance = null;

	private InstanceCITransformer() {

	}

	/**
	 * 获取该类的单例
	 *
	 * @return
	 */
	public static InstanceCITransformer getInstance() {
		if (instance == null) {
			instance = new InstanceCITransformer();
		}
		return instance;
	}

	/**
	 * 将配置模型实例转换为搜索实体
	 */
	@Override
	public AbstractSearchObject parseBeanToSearchObject(Instance object,
			Map<String, Object> params) {

		// A null instance gives null rather than an empty search object.
		if (object == null) {
			return null;
		}

		SearchModuleObject dso = new SearchModuleObject();

		// 配置项模板
		Template templet = CMDBServiceFactory.getDefault().getModelService().getTemplateByCode(
				object.getTemplateCode());
		dso.setModuleId("\u914d\u7f6e\u9879");
		dso.setClassId(templet.getName());

		// id
		dso.setId(object.getId());

		// 都设置为可见
		dso.setPermissionLevel(1);

		// CoreName
		dso.setCoreName("core_coredb");

		// 类型，2：配置项
		dso.setType("2");

		// 标题（名称）
		dso.setTitle(object.getDisplayName());

		// Map
		Map<String, Object> propertiesMap = new HashMap<String, Object>();

		String domainId = "";
		// The domain lookup only runs when the domain flag is on. A RemoteException is logged and
		// rethrown as a RuntimeException carrying the same message, which aborts the conversion.
		boolean bool = AisServiceUtil.getPropertyValue("ais.domain.enable");
		if(bool){
			try{
				domainId = AisServiceManager.getInstance().getKbDataService().getDomainIdByResId(object.getId());
			}catch(RemoteException e){
				String message = String.format("\u67e5\u8be2\u914d\u7f6e\u9879\u5173\u8054\u57df\u5931\u8d25\u3002\u9519\u8bef\uff1a%s", e);
				logger.warn(message);
				logger.debug("\u5806\u6808\uff1a", e);
				throw new RuntimeException(message);
			}
			propertiesMap.put("domainId", domainId);
		}

		// 字段值
		AttributeValueSet values = object.getValues();
		// Each attribute value costs one model-service lookup by template code and attribute code
		// to learn its data type.
		Iterator<AttributeValue> it = values.iterator();
		while (it.hasNext()) {
			AttributeValue attributeValue = it.next();
			// 查询属性类型
			Attribute attribute = CMDBServiceFactory.getDefault().getModelService().getAttributeByCode(
					templet.getCode(), attributeValue.getCode());
			// The data type comparison ignores case.
			if ("attachFile".equalsIgnoreCase(attribute.getDataType())
					|| "image".equalsIgnoreCase(attribute.getDataType())) {
				List<AttachFile> attachList = getAttachFile(attributeValue);
				// 装配附件到对象中
				AisServiceUtil.assemblyCMDBAttachment(dso, attachList,bool?domainId:null);
			} else {
				propertiesMap.put(attribute.getName(), attributeValue.getValue());
			}
		}

		// 模块
		propertiesMap.put("\u6a21\u5757", "\u914d\u7f6e\u9879");

		// 创建时间
		propertiesMap.put("\u521b\u5efa\u65f6\u95f4", object.getCreateTime().toLocaleString());

		// 显示名
		propertiesMap.put("\u663e\u793a\u540d", object.getDisplayName());

		// id
		propertiesMap.put("id", object.getId());

		// 标识符
		propertiesMap.put("\u6807\u8bc6\u7b26", object.getIdentifier());

		// 更新时间
		propertiesMap.put("\u66f4\u65b0\u65f6\u95f4", object.getUpdateTime().toLocaleString());

		// 当前版本
		propertiesMap.put("\u5f53\u524d\u7248\u672c", object.getVersion());

		// 类型
		propertiesMap.put("\u7c7b\u578b", templet.getName());

		// 放入
		dso.setPropertiesMap(propertiesMap);

		return dso;
	}

	@Override
	public List<AbstractSearchObject> parseBeansToSearchObjects(List<Instance> list) {
		// A null or empty input gives an immutable empty list without any remote call.
		if (list == null || list.size() < 1) {
			return Collections.emptyList();
		}

		// Ids are wrapped in single quotes, and blank ids are skipped. For example, id 42 is sent
		// as '42'.
		List<String> ids = new ArrayList<String>();

		for(Instance inst:list){
			if(!StringUtil.isNullOrBlank(inst.getId())){
				ids.add("'"+inst.getId()+"'");
			}
		}

		Map<String,String> map = null;
		try{
			// One remote call covers the whole batch. Any RemoteException aborts the batch in the
			// same way as in the single-object path.
			map = AisServiceManager.getInstance().getKbDataService().getDomainMapByResIds(ids);
		}catch(RemoteException e){
			String message = String.format("\u67e5\u8be2\u914d\u7f6e\u9879\u5173\u8054\u57df\u5931\u8d25\u3002\u9519\u8bef\uff1a%s", e);
			logger.warn(message);
			logger.debug("\u5806\u6808\uff1a", e);
			throw new RuntimeException(message);
		}




		List<AbstractSearchObject> sos = new ArrayList<AbstractSearchObject>();
		for (Instance object : list) {

			SearchModuleObject dso = new SearchModuleObject();

			// 配置项模板
			Template templet = CMDBServiceFactory.getDefault().getModelService().getTemplateByCode(
					object.getTemplateCode());
			dso.setModuleId("\u914d\u7f6e\u9879");
			dso.setClassId(templet.getName());

			// id
			dso.setId(object.getId());

			// 都设置为可见
			dso.setPermissionLevel(1);

			// CoreName
			dso.setCoreName("core_coredb");

			// 类型，2：配置项
			dso.setType("2");

			// 标题（名称）
			dso.setTitle(object.getDisplayName());

			// Map
			Map<String, Object> propertiesMap = new HashMap<String, Object>();

			String domainId = "";
			boolean bool = AisServiceUtil.getPropertyValue("ais.domain.enable");
			if(bool){
				// The map is read with the unquoted instance id. An id with no entry puts null
				// into domainId, which is also what goes to the attachment helper.
				domainId = map.get(object.getId());
				propertiesMap.put("domainId", domainId);
			}

			// 字段值
			AttributeValueSet values = object.getValues();
			Iterator<AttributeValue> it = values.iterator();
			while (it.hasNext()) {
				AttributeValue attributeValue = it.next();
				// 查询属性类型
				Attribute attribute = CMDBServiceFactory.getDefault().getModelService().getAttributeByCode(
						templet.getCode(), attributeValue.getCode());
				// The attachment routing and the fixed entries below mirror
				// parseBeanToSearchObject, so a change to one should be matched in the other.
				if ("attachFile".equalsIgnoreCase(attribute.getDataType())
						|| "image".equalsIgnoreCase(attribute.getDataType())) {
					List<AttachFile> attachList = getAttachFile(attributeValue);
					// 装配附件到对象中
					AisServiceUtil.assemblyCMDBAttachment(dso, attachList,bool?domainId:null);
				} else {
					propertiesMap.put(attribute.getName(), attributeValue.getValue());
				}
			}

			// 模块
			propertiesMap.put("\u6a21\u5757", "\u914d\u7f6e\u9879");

			// 创建时间
			propertiesMap.put("\u521b\u5efa\u65f6\u95f4", object.getCreateTime().toLocaleString());

			// 显示名
			propertiesMap.put("\u663e\u793a\u540d", object.getDisplayName());

			// id
			propertiesMap.put("id", object.getId());

			// 标识符
			propertiesMap.put("\u6807\u8bc6\u7b26", object.getIdentifier());

			// 更新时间
			propertiesMap.put("\u66f4\u65b0\u65f6\u95f4", object.getUpdateTime().toLocaleString());

			// 当前版本
			propertiesMap.put("\u5f53\u524d\u7248\u672c", object.getVersion());

			// 类型
			propertiesMap.put("\u7c7b\u578b", templet.getName());

			// 放入
			dso.setPropertiesMap(propertiesMap);

			sos.add(dso);

		}

		return sos;
	}

	/**
	 * 获取附件值
	 * @param av
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<AttachFile> getAttachFile(AttributeValue av) {
		// A null or empty raw value gives an empty list without calling the data service.
		if(av.getValue() != null && !"".equals(av.getValue())){
			// The full value of the attachment is fetched and then normalized. A List is cast, an
			// AttachFile array is copied element by element, and any other object is cast and
			// wrapped as a single item.
			Object destValue = CMDBServiceFactory.getDefault().getDataService().getExtraDataTypeValue(
					"attachFile", null, av.getValue(), "full");
			if(destValue == null){
				return Collections.emptyList();
			}
			List<AttachFile> attrList = null;
			if (destValue instanceof List<?>) {
				attrList = (List<AttachFile>) destValue;
			} else if (destValue instanceof AttachFile[]) {
				attrList = new ArrayList<AttachFile>();
				AttachFile[] array2 = (AttachFile[]) destValue;
				for (Object obj2 : array2) {
					attrList.add((AttachFile) obj2);
				}
			} else {
				attrList = new ArrayList<AttachFile>();
				attrList.add((AttachFile) destValue);
			}
			// An empty result is swapped for the shared immutable empty list.
			if(attrList.isEmpty()){
				return Collections.emptyList();
			}
			return attrList;
		}else{
			return Collections.emptyList();
		}
	}

}
