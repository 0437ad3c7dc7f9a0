/*
 * Runs collector statements through Spring's SqlMapClientTemplate, keyed by collector code.
 * insertCollector first loads by code and refuses a code that is already taken; update and delete
 * go straight to their statements.
 */
package com.callaria.dsf.logic;

import com.callaria.dsf.entity.Collector;
import com.callaria.dsf.entity.DefaultCollector;
import com.callaria.dsf.exception.DuplicateCodeException;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 采集节点的登记（bean collectorLogic，表 dsf_collector，映射 collector）：编码唯一。
 */
public class CollectorLogic extends SqlMapClientDaoSupport {

	/** 按编码取采集节点，没有时为 null */
	public Collector loadCollector(String code) {
		return (Collector) getSqlMapClientTemplate().queryForObject("collector.loadCollector", code);
	}

	@SuppressWarnings("unchecked")
	public List<Collector> queryAllCollector() {
		return getSqlMapClientTemplate().queryForList("collector.queryAllCollector");
	}

	public void insertCollector(DefaultCollector collector) throws DuplicateCodeException {
		// Uses the same lookup as loadCollector. A non-null result means the code is taken, so the
		// exception is thrown and nothing is written.
		if (loadCollector(collector.getCode()) != null)
			throw new DuplicateCodeException("采集节点编码重复：" + collector.getCode());
		getSqlMapClientTemplate().insert("collector.insertCollector", collector);
	}

	public void updateCollector(DefaultCollector collector) {
		getSqlMapClientTemplate().update("collector.updateCollector", collector);
	}

	public void deleteCollector(String code) {
		// Takes only the code, and an unknown code reaches the delete statement without any prior
		// check.
		getSqlMapClientTemplate().delete("collector.deleteCollector", code);
	}
}
