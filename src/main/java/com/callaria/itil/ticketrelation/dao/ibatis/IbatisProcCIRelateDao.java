/*
 * Stores the links between a process and configuration items through iBATIS statements whose ids
 * carry the NAME_SPACE prefix. ProcRelationFacadeImpl fills a ProcCIRelate with only the fields to
 * match and passes it here as the condition.
 */
package com.callaria.itil.ticketrelation.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.ticketrelation.bean.ProcCIRelate;
import com.callaria.itil.ticketrelation.dao.ProcCIRelateDao;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisProcCIRelateDao extends SqlMapClientDaoSupport implements
		ProcCIRelateDao {
	public static final String NAME_SPACE = "ticketCiRelation.";

	public boolean deleteRelate(ProcCIRelate cond) {
		int count = getSqlMapClientTemplate().delete(
				NAME_SPACE + "deleteRelate", cond);
		// Reports only whether at least one row was removed, so a condition that matches nothing
		// yields false rather than an error.
		return count > 0;
	}

	public ProcCIRelate insertRelate(ProcCIRelate relate) {
		// A null or empty id is replaced by a generated UUID before the statement runs, so callers
		// such as ProcRelationFacadeImpl.relate may leave it unset.
		if (StringUtils.isEmpty(relate.getId())) {
			relate.setId(UUID.getUUID());
		}
		getSqlMapClientTemplate().delete(NAME_SPACE + "insertRelate", relate);
		return relate;
	}

	public List<ProcCIRelate> queryRelate(ProcCIRelate cond) {
		return getSqlMapClientTemplate().queryForList(
				NAME_SPACE + "selectRelate", cond);
	}

	public void updateRelate(ProcCIRelate relate) {
		getSqlMapClientTemplate()
				.update(NAME_SPACE + "updateRelate", relate);
	}
}
