/*
 * Supplies configuration items to the index rebuild, one CMDB template at a time and in pages of
 * 500. init must be called first: it computes objectSize and loads the template list once. The
 * read position lives in currentTempletIndex and innerPage rather than in the page argument, so
 * importObject and importAisObject advance the same cursor and must be called in sequence.
 * importAisObject converts each batch through InstanceCITransformer and pauses three seconds
 * before returning.
 */
package com.callaria.coss.ais.coredb;

import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.TrunkDataRegion;
import com.callaria.cmdb.api.model.QueryCondition;
import com.callaria.cmdb.api.model.QueryOperator;
import com.callaria.cmdb.api.model.QueryRequest;
import com.callaria.cmdb.api.model.Template;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.coss.ais.logic.AisServiceUtil;
import com.callaria.module.ais.instance.AbstractSearchObject;
import com.callaria.module.ais.service.ReindexDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 配置项索引重建数据提供者实现
 */
public class ReCoreDBindexDataProviderImpl implements ReindexDataProvider {

	private static final Log logger = LogFactory
			.getLog(ReCoreDBindexDataProviderImpl.class);
	private long objectSize;
	private int pageSize = 500;

	/**
	 * Page index within the current template. It is reset to 0 whenever the cursor moves to the
	 * next template.
	 */
	private int innerPage = 0;


	/**
	 * Index into templetList of the template being read. Once it reaches the list size, every
	 * import returns an empty list.
	 */
	private int currentTempletIndex;
	private List<Template> templetList;

	/**
	 * 数据返回类型为1，也就是返回的是<code>AbstractSearchObject</code>对象
	 */
	private int returnType = 1;

	/**
	 * 统计配置项总数并加载模板列表
	 *
	 * @param moduleId
	 * @param classId
	 */
	public void init(String moduleId, String classId) {
		// The count excludes relationships. For example, 1200 objects and 200 relationships give
		// 1000.
		long allSize = AisServiceUtil.getCmdbObjectSize("Object");
		long relationshipSize = AisServiceUtil
				.getCmdbObjectSize("Relationship");

		this.objectSize = allSize - relationshipSize;

		// The template list and cursor are set only on the first init. Later calls refresh the
		// count but keep the current position.
		if (templetList == null) {
			templetList = getAllTemplets();
			currentTempletIndex = 0;
		}
	}

	@Override
	public long getObjectSize() {
		return this.objectSize;
	}

	@Override
	public int getReturnType() {
		return this.returnType;
	}

	@Override
	public int getPageSize() {
		return this.pageSize;
	}

	/**
	 * 将配置项列表转为Object列表
	 */
	@Override
	public List<Object> importObject(int page) {
		List<Instance> list = importInstance(page);
		return new ArrayList<Object>(list);
	}

	private List<Instance> importInstance(int page) {

		// Runs only after init has loaded templetList.
		logger.debug("\u5f53\u524d\u6307\u9488" + currentTempletIndex + " " + templetList.size());
		if (currentTempletIndex >= templetList.size()) {
			return Collections.emptyList();
		}

		Template currentTemplet = templetList.get(currentTempletIndex);

		QueryRequest request = new QueryRequest();
		// The instances are filtered through an extQuerySql condition on class_id equal to the
		// template id.
		QueryCondition condition = new QueryCondition("extQuerySql",
				QueryOperator.EQUALS.getCode(), " class_id='"
						+ currentTemplet.getId() + "'");
		request.addCondition(condition);
		request.setPageIndex(innerPage);
		request.setPageSize(pageSize);

		Instance[] instanceArray = null;
		try {

			instanceArray = CMDBServiceFactory.getDefault().getDataService()
					.getInstanceByQuery(TrunkDataRegion.INSTANCE,
							currentTemplet.getCode(),
							request);

		} catch (Exception e) {
			// A failed query skips the whole template and recurses to the next one, so its items
			// are left out of this rebuild.
			logger.warn(String
					.format("\u67e5\u8be2\u914d\u7f6e\u9879\u5931\u8d25\uff0c\u5c06\u5bfc\u81f4\u3010%s\u3011\u7c7b\u578b\u4e0b\u914d\u7f6e\u9879\u7d22\u5f15\u91cd\u5efa\u5931\u8d25\u3002\u9519\u8bef\uff1a%s",
							currentTemplet.getName(), e));
			logger.debug("\u5806\u6808\uff1a", e);
			currentTempletIndex++;
			innerPage = 0;
			return importInstance(page);
		}

		// 判断当前模板是否已查询到最后一页
		if (instanceArray == null || instanceArray.length < pageSize) {
			// 切换到下一个配置模板，内部计数器也清零
			currentTempletIndex++;
			innerPage = 0;

			// 当前模板查询结果为空，递归查询下一个
			if (instanceArray == null || instanceArray.length == 0) {
				// Empty templates are skipped by recursion, so an empty list reaches the caller
				// only when every template is exhausted.
				return importInstance(page);
			}

			List<Instance> list = Arrays.asList(instanceArray);
			logger.debug("\u8fd4\u56de\u914d\u7f6e\u9879\u5bf9\u8c61\u6570\u76ee:" + list.size());
			return list;
		// 同一个模板，返回下一页
		} else {
			// 内部变量加一
			innerPage++;
			List<Instance> list = Arrays.asList(instanceArray);
			logger.debug("\u8fd4\u56de\u914d\u7f6e\u9879\u5bf9\u8c61\u6570\u76ee:" + list.size());
			return list;
		}
	}


	/**
	 * 将配置项列表转为可搜索对象列表
	 */
	@Override
	public List<AbstractSearchObject> importAisObject(int page) {
		Date d1 = new Date();

		List<Instance> obList = importInstance(page);

		// An empty result marks the end of the data, and it is returned before any conversion or
		// pause.
		if (obList == null || obList.size() < 1) {
			return Collections.emptyList();
		}

		Date d2 = new Date();
		logger.debug(String.format("\u67e5\u8be2%s\u4e2a\u914d\u7f6e\u9879\u6570\u636e\u7528\u65f6%s\u6beb\u79d2", obList == null ? 0 : obList
				.size(), d2.getTime() - d1.getTime()));

		// The batch conversion makes one remote domain lookup for the whole page.
		List<AbstractSearchObject> resList = InstanceCITransformer.getInstance().parseBeansToSearchObjects(obList);

		logger.debug(String.format("\u8f6c\u6362%s\u4e2a\u914d\u7f6e\u9879\u6570\u636e\u7528\u65f6%s\u6beb\u79d2", resList == null ? 0 : resList
				.size(), new Date().getTime() - d2.getTime()));

		try{
			// The pause runs once per non-empty batch. An interrupt is printed and otherwise
			// ignored.
			Thread.sleep(3000);
		}catch(InterruptedException ex){
			ex.printStackTrace();
		}
		return resList;
	}

	/**
	 * 获取所有模板
	 */
	private static List<Template> getAllTemplets() {
		// The list grows while it is being walked, so children of every added template are also
		// visited. This collects the whole tree starting from the roots.
		List<Template> list = new ArrayList<Template>();
		// get root
		Template[] roots = CMDBServiceFactory.getDefault().getModelService().getTemplateByRoot();
		for(Template t : roots){
			list.add(t);
		}
		// get all templates
		for (int i = 0; i < list.size(); i++) {
			Template t = list.get(i);
			Template[] tpls = CMDBServiceFactory.getDefault().getModelService().getTemplateByParentId(t.getId());
			if (tpls != null)
				for (Template tt : tpls)
					list.add(tt);
		}
		// remove relationship templets
		for (int i = list.size() - 1; i >= 0; i--) {
			Template t = list.get(i);
			if (isRelationsShipQuery(t))
				list.remove(i);
		}
		return list;
	}

	private static boolean isRelationsShipQuery(Template t) {
		// Appending "/" matches Relationship itself and any path under it, but not a name such as
		// RelationshipX.
		return (t.getPath() + "/").startsWith("Relationship/");
	}



}
