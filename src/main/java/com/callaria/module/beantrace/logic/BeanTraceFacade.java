package com.callaria.module.beantrace.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.module.beantrace.bean.Information4Trace;
import com.callaria.module.beantrace.bean.Traceable;
import com.callaria.module.beantrace.bean.TracedResult;

import java.util.List;

/**
 * 对象追踪：把对象当时的属性值记录为一个新版本，查询、比较各版本。
 */
public interface BeanTraceFacade {
	/**
	 * 记录对象的当前属性值，版本号为该对象已有的最大版本号加一；没有id的对象以其首个版本的id为对象id。
	 */
	TracedResult recordTracedResult(Traceable bean, Information4Trace info);

	/**
	 * 按id取一个版本，withProperties为true时带出属性值；没有该版本时返回null。
	 */
	TracedResult loadTracedResult(String id, boolean withProperties);

	/**
	 * 按样例中非空的id、beanId、beanType、trunkId、flag查询版本，新版本在前。
	 */
	List<TracedResult> selectTracedResult(TracedResult example, boolean withProperties);

	/**
	 * 用tracedResult中的追踪对象（setTracedBean）记录新版本：原来的属性值另存为上一版本，该id仍指最新版本。
	 */
	void updateTracedResult(TracedResult tracedResult);

	/**
	 * 删除该版本（allVersions为true时删除该对象的全部版本），withProperties为true时一并删除属性值。
	 */
	void deleteTracedResult(TracedResult tracedResult, boolean withProperties, boolean allVersions);

	/**
	 * 对象的历史版本，分页，新版本在前。
	 */
	List<TracedResult> getTracedHistory(String beanType, String beanId, String flag, PageInfoWrapper page);

	/**
	 * 对象的全部版本（不带属性值），按版本号排序。
	 */
	List<TracedResult> selectVersion(String beanType, String beanId, String flag);
}
