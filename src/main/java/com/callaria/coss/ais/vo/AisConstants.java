/*
 * String constants shared by the AIS code: the knowledge-base module ID and the display names of
 * the knowledge-base, configuration-item and ticket modules, the three core names, property keys
 * with their expected values, request parameter keys, the root-domain name and the server/local
 * index type keys. Being static final String constants, they are fixed at compile time and need no
 * instance.
 */
package com.callaria.coss.ais.vo;

import java.io.Serializable;

/**
 * AIS键值定义
 */
public class AisConstants implements Serializable {
	/**
	 * The class declares no instance fields, so this ID only fixes the serialized form of an empty
	 * object.
	 */
	private static final long serialVersionUID = 6587619404867590251L;
    
	/** AIS定义的知识库模块ID */
	public static final String KB_MODULEID = "KB";   
	
	/** AIS定义的知识库模块名称 */
	public static final String MODULE_KB = "知识库";
	
	/** AIS定义的配置项模块名称 */
	public static final String MODULE_COREDB = "配置项";
	
	/** AIS定义的工单模块名称 */
	public static final String MODULE_TICKET = "工单";

	/** 配置项名称 */
	public static final String CORENAME_COREDB = "core_coredb";

	/** 知识库名称  */
	public static final String CORENAME_KB = "core_kb";

	/** 工单名称 */
	public static final String CORENAME_TICKET = "core_ticket";

	/** 配置项全集code */
	public static final String COREDB_ALL_CODE = "Object";

	/** AIS索引创建属性 */
	public static final String AIS_CREATE_INDEX = "ais.create.index";

	/** AIS索引创建属性值 */
	public static final String AIS_CREATE_TRUE = "true";

	/** AIS配置文件编码 */
	public static final String AIS_FILE_CHARSET = "charset=utf-8";

	/** AIS定义的知识库参数key */
	public static final String KEY_KB = "knowledge";
	
	/** AIS定义的评论参数key */
	public static final String KEY_COMMENT = "comment";
	
	/** AIS定义的审核参数key */
	public static final String KEY_AUDIT = "audit";

	/** AIS定义的类型参数key */
	public static final String KEY_TYPE = "type";

	/** AIS定义的域ID key */
	public static final String KEY_DOMAINID = "domainId";
	
	/** AIS定义的查询Id key */
	public static final String KEY_RESIDS= "resIds";
	
	/** AIS定义的查询域ID */
	public static final String KEY_DOMAINIDS = "domainIds";
	
	/** 根域 */
	public static final String DOMAIN_ROOT = "rootDomain";
	

	/** 启用域支持 */
	public static final String ENABLE_DOMAIN = "ais.domain.enable";
	/** 启用配置项支持 */
	public static final String ENABLE_COREDB = "ais.coredb.enable"; 
	
	/** 启用知识库支持 */
	public static final String ENABLE_KB = "ais.kb.enable";
		
	/** 启用工单支持 */
	public static final String ENABLE_TICKET = "ais.ticket.enable";	

	/** 索引主机Key值 */
	public static final String TYPE_SERVER = "server";
	
	/** 本地索引Key值 */
	public static final String TYPE_LOCAL = "local";	
}
