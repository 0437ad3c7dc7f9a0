package com.callaria.component.bizcode.logic.internal;

import com.callaria.common.util.UUID;
import com.callaria.component.bizcode.DuplicateBizCodeException;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.dao.BizCodeDao;
import com.callaria.component.bizcode.logic.BizCodeCallback;
import com.callaria.component.bizcode.logic.filter.BizCodeFilter;
import com.callaria.component.bizcode.logic.filter.BizCodeFilterChain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Manages the code types (grouped by module) and their values. A value's code adds two characters
 * per level, so 0103 is the third child of 01. The filters and callbacks are the BizCodeFilter and
 * BizCodeCallback beans of the Spring context, taken when it is refreshed.
 */
public class BizCodeMgrFacade implements ApplicationListener<ContextRefreshedEvent> {
	/**
	 * Each level takes two digits, written by insertSubBizCode with the %02d format.
	 */
	private static final int LEVEL_LENGTH = 2;
	private static final String FULL_LABEL_SEPARATOR = "/";

	/**
	 * The code types by module name, rebuilt by getBizCodes() when the context starts and after
	 * every change of a type.
	 */
	public static volatile Map<String, Module> modulesCache = new LinkedHashMap<String, Module>();

	/**
	 * The code types sharing one module name, in the order the DAO returned them.
	 */
	public static class Module {
		private final String moduleName;
		private final List<BizCodeBean> types = new ArrayList<BizCodeBean>();

		Module(String moduleName) {
			this.moduleName = moduleName;
		}

		public String getModuleName() {
			return moduleName;
		}

		public List<BizCodeBean> getTypes() {
			return types;
		}
	}

	private BizCodeDao bizCodeDao;
	/**
	 * Replaced whole on each refresh, never changed in place, so a reader sees either the old list
	 * or the new one.
	 */
	private volatile List<BizCodeFilter> filters = Collections.emptyList();
	private volatile Collection<BizCodeCallback> callbacks = Collections.emptyList();

	public void setBizCodeDao(BizCodeDao bizCodeDao) {
		this.bizCodeDao = bizCodeDao;
	}

	/**
	 * Runs on every refresh: filters and callbacks are looked up again and the type cache is
	 * rebuilt.
	 */
	public void onApplicationEvent(ContextRefreshedEvent event) {
		ApplicationContext context = event.getApplicationContext();
		List<BizCodeFilter> found = new ArrayList<BizCodeFilter>(BeanFactoryUtils.beansOfTypeIncludingAncestors(
				context, BizCodeFilter.class).values());
		// Lowest priority first; the sort is stable, so filters of equal priority keep the
		// context's order.
		Collections.sort(found, new Comparator<BizCodeFilter>() {
			public int compare(BizCodeFilter f1, BizCodeFilter f2) {
				return f1.getPriority() - f2.getPriority();
			}
		});
		filters = found;
		callbacks = BeanFactoryUtils.beansOfTypeIncludingAncestors(context, BizCodeCallback.class).values();
		getBizCodes();
	}

	/**
	 * Every code type, by module; refreshes modulesCache.
	 */
	public List<BizCodeBean> getBizCodes() {
		List<BizCodeBean> types = bizCodeDao.getBizCodeTypes(new BizCodeBean());
		Map<String, Module> modules = new LinkedHashMap<String, Module>();
		for (BizCodeBean type : types) {
			Module module = modules.get(type.getModule());
			if (module == null) {
				module = new Module(type.getModule());
				modules.put(type.getModule(), module);
			}
			module.getTypes().add(type);
		}
		// Built on the side and swapped in at once, so readers of modulesCache never see a
		// half-filled map.
		modulesCache = modules;
		return types;
	}

	/**
	 * The code type of a business name; null when there is none.
	 */
	public BizCodeBean getModuleBizCode(String businessName) {
		if (StringUtils.isEmpty(businessName))
			return null;
		BizCodeBean cond = new BizCodeBean();
		cond.setDsBusinessName(businessName);
		List<BizCodeBean> types = bizCodeDao.getBizCodeTypes(cond);
		// When several types share a business name only the first is used.
		return types.isEmpty() ? null : types.get(0);
	}

	/**
	 * The code type of a business name, as getModuleBizCode.
	 */
	public BizCodeBean getBizCode(String businessName) {
		return getModuleBizCode(businessName);
	}

	/**
	 * Adds a code type, or renames and moves the one of the same business name.
	 */
	public void insertModule(BizCodeBean type) {
		// An empty business name finds no stored type, so a new one is always inserted.
		BizCodeBean stored = getModuleBizCode(type.getDsBusinessName());
		if (stored == null) {
			type.setDsId(UUID.getUUID());
			// Types carry no code; a null code is what marks a type rather than a value in
			// loadBizCode and updateBizCode.
			type.setDsCode(null);
			// types added through the manager are managed there
			if (StringUtils.isEmpty(type.getMgrFlag()))
				type.setMgrFlag("1");
			bizCodeDao.insert(type);
		} else {
			// Only label and module are taken from the incoming bean.
			stored.setDsLabel(type.getDsLabel());
			stored.setModule(type.getModule());
			bizCodeDao.updateByPrimaryKey(stored);
		}
		getBizCodes();
	}

	/**
	 * Sets the caption of extension field index (dsExtend1..5) of a code type.
	 */
	public void insertOrUpdateABizCode(int index, String text, BizCodeBean type) throws Exception {
		// Index 1 gives dsExtend1; an index with no such property makes PropertyUtils throw.
		String property = "dsExtend" + index;
		// Nothing is written and the cache is not rebuilt when the caption is unchanged; two nulls
		// count as equal.
		if (StringUtils.equals(text, (String) PropertyUtils.getProperty(type, property)))
			return;
		PropertyUtils.setProperty(type, property, text);
		bizCodeDao.updateByPrimaryKey(type);
		getBizCodes();
	}

	/**
	 * Deletes a code type with all its values.
	 */
	public void deleteModuleByBusinessName(String businessName) {
		// Values go first, each through delete so the callbacks hear of it, then the type row.
		for (BizCodeBean code : codesOf(businessName))
			delete(code);
		BizCodeBean type = getModuleBizCode(businessName);
		if (type != null)
			bizCodeDao.deleteByPrimaryKey(type.getDsId());
		getBizCodes();
	}

	/**
	 * Deletes every code type of a module with their values.
	 */
	public void deleteModule(String module) {
		if (StringUtils.isEmpty(module))
			return;
		BizCodeBean cond = new BizCodeBean();
		cond.setModule(module);
		// Each type is deleted by business name, which also rebuilds the cache once per type.
		for (BizCodeBean type : bizCodeDao.getBizCodeTypes(cond))
			deleteModuleByBusinessName(type.getDsBusinessName());
	}

	/**
	 * Adds a value under the value whose code is parentCode (at the top level when it is empty),
	 * taking the code after the last sibling's.
	 */
	public BizCodeBean insertSubBizCode(String parentCode, BizCodeBean code) throws DuplicateBizCodeException {
		String prefix = StringUtils.defaultString(parentCode);
		int last = 0;
		// A sibling with the same label is refused before anything is stored.
		for (BizCodeBean sibling : under(codesOf(code.getDsBusinessName()), prefix, true)) {
			if (StringUtils.equals(sibling.getDsLabel(), code.getDsLabel()))
				throw new DuplicateBizCodeException("同一级下已有名为[" + code.getDsLabel() + "]的编码");
			// The highest suffix, not the count: with 01 and 03 present the new code is 04, so
			// gaps are left unfilled.
			last = Math.max(last, Integer.parseInt(sibling.getDsCode().substring(prefix.length())));
		}
		code.setDsId(UUID.getUUID());
		// Example: parent 01 whose last child is 0102 gives 0103.
		code.setDsCode(prefix + String.format("%02d", last + 1));
		bizCodeDao.insert(code);
		// The full label is set before the callbacks run, so they see it.
		withFullLabels(Collections.singletonList(code));
		execute(BizCodeCallback.ACTION_ADD, code);
		return code;
	}

	/**
	 * Stores the bean's fields except its code and business name.
	 */
	public void updateBizCode(BizCodeBean code) {
		bizCodeDao.updateByPrimaryKey(code);
		execute(BizCodeCallback.ACTION_UPDATE, code);
		// No code means the bean is a type, so modulesCache is rebuilt.
		if (StringUtils.isEmpty(code.getDsCode()))
			getBizCodes();
	}

	/**
	 * Deletes the value of the bean's id with its descendants.
	 */
	public void deleteBizCode(BizCodeBean code) {
		// Reread by id, so a bean holding only the id is enough; a type, having no code, is left
		// alone.
		BizCodeBean stored = bizCodeDao.selectByPrimaryKey(code.getDsId());
		if (stored == null || stored.getDsCode() == null)
			return;
		// The value itself is included, since its code starts with itself.
		for (BizCodeBean child : under(codesOf(stored.getDsBusinessName()), stored.getDsCode(), false))
			delete(child);
	}

	/**
	 * A row by id, limited to a business name when one is given; values come with their full
	 * label.
	 */
	public BizCodeBean loadBizCode(String id, String businessName) {
		BizCodeBean code = bizCodeDao.selectByPrimaryKey(id);
		if (code == null || businessName != null && !businessName.equals(code.getDsBusinessName()))
			return null;
		if (code.getDsCode() != null)
			withFullLabels(Collections.singletonList(code));
		return code;
	}

	/**
	 * The value of the condition's business name and code; null when there is none.
	 */
	public BizCodeBean getBizCode(BizCodeBean cond) {
		// Only business name and code are copied, so other fields of cond do not narrow the match.
		BizCodeBean match = new BizCodeBean();
		match.setDsBusinessName(cond.getDsBusinessName());
		match.setDsCode(cond.getDsCode());
		List<BizCodeBean> codes = withFullLabels(bizCodeDao.getBizCodeProperiesNotEmpty(match));
		return codes.isEmpty() ? null : codes.get(0);
	}

	/**
	 * The children one level below the given value, or the top-level values when it is a type.
	 */
	public List<BizCodeBean> getNextChildsBizCodes(BizCodeBean parent) {
		return filter(withFullLabels(under(codesOf(parent.getDsBusinessName()), parent.getDsCode(), true)));
	}

	/**
	 * The value given by the condition's code with all its descendants, or every value of the
	 * condition's business name when it has no code.
	 */
	public List<BizCodeBean> getAllChildsBizCodes(BizCodeBean cond) {
		return filter(withFullLabels(under(codesOf(cond.getDsBusinessName()), cond.getDsCode(), false)));
	}

	public List<BizCodeBean> getBizCodesByBizName(String businessName) {
		return filter(withFullLabels(codesOf(businessName)));
	}

	List<BizCodeBean> getMatchedBizCodes(BizCodeBean cond) {
		return filter(withFullLabels(bizCodeDao.getBizCodeProperiesNotEmpty(cond)));
	}

	/**
	 * An empty name returns a new empty list without asking the DAO.
	 */
	private List<BizCodeBean> codesOf(String businessName) {
		if (StringUtils.isEmpty(businessName))
			return new ArrayList<BizCodeBean>();
		BizCodeBean cond = new BizCodeBean();
		cond.setDsBusinessName(businessName);
		return bizCodeDao.getBizCodeProperiesNotEmpty(cond);
	}

	/**
	 * The codes starting with the prefix (the prefix's own code included), or only those one level
	 * below it.
	 */
	private static List<BizCodeBean> under(List<BizCodeBean> codes, String prefix, boolean nextLevelOnly) {
		// A null prefix matches every code; with nextLevelOnly it keeps only the top level.
		String p = StringUtils.defaultString(prefix);
		List<BizCodeBean> result = new ArrayList<BizCodeBean>();
		// Example: prefix 01 keeps 01, 0103 and 010301; with nextLevelOnly only 0103.
		for (BizCodeBean code : codes)
			if (code.getDsCode().startsWith(p)
					&& (!nextLevelOnly || code.getDsCode().length() == p.length() + LEVEL_LENGTH))
				result.add(code);
		return result;
	}

	/**
	 * Sets each value's full label: the labels of its ancestors and its own, top level first.
	 */
	private List<BizCodeBean> withFullLabels(List<BizCodeBean> codes) {
		// Each type's labels are read once per call, however many of its values are in the list.
		Map<String, Map<String, String>> labelsByType = new HashMap<String, Map<String, String>>();
		for (BizCodeBean code : codes) {
			Map<String, String> labels = labelsByType.get(code.getDsBusinessName());
			if (labels == null) {
				labels = new HashMap<String, String>();
				for (BizCodeBean other : codesOf(code.getDsBusinessName()))
					labels.put(other.getDsCode(), other.getDsLabel());
				labelsByType.put(code.getDsBusinessName(), labels);
			}
			StringBuilder full = new StringBuilder();
			// Stops short of the full length so only ancestors are looked up: for 010302 it looks
			// up 01 and 0103.
			for (int end = LEVEL_LENGTH; end < code.getDsCode().length(); end += LEVEL_LENGTH) {
				String label = labels.get(code.getDsCode().substring(0, end));
				// A missing ancestor is skipped, leaving no empty segment.
				if (label != null)
					full.append(label).append(FULL_LABEL_SEPARATOR);
			}
			// Example: label A on 01 and B on 0103 give the full label A/B for 0103.
			code.setFullLabel(full.append(code.getDsLabel()).toString());
		}
		return codes;
	}

	private List<BizCodeBean> filter(List<BizCodeBean> codes) {
		// Filters remove from the list in place, so the list passed in must be modifiable and is
		// the one returned.
		new BizCodeFilterChain(filters).doFilter(codes);
		return codes;
	}

	private void delete(BizCodeBean code) {
		// The callback gets the bean as read before the delete.
		bizCodeDao.deleteByPrimaryKey(code.getDsId());
		execute(BizCodeCallback.ACTION_DELETE, code);
	}

	/**
	 * Callbacks run in turn on the caller's thread; one that throws stops the rest and the
	 * exception reaches the caller.
	 */
	private void execute(int action, BizCodeBean code) {
		for (BizCodeCallback callback : callbacks)
			callback.execute(action, code);
	}
}
