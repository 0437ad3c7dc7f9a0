/*
 * Loads rota time records through iBATIS statements under the rota.ITIL_ROTA_TIME. prefix.
 */
package com.callaria.itil.rota.dao.ibatis;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.spring.dao.IbatisDaoSupport;
import com.callaria.itil.rota.bean.RotaTime;
import com.callaria.itil.rota.bean.RotaTimeKey;
import com.callaria.itil.rota.dao.RotaTimeDao;

import java.util.List;

import org.springframework.dao.DataAccessException;

public class IbatisRotaTimeDao extends IbatisDaoSupport<RotaTime, RotaTimeKey> implements RotaTimeDao {

	@Override
	public String getNameSpace() {
		return "rota.ITIL_ROTA_TIME.";
	}

	public List<RotaTime> getAllRotaTimes() throws DataAccessException {
		// The current domain id is the sole statement parameter, so only that domain's times come
		// back.
		String domainId = AppContextMgr.getCurrentDomain().getId();
		return getSqlMapClientTemplate().queryForList(getNameSpace() + "selectAll", domainId);
	}

}
