package com.callaria.acm.common;

import com.ibatis.sqlmap.client.SqlMapClient;

import org.springframework.orm.ibatis.SqlMapClientTemplate;

/**
 * ACM 的数据库入口。ACM 的服务由调用方直接 new 出来、逻辑类按单例取得，不经 Spring 注入，
 * 所以由 Spring 配置的这个 bean 把 sqlMapClient 交给它们共用。
 */
public class AcmDataAccess {
	private static SqlMapClientTemplate template;

	/**
	 * An instance setter writes the static field, so Spring can configure it while services
	 * created with new read it. A later call replaces the template for every caller.
	 */
	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		template = new SqlMapClientTemplate(sqlMapClient);
	}

	public static SqlMapClientTemplate getTemplate() {
		if (template == null)
			throw new IllegalStateException("ACM的数据访问没有初始化：sqlMapClient尚未设置");
		return template;
	}
}
