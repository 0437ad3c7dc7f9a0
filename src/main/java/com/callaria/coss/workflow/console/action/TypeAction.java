/*
 * Manages the tree of data component types held by DataTypeManager: listing, adding, renaming or
 * moving a type under a new parent, deleting, and reordering. Each operation fetches the manager
 * again and changes the in-memory tree, then persists it through save("dataType"). User-facing
 * operations report their outcome through setResultMessage and return the view name. doDataProcess
 * only prepares data for the "typeInfo" command.
 */
package com.callaria.coss.workflow.console.action;

import java.util.List;

import net.joinwork.bpm.action.ActionManager;
import net.joinwork.bpm.definition.dataobject.DataTypeManager;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.util.EngineConfig;
import net.joinwork.bpm.util.ObjectType;
import net.joinwork.bpm.util.ObjectTypeTree;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据组件类型管理。
 * 
 */
public class TypeAction extends CommonAction {
	private static final long serialVersionUID = -1804910213404246758L;
	private static transient Log logger = LogFactory.getLog(TypeAction.class);
	private String type = "dataType"; 
	private String domain;
	private List typeList;
	private ObjectType objectType;
	private String updateTypeId;
	private String act;

	@Override
	protected void doDataProcess() {
		// Only the "typeInfo" command loads anything; it fills typeList and, when updateTypeId is
		// non-empty, the type to edit.
		if("typeInfo".equals(command)){
			typeList = getDataTypeManager().getTypeTree().getTypeList();
			if(updateTypeId != null&&!"".equals(updateTypeId)){
				objectType = getDataTypeManager().getTypeTree().getType(updateTypeId);
			}
		}
	}

	public String listTypes(){
		typeList = getDataTypeManager().getTypeTree().getTypeList();
		return "listTypeJson";
	}
	
	public String addType(){
		ObjectTypeTree typeTree = getDataTypeManager().getTypeTree();
		typeList = getDataTypeManager().getTypeTree().getTypeList();
		// objectType must be set before this call. An empty type skips addType through
		// short-circuit evaluation, and a false result from addType also ends in the failure
		// message. If the save fails, the type added to the tree stays there.
		if (objectType.getType() != null && !"".equals(objectType.getType()) && typeTree.addType(objectType)) {
			try {
				save("dataType");
				setResultMessage("增加数据组件类别成功。");
			} catch (BPMException e) {
				logger.error(e);
				setResultMessage("增加数据组件类别失败，" + e.getMessage());
			}
		} else {
			setResultMessage("增加数据组件类别失败。");
		}
		return "typeInfo";
	}
	
	public String updateType(){
		typeList = getDataTypeManager().getTypeTree().getTypeList();
		ObjectTypeTree typeTree = getDataTypeManager().getTypeTree();
		// The type is fetched from the tree and changed in place; a failed save puts the old name
		// and parent back.
		ObjectType newObjType = typeTree.getType(updateTypeId);
		// updateTypeId must name a type in the tree; its old values are kept for the rollback
		// below.
		String oldName = newObjType.getName();
		String oldParent = newObjType.getParent();
		newObjType.setName(objectType.getName());
		String parent = objectType.getParent();
		// An empty or missing parent makes the type a root by clearing its parent.
		if(parent!=null&&!parent.equals("")){
			newObjType.setParent(parent);
		}else{
			newObjType.setParent(null);
		}
		
		try {
			save("dataType");
			setResultMessage("更新数据组件类别成功。");
		} catch (BPMException e) {
			logger.error("更新数据组件类别失败。", e);
			setResultMessage("更新数据组件类别失败，" + e.getMessage());
			newObjType.setName(oldName);
			newObjType.setParent(oldParent);
		}
		objectType = newObjType;
		return "typeInfo";
	}

	public boolean deleteType(String typeIds) {
		if (typeIds != null && !"".equals(typeIds)) {
			// Ids are comma-separated and deleted in order. With "a,b,c", if b fails the loop
			// stops, a stays removed in the tree, and nothing is saved.
			String[] ids = typeIds.split(",");
			ObjectTypeTree typeTree = getDataTypeManager().getTypeTree();
			boolean isSuccess = true;
			for (String id : ids) {
				isSuccess = typeTree.deleteType(id);
				if (!isSuccess)
					break;
			}
			if (isSuccess) {
				try {
					save("dataType");
					logger.debug("删除数据组件类别成功。");
				} catch (BPMException e) {
					logger.error("删除数据组件类别失败。", e);
					return false;
				}
			}
			return isSuccess;
		} else
			return false;
	}
	
	/**
	 * Moves the type only in the in-memory tree; nothing here saves the new order.
	 */
	public void up(String typeId) {
		getDataTypeManager().getTypeTree().moveType(typeId, true);
	}

	public void down(String typeId) {
		getDataTypeManager().getTypeTree().moveType(typeId, false);
	}

	private DataTypeManager getDataTypeManager() {
		DataTypeManager dataManager = null;
		try {
			dataManager = DataTypeManager.getManager();
		} catch (BPMException e) {
			throw new IllegalStateException("获取数据组件类型管理器失败。", e);
		}
		return dataManager;
	}

	/**
	 * The type string picks which store is written; any other value writes nothing.
	 */
	private void save(String type) throws BPMException {
		if (type.equals("processType"))
			EngineConfig.save();
		if (type.equals("dataType"))
			DataTypeManager.getManager().save();
		if (type.equals("actionType"))
			ActionManager.getActionManager().save();
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public List getTypeList() {
		return typeList;
	}

	public void setTypeList(List typeList) {
		this.typeList = typeList;
	}

	public ObjectType getObjectType() {
		// Created empty on first read so callers never see null.
		if(objectType==null){
			objectType = new ObjectType();	
		}
		return objectType;
	}

	public void setObjectType(ObjectType objectType) {
		this.objectType = objectType;
	}

	public String getUpdateTypeId() {
		return updateTypeId;
	}

	public void setUpdateTypeId(String updateTypeId) {
		this.updateTypeId = updateTypeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}
}
