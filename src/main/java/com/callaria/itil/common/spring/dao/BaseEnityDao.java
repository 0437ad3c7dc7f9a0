/*
 * Generic DAO contract over entity type T and key type E; update and delete methods return an int,
 * and failures surface as Spring DataAccessException.
 */
package com.callaria.itil.common.spring.dao;

import org.springframework.dao.DataAccessException;

/**
 * 基础dao扩展
 *
 * @param <T>实体对象
 * @param <E>关键字对象
 */
public interface BaseEnityDao<T,E> {
	public void insert(T enity) throws DataAccessException;

	public int updateByPrimaryKey(T enity) throws DataAccessException ;

	public T selectByPrimaryKey(E key) throws DataAccessException;

	public int deleteByPrimaryKey(E key) throws DataAccessException;

	public int delete(T entity) throws DataAccessException;

}
