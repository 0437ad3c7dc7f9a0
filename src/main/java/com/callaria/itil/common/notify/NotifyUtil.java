/*
 * Sends notifications according to configured rules. For a module code and inform name, it looks
 * up the rule's target definitions. For each definition it checks the condition, gathers
 * recipients, builds template parameters and hands them to the NotifyFacade. The facade must be
 * injected with setNotifyFacade before notify is called.
 */
package com.callaria.itil.common.notify;

import com.callaria.itil.common.notify.definition.Inform;
import com.callaria.itil.common.notify.definition.NotifyConfig;
import com.callaria.itil.common.notify.definition.Target;
import com.callaria.itil.ticket.bean.Ticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知规则定义工具类
 */
public class NotifyUtil {
	private static final NotifyUtil instance = new NotifyUtil();
	private NotifyFacade notifyFacade;

	public void setNotifyFacade(NotifyFacade notifyFacade){
		this.notifyFacade = notifyFacade;
	}
	
	/**
	 * 私有构造函数
	 */
	private NotifyUtil() {
	}
	
	/**
	 * 获取实例
	 */
	public static NotifyUtil getInstance(){
		return instance;
	}
	
	/**
	 * 发送通知
	 * @param ticket
	 * @param notifyTarget
	 */
	public void notify(Ticket ticket, NotifyTarget notifyTarget){
		// If no rule is configured for the module and inform name, nothing is sent.
		Inform inform = NotifyConfig.getInstance().getInform(notifyTarget.getModule(), notifyTarget.getInform());
		if(inform == null)
			return;
		List<Target> defTargets = inform.getTargets();
		for(int i=0; i<defTargets.size(); i++){
			notify(ticket, notifyTarget, defTargets.get(i));
		}
	}
	
	/**
	 * 按单个目标定义发送通知
	 * @param notifyTarget
	 * @param defTarget
	 */
	private void notify(Ticket ticket, NotifyTarget notifyTarget, Target defTarget){
		// A definition without a condition script always applies.
		if(defTarget.getConditionScript() != null){
			if( !notifyTarget.needNotify(defTarget.getConditionScript()))
				return;
		}
		List<String> realTarget = new ArrayList<String>();
		String[] targetTypes = defTarget.getTargetTypes();
		for(int i=0; i<targetTypes.length; i++){
			realTarget.addAll(notifyTarget.getTargets(targetTypes[i]));
		}
		String templateName = defTarget.getTemplate();

		Map<String, Object> extParam = notifyTarget.getExtParam();
		if(extParam != null){
			// The definition's parameters replace same-named ones from the target, and the
			// reserved keys set below replace both; the map from getExtParam is filled in place
			// rather than copied.
			extParam.putAll(defTarget.getExtParam());
		} else {
			extParam = new HashMap<String, Object>(defTarget.getExtParam());
		}
		extParam.put("_subject", defTarget.getSubject());
		NotifyConfig.Module module = NotifyConfig.getInstance().getModule(notifyTarget.getModule());
		extParam.put("_module", module.getDisplay());
		extParam.put("_inform", notifyTarget.getInform());
		String path = notifyTarget.getActionUrl();
		// A null action URL becomes an empty string, so templates always find a _path value.
		if(path == null)
			path = "";
		extParam.put("_path", path);
		
		int notifyType = defTarget.getNotifyType();
		notifyFacade.notify(ticket, templateName, realTarget, new NotifyContext( extParam ), notifyType);
	}

}
