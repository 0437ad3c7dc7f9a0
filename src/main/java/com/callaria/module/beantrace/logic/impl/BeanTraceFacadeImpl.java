/*
 * Persists trace versions and their property rows through iBatis statements in the beantrace
 * namespace. recordTracedResult and updateTracedResult both snapshot a Traceable through
 * TracedResult, assign a version number, write the version row and then one row per property
 * through insertProperties. The select methods read version rows and, when asked, attach the
 * properties that loadProperties rebuilds. Each value is stored as text plus a type name chosen by
 * storedType, and that pairing is what lets loadProperties turn the text back into an object. Each
 * method issues several statements and opens no transaction of its own.
 */
package com.callaria.module.beantrace.logic.impl;

import com.callaria.common.util.ClzUtils;
import com.callaria.common.util.TypeConvertUtil;
import com.callaria.common.util.UUID;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.module.beantrace.bean.Information4Trace;
import com.callaria.module.beantrace.bean.PropertyTraced;
import com.callaria.module.beantrace.bean.Traceable;
import com.callaria.module.beantrace.bean.TracedResult;
import com.callaria.module.beantrace.logic.BeanTraceFacade;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 版本存于coss_bean_trace，各版本的属性值存于coss_bean_trace_prop（iBatis命名空间beantrace）。
 * 属性值以文本及其类名保存，取出时按类名转回原类型。
 */
@SuppressWarnings("unchecked")
public class BeanTraceFacadeImpl extends PagedSqlMapClientDaoSupport implements BeanTraceFacade {
	private static final String NS = "beantrace.";

	/** 没有指定标记时记录的标记，也是查询历史时的默认标记 */
	public static final String DEFAULT_FLAG = "2";

	/**
	 * Types stored under their own class name; any other value is stored as String, e.g. a Short
	 * is recorded as String with its toString text.
	 */
	private static final List<Class> STORED_TYPES = Arrays.<Class> asList(String.class, Integer.class, Long.class,
			Double.class, Float.class, Boolean.class, BigDecimal.class);

	public TracedResult recordTracedResult(Traceable bean, Information4Trace info) {
		TracedResult tr = new TracedResult();
		// The new id is assigned before setTracedBean so that it can stand in as beanId just
		// below.
		tr.setId(UUID.getUUID());
		tr.setTracedBean(bean);
		if (StringUtils.isEmpty(tr.getBeanId())) // a bean without an id of its own (a template's data) is traced under its first version's
			tr.setBeanId(tr.getId());
		if (info != null) {
			tr.setOperType(info.getOperType());
			tr.setOperator(info.getOperator());
			tr.setFlag(info.getFlag());
			tr.setTrunkId(info.getTrunkId());
		}
		if (StringUtils.isEmpty(tr.getFlag()))
			tr.setFlag(DEFAULT_FLAG);
		tr.setOperTime(new Date());
		// For example, with versions 1 to 3 already stored the max is 3 and this record becomes
		// version 4; for a first recording the query yields null, giving 1.
		Integer max = (Integer) getSqlMapClientTemplate().queryForObject(NS + "selectMaxVersion", tr);
		tr.setVersion(max == null ? 1 : max + 1);
		getSqlMapClientTemplate().insert(NS + "insertTracedResult", tr);
		// Property rows are written after the version row and are keyed by its id.
		insertProperties(tr);
		return tr;
	}

	public TracedResult loadTracedResult(String id, boolean withProperties) {
		TracedResult example = new TracedResult();
		example.setId(id);
		List<TracedResult> list = selectTracedResult(example, withProperties);
		// The first match is taken; an unknown id gives an empty list, so the result is null.
		return list.isEmpty() ? null : list.get(0);
	}

	public List<TracedResult> selectTracedResult(TracedResult example, boolean withProperties) {
		List<TracedResult> list = getSqlMapClientTemplate().queryForList(NS + "selectTracedResult", example);
		// Loading properties costs one extra query per version, so lists that do not need values
		// should pass withProperties as false.
		if (withProperties) {
			for (TracedResult tr : list)
				tr.setTracedProperties(loadProperties(tr.getId()));
		}
		return list;
	}

	public void updateTracedResult(TracedResult tracedResult) {
		// the version as it stood is kept under an id of its own; the id goes on naming the newest version
		TracedResult before = loadTracedResult(tracedResult.getId(), true);
		// An unknown id makes loadTracedResult return null, and this call then fails on before.
		// Re-inserting the loaded old state under a fresh id, together with its properties, keeps
		// it as a separate row with its version number unchanged.
		before.setId(UUID.getUUID());
		getSqlMapClientTemplate().insert(NS + "insertTracedResult", before);
		insertProperties(before);
		// A bean without an id of its own leaves beanId empty after setTracedBean, so the stored
		// beanId is kept.
		if (StringUtils.isEmpty(tracedResult.getBeanId()))
			tracedResult.setBeanId(before.getBeanId());
		// For example, if the stored version was 3, the old state is copied as version 3 and the
		// updated row becomes version 4.
		tracedResult.setVersion(before.getVersion() + 1);
		tracedResult.setOperTime(new Date());
		getSqlMapClientTemplate().update(NS + "updateTracedResult", tracedResult);
		// The old property rows are deleted before the new ones are inserted, because the id keeps
		// naming the newest version and its rows must be replaced, not merged.
		getSqlMapClientTemplate().delete(NS + "deleteProperties", tracedResult.getId());
		insertProperties(tracedResult);
	}

	public void deleteTracedResult(TracedResult tracedResult, boolean withProperties, boolean allVersions) {
		List<String> ids = new ArrayList<String>();
		if (allVersions) {
			TracedResult tr = tracedResult;
			// A caller holding only an id gets its beanType and beanId looked up first; an unknown
			// id makes the call do nothing.
			if (tr.getBeanType() == null)
				tr = loadTracedResult(tracedResult.getId(), false);
			if (tr == null)
				return;
			TracedResult example = new TracedResult();
			example.setBeanType(tr.getBeanType());
			example.setBeanId(tr.getBeanId());
			// The example leaves flag and trunkId null, so versions under every flag are
			// collected.
			for (TracedResult version : selectTracedResult(example, false))
				ids.add(version.getId());
		} else
			ids.add(tracedResult.getId());
		for (String id : ids) {
			// Property rows are removed before their version row.
			if (withProperties)
				getSqlMapClientTemplate().delete(NS + "deleteProperties", id);
			getSqlMapClientTemplate().delete(NS + "deleteTracedResult", id);
		}
	}

	public List<TracedResult> getTracedHistory(String beanType, String beanId, String flag, PageInfoWrapper page) {
		// When no page is given, the page size of DEF_NONE_PAGED is used.
		if (page == null)
			page = PageInfoWrapper.DEF_NONE_PAGED;
		// An empty flag defaults to DEFAULT_FLAG here, unlike selectVersion, which passes the flag
		// as given.
		if (StringUtils.isEmpty(flag))
			flag = DEFAULT_FLAG;
		return getPagedSqlMapClientTemplate().queryForPaginatedList(NS + "selectHistory",
				versionParam(beanType, beanId, flag), page.getPageSize());
	}

	public List<TracedResult> selectVersion(String beanType, String beanId, String flag) {
		return getSqlMapClientTemplate().queryForList(NS + "selectVersion", versionParam(beanType, beanId, flag));
	}

	private Map<String, String> versionParam(String beanType, String beanId, String flag) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("beanType", beanType);
		param.put("beanId", beanId);
		param.put("flag", flag);
		return param;
	}

	private void insertProperties(TracedResult tr) {
		List<PropertyTraced> props = tr.getTracedProperties();
		if (props == null)
			return;
		// seq records each property's list position, e.g. the third property gets 2.
		for (int i = 0; i < props.size(); i++) {
			PropertyTraced pt = props.get(i);
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("tracedId", tr.getId());
			row.put("seq", i);
			row.put("name", pt.getName());
			row.put("label", pt.getLabel());
			row.put("column", pt.getColumn());
			Object value = pt.getValue();
			// A null value stores a null type and a null text, which loadProperties reads back as
			// a null value.
			row.put("valueType", value == null ? null : storedType(value).getName());
			row.put("valueText", PropertyTraced.toText(value));
			// The display text is stored alongside the value, and loadProperties returns it as a
			// plain string without converting it.
			row.put("displayValue", pt.getDisplayValueAsString());
			getSqlMapClientTemplate().insert(NS + "insertProperty", row);
		}
	}

	/** 日期存为java.util.Date，TypeConvertUtil不能转回的类型存为文本 */
	private static Class storedType(Object value) {
		// Checked first because Date is not in STORED_TYPES; subclasses such as java.sql.Timestamp
		// are also stored as Date, since instanceof matches them.
		if (value instanceof Date)
			return Date.class;
		return STORED_TYPES.contains(value.getClass()) ? value.getClass() : String.class;
	}

	/**
	 * 取出版本的属性值；值不能转回所记录的类型时抛出异常。
	 */
	private List<PropertyTraced> loadProperties(String tracedId) {
		List<Map<String, Object>> rows = getSqlMapClientTemplate().queryForList(NS + "selectProperties", tracedId);
		List<PropertyTraced> props = new ArrayList<PropertyTraced>();
		for (Map<String, Object> row : rows) {
			PropertyTraced pt = new PropertyTraced();
			pt.setName((String) row.get("name"));
			pt.setLabel((String) row.get("label"));
			pt.setColumn((String) row.get("column"));
			pt.setDisplayValue(row.get("displayValue"));
			String text = (String) row.get("valueText");
			String type = (String) row.get("valueType");
			// Rows with a null text or type keep a null value but still appear in the returned
			// list.
			if (text != null && type != null) {
				Class clz = ClzUtils.getJavaClass(type);
				// An unknown class name or unparseable text aborts the whole load with an
				// IllegalStateException rather than skipping the property.
				if (clz == null)
					throw new IllegalStateException("属性" + pt.getName() + "的值类型" + type + "不存在");
				try {
					pt.setValue(TypeConvertUtil.convertValueToObject(text, clz));
				} catch (Exception e) {
					throw new IllegalStateException("属性" + pt.getName() + "的值不能转换为" + type + "：" + text, e);
				}
			}
			props.add(pt);
		}
		return props;
	}
}
