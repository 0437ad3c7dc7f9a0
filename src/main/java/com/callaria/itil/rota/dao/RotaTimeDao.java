/*
 * Declares the data access contract for rota time records, adding a query for all of them beside
 * the inherited entity operations.
 */
package com.callaria.itil.rota.dao;

import com.callaria.itil.common.spring.dao.BaseEnityDao;
import com.callaria.itil.rota.bean.RotaTime;
import com.callaria.itil.rota.bean.RotaTimeKey;

import java.util.List;

import org.springframework.dao.DataAccessException;

public interface RotaTimeDao extends BaseEnityDao<RotaTime, RotaTimeKey> {

	public List<RotaTime> getAllRotaTimes()
			throws DataAccessException;

}
