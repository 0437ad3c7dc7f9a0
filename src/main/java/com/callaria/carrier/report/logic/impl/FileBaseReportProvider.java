/*
 * Mirrors a directory tree of report files under a configured root into stored report records, and
 * turns those records into a permission-filtered navigation tree. initConf resolves the root
 * directory and a filename pattern from system properties; getSubReportGroups and getReports list
 * one directory's subdirectories or files, taking an order index and display name from an "N-name"
 * prefix. addReportFile compares that listing with the stored records for a path, adds new entries
 * (recursing into new directories) and deletes records whose file or directory is gone.
 * getPermissionReports and getReportTreeData read the stored records and keep those passing
 * license, domain and menu checks, unless an ancestor already grants view. Each file node carries
 * a view URL built by parseFullViewUrl.
 */
package com.callaria.carrier.report.logic.impl;

import com.callaria._abc_.A;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.carrier.report.entity.Report;
import com.callaria.carrier.report.entity.ReportGroup;
import com.callaria.carrier.report.logic.CustomReportConfiguration;
import com.callaria.carrier.report.logic.ReportLogic;
import com.callaria.carrier.report.logic.ReportLogicManager;
import com.callaria.carrier.report.logic.ReportPermission;
import com.callaria.carrier.report.logic.ReportProvider;
import com.callaria.coss.sitemgr.logic.SiteManagerUtil;
import com.callaria.coss.user.acm.AuthServiceProvider;
import com.callaria.coss.user.acm.ResServiceProvider;
import com.callaria.itil.common.AppContextMgr;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;

/**
 * 基于文件系统的报表提供者，以文件目录对应报表的结构，目录名称或文件对应的报表或报表分组名称
 */
public class FileBaseReportProvider implements ReportProvider {
	private static final Log logger = LogFactory.getLog(FileBaseReportProvider.class);
	private String serverName;
	private String reportRootDir; // 报表根目录(绝对路径)

	private String reportFilenameRegex;	//正则表达式，过滤报表文件名，只返回匹配此正则表达式的文件名

	/**
	 * Lazily created shared instance; only getInstance is synchronized, so the configuration
	 * fields are shared unguarded between callers.
	 */
	private static FileBaseReportProvider instance = null;

	private FileBaseReportProvider() {
	}

	public static synchronized FileBaseReportProvider getInstance() {

		if (instance == null)
			instance = new FileBaseReportProvider();
		return instance;
	}

	public void initConf() {
		// The root is itil.root, or user.dir + "/../../webapps/itsm" when unset, followed by a
		// fixed relative suffix; e.g. user.dir "/opt/app/bin" gives
		// "/opt/app/bin/../../webapps/itsm/../../report/webapps/WebReport/WEB-INF/reportlets/itil".
		reportRootDir = System.getProperty("itil.root", System.getProperty("user.dir") + "/../../webapps/itsm") + "/../../report/webapps/WebReport/WEB-INF/reportlets/itil";
		// An empty pattern turns off filename filtering in getReports.
		reportFilenameRegex = System.getProperty("carrier.report.filenameRegex", "");
	}

	// 报表查看URL，按当前域逐次生成
	private String buildViewUrl() {
		String url;
		// Behind a reverse proxy the URL is context-relative; otherwise an absolute base URL is
		// built with serverName.
		if (AppContextMgr.inReverseProxyMode())
			url = "/" + SiteManagerUtil.getSite("Report Management").getContext();
		else
			url = SiteManagerUtil.parseBaseUrl("Report Management", this.getServerName());

		// The ${filename} placeholder is replaced later by parseFullViewUrl with the encoded
		// report path.
		url += "/ReportServer?reportlet=itil${filename}&__bypagesize__=false";

		//多租户下增加域参数
		String currentDomainId = AppContextMgr.getCurrentDomainId();
		// The domain parameter is added only for a non-empty current domain id.
		if (currentDomainId != null && !"".equals(currentDomainId))
			url += "&domainId=" + currentDomainId;
		return url;
	}

	/**
	 * 获取子报表分组
	 * 
	 * @param reportGroup
	 *            上级分组报表
	 * @return 子报表分组，如果不指定上级分组报表，返回根报表分组列表，如果没有子报表分组返回null
	 */
	public List<ReportGroup> getSubReportGroups(ReportGroup reportGroup) {

		if (reportGroup == null)//不能为null
			throw new NullPointerException("上级报表分组不能为NULL。");

		// Configuration is re-read on every listing, so property changes take effect without a
		// restart; parseAbsolutePath fails if the root is still null.
		initConf();
		String path = parseAbsolutePath(reportGroup.getPath()); //报表文件系统的绝对路径。
		File dir = new File(path); //指定上级分组目录
		File[] dirs = dir.listFiles(new FileFilter() { //过滤出所有子目录
					public boolean accept(File file) {
						return (!file.isHidden() && file.isDirectory()); //不是隐藏目，并是目录类型
					}
				});
		List<ReportGroup> groups = new LinkedList<ReportGroup>();
		// Returns null, not an empty list, when there are no subdirectories or the path is not a
		// readable directory (listFiles gives null then).
		if (dirs == null || dirs.length == 0)//未获取到子分组信息
			return null;
		for (int i = 0; i < dirs.length; i++) {
			File f = dirs[i];
			ReportGroup rg = new ReportGroup();
			int index = 0;//分组索引
			String name = ""; //分组名称
			String fname = f.getName(); //获取文件（目录）名称，在目录前有排序符号，以-为分隔，如“1-报表目录1”
			int splitIdx = fname.indexOf("-"); //查找分隔标志
			// A dash at position 0 does not count as a separator. "1-报表目录1" gives index 1 and name
			// "报表目录1"; "abc-x" fails to parse and keeps index 0 and name "abc-x".
			if (splitIdx > 0) {
				try {
					index = Integer.parseInt(fname.substring(0, splitIdx));
					name = fname.substring(splitIdx + 1);
				} catch (Exception e) {
					//分隔符前不是数字,自动排在顺序列表最后
					name = fname;
				}
			} else {
				//无分隔符,自动排在顺序列表最后
				name = fname;
			}
			//报表分组信息
			rg.setIndex(index); //分组索引值
			rg.setName(name); // 分组名称
			// The path keeps the full directory name, prefix included, so it equals the filename
			// stored for the group and matched in addReportFile.
			rg.setPath(reportGroup.getPath() + "/" + fname);//上级报表路径+子目录路径
			groups.add(rg);
		}
		return groups;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callaria.carrier.report.logic.ReportProvider#getReports(com.callaria.carrier.report.entity.ReportGroup )
	 */
	public List<Report> getReports(ReportGroup reportGroup) {
		if (reportGroup == null)
			throw new NullPointerException("报表分组不能为NULL。");

		initConf();

		String path = parseAbsolutePath(reportGroup.getPath());  // reportGroup 路径
		File dir = new File(path); 
		File[] reportFiles = dir.listFiles(new FileFilter() {
					public boolean accept(File file) {
						// String.matches requires the pattern to match the whole file name, not
						// just a part of it.
						return (!file.isHidden() && file.isFile() && (reportFilenameRegex.length() == 0 || file.getName().matches(reportFilenameRegex)));
					}
				});
		List<Report> reports = new LinkedList<Report>();
		// Unlike getSubReportGroups, an empty listing here yields an empty list.
		if (reportFiles == null || reportFiles.length == 0)
			return reports;

		for (int i = 0; i < reportFiles.length; i++) {
			File f = reportFiles[i];
			Report report = new Report();
			int index = 0;
			String name = "";
			String fname = f.getName();
			int splitIdx = fname.indexOf("-");
			if (splitIdx > 0) {
				try {
					index = Integer.parseInt(fname.substring(0, splitIdx));
					name = fname.substring(splitIdx + 1);
				} catch (Exception e) {
					name = fname;
				}
			} else {
				name = fname;
			}
			// "3-操作!视图.cpt" becomes index 3 and name "操作!视图", then "操作" after the "!" cut; a name
			// that starts with a dot keeps it because the index must be above 0.
			int extensionIdx = name.lastIndexOf(".");
			if (extensionIdx > 0)
				name = name.substring(0, extensionIdx);
			//处理格式如操作!视图.cpt这类报表
			extensionIdx = name.lastIndexOf("!");
			if (extensionIdx > 0)
				name = name.substring(0, extensionIdx);

			report.setIndex(index);
			report.setName(name);
			// Stored filename is the group path plus the untouched file name, e.g.
			// "/1-a/3-操作!视图.cpt".
			report.setFilename(reportGroup.getPath() + "/" + fname);
			reports.add(report);
		}
		return reports;
	}

	public boolean addReportFile(String path) {
		ReportLogic reportLogic = ReportLogicManager.getInstance().getReportLogic();
		// With no stored record for the path, new entries get parent id 0.
		Report parReportGroup = reportLogic.getReportByPath(path); 
		long parentId = 0L;
		if (parReportGroup != null) {
			// The parent must also be an ACM resource of type itsm_report; otherwise nothing is
			// synced and false is returned.
			ResourceInstance res = ResServiceProvider.getInstance().getResFacade().getResourceInstanceByBizId("itsm_report", parReportGroup.getId());

			if (res == null) { 
				logger.warn("添加报表失败，报表目录没有注册为ACM资源");
				return false;
			}
			parentId = res.getId(); 
		}
		List<Report> oldReports = new ArrayList<Report>(); 
		ReportGroup groupTemp = new ReportGroup(); //新的报表分组
		Report temp = new Report();
		// For "root" the group path stays null, which parseAbsolutePath maps to the root
		// directory, and stored children are found under "/".
		if ("root".equalsIgnoreCase(path)) {   
			temp.setFilename("/");
			oldReports = reportLogic.queryReports(temp); 
		} else {
			temp.setFilename(path + "/");
			oldReports = reportLogic.queryReports(temp);  // 待同步路径xxx/ or '/'
			groupTemp.setPath(path);
		}
		// Every name matched by a directory entry is removed from this list, so whatever remains
		// afterwards is stale.
		List<String> oldFileNames = new ArrayList<String>();
		for (Report report : oldReports) {
			oldFileNames.add(report.getFilename());
		}
		List<Report> reports = getReports(groupTemp);
		if (reports != null && !reports.isEmpty()) {
			for (Report report : reports) {
				if (oldFileNames.contains(report.getFilename())) {
					oldFileNames.remove(report.getFilename()); 
				} else {
					report.setParentId(parentId);
					reportLogic.addReport(report);
				}
			}
		}
		List<ReportGroup> groups = getSubReportGroups(groupTemp);
		if (groups != null && !groups.isEmpty()) {
			for (ReportGroup reportGroup : groups) {
				if (oldFileNames.contains(reportGroup.getPath())) {
					oldFileNames.remove(reportGroup.getPath());
				} else {
					reportGroup.setParentId(parentId);
					reportLogic.addReport(groupConvertToReport(reportGroup));
					// Recursion only reaches newly added groups; existing directories are synced
					// when their own path is requested.
					addReportFile(reportGroup.getPath());
				}
			}
		}

		// Each stale name has the records returned by queryAllChildrenReports deleted.
		for (String filename : oldFileNames) {
			List<Report> childen = reportLogic.queryAllChildrenReports(filename);
			if (childen == null) {
				continue;
			}
			for (Report r : childen) {
				reportLogic.deleteReport(r);
			}
		}
		return true;
	}

	public List<Report> getPermissionReports(String path) {

		ReportLogic reportLogic = ReportLogicManager.getInstance().getReportLogic();

		//如果是顶级租户，则同步文件到数据表
		if (ReportPermission.getInstance().isTopDomain())
			addReportFile(path);

		Report report = new Report();

		List<Report> reports = new ArrayList<Report>();
		//上级路径为根目录
		if ("root".equalsIgnoreCase(path))
			report.setFilename("/");
		else
			report.setFilename(path + "/");

		List<Report> reportList = reportLogic.queryReports(report); 
		if (reportList != null && !reportList.isEmpty()) {
			// View rights on the path or any ancestor return every child record without further
			// filtering.
			if (isAuthorizeParent(path)) { 
				return reportList;
			}
			for (Report temp : reportList) {
				if (hasLicensePermission(temp.getFilename())) {		//产品权限

					// A child is kept when licensed, domain-authorized on itself, a descendant or
					// an ancestor, and its menu permission check is non-zero.
					if ((childrenHasDomainAuthorize(temp) || parentHasDomainAuthorize(temp.getFilename()))) {
						if (0 != ReportPermission.getInstance().checkMenuPermission(temp.getId())) {
							reports.add(temp);
						}
					}

				}
			}
			return reports;
		} else {
			return Collections.emptyList();
		}
	}

	private boolean childrenHasDomainAuthorize(Report report) {
		// Children are queried by the record's filename plus "/" even when the record's own
		// authorization already decides the result.
		List<Report> reportChildren = ReportLogicManager.getInstance().getReportLogic().queryAllChildrenReports(report.getFilename() + "/");
		if (ReportPermission.getInstance().isDomainAuthorize(report.getId())) {
			return true;
		}
		if (reportChildren != null && !reportChildren.isEmpty()) {
			for (Report r : reportChildren) {
				if (childrenHasDomainAuthorize(r))
					return true;
			}
		}
		return false;
	}

	private boolean parentHasDomainAuthorize(String path) {
		// Walking stops once the last '/' is at index 0 or 1: "/1-a/2-b.cpt" is checked, then
		// "/1-a" returns false, so the top-level segment itself is never checked.
		if (path == null || path.lastIndexOf('/') < 2) {
			return false;
		}
		Report report = ReportLogicManager.getInstance().getReportLogic().getReportByPath(path);
		if (ReportPermission.getInstance().isDomainAuthorize(report.getId())) {
			return true;
		} else {
			path = path.substring(0, path.lastIndexOf('/'));
			return parentHasDomainAuthorize(path);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.callaria.carrier.report.logic.ReportProvider#getReportTreeData(java.lang.String, int)
	 */
	public String getReportTreeData(String path, int level) {
		// Builds comma-separated object literals; a directory nests its children's literals inside
		// its children array.
		StringBuffer sb = new StringBuffer();
		//上级路径不能为空
		if (null == path || "null".equals(path)) {
			return "";
		}
		FileBaseReportProvider fbrp = FileBaseReportProvider.getInstance();
		List<Report> reports = fbrp.getPermissionReports(path);
		if (reports != null && !reports.isEmpty()) {
			int count = 0;
			String filename = "";
			boolean disable = true;
			for (Report report : reports) {
				if (!hasLicensePermission(report.getFilename())) {		//产品权限
					continue;
				}
				int state = 0;

				// A dot anywhere in the filename marks a file, otherwise the permission is checked
				// as a directory.
				if (!isAuthorizeParent(report.getFilename())) {
					//判断是文件还是目录
					if (report.getFilename().indexOf(".") != -1) {
						state = ReportPermission.getInstance().checkPermission(report.getId(), false);
					} else {
						state = ReportPermission.getInstance().checkPermission(report.getId(), true);
					}
				} else {
					state = 2;
				}
				// State 0 hides the node, 2 enables it and any other value shows it disabled; the
				// disabled flag is written only for directory nodes.
				if (state == 0) {
					continue;
				} else if (state == 2) {
					disable = false;
				} else {
					disable = true;
				}

				filename = report.getFilename();
				if (count != 0)
					sb.append(",");
				++count;
				if (filename.indexOf(".") != -1) // 如果martrixviewer.cpt这样类型怎么区分
					sb.append("{text:'" + report.getName() + "',id:'" + report.getId() + "',iconCls:'tree-EvtSolveStat',leaf:true,target:'page',url:'"
							+ fbrp.parseFullViewUrl(report) + "'}");
				else {
					sb.append("{text:\"" + report.getName() + "\",id:\"" + report.getId() + "\",iconCls:\"icon-pkg\",cls:\"package\",disabled:" + disable + ",singleClickExpand:true,children:[");
					// Recurses with the directory's filename as the next parent path.
					sb.append(getReportTreeData(report.getFilename(), ++level));
					sb.append("]}");
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 是否查看上级报表信息
	 * 
	 * @param path
	 * @return
	 */
	private boolean isAuthorizeParent(String path) {
		// Same upward walk as parentHasDomainAuthorize, but an unregistered path stops with false.
		if (path == null || path.lastIndexOf('/') < 2) {
			return false;
		}
		Report report = ReportLogicManager.getInstance().getReportLogic().getReportByPath(path);
		if (report == null)
			return false;  //对应的上级报表未注册（没进行过报表分组设定）
		// Either a report manager with domain authorization on the record, or ACM view permission
		// on it, grants access.
		if (ReportPermission.getInstance().isReportManager() && ReportPermission.getInstance().isDomainAuthorize(report.getId()))
			return true;
		boolean hasPerm = AuthServiceProvider.getInstance().getAuthFacade().hasResPerm(report.getId(), "itsm_report", "view");
		if (hasPerm) { // 如果有这个权限即为true
			return true;
		}
		path = path.substring(0, path.lastIndexOf('/'));
		return isAuthorizeParent(path);
	}

	/**
	 * 解析报表文件系统的绝对路径
	 * 
	 * @param path
	 *            相对报表根目录的路径，可为空或null
	 * @return 绝对路径
	 */
	private String parseAbsolutePath(String path) {
		// The root is null only when initConf has not run on this instance.
		if (reportRootDir == null) {
			logger.debug("报表根目录参数没有进行配置，无法获取根报表分组。");
			throw new NullPointerException("报表根目录参数没有进行配置，无法获取根报表分组。");
		}
		//没有上级目录
		if (path == null)
			path = "";
		//路径不能跳出报表根目录
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment.trim()))
				throw new IllegalArgumentException("报表路径不能超出报表根目录：" + path);
		}
		// Joins with exactly one separator: "1-a" and "/1-a" both give root + "/1-a", and null
		// gives root + "/".
		if (!path.startsWith("/") && !path.startsWith("\\"))
			return this.reportRootDir + "/" + path;
		else
			return this.reportRootDir + path;
	}

	private boolean hasLicensePermission(String path) {
		// The key is "itil" plus the report path, e.g. "itil/1-a/2-b.cpt"; without an entry the
		// check uses the "Report Management" module id.
		String moduleId = CustomReportConfiguration.getConfig().getProperty("itil" + path);// 取得对应cpt的产品模块
		if (moduleId == null) {// 若没有则默认设置为报表管理产品模块
			return A.CM("Report Management");
		}
		return A.CM(moduleId);
	}

	/**
	 * 解析报表查看URL
	 * 
	 * @param report
	 * @return
	 */
	private String parseFullViewUrl(Report report) {
		initConf();
		String reportViewUrl = buildViewUrl();
		if (reportViewUrl == null) {
			logger.debug("报表查看URL没有进行配置，无法查看报表。");
			throw new NullPointerException("报表查看URL没有进行配置，无法查看报表。");
		}
		//修正带有操作标识符的报表路径
		int splitIdx = report.getFilename().indexOf("!");
		//报表路径去除扩展名
		String filename = report.getFilename().substring(0, report.getFilename().length() - 4);
		String op = "";
		if (splitIdx > 0) {
			try {
				op = filename.substring(splitIdx + 1);	//获取报表查看参数名称，如filename=报表路径&op=操作值，中op值
			} catch (Exception e) {
			}
		}
		//如果报表文件名包含中文，对中文进行URL格式参数转码
		try {
			// URLEncoder also encodes '/' and '!', and the ".cpt" extension is added back before
			// encoding.
			filename = reportViewUrl.replaceAll("\\$\\{filename\\}", URLEncoder.encode(filename + ".cpt", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			logger.debug("报表文件名编码转换失败 。", e);
			filename = reportViewUrl.replaceAll("\\$\\{filename\\}", filename + ".cpt");
		}

		// The op parameter is appended only when a "!" suffix was found.
		if (op.length() > 0)
			filename = filename + "&op=" + op;

		return filename;
	}

	/**
	 * 将报表分组数据转换为报表数据model
	 * 
	 * @param reportGroup
	 * @return
	 */
	private Report groupConvertToReport(ReportGroup reportGroup) {
		Report report = new Report();
		// Copies matching bean properties (such as index, name and parentId); the group path then
		// becomes the stored filename.
		BeanUtils.copyProperties(reportGroup, report);
		report.setFilename(reportGroup.getPath());
		return report;
	}

	/**
	 * Gets serverName 
	 * 
	 * @return Returns the serverName.
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * Sets the serverName
	 * 
	 * @param serverName
	 *            The serverName to set.
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
