/*
 * Loads notification definitions from one XML resource into in-memory maps on one shared instance
 * and answers lookups against them. A caller sets the resource, calls init, and only then uses
 * getInform and getModule. The notify-type table is read first because each target's type string
 * is turned into a number from that table. Module, inform and target elements are then walked, and
 * Inform and Target objects are stored under keys made from the module and inform names.
 */
package com.callaria.itil.common.notify.definition;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;

/**
 * 通知配置定义
 *
 */
public class NotifyConfig {

	/**
	 * The display label falls back to the name when the XML gives no display attribute.
	 */
	public static class Module {
		String name;
		String display;

		public Module(String name) {
			this(name, null);
		}
		
		public Module(String name, String display) {
			this.name = name;
			if (display == null)
				this.display = name;
			else
				this.display = display;
		}
		
		public String getName() {
			return name;
		}

		public String getDisplay() {
			return display;
		}
		
		@Override
		public int hashCode() {
			return name.hashCode();
		}
	}
	
	//配置文件
	private Resource notifyConfigUrl;
	// key=notify_type name,value=通知类型常量值
	private Map notifyTypes = new HashMap();
	// key=moduleName.通知名称,value=通知inform
	private Map informs = new HashMap();
	// key=moduleName,value=config界面配置信息
	private Map modules = new HashMap();

	private static final NotifyConfig instance = new NotifyConfig();

	private NotifyConfig() {
	}

	public void setNotifyConfigUrl(Resource notifyConfigUrl) {
		this.notifyConfigUrl = notifyConfigUrl;
	}

	public static NotifyConfig getInstance() {
		return instance;
	}
	
	/**
	 * Uses the key built by getKey, so module "ticket" and inform "create" give "ticket.create".
	 * Returns null before init or for a pair that was never parsed.
	 */
	public Inform getInform(String module,String inform){
		return (Inform)informs.get(getKey(module,inform));
	}

	/**
	 * Precondition: without a resource, init fails before anything is read.
	 */
	public void init() throws Exception {
		if (notifyConfigUrl == null)
			throw new Exception("请设置通知的配置文件!");
		parse();
	}
	
	public Module getModule(String moduleName) {
		return (Module)modules.get(moduleName);
	}

	/**
	 * 解析XML
	 * 
	 * @throws Exception
	 */
	private void parse() throws Exception {
		Document doc = new SAXReader().read(notifyConfigUrl.getInputStream());
		Element root = doc.getRootElement();

		// 解析通知类型名称
		List _notifyTypes = doc.selectNodes("notify/notifyType-define/*");
		Element _notifyType = null;
		for (int i = 0; i < _notifyTypes.size(); i++) {
			_notifyType = (Element) _notifyTypes.get(i);
			notifyTypes.put(_notifyType.attributeValue("name"), new Integer(
					_notifyType.getTextTrim()));
		}

		List _modules =  root.selectNodes("module");
		Iterator iter = _modules.iterator();
		while (iter.hasNext()) {
			Element _module = (Element)iter.next();
			Module module = new Module(_module.attributeValue("name"), _module.attributeValue("display"));
			// Every child element of a module is taken as an inform, and every child of an inform
			// as a target, whatever the element name.
			List _informs = _module.elements();
			for (Iterator _informIte = _informs.iterator(); _informIte.hasNext();) {
				Element _inform = (Element) _informIte.next();
				Inform inform = new Inform();
				inform.setName(_inform.attributeValue("name"));

				List _targets = _inform.elements();
				for (Iterator _targetIte = _targets.iterator(); _targetIte
						.hasNext();) {
					Element _target = (Element) _targetIte.next();
					Target target = new Target();
					target.setName(_target.attributeValue("name"));
					// Each target needs subject, template and notifyType children; a missing one
					// stops parsing with NullPointerException.
					target.setSubject(_target.element("subject").attributeValue(
							"value"));
					target.setConditionScript(_target.attributeValue("condition"));
					target.setTemplate(_target.element("template").attributeValue(
							"name"));
					target.setNotifyType(getNotifyType(_target.element(
							"notifyType").attributeValue("type")));
					if (_target.element("extParam") != null) {
						List _extParams = _target.element("extParam").elements();
						for (Iterator _params = _extParams.iterator(); _params.hasNext();) {
							Element param = (Element) _params.next();
							target.addExtParam(param.attributeValue("name"), 
									param.getText());
						}
					}
					inform.addTarget(target);
				}
				informs.put(getKey(module.name, inform.getName()), inform);
				// A module is registered only inside the inform loop, so a module element with no
				// children never appears in modules.
				modules.put(module.name, module);
			}
		}
	}

	/**
	 * Adds up the table values of comma-separated type names: if the table maps a to 1 and b to 2,
	 * "a,b" gives 3. A name absent from the table, including one with a space after the comma,
	 * fails with NullPointerException on unboxing.
	 */
	private int getNotifyType(String notifyType) {
		String[] types = notifyType.split(",");
		int type = 0;
		for (int i = 0; i < types.length; i++) {
			type += ((Integer) notifyTypes.get(types[i])).intValue();
		}
		return type;
	}
	
	private String getKey(String module, String inform) {
		return module + "." + inform;
	}
	
	public static void main(String[] args) throws Exception {
		Resource res = new InputStreamResource(new File("conf/notifyConfig.xml").toURL().openStream());
		NotifyConfig notifyConfig = NotifyConfig.getInstance();
		notifyConfig.setNotifyConfigUrl(res);
		notifyConfig.init();
		System.out.println("abc");
	}

}
