/*
 * Base iBATIS DAO that implements BaseEnityDao by running statements named getNameSpace() plus a
 * fixed id (insert, updateByPrimaryKey, selectByPrimaryKey, deleteByPrimaryKey) through Spring's
 * SqlMapClientTemplate. Subclasses supply only the namespace, which must match the SQL map,
 * including any separator.
 */
package com.callaria.itil.common.spring.dao;

import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 简单的ibatis公共操作 dao
 *
 * @param <T>实体对象
 * @param <E>关键字对象
 */
public abstract class IbatisDaoSupport<T, E> extends SqlMapClientDaoSupport implements
		BaseEnityDao<T, E> {

	public void insert(T entiy) throws DataAccessException {
		this.getSqlMapClientTemplate().insert(getNameSpace()+"insert", entiy);
	}

	public int updateByPrimaryKey(T entiy) throws DataAccessException {
		return this.getSqlMapClientTemplate().update(
				getNameSpace()+"updateByPrimaryKey", entiy);
	}

	@SuppressWarnings("unchecked")
	public T selectByPrimaryKey(E key) throws DataAccessException {
		return (T) this.getSqlMapClientTemplate().queryForObject(
				getNameSpace()+"selectByPrimaryKey", key);
	}

	public int deleteByPrimaryKey(E key) throws DataAccessException {
		return this.getSqlMapClientTemplate().delete(
				getNameSpace()+"deleteByPrimaryKey", key);
	}

	public int delete(T enity) throws DataAccessException {
	try{
		// Runs the deleteByPrimaryKey statement with the whole entity as parameter. Any failure is
		// rethrown unchecked; a message containing ORA-02292 becomes a fixed "record is
		// referenced" message with no cause attached.
		return this.getSqlMapClientTemplate().delete(
				getNameSpace()+"deleteByPrimaryKey", enity);
	}catch(Throwable e){
		String msg=e.getMessage();
		if(msg!=null){
			 if(msg.indexOf("ORA-02292")>-1)
				throw new  RuntimeException("该记录已经被引用,不允许删除!");
			 else throw new RuntimeException(e);
		}
		 throw new RuntimeException(e);
	}
	}


	/**
	 * Prefix for every statement id; for example "user." yields "user.insert".
	 */
	public abstract String getNameSpace();

}
