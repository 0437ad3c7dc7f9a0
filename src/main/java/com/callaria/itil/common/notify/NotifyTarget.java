package com.callaria.itil.common.notify;

import java.util.List;
import java.util.Map;

/**
 * 单项通知目标的逻辑接口
 * 
 * 此接口用于设置所有的单项通知目标，彼此协同完成发送通知的功能；
 * 单项通知为某一个发送动作下的某一组的通知，如工单按接收人进行归类后的某一组的通知。
 */
public interface NotifyTarget {
	
	/**
	 * 获取发送通知所在模块的代码
	 * 此代码应该与定义的一致，如工单模块定义在　规则定义中　为"ticket"，资产模块定义在　规则定义中　为"asset"
	 * @return 模块代码
	 */
	String getModule();
	
	/**
	 * 获取模块下的告显名称；
	 * 告显名称与某一动作相关联，所有发送通知的动作请在规则文件中添加，与某一模块相关联
	 * 名称无强制性要求
	 * @return　告显名称
	 */
	String getInform();
	
	/**
	 * 获取某一类型下的通知目标
	 * @param type 目标类型，此参数也需要在规则文件中定义
	 * @return 通知目标
	 */
	List<String> getTargets(String type);
	
	/**
	 * 每一个通知动作都可以有一个条件检测，发送或者不发送通知与传入的条件相关
	 * @param condition 条件描述
	 * @return 返回结果，true-代表可以发送通知
	 */
	boolean needNotify(String condition);
	
	/**
	 * 通知链接地址
	 */
	String getActionUrl();
	
	/**
	 * 获取扩展参数
	 * 在发送通知时，会通过模板填充这些参数
	 * @return Map<String, Object> 扩展参数，key-变量名称，value-变量值 
	 */
	Map<String, Object> getExtParam();
}
