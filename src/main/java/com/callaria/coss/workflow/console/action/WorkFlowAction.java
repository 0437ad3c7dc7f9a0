/*
 * Builds the workflow console's left menu as a rendered string. processMenuData starts the engine
 * if it is not running yet. It then loads the task manager list from task.config under the engine
 * home and the data type tree, and renders both through the FreeMarker template into menuDatas.
 * Each step logs its own failure and lets the next step run, so the template may receive null
 * values.
 */
package com.callaria.coss.workflow.console.action;

import com.callaria.itil.common.web.action.SuperAction;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.joinwork.bpm.definition.dataobject.DataTypeManager;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.wapi.WAPIFactory;
import net.joinwork.bpm.util.EngineConfig;
import net.joinwork.bpm.util.ObjectTypeTree;
import net.joinwork.bpm.util.TaskConfig;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 工作流控制台主入口。
 * 
 */
public class WorkFlowAction extends SuperAction {
	private static final long serialVersionUID = -8562697481908740793L;
	private Log logger = LogFactory.getLog(WorkFlowAction.class);
	/**
	 * The template configuration and the parsed template are shared by all instances and set up
	 * once in the static block.
	 */
	private final static Configuration FM_CONFIG = new Configuration();
	private static Template FM_TEMPLATE = null;
	private List taskConfigList;
	private ObjectTypeTree objectTypeTree;
	private String menuDatas;

	static {
		try {
			// An empty prefix looks leftTree.ftl up beside this class on the classpath. A missing
			// template fails class initialization.
			FM_CONFIG.setClassForTemplateLoading(WorkFlowAction.class, "");
			FM_CONFIG.setEncoding(Locale.getDefault(), "UTF-8");
			FM_TEMPLATE = FM_CONFIG.getTemplate("leftTree.ftl");
		} catch (IOException e) {
			throw new RuntimeException("加载模板发生错误!", e);
		}
	}
	
	@Override
	public String execute() {
		processMenuData();

		return "success";
	}
	
	public void processMenuData() {
		// 若引擎尚未初始化，先初始化引擎
		try {
			WAPIFactory.initEngine("if_not_init");
		} catch (BPMException e) {
			logger.error("初始化工作流引擎失败。", e);
		}

		getTasks();
		getDataTypes();
		StringWriter out = new StringWriter();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("taskConfigList", taskConfigList);
		paramMap.put("objectTypeTree", objectTypeTree);
		try {
			// The template sees exactly two keys, taskConfigList and objectTypeTree.
			FM_TEMPLATE.process(paramMap, out);
		} catch (TemplateException e) {
			logger.error("解析模板出错！", e);
		} catch (IOException e) {
			logger.error("解析模板出错！", e);
		}
		// After a rendering error, whatever the template wrote before failing becomes the menu
		// data.
		menuDatas = out.toString();
	}

	private void getTasks() {
		try {
			TaskConfig.Init(EngineConfig.getEngineHome() + "/task.config");
		} catch (BPMException e) {
			logger.error("获取工作任务管理器列表失败！", e);
			return;
		}
		taskConfigList = TaskConfig.getTaskList();
		if (taskConfigList == null) {
			try {
				logger.error("没有配置任何工作任务管理器，请到（" + EngineConfig.getEngineHome() + "/task.config）配置！");
			} catch (BPMException e) {
				logger.error("获取工作流引擎主目录失败！", e);
			}
			return;
		}
	}
	
	private void getDataTypes() {
		try {
			objectTypeTree = DataTypeManager.getManager().getTypeTree();
		} catch (BPMException e) {
			logger.error("获取数据组件类型列表失败！", e);
		}
	}
	
	public String getMenuDatas() {
		return menuDatas;
	}
}
