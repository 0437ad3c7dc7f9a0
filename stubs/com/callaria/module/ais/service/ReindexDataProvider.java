package com.callaria.module.ais.service;

import com.callaria.module.ais.instance.AbstractSearchObject;

import java.util.List;

/**
 * Stands in for the data provider interface of the full-text search server's client (AIS, a
 * separate program that is not to be had): the program hands the server a module's objects, page by
 * page from 0, when the server rebuilds that module's index.
 */
public interface ReindexDataProvider {
	void init(String moduleId, String classId);

	long getObjectSize();

	/** 1: importAisObject gives the objects as the server indexes them */
	int getReturnType();

	int getPageSize();

	List<Object> importObject(int page);

	List<AbstractSearchObject> importAisObject(int page);
}
