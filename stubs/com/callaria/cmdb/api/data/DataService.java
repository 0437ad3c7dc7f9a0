package com.callaria.cmdb.api.data;

import com.callaria.cmdb.api.model.Attribute;
import com.callaria.cmdb.api.model.ModelService;
import com.callaria.cmdb.api.model.QueryCondition;
import com.callaria.cmdb.api.model.QueryOperator;
import com.callaria.cmdb.api.model.QueryRequest;
import com.callaria.cmdb.api.model.Template;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * Stands in for the data service of the CMDB client (com.callaria.cmdb.api, the client of the
 * CMDB server, a separate program that is not to be had). It keeps the instances in this process:
 * a save is a change that waits for audit (seen in GlobalDataRegion only), an audit makes it the
 * instance of TrunkDataRegion, a discard drops it. Reads return copies, filled with every
 * attribute of the template. The SQL of an "extQuerySql" condition runs on the data source, the
 * database the CMDB shares with the program.
 */
public class DataService {
	private static class Entry {
		Instance trunk;
		Instance pending;
		int applyStatus = InstanceApplyStatus.NOTAPPLY.getCode();

		Instance in(DataRegion region) {
			return region == GlobalDataRegion.INSTANCE && pending != null ? pending : trunk;
		}
	}

	private final ModelService model;
	private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
	private DataSource dataSource;

	public DataService(ModelService model) {
		this.model = model;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public synchronized Instance getInstanceById(DataRegion region, String id) {
		Entry entry = id == null ? null : entries.get(id);
		Instance inst = entry == null ? null : entry.in(region);
		return inst == null ? null : read(entry, inst);
	}

	public synchronized Instance[] getInstanceByQuery(DataRegion region, String templateCode, QueryRequest request) {
		List<Instance> found = query(region, templateCode, request);
		int size = request == null || request.getPageSize() <= 0 ? found.size() : request.getPageSize();
		int from = request == null ? 0 : Math.min(found.size(), request.getPageIndex() * size);
		List<Instance> page = found.subList(from, Math.min(found.size(), from + size));
		return page.toArray(new Instance[page.size()]);
	}

	public synchronized long getInstanceCountByQuery(DataRegion region, String templateCode, QueryRequest request) {
		return query(region, templateCode, request).size();
	}

	/**
	 * Saves the given values over the instance as last saved, as a change waiting for audit. A new
	 * instance without id gets one.
	 */
	public synchronized void saveInstance(InstanceSource source, Instance inst, String txTag) {
		if (inst == null)
			throw new IllegalArgumentException("没有要保存的配置项实例");
		Template template = model.getTemplateByCode(inst.templateCode);
		if (template == null)
			throw new IllegalArgumentException("配置项模板不存在：" + inst.templateCode);
		for (AttributeValue value : inst.values)
			if (model.getAttributeByCode(template.getCode(), value.getCode()) == null)
				throw new IllegalArgumentException("模板" + template.getCode() + "没有属性" + value.getCode());
		if (inst.id == null)
			inst.id = UUID.randomUUID().toString();
		Entry entry = entries.get(inst.id);
		if (entry == null)
			entries.put(inst.id, entry = new Entry());
		Instance base = entry.pending != null ? entry.pending : entry.trunk;
		Instance saved = base == null ? new Instance() : base.copy();
		saved.id = inst.id;
		saved.templateCode = inst.templateCode;
		for (AttributeValue value : inst.values)
			saved.values.add(new AttributeValue(value.getCode(), value.getValue()));
		saved.updateTime = new Date();
		if (base == null)
			saved.createTime = saved.updateTime;
		saved.status = entry.trunk == null ? "new" : "modify";
		saved.txTag = txTag;
		entry.pending = saved;
	}

	/** Makes the waiting change the audited instance, under the given transaction tag if any. */
	public synchronized void auditInstance(String id, String txTag) {
		Entry entry = entries.get(id);
		if (entry == null)
			throw new IllegalArgumentException("配置项实例不存在：" + id);
		if (entry.pending == null)
			return;
		entry.pending.version = entry.trunk == null ? 1 : entry.trunk.version + 1;
		entry.pending.status = "apply";
		if (txTag != null)
			entry.pending.txTag = txTag;
		entry.trunk = entry.pending;
		entry.pending = null;
	}

	/** Drops the waiting change; an instance never audited is gone with it. */
	public synchronized void discardInstanceChange(String id) {
		Entry entry = entries.get(id);
		if (entry == null)
			return;
		entry.pending = null;
		if (entry.trunk == null)
			entries.remove(id);
		else
			entry.trunk.status = "discard";
	}

	public synchronized void updateInstanceApplyStatus(String id, InstanceApplyStatus status) {
		Entry entry = id == null ? null : entries.get(id);
		if (entry != null)
			entry.applyStatus = status.getCode();
	}

	/**
	 * Deletes the instances with their waiting changes, and returns the number of ids given and
	 * the number deleted. Deletions here take effect at once, audit or not.
	 */
	public synchronized int[] deleteInstanceByIds(String[] ids, boolean audit) {
		int deleted = 0;
		for (String id : ids)
			if (entries.remove(id) != null)
				deleted++;
		return new int[] { ids.length, deleted };
	}

	/**
	 * Values of the types "attachFile" and "image" hold AttachFile objects here (one, an array or
	 * a list), given back as they are; anything else has no extra value.
	 */
	public Object getExtraDataTypeValue(String dataType, Attribute attribute, Object value, String mode) {
		boolean files = "attachFile".equalsIgnoreCase(dataType) || "image".equalsIgnoreCase(dataType);
		return files && (value instanceof AttachFile || value instanceof AttachFile[] || value instanceof List) ? value : null;
	}

	/** Instances of the template and the templates below it that meet every condition. */
	private List<Instance> query(DataRegion region, String templateCode, QueryRequest request) {
		Template template = model.getTemplateByCode(templateCode);
		if (template == null)
			throw new IllegalArgumentException("配置项模板不存在：" + templateCode);
		Set<String> codes = new HashSet<String>();
		List<Template> open = new ArrayList<Template>();
		open.add(template);
		while (!open.isEmpty()) {
			Template t = open.remove(0);
			codes.add(t.getCode());
			for (Template child : model.getTemplateByParentId(t.getId()))
				open.add(child);
		}
		List<Instance> found = new ArrayList<Instance>();
		for (Entry entry : entries.values()) {
			Instance inst = entry.in(region);
			if (inst != null && codes.contains(inst.templateCode) && meets(inst, request))
				found.add(read(entry, inst));
		}
		return found;
	}

	private boolean meets(Instance inst, QueryRequest request) {
		if (request == null)
			return true;
		for (QueryCondition condition : request.getConditions()) {
			if (!QueryOperator.EQUALS.getCode().equals(condition.getOperator()))
				throw new IllegalArgumentException("不支持的查询操作符：" + condition.getOperator());
			if (QueryCondition.EXT_QUERY_SQL.equals(condition.getField())) {
				if (!meetsSql(inst, String.valueOf(condition.getValue())))
					return false;
			} else {
				AttributeValue value = inst.values.get(condition.getField());
				if (value == null || value.getValue() == null
						|| !value.getValue().toString().equals(String.valueOf(condition.getValue())))
					return false;
			}
		}
		return true;
	}

	private boolean meetsSql(Instance inst, String condition) {
		if (dataSource == null)
			throw new IllegalStateException("extQuerySql条件需要CMDB的数据库，未设置数据源");
		String sql = "select count(*) from (select cast(? as varchar2(200)) resourceId, cast(? as varchar2(200)) class_id from dual) ci where "
				+ condition;
		try (Connection con = dataSource.getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setString(1, inst.id);
			ps.setString(2, model.getTemplateByCode(inst.templateCode).getId());
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getInt(1) > 0;
			}
		} catch (SQLException e) {
			throw new IllegalStateException("extQuerySql条件执行失败：" + condition, e);
		}
	}

	/** A copy with the entry's apply status, every template attribute, and the "name" value (else the id) as display name. */
	private Instance read(Entry entry, Instance inst) {
		Instance copy = inst.copy();
		copy.applyStatus = entry.applyStatus;
		for (Attribute attribute : model.getAttributeByTemplateCode(inst.templateCode))
			if (copy.values.get(attribute.getCode()) == null)
				copy.values.add(new AttributeValue(attribute.getCode(), null));
		AttributeValue name = copy.values.get("name");
		copy.displayName = name != null && name.getValue() != null ? name.getValue().toString() : copy.id;
		return copy;
	}
}
