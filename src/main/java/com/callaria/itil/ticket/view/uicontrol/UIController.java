/*
 * Loads .uimap definition files from the web application's resources into static maps of UIMap. It
 * supplies transition-button, stage and appended-button definitions per process and state. The
 * singleton constructor picks the files, with a "custome" subfolder overriding same-named files of
 * the base folder, and then runs init. init joins continuation lines into logical entries and
 * resolves each into the tr/sg map or the append map. Wildcard templates are dropped afterwards.
 * getTransitionMap merges file definitions with caller arrays on per-request copies, while
 * getAppendUIMaps returns shared instances. getAppendUIMaps does not build the singleton, so it
 * sees definitions only after another entry point has loaded them.
 */
package com.callaria.itil.ticket.view.uicontrol;

import com.callaria.common.util.EncodingAwareReader;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.AssignInfo;
import com.callaria.itil.ticket.bean.TicketContext;

import java.io.File;
import java.io.FilenameFilter;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用户界面控制器
 * 它从流程相关的uimap定义文件读取定义
 * 为各用户界面提供所需要的信息，如标签、样式、域等
 * 
 */
public class UIController {
	private static final Log log = LogFactory.getLog(UIController.class);
	private static final String UIMAPFILE_SURFIX = ".uimap";
	private static final String UIMAPFILE_RELATIVEPATH = "/WEB-INF/resources/uimap/";
	public static final String PREFIX_TRANSITION = "tr";
	public static final String PREFIX_STAGE = "sg";
	public static final String CTL_ELEMENT="ele";
	public static final String CTL_JAVASCRIPT = "js";
	public static final String CTL_ICONCLASS = "icon";
	public static final String CTL_VIEWABLE = "viewable";
	public static final String PROCESS_NAME="processName";
	public static final String APPEND = "append";
	/**
	 * A line ending in "/" plus optional whitespace continues onto the next line; group 1 is the
	 * text before the slash.
	 */
	private static final Pattern LINE_CONTINUE_REGEX = Pattern.compile("^(.*)/\\s*$");
	/**
	 * Lines that begin a new logical entry are blank lines, comments, processName=, tr or sg with
	 * ele/js/icon, tr.viewable and append entries. Any other line is treated as a continuation of
	 * the previous entry.
	 */
	private static Pattern LINE_NEW_REGEX = Pattern.compile(
			"(^\\s*$)" //空行
			+ "|(^\\s*#+.*$)" //注释行
			+ "|(^\\s*processName\\s*=\\s*.*$)" 
			+ "|(^\\s*(tr|sg)\\.(ele|js|icon)\\.\\S+=.*$)"
			+ "|(^\\s*tr\\.viewable\\.\\S+=.*$)"
		  + "|(^\\s*append\\..+=.*$)");
	
	// 所有的UIMAP对象
	private static final Map uiMaps = new HashMap();
	/**
	 * Insertion order is kept, so getAppendUIMaps returns buttons in definition order.
	 */
	private static final Map appendUiMaps = new LinkedHashMap();
	// 定义文件
	private File[] uiMapFiles;
	private static UIController instance = null;

	/**
	 * 锁定构造函数，保证单例
	 */
	private UIController() {
		// When the "custome" property is set, its subfolder is the main source and the base folder
		// only fills in file names the subfolder lacks.
		String base = AppContextMgr.getWebAppRoot();
		String custom = AppContextMgr.getSystemProp("custome");
		File mainPath = null, helpPath = null;
		if(StringUtils.isNotEmpty(custom)) {
			mainPath = new File(base + UIMAPFILE_RELATIVEPATH + custom + "/");
			helpPath = new File(base + UIMAPFILE_RELATIVEPATH);
		} else
			mainPath = new File(base + UIMAPFILE_RELATIVEPATH);
		SuffixFileFilter suffixFilter = new SuffixFileFilter(UIMAPFILE_SURFIX);
		// listFiles returns null for a missing or unreadable folder, which leaves no files rather
		// than failing.
		File[] mainUis = mainPath.listFiles((FilenameFilter) suffixFilter);
		Map uimaps = new HashMap();
		if(mainUis != null) {
			for(int i = 0; i < mainUis.length; i++) {
				// Keyed by file name, so custom/incident.uimap shadows a base incident.uimap.
				uimaps.put(mainUis[i].getName(), mainUis[i]);
			}
		}
		if(helpPath != null) {
			File[] helpUis = helpPath.listFiles((FilenameFilter) suffixFilter);
			if(helpUis != null) {
				for(int i = 0; i < helpUis.length; i++) {
					if(!uimaps.containsKey(helpUis[i].getName()))
						uimaps.put(helpUis[i].getName(), helpUis[i]);
				}
			}
		}
		// HashMap order is unspecified, so files are parsed in no fixed order.
		uiMapFiles = new File[uimaps.size()];
		uimaps.values().toArray(uiMapFiles);
		init();
	}

	/**
	 * 获取控制器的单例
	 * @return 控制器
	 */
	public static UIController getInstance() {
		if (instance == null)
			instance = new UIController();

		return instance;
	}

	/**
	 * Not reset between files, so a file without its own processName line uses the name from the
	 * file parsed before it.
	 */
	private String processName = null;

	/**
	 * 初始化控制器
	 */
	public void init() {
		try {
			if (uiMapFiles == null)
				return;
			// Both static maps are emptied first, so calling init again reloads the definitions
			// from scratch.
			uiMaps.clear();
			appendUiMaps.clear();
			StringBuffer aLine = new StringBuffer();
			for(int i = 0; i < uiMapFiles.length; i++) {
				// The entry buffer is reset per file so an entry never spans two files.
				aLine.setLength(0);
				LineNumberReader lnr = new LineNumberReader(new EncodingAwareReader(uiMapFiles[i]));
				try {
					String line;
					while ((line = lnr.readLine()) != null) {
						// Blank lines are skipped outright, so they neither close nor extend an
						// entry.
						if (StringUtils.isBlank(line))
							continue;
						try {
							// A new entry first flushes the buffered one; the very first flush
							// gets an empty string, which resolveLine ignores. Continuations join
							// with CRLF. Example: "tr.js.A.B=f(/" then "g()" buffers
							// "tr.js.A.B=f(" then "tr.js.A.B=f(\r\ng()".
							if (LINE_NEW_REGEX.matcher(line).find()) {
								resolveLine(aLine.toString());
								aLine.setLength(0);
								Matcher m = LINE_CONTINUE_REGEX.matcher(line);
								if (m.find())
									aLine.append(m.group(1));
								else
									aLine.append(line);
							} else {
								Matcher m = LINE_CONTINUE_REGEX.matcher(line);
								if (m.find())
									aLine.append("\r\n").append(m.group(1));
								else
									aLine.append("\r\n").append(line);
							}
						} catch (Exception e) {
							// A bad entry is logged with file and line number, and reading
							// continues with the next line.
							log.error("解析UIMap文件时出错,文件:" + uiMapFiles[i].getPath() + "; 行号:" + lnr.getLineNumber() + "\r\n错误信息:" + e.getMessage());
						}
					}
					// Flushes the last entry, which has no following line to trigger it.
					if(aLine.length() > 0)
						resolveLine(aLine.toString());
				} finally {
					lnr.close();
				}
			}
			// Wildcard templates such as proc.*.Name are removed once every file is read, because
			// links to them were made during parsing. proc.Stage.* has no ".*." and is kept.
			Iterator ite = appendUiMaps.keySet().iterator();
			while(ite.hasNext()) {
				String key = (String)ite.next();
				if(key.indexOf(".*.")>-1)
					ite.remove();
			}
		} catch (Exception e) {
			log.error("初始化UIController出错!", e);
		}
	}

	/**
	 * 获取UIMAP控制器的迁移定义
	 * 注意:迁移名称将采用传递进来的
	 * @param state 当前状态
	 * @param transitions 迁移目标(需与其它参数的数组长度一致)
	 * @param transitionNames 迁移名称(需与其它参数的数组长度一致)
	 * @param trReqEle 迁移按钮依赖的元素
	 * @param trRScript 迁移按钮依赖的脚本
	 * @param trVScript   迁移按钮显示脚本
	 * @return 迁移的UIMAP
	 */
	public static List<UIMap> getTransitionMap(String process, String state, String[] transitions, String[] transitionNames
			, boolean[] noProcessSuggestions, String[] trReqEle, String[] trIconStyle, String[] trRScript, String[] trVScript, boolean[] ignoreInputValidation
			, AssignInfo assignInfo, TicketContext context) {
		getInstance();
		// A null state defaults to the state name 开始.
		state = state == null ? "开始" : state;
		ArrayList uimaps = new ArrayList();
		// Matches the keys built in resolveLine: tr.<process>.<state>.<transitionName>.
		String preKey = process + "." + state + ".", key;
		// Every array argument must be at least as long as transitions.
		for (int i = 0; i < transitions.length; i++) {
			key = PREFIX_TRANSITION + "." + preKey + transitionNames[i];
			UIMap uimap = (UIMap) uiMaps.get(key);
			if (uimap == null) {
				// Without a file definition the button is built entirely from the arguments and
				// added only if viewable.
				uimap = new UIMap(transitions[i], transitionNames[i], noProcessSuggestions[i], trReqEle[i], trIconStyle[i], trRScript[i], trVScript[i], ignoreInputValidation[i], assignInfo, false);
				if(uimap.isViewable(context))
					uimaps.add(uimap);
			} else {
				// 各请求填写自己的一份，读自定义文件的那份由所有请求共用
				uimap = uimap.copy();
				// The viewable check runs on the copy after the caller's non-empty viewable script
				// has replaced the file's.
				if(trVScript[i] != null && !"".equals(trVScript[i]))
					uimap.setViewableScript(trVScript[i]);
				if(uimap.isViewable(context)) {
					// The caller always decides transition, suggestion flag, assign info and
					// input-validation flag. Its name is used only when the file gave none. Its
					// non-empty element, icon and script values override the file's.
					if(uimap.getTransition() == null || !uimap.getTransition().equals(transitions[i]))
						uimap.setTransition(transitions[i]);
					if(uimap.getInnerTransitionName() == null)
						uimap.setTransitionName(transitionNames[i]);
					uimap.setNoProcessSuggestion(noProcessSuggestions[i] ? "true" : "false");
					if(trReqEle[i] != null && !"".equals(trReqEle[i]))
						uimap.setRequiredElements(trReqEle[i].split(","));
					if(trIconStyle[i] != null && !"".equals(trIconStyle[i]))
						uimap.setIconStyleClass(trIconStyle[i]);
					if(trRScript[i] != null && !"".equals(trRScript[i]))
						uimap.setRequiredScript(trRScript[i]);
					uimap.setAssignInfo(assignInfo);
					uimap.setIgnoreInputValidation(ignoreInputValidation[i]);
					uimaps.add(uimap);
				}
			}
		}
		return uimaps;
	}
	
	/**
	 * Keys match when they start with "process.state." or with the process and end in ".*". A
	 * stage-wide key therefore matches for any state.
	 */
	public static List<UIMap> getAppendUIMaps(String process, String state, TicketContext context) {
		String preKey = process + "." + state + ".";
		ArrayList uimaps = new ArrayList();
		Iterator ite = appendUiMaps.keySet().iterator();
		while(ite.hasNext()) {
			String key = (String)ite.next();
			if(key.startsWith(preKey) || (process!=null&&key.startsWith(process)&&key.endsWith(".*"))) {
				UIMap uimap = (UIMap)appendUiMaps.get(key);
				if(uimap != null && uimap.isViewable(context))
					uimaps.add(appendUiMaps.get(key));
			}
		}
		return uimaps;
	}

	/**
	 * 获取流程步骤的UIMAP
	 * 
	 * @param key 以标识符为首的定义名
	 * 
	 * @return 步骤的UIMAP
	 */
	public static UIMap getStageMap(String key) {
		getInstance();
		// Keys come from lines such as sg.ele.Review under processName Incident, which are stored
		// as sg.Incident.Review, so the caller passes Incident.Review.
		return (UIMap) uiMaps.get(PREFIX_STAGE + "." + key);
	}

	private void resolveLine(String line) {
		if(StringUtils.isBlank(line))
			return;
		if(line.matches("^\\s*#+.*"))
			return;
		// Append entries are tried before the processName check, on the trimmed line.
		if(resolveAppend(line.trim()))
			return;
		// The name applies to every later entry, including those of files parsed afterwards.
		if (line.matches("^\\s*"+PROCESS_NAME+"=.+")) {
			processName = line.substring(line.indexOf("=")+1,line.length()).trim();
			return;
		}
		// Thrown per entry; init logs it and moves on.
		if(processName == null)
			throw new RuntimeException("请在uimap的定义文件中添加流程名称的定义.方式为:processName=");
		int pos = line.indexOf("=");
		// The value is everything after the first "=", kept untrimmed.
		String value = line.substring(pos+1,line.length());
		String[] keys = getKey(processName,line.substring(0,pos));
		String curKey = keys[0]+keys[2];
		UIMap uim = getUiMapObj(curKey, false);
		setUiMapValue(uim,keys[1],value);
	}
	
	/**
	 * The dot count of the key after "append." picks the form. One dot, Name.ctl=v, fills the
	 * template proc.*.Name. No dots, Stage=Name, links proc.Stage.Name to that template, and
	 * Stage=* links proc.Stage.* to template proc.*.Stage. Two dots, Stage.Name.ctl=v, defines a
	 * stage-specific button.
	 */
	private boolean resolveAppend(String line) {
		if(!StringUtils.isEmpty(line) && line.startsWith(APPEND)) {
			int equalPos = line.indexOf("=");
			String lineKey = line.substring(APPEND.length() + 1, equalPos);
			String lineValue = line.substring(equalPos + 1);
			int count = StringUtils.countMatches(lineKey, ".");
			String stageName = null;
			String appendTranName = null;
			if(count == 1) {
				String[] splits = lineKey.split("\\.");
				appendTranName = splits[0];
				String appendTmpKey = processName + ".*." + appendTranName;
				UIMap uimap = getUiMapObj(appendTmpKey, true);
				uimap.setTransition(appendTranName);
				setUiMapValue(uimap, splits[1], lineValue);
			} else if(count == 0) {
				appendTranName = lineValue;
				stageName = lineKey;
				String appendTmpKey = processName + ".*." + appendTranName;
				String key = processName + "." + stageName + "." + appendTranName;
				if("*".equals(appendTranName)) {
					key = processName + "." + stageName + ".*";
					appendTmpKey = processName + ".*." + stageName;
				}
				// The linked key shares the template instance, so the template must be defined
				// earlier; otherwise null is stored and getAppendUIMaps skips it.
				appendUiMaps.put(key, appendUiMaps.get(appendTmpKey));
			} else if(count == 2) {
				String[] splits = lineKey.split("\\.");
				stageName = splits[0];
				appendTranName = splits[1];
				String key = processName + "." + stageName + "." + appendTranName;
				UIMap uimap = getUiMapObj(key, true);
				uimap.setTransition(appendTranName);
				setUiMapValue(uimap, splits[2], lineValue);
			} else
				throw new RuntimeException("解析UiMap的append扩展定义时出错！");
			return true;
		}
		return false;
	}
	
	/**
	 * Unrecognised control names are ignored without error.
	 */
	private void setUiMapValue(UIMap uimap, String ctl, String value) {
		if (CTL_ELEMENT.equals(ctl))
			uimap.setRequiredElements(value.split(","));
		else if (CTL_JAVASCRIPT.equals(ctl))
			uimap.setRequiredScript(value);
		else if (CTL_VIEWABLE.equals(ctl))
			uimap.setViewableScript(value);
		else if (CTL_ICONCLASS.equals(ctl))
			uimap.setIconStyleClass(value);
	}

	/**
	 * Get-or-create, so repeated entries for one key accumulate their controls on the same UIMap.
	 */
	private UIMap getUiMapObj(String key, boolean isAppend) {
		UIMap ret = null;
		if(isAppend)
			ret = (UIMap)appendUiMaps.get(key);
		else
			ret = (UIMap) uiMaps.get(key);
		if (ret == null) {
			ret = new UIMap();
			if(isAppend)
				appendUiMaps.put(key, ret);
			else
				uiMaps.put(key, ret);
		}
		return ret;
	}

	/**
	 * Example with processName Incident: "tr.js.Approve.Submit" splits into tr and js. The search
	 * for "." starts at index 4 and finds the dot at 5. ret[2] becomes ".Incident.Approve.Submit",
	 * giving key tr.Incident.Approve.Submit and control js. Keys with fewer than two dots throw.
	 */
	private String[] getKey(String processName,String value) {
		try {
			String[] vals = value.split("\\.");
			String[] ret = new String[3];
			ret[0] = vals[0];
			ret[1] = vals[1];
			int start = ret[0].length() + ret[1].length();
			ret[2] = "." + processName + value.substring(value.indexOf(".",start),value.length());
			return ret;
		} catch (RuntimeException e) {
			throw e;
		}
	}

}
