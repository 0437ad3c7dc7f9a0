/*
 * Builds, for the current user, the list of visible business modules and the workflow start nodes
 * they can launch, and answers paged task queries for a chosen module. execute runs prepareData,
 * which loads active modules from bizModuleFacade, appends two built-in job modules, drops those
 * failing permission checks, picks the first survivor as the default moduleId and then computes
 * startNodes. queryTasks picks a TaskProvider for moduleId, exposes the request parameters through
 * QueryContext while it runs, runs one of four queries chosen by queryRange, and converts the
 * resulting Task page into TaskVO rows in taskList. getHumenStartNodes reads the modules field, so
 * prepareData must assign it first.
 */
package com.callaria.coss.portlets.ticketslist.action;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.portlets.ticketslist.logic.QueryContext;
import com.callaria.coss.portlets.ticketslist.logic.TaskProvider;
import com.callaria.coss.portlets.ticketslist.logic.TaskProviderFacatory;
import com.callaria.coss.portlets.ticketslist.logic.TicketListHelper;
import com.callaria.coss.portlets.ticketslist.vo.TaskVO;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.workflow.bean.PagingList;
import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizmodule.entity.impl.BizModuleImpl;
import com.callaria.dynabiz.bizmodule.logic.BizModuleFacade;
import com.callaria.dynabiz.bizobject.entity.InnerBizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.impl.joinwork.JoinworkTask;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.engine.wapi.ProcessInfo;
import net.joinwork.bpm.engine.wapi.Status;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class TicketsListAction extends SuperAction {

    private static final long serialVersionUID = -1969414796581830202L;

    private static final Log logger = LogFactory.getLog(TicketsListAction.class);

    /**
     * queryRange values: "0" is all to-do tasks of the module, "1" the current user's to-do tasks
     * (the default), "2" tasks the user created, "3" tasks the user took part in; any other value
     * runs no query.
     */
    private static final String QUERY_RANGE_0 = "0";

    private static final String QUERY_RANGE_1 = "1";

    private static final String QUERY_RANGE_2 = "2";

    private static final String QUERY_RANGE_3 = "3";

    private PageInfoWrapper pageInfo;

    /**
     * While null, queryTasks returns without querying. prepareData sets it to the first visible
     * module.
     */
    private String moduleId = null;

    private String queryRange = QUERY_RANGE_1;

    private String queryKey;

    // 当前用户可见的业务模块
    private List<BizModule> modules;

    // 查询到的任务列表
    private PagingList<TaskVO> taskList;

    private String message;

    // 启动流程的节点，当前用户可见
    private List<Status> startNodes;

    // 当前用户可见业务模块的id
    private String[] visibleModuleIds;

    /**
     * Set through setBizModuleFacade; prepareData and getTaskProviderByModule both dereference it,
     * so it must be set before either runs.
     */
    private BizModuleFacade bizModuleFacade;

    @Override
    public String execute() throws Exception {
        prepareData();
        return SUCCESS;
    }

    /**
     * All three exits return the same result name. On an early exit taskList is not touched, so it
     * stays null on a fresh action.
     */
    public String queryTasks() {
        // 验证是否选择了模块
        if (moduleId == null) {
            logger.debug("没有指定任何业务模块，不进行数据查询。");
            return "ticketListJson";
        }

        logger.debug("开始执行查询...");

        QueryContext.setAttrMap(ActionContext.getContext().getParameters());// 设置查询条件，以便获取参数

        TaskProvider taskProvider = getTaskProviderByModule(getModuleId());
        if (taskProvider == null) {
            logger.warn("指定的工单模块[" + getModuleId() + "]为配置相应的工单任务提供器，无法获取工单数据。");
            return "ticketListJson";
        }

        PagingList<Task> tasks = null;

        // The constant is compared first, so a null queryRange matches no branch, tasks stays null
        // and convertTaskList yields an empty page with every counter at zero.
        if (QUERY_RANGE_0.equals(queryRange)) {
            tasks = taskProvider.getAllTodoTasks(moduleId, queryKey, getPage());
        } else if (QUERY_RANGE_1.equals(queryRange)) {
            tasks = taskProvider.getMyTodoTasks(getCurrentUser().getId(), moduleId, queryKey, getPage());
        } else if (QUERY_RANGE_2.equals(queryRange)) {
            tasks = taskProvider.getMyCreatedTasks(getCurrentUser().getId(), moduleId, queryKey, getPage());
        } else if (QUERY_RANGE_3.equals(queryRange)) {
            tasks = taskProvider.getMyParticipatedTasks(getCurrentUser().getId(), moduleId, queryKey, getPage());
        }

        QueryContext.clearAttrMap();
        convertTaskList(tasks);
        logger.debug("完成执行查询");

        return "ticketListJson";
    }

    public void prepareData() {
        BizModule condition = new BizModuleImpl();
        condition.setStatus("1");
        condition.setWorking("1");
        List<BizModule> result = bizModuleFacade.listBizModules(condition);

        // 作业模块和作业运行模块
        List<BizModule> list = new ArrayList<BizModule>(result);

        // The "job" and "jobRun" entries are added by hand; filterModule keeps them only with the
        // "Job Management" permission, and getTaskProviderByModule maps both ids to the "job"
        // provider.
        BizModuleImpl module = new BizModuleImpl();
        module.setId("job");
        module.setBuiltin(true);
        module.setName("作业定义");
        list.add(module);

        module = new BizModuleImpl();
        module.setId("jobRun");
        module.setBuiltin(true);
        module.setName("作业执行");
        list.add(module);

        // 过来权限相关的模块
        filterModule(list);

        // Default order is listBizModules' order followed by job, then jobRun. If nothing
        // survives, moduleId keeps its current value, null unless the request set it.
        if (!list.isEmpty()) {
            moduleId = list.get(0).getId();
        }

        modules = list;

        // 当前用户允许查看的模块中，可以启动新流程的模块列表(用工单类型表示)

        startNodes = getHumenStartNodes();
    }

    /**
     * Copies the paging figures from tasks, or zeros when tasks is null, then wraps each Task in a
     * TaskVO and adds its form URL, claim flag, handler names, priority label and flow number.
     */
    private void convertTaskList(PagingList<Task> tasks) {
        List<Task> list = tasks != null ? tasks.getData() : null;
        int size = list == null ? 0 : list.size();
        List<TaskVO> taskVOList = new ArrayList<TaskVO>(size);
        // taskVOList is wrapped before it is filled, so the rows added in the loop below appear in
        // taskList.
        taskList = new PagingList<TaskVO>(taskVOList); // 转换后的分页信息
        taskList.setPageSize(tasks != null ? tasks.getPageSize() : 0);
        taskList.setStartPage(tasks != null ? tasks.getStartPage() : 0);
        taskList.setTotalPages(tasks != null ? tasks.getTotalPages() : 0);
        taskList.setTotalRecords(tasks != null ? tasks.getTotalRecords() : 0L);

        // A null or empty page ends here with an empty row list but with the paging figures
        // already set.
        if (size == 0) {
            return;
        }

        Task task = null;
        TaskVO taskVO = null;
        InnerBizObject bizObj = null;

        for (int i = 0; i < size; i++) {
            task = list.get(i);
            taskVO = new TaskVO(task);
            taskVOList.add(taskVO);
            bizObj = null;

            // Only the first business object of a process-backed ticket is read; it supplies the
            // priority and flow number further down.
            if (taskVO.getTicket() instanceof ProcessObject) {
                bizObj = (InnerBizObject) ((ProcessObject) task.getTicket()).getBizObjects().get(0);
            }

            // 缺单links
            taskVO.setUrl(getFormUrl(task));

            // 是否可以认领
            boolean canClaim = true;
            // Tasks that are not JoinworkTask count as claimable here; the final flag also needs a
            // non-empty pool that contains the current user. Example: canClaim true, pool [A, B],
            // current user C gives false.
            if (task instanceof JoinworkTask) {
                canClaim = ((JoinworkTask) task).canClaim();
            }

            List<UserBean> pooledActors = task.getPooledActors();
            boolean hasPooledActors = pooledActors != null && !pooledActors.isEmpty();
            taskVO.setCanClaim(canClaim && hasPooledActors && isContainsUser(pooledActors, getCurrentUser()));

            // 处理人列表
            if (task.getActor() != null) {
                // A named actor takes precedence over the pool; with neither, actors is left
                // unset.
                taskVO.setActors(task.getActor().getName());
            } else if (hasPooledActors) {
                // 工单共享，工单待办处理人为工单池 参与者（我要参与的工单列表中）
                taskVO.setActors(getSplitUserNames(pooledActors));
            }

            if (bizObj != null) {
                String priority = (String) bizObj.getValue("priority");
                // The raw priority value is turned into a display label per module.
                taskVO.setPriority(TicketListHelper.getInstance().getPriorityLabel(moduleId, priority));

                String flowNo = (String) bizObj.getValue("flowNo");
                // Falls back to the "flow_No" key when "flowNo" has no value.
                flowNo = flowNo != null ? flowNo : (String) bizObj.getValue("flow_No");
                taskVO.setFlowNo(flowNo);
            }
        }
    }

    /**
     * Joins names with a full-width comma, e.g. users A and B give "A，B"; an empty list gives "".
     */
    private String getSplitUserNames(List<UserBean> userList) {
        StringBuilder sb = new StringBuilder();
        for (UserBean user : userList) {
            if (sb.length() > 0) {
                sb.append("，");
            }

            sb.append(user.getName());
        }

        return sb.toString();
    }

    /*
     * 过滤模块
     * 
     * @param modules
     */
    private void filterModule(List<BizModule> modules) {
        // On a null or empty list visibleModuleIds is left unchanged.
        if (modules == null || modules.isEmpty()) {
            return;
        }

        BizModule module = null;
        List<String> moduleIds = new ArrayList<String>();
        // An explicit iterator is used so it.remove can delete while traversing. Each id is added
        // first and removed again if the module fails, so moduleIds ends with the survivors in
        // list order.
        for (Iterator<BizModule> it = modules.iterator(); it.hasNext();) {
            module = it.next();
            moduleIds.add(module.getId());
            // Incident, problem, change and bulletin need both a module permission and a resource
            // permission; job and jobRun need only the module permission; any non-built-in module
            // needs the resource permission for its own id. A built-in module with any other id is
            // always removed.
            if (("incident".equals(module.getId()) && checkModulePermission("Incident Management") && checkModuleResPerm("incident"))
                    || ("problem".equals(module.getId()) && checkModulePermission("Problem Management") && checkModuleResPerm("problem"))
                    || ("change".equals(module.getId()) && checkModulePermission("Change Management") && checkModuleResPerm("change"))
                    || ("bulletin".equals(module.getId()) && checkModulePermission("Service Desk") && checkModuleResPerm("bulletin"))
                    || (("job".equals(module.getId()) || "jobRun".equals(module.getId())) && checkModulePermission("Job Management"))
                    || (!module.isBuiltin() && checkModuleResPerm(module.getId()))) {
                continue;
            } else {
                moduleIds.remove(module.getId());
                it.remove();
            }
        }
        this.visibleModuleIds = moduleIds.toArray(new String[moduleIds.size()]);
    }

    /**
     * Job ids use the "job" provider; any id that bizModuleFacade can load uses the generic
     * "bizModuleBasedTaskProvider"; any other id looks up a provider registered under that id. The
     * result may be null, which queryTasks handles.
     */
    private TaskProvider getTaskProviderByModule(String moduleId) {
        if ("job".equals(moduleId) || "jobRun".equals(moduleId)) {// 作业模块
            return TaskProviderFacatory.getInstance().getTaskProvider("job");
        } else {
            if (bizModuleFacade.loadBizModule(moduleId) != null) {// 通过名称取指定的通用流程可能没有配置
                return TaskProviderFacatory.getInstance().getTaskProvider("bizModuleBasedTaskProvider");
            } else {
                return TaskProviderFacatory.getInstance().getTaskProvider(moduleId);
            }
        }
    }

    // ---------------------------------------------------------------------//
    // ------------------------Helper Methods----------------------------//
    // ---------------------------------------------------------------------//
    public PageInfoWrapper getPage() {
        // Created lazily so a request without paging parameters still passes a default paging
        // object to the providers.
        if (pageInfo == null) {
            pageInfo = new PageInfoWrapper();
        }
        return pageInfo;
    }

    public void setPage(PageInfoWrapper pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getModuleName(BizModule module) {
        String moduleName = module.getName();
        // Built-in names ending in "管理" get those two characters replaced by "工单"; other names are
        // returned unchanged.
        if (module.isBuiltin() && moduleName != null && moduleName.endsWith("管理")) {
            moduleName = moduleName.substring(0, moduleName.length() - 2) + "工单";
        }
        return moduleName;
    }

    public UserBean getCurrentUser() {
        return AppContextMgr.getCurrentUser();
    }

    public boolean isContainsUser(List<UserBean> list, UserBean currUser) {
        // A null or empty list or a null user gives false; otherwise membership is decided by
        // UserBean.equals.
        if ((list == null) || list.isEmpty() || (currUser == null)) {
            return false;
        }
        for (Iterator<UserBean> it = list.iterator(); it.hasNext();) {
            UserBean u = it.next();
            if (u.equals(currUser)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取form的路径
     * 
     * @param task
     * @return
     */
    public String getFormUrl(Task task) {
        String contextPath = ServletActionContext.getRequest().getContextPath();
        if (task instanceof JoinworkTask) {// 如果已经领取，则返回领取的任务
            JoinworkTask jt = (JoinworkTask) task;
            // A JoinworkTask that can no longer be claimed and whose actor is the current user
            // opens its own form URI instead of the configured view URL.
            if (!jt.canClaim() && getCurrentUser().equals(task.getActor())) {
                return contextPath + jt.getFormUri();
            }
        }
        String key = "itil.ticket.viewUrl." + task.getTicket().getProcessName();
        // The view URL comes from a text resource keyed by process name; a result equal to the key
        // itself is treated below as not found.
        String viewUrl = getText(key);

        if (viewUrl != null && key.equals(viewUrl) && task.getTicket() instanceof ProcessObject) {// 没有取到,查找通用流程URL
            String bizModuleId = ((ProcessObject) task.getTicket()).getBizModuleId();
            BizModule module = BizObjectFacadeMgr.getInstance().getBizModuleFacade().loadBizModule(bizModuleId);
            if (module != null) {
                // The URL ends with "processObject.id=" so that appending the ticket id below
                // completes it.
                viewUrl = "/bizview/bizform.action?command=view&processObject.bizModuleId=" + module.getId()
                        + "&processObject.id=";
            }
        }
        // If the lookup missed and no module was found, the key text itself becomes the path.
        return contextPath + viewUrl + task.getTicketId();
    }

    public List<Status> getHumenStartNodes() {
        List<Status> nodes = new ArrayList<Status>(); // 可用的新建节点
        List<?> list = null;// 所有的开始节点
        try {
            // Any failure is logged and an empty list returned, so the page still renders without
            // start nodes.
            list = EngineFactory.getPdm().getHumenStartProcess(getCurrentUser().getId(), null);
        } catch (Exception e) {
            logger.debug("获取启动节点列表时错误：", e);
            logger.error("获取启动节点列表时错误：" + e.getMessage());
            return nodes;
        }

        // Visible modules are indexed by id so they can be matched with ProcessInfo.getType().
        Map<String, BizModule> bizMap = new HashMap<String, BizModule>();
        for (BizModule module : modules) {
            bizMap.put(module.getId(), module);
        }

        // Starts with every visible module and removes each one that has a matching process; the
        // leftovers with working "1" get a warning below.
        Map<String, BizModule> noProcessModules = new HashMap<String, BizModule>(bizMap);
        for (int i = 0; i < list.size(); i++) {
            ProcessInfo pi = (ProcessInfo) list.get(i);
            if (bizMap.get(pi.getType()) != null) {
                noProcessModules.remove(pi.getType());
                List<?> temp = pi.getStartStatusList();
                for (int j = 0; j < temp.size(); j++) {
                    Status st = (Status) temp.get(j);
                    // Each start Status is stamped with its process id and with the process type
                    // as its process name before it is returned.
                    st.setProcessId(pi.processId);
                    st.setProcessName(pi.getType());
                    nodes.add(st);
                }
            }
        }

        for (BizModule module : noProcessModules.values()) {
            if ("1".equals(module.getWorking())) {// 使用流程，但未找到流程模板
                logger.warn("模块[" + module.getName() + "]被定义为使用流程的业务模块，但却没有找到对应的流程模板。");
            }
        }
        return nodes;
    }

    public void setBizModuleFacade(BizModuleFacade bizModuleFacade) {
        this.bizModuleFacade = bizModuleFacade;
    }

    // ---------------------------------------------------------------------//
    // ------------------------Getters and Setters----------------------------//
    // ---------------------------------------------------------------------//
    public List<BizModule> getModules() {
        return modules;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public PagingList<TaskVO> getTaskList() {
        return taskList;
    }

    public String getMessage() {
        return message;
    }

    public String getQueryRange() {
        return queryRange;
    }

    public void setQueryRange(String queryRange) {
        this.queryRange = queryRange;
    }

    public String getQueryKey() {
        return queryKey;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public List<Status> getStartNodes() {
        return startNodes;
    }

    public String[] getVisibleModuleIds() {
        return visibleModuleIds;
    }

    public void setVisibleModuleIds(String[] visibleModuleIds) {
        this.visibleModuleIds = visibleModuleIds;
    }

}
