/*
 * Adapts the platform's user, organization and authorization services to the workflow engine's
 * OrgManagement interface, so the engine can list group types, groups and users and find who
 * belongs to which group. Five group types are handled by id string: organizations, departments,
 * user groups, roles and rota categories. Each query branches on the type, fetches native
 * entities, and passes them through convertToGroup or convertToUser to build the engine's Group
 * and User beans. Most lookups first resolve the management domain tied to the engine domain held
 * in EngineDomainHolder, so that holder must be set before calling them. Role groups are exposed
 * under reference ids and translated back to role ids on the way in, while change listeners live
 * in one static list shared by every instance.
 */
package com.callaria.itil.ticket.logic.support.joinwork;

import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.authorization.service.AuthorizationService;
import com.callaria.acm.authorization.service.impl.AuthorizationServiceImpl;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Organization;
import com.callaria.acm.user.entity.UserGroup;
import com.callaria.acm.user.service.UserService;
import com.callaria.acm.user.service.impl.UserServiceImpl;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.BizCodeFacade;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.DomainAssociation;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.user.acm.logic.LogicManager;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.rota.logic.RotaFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.wapi.WAPIFactory;
import net.joinwork.bpm.resource.api.Group;
import net.joinwork.bpm.resource.api.GroupType;
import net.joinwork.bpm.resource.api.OrgChangeListner;
import net.joinwork.bpm.resource.api.OrgManagement;
import net.joinwork.bpm.resource.api.User;

public class OrgManagementImpl implements OrgManagement {

    /**
     * Static, so every instance and the static notifyListenerOnChanged share one registry; the
     * ArrayList accepts the same listener more than once.
     */
    public static List<OrgChangeListner> listeners = new ArrayList<OrgChangeListner>();

    /**
     * 业务单位(Organization)组织类型ID，字符串常量"organization"
     */
    public static final String GROUP_TYPE_ORGANIZATION = "organization";
    /**
     * 部门(Department)组织类型ID，字符串常量"department"
     */
    public static final String GROUP_TYPE_DEPARTMENT = "department";
    /**
     * 用户组(UserGroup)组织类型ID，字符串常量"userGroup"
     */
    public static final String GROUP_TYPE_USER_GROUP = "userGroup";
    /**
     * 角色组织类型ID，字符串常量"role"
     */
    public static final String GROUP_TYPE_ROLE = "role";
    /**
     * 值班表(Rota)组织类型ID，字符串常量"rota"
     */
    public static final String GROUP_TYPE_ROTA = "rota";

    /**
     * Registers into the shared static list, so a listener added through any instance is notified
     * for changes under any org id; adding it twice makes it fire twice per notification.
     */
    public void addChangeListner(OrgChangeListner listener) {
        listeners.add(listener);
    }

    /**
     * 获取某种（Organization/Department/UserGroup）组织类型下的所有组织数据
     * 
     * @param groupTypeId
     *            组织类型ID（Organization/Department/UserGroup）
     * @throws BPMException
     * @return 由Group数据对象组成的List：java.util.List&#60;Group&#62;
     */
    @SuppressWarnings("unchecked")
    public List getAllGroupByType(String groupTypeId) throws BPMException {
        // Resolved before branching, so an unset engine domain or a missing association fails with
        // IllegalStateException even for the userGroup and rota types, which do not use the
        // domain.
        String domainId = getCurrentDomainId();
        // 设置为List<Object>，Group或者Role类型，级联List<Role>后可统一为List<Group>
        List groups = null;
        if (GROUP_TYPE_ORGANIZATION.equals(groupTypeId)) {
            // Copied into a mutable ArrayList; every branch leaves a raw list whose element type
            // matches groupTypeId, which convertToGroup relies on when it casts.
            groups = new ArrayList(Arrays.asList(getUserService().getOrganizationsByDomain(domainId)));
        } else if (GROUP_TYPE_DEPARTMENT.equals(groupTypeId)) {
            groups = getAllDepartmentList();
        } else if (GROUP_TYPE_USER_GROUP.equals(groupTypeId)) {
            // User groups are not scoped by domain here: the tree starts at the single root group,
            // and a missing root gives an empty result rather than an error.
            UserGroup group = getUserService().getRootUserGroup();
            if (group == null)
                return Collections.emptyList();
            groups = new ArrayList(Arrays.asList(getUserService().getChildUserGroups(group.getId(), true)));
            // The root is appended after the groups returned by getChildUserGroups, so it comes
            // last in the result.
            groups.add(group);
        } else if (GROUP_TYPE_ROLE.equals(groupTypeId)) {
            groups = new ArrayList(Arrays.asList(getAuthorizationService().getDomainRoles(domainId)));
        } else if (GROUP_TYPE_ROTA.equals(groupTypeId)) {
            // Rota groups are the business codes of category rota_category; this list is used as
            // returned, not copied.
            groups = this.getBizCodeFacade().getBizCodes("rota_category");
        } else {
            // Any id other than the five constants is rejected, so a null groupTypeId also lands
            // here.
            throw new IllegalArgumentException("非法的组织类型：" + groupTypeId);
        }

        // Only the rota branch can leave groups null at this point; the other branches always
        // build a list.
        if (groups == null)
            return Collections.EMPTY_LIST;

        // 转换为Group
        List<Group> list = new ArrayList<Group>();
        // Each element is converted with the same type id used to fetch it, so the result keeps
        // fetch order.
        for (Iterator it = groups.iterator(); it.hasNext();) {
            list.add(convertToGroup(groupTypeId, it.next()));
        }
        return list;
    }

    /**
     * Gathers departments of every organization in the current domain: for each organization its
     * root departments are added first, then, per root, whatever getChildDepartments returns with
     * the flag set. With two organizations where the first has no root departments, only the
     * second contributes. An empty organization array returns an immutable empty list at once.
     */
    private List<Department> getAllDepartmentList() {
        Organization orgs[] = getUserService().getOrganizationsByDomain(getCurrentDomainId());
        if (orgs.length == 0)
            return Collections.emptyList();
        List<Department> all = new ArrayList<Department>();
        Department[] roots = null;
        Department[] children = null;
        for (Organization org : orgs) {
            roots = getUserService().getRootDepartments(org.getId());
            if (roots.length == 0)
                continue;// 该单位下没有部门则跳过
            all.addAll(Arrays.asList(roots));
            for (Department root : roots) {
                children = getUserService().getChildDepartments(root.getId(), true);
                if (children.length > 0)
                    all.addAll(Arrays.asList(children));
            }
        }
        return all;
    }

    /**
     * 获得当前系统的所有组织类型
     * 
     * @throws BPMException
     * @return 由GroupType数据对象组成的List：java.util.List&#60;GroupType&#62;
     */
    public List getAllGroupType() throws BPMException {
        // This order is the order the engine receives, and the labels match those in getGroupType,
        // so a new type must be added here, there, and in every type branch of this class.
        List<GroupType> groupTypes = new ArrayList<GroupType>();
        groupTypes.add(new GroupType(GROUP_TYPE_ORGANIZATION, "业务单位"));
        groupTypes.add(new GroupType(GROUP_TYPE_DEPARTMENT, "部门"));
        groupTypes.add(new GroupType(GROUP_TYPE_USER_GROUP, "用户组"));
        groupTypes.add(new GroupType(GROUP_TYPE_ROLE, "角色"));
        groupTypes.add(new GroupType(GROUP_TYPE_ROTA, "值班表"));
        return groupTypes;
    }

    /**
     * 获得当前系统的所有用户
     * 
     * @throws BPMException
     * @return 由User数据对象组成的List：java.util.List&#60;User&#62;
     */
    public List getAllUser() throws BPMException {
        // Passes an empty UserBean as the filter and a range from 0 to Integer.MAX_VALUE to fetch
        // every user of the current domain in one call; each result is a UserBean whose wrapped
        // entity is converted.
        List users = UserServiceProvider.getInstance().getUserFacade()
                .getUsersByDomain(getCurrentDomainId(), new UserBean(), 0, Integer.MAX_VALUE);
        if (users == null)
            return Collections.EMPTY_LIST;
        List<User> list = new ArrayList<User>();
        for (Iterator it = users.iterator(); it.hasNext();) {
            UserBean user = (UserBean)it.next();
            list.add(convertToUser(user.getInnerUser()));
        }
        return list;
    }

    /**
     * 获得当前系统的用户列表，按照输入条件筛选
     * 
     * @param userId
     *            用户ID筛选条件
     * @param userName
     *            用户名称筛选条件
     * @param begin
     *            从符合条件的结果集的第几条数据开始提取
     * @param length
     *            用于计算单页提取数量的结束位置
     * @throws BPMException
     * @return 由User类型的数据对象组成的List：java.util.List&#60;User&#62;
     */
    public List getAllUser(String userId, String userName, int begin, int length) throws BPMException {
        // The id and name go onto a blank entity that serves as the query filter.
        com.callaria.acm.user.entity.User user = new com.callaria.acm.user.entity.User();
        user.setId(userId);
        user.setName(userName);
        // begin and length are absolute positions turned into a page size and page number: begin
        // 20 and length 30 give pageSize 10 and startPage 2.
        int pageSize = length <= begin ? 0 : length - begin;
        int startPage = begin / pageSize;
        com.callaria.acm.user.entity.User[] users = (com.callaria.acm.user.entity.User[])getUserService()
                .getUsersByDomain(getCurrentDomainId(), user, startPage, pageSize).getResult();
        if (users == null)
            return Collections.EMPTY_LIST;
        List<User> list = new ArrayList<User>();
        for (com.callaria.acm.user.entity.User tempUser : users)
            list.add(convertToUser(tempUser));
        return list;
    }

    /**
     * 通过ID获得某组织的数据对象
     * 
     * @param groupTypeId
     *            该ID对应的组织的类型
     * @param groupId
     *            用于索引数据对象的组织ID
     * @throws BPMException
     * @return 类型为Group的数据对象
     */
    public Group getGroup(String groupTypeId, String groupId) throws BPMException {
        // 设置为List<Object>，Group或者Role类型，级联List<Role>后可统一为List<Group>
        List groups = null;
        // Each branch wraps its single lookup in a one-element list so one conversion call covers
        // all types; a lookup that returns null yields a null Group through convertToGroup.
        if (GROUP_TYPE_ORGANIZATION.equals(groupTypeId)) {
            groups = new ArrayList();
            groups.add(getUserService().getOrganizationById(groupId));
        } else if (GROUP_TYPE_DEPARTMENT.equals(groupTypeId)) {
            groups = new ArrayList();
            groups.add(getUserService().getDepartmentById(groupId));
        } else if (GROUP_TYPE_USER_GROUP.equals(groupTypeId)) {
            groups = new ArrayList();
            groups.add(getUserService().getUserGroupById(groupId));
        } else if (GROUP_TYPE_ROLE.equals(groupTypeId)) {
            groups = new ArrayList();
            // For roles, groupId is the reference id produced by convertToGroup, so it is mapped
            // back to the real role id before the lookup.
            groups.add(getAuthorizationService().getRoleById(this.getRoleIdByReferId(groupId)));
        } else if (GROUP_TYPE_ROTA.equals(groupTypeId)) {
            groups = new ArrayList();
            groups.add(this.getBizCodeFacade().getBizCode(groupId));
        } else {
            throw new IllegalArgumentException("非法的组织类型：" + groupTypeId);
        }
        if (groups == null || groups.isEmpty())
            return null;
        // 转换为Group
        return convertToGroup(groupTypeId, groups.get(0));
    }

    /**
     * 通过某个用户的ID获取该用户所属的所有组织
     * 
     * @param userId
     *            该用户的ID
     * @throws BPMException
     * @return 由Group数据对象组成的List：java.util.List&#60;Group&#62;
     */
    public List getGroupByUser(String userId) throws BPMException {
        // An unknown user id yields an empty list rather than an error.
        com.callaria.acm.user.entity.User user = getUserService().getUserById(userId);
        if (user == null)
            return Collections.EMPTY_LIST;
        // Groups are collected in a fixed order: the user's organization, department, user groups,
        // then roles; rota categories are never included.
        List<Group> groups = new ArrayList<Group>();
        // 业务单位
        Organization organization = getUserService().getOrganizationById(user.getOrgId());
        if (organization != null)
            groups.add(convertToGroup(GROUP_TYPE_ORGANIZATION, organization));
        // 部门
        Department dept = getUserService().getDepartmentById(user.getDeptId());
        if (dept != null)
            groups.add(convertToGroup(GROUP_TYPE_DEPARTMENT, dept));
        // 用户组
        UserGroup[] usergoups = getUserService().getUserGroupsByUser(userId);
        for (UserGroup userGroup : usergoups)
            groups.add(convertToGroup(GROUP_TYPE_USER_GROUP, userGroup));
        // 角色
        Role[] roles = getAuthorizationService().getUserRoles(userId, getCurrentDomainId(), true);
        for (Role role : roles)
            groups.add(convertToGroup(GROUP_TYPE_ROLE, role));
        return groups;
    }

    /**
     * 获得当前系统中某种组织类型。
     * 
     * @param groupTypeId
     *            注意：这里并不是要提供一个新增的组织类型ID，一般来说，该功能不需要公开。
     *            该方法只要根据groupTypeId为用户返回新版本一致的组织类型中文描述即可，no-build。
     * @throws BPMException
     * @return 类型GroupType的数据对象
     */
    public GroupType getGroupType(String groupTypeId) throws BPMException {
        // Returns a new GroupType on each call with the same labels as getAllGroupType; unknown or
        // null ids throw IllegalArgumentException.
        if (GROUP_TYPE_ORGANIZATION.equals(groupTypeId))
            return new GroupType(GROUP_TYPE_ORGANIZATION, "业务单位");
        else if (GROUP_TYPE_DEPARTMENT.equals(groupTypeId))
            return new GroupType(GROUP_TYPE_DEPARTMENT, "部门");
        else if (GROUP_TYPE_USER_GROUP.equals(groupTypeId))
            return new GroupType(GROUP_TYPE_USER_GROUP, "用户组");
        else if (GROUP_TYPE_ROLE.equals(groupTypeId))
            return new GroupType(GROUP_TYPE_ROLE, "角色");
        else if (GROUP_TYPE_ROTA.equals(groupTypeId))
            return new GroupType(GROUP_TYPE_ROTA, "值班表");
        else
            throw new IllegalArgumentException("非法的组织类型：" + groupTypeId);

    }

    /**
     * Holds the id given through setId; the queries in this class do not depend on it.
     */
    private String orgId;

    /**
     * 获取业务管理ID
     * 
     * @return 当前组织管理实例的ID：java.lang.String
     */
    public String getId() {
        return this.orgId;
    }

    /**
     * 通过ID获得某个用户的数据对象
     * 
     * @param userid
     *            待查询的用户的ID
     * @throws BPMException
     * @return 类型为User的数据对象
     */
    public User getUser(String userid) throws BPMException {
        // An unknown id gives null, since convertToUser returns null for a null entity.
        return convertToUser(getUserService().getUserById(userid));
    }

    /**
     * 工作流引擎在创建流程之前，会预先根据URL地址中的组织ID、组织类型ID、用户过滤参数等，筛选出一批WorkitemPart。 该方法即是相对单个组织，筛选出结果WorkitemPart的方法。
     * 
     * @param groupTypeId
     *            组织类型ID
     * @param groupId
     *            组织ID
     * @throws BPMException
     * @return 由User类型的数据对象组成的List：java.util.List&#60;User&#62;
     */
    @SuppressWarnings("unchecked")
    public List getUserByGroup(String groupTypeId, String groupId) throws BPMException {
        // A null or empty group id returns before the type check, so even an invalid type id gives
        // an empty list here.
        if (groupId == null || "".equals(groupId))
            return Collections.EMPTY_LIST;
        List users = null;
        // Each type has its own source: the organization query passes false, department and
        // user-group queries are paged from 0 to Integer.MAX_VALUE with a null filter, the role
        // query passes true, and rota watchers come from the rota facade with a null first
        // argument.
        if (GROUP_TYPE_ORGANIZATION.equals(groupTypeId))
            users = Arrays.asList(getUserService().getUsersByOrganization(groupId, false));
        else if (GROUP_TYPE_DEPARTMENT.equals(groupTypeId))
            users = Arrays.asList(getUserService().getUsersByDepartment(groupId, null, 0, Integer.MAX_VALUE)
                    .getResult());
        else if (GROUP_TYPE_USER_GROUP.equals(groupTypeId))
            users = Arrays.asList(getUserService().getUsersByUserGroup(groupId, null, 0, Integer.MAX_VALUE).getResult());
        else if (GROUP_TYPE_ROLE.equals(groupTypeId))
            users = Arrays.asList(getAuthorizationService().getUsersByRole(this.getRoleIdByReferId(groupId), true));
        else if (GROUP_TYPE_ROTA.equals(groupTypeId))
            users = this.getRotaFacade().getRotaWatcher(null, groupId);
        else
            throw new IllegalArgumentException("非法的组织类型：" + groupTypeId);

        if (users == null)
            return Collections.EMPTY_LIST;

        List<User> list = new ArrayList<User>();
        // Elements may be acm User entities or UserBean wrappers depending on the source; anything
        // else, including null, is skipped without notice.
        for (Iterator it = users.iterator(); it.hasNext();) {
            Object user = it.next();
            if (user instanceof com.callaria.acm.user.entity.User)
                list.add(convertToUser((com.callaria.acm.user.entity.User)user));
            else if (user instanceof UserBean)
                list.add(convertToUser(((UserBean)user).getInnerUser()));
        }
        return list;
    }

    /**
     * 获得当前系统的所有用户数量
     * 
     * @throws BPMException
     * @return 系统中所有用户的数量：int
     */
    public int getUserNumber() throws BPMException {
        // Counts by fetching every user with a null filter over the full range and taking the
        // array length; unlike getAllUser, no domain id is passed.
        com.callaria.acm.user.entity.User[] users = (com.callaria.acm.user.entity.User[])getUserService().queryUser(null,
                0, Integer.MAX_VALUE).getResult();
        return users.length;
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener registered twice stays
     * registered once.
     */
    public void removeChangeListner(OrgChangeListner listener) {
        listeners.remove(listener);
    }

    /**
     * Only stores the id returned by getId.
     */
    public void setId(String orgId) throws BPMException {
        this.orgId = orgId;
    }

    /**
     * Read-only view over the shared static list, so later adds and removes show through it while
     * callers cannot change it.
     */
    public List<OrgChangeListner> getListeners() {
        return Collections.unmodifiableList(listeners);
    }

    /**
     * Looks up the engine's OrgManagement for orgId and passes that instance, not this one, to
     * every registered listener in registration order. If the lookup throws BPMException, no
     * listener is called and the error is dropped.
     */
    public static void notifyListenerOnChanged(String orgId) {
        OrgManagement orgMgr = null;
        try {
            orgMgr = WAPIFactory.getOrgManagement(orgId);
        } catch (BPMException e) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            OrgChangeListner orgchangelistner = listeners.get(i);
            orgchangelistner.onChanged(orgMgr);
        }
    }

    /**
     * Casts bean by groupTypeId, so the caller must pass the entity matching the id: Organization,
     * Department, UserGroup, Role or BizCodeBean. A null bean returns null before any cast. attr1
     * holds the current domain id for organizations and departments but the role's own domain id
     * for roles.
     */
    private Group convertToGroup(String groupTypeId, Object bean) {
        if (bean == null)
            return null;
        Group group = null;
        if (GROUP_TYPE_ORGANIZATION.equals(groupTypeId)) {
            Organization org = (Organization)bean;
            group = new Group(org.getId(), org.getName());
            group.setGroupTypeId(groupTypeId);
            group.setSortIndex(org.getSort());
            // Organizations are top-level groups, so they carry no parent id.
            group.setParentId(null);
            group.setAttr1(getCurrentDomainId());// 当前管理域ID
        } else if (GROUP_TYPE_DEPARTMENT.equals(groupTypeId)) {
            Department dept = (Department)bean;
            group = new Group(dept.getId(), dept.getName());
            group.setGroupTypeId(groupTypeId);
            group.setSortIndex(dept.getSort());
            group.setParentId(dept.getParentId());
            group.setAttr1(getCurrentDomainId());// 当前管理域ID
            // attr2 carries the organization a department belongs to.
            group.setAttr2(dept.getOrgId());
        } else if (GROUP_TYPE_USER_GROUP.equals(groupTypeId)) {
            UserGroup groupBean = (UserGroup)bean;
            group = new Group(groupBean.getId(), groupBean.getName());
            group.setGroupTypeId(groupTypeId);
            group.setSortIndex(groupBean.getSort());
            group.setParentId(groupBean.getParentId());
        } else if (GROUP_TYPE_ROLE.equals(groupTypeId)) {
            Role roleBean = (Role)bean;
            // A role's Group id is its reference id, which getGroup and getUserByGroup map back
            // with getRoleIdByReferId.
            group = new Group(getReferRoleIdByRoleId(roleBean.getId()), roleBean.getName());
            group.setGroupTypeId(groupTypeId);
            group.setSortIndex(roleBean.getSort());
            group.setAttr1(roleBean.getDomainId());
        } else if (GROUP_TYPE_ROTA.equals(groupTypeId)) {
            BizCodeBean bizCodeBean = (BizCodeBean)bean;
            // Rota groups take the business code's label as name and its display order as sort
            // index.
            group = new Group(bizCodeBean.getId(), bizCodeBean.getDsLabel());
            group.setGroupTypeId(groupTypeId);
            group.setSortIndex(bizCodeBean.getDsOrder());
        } else
            throw new IllegalArgumentException("非法的组织类型：" + groupTypeId);
        return group;
    }

    /**
     * Null in gives null out; phone is copied into tel, and attr1, attr2 and attr3 carry the
     * account, organization id and department id.
     */
    private User convertToUser(com.callaria.acm.user.entity.User user) {
        if (user == null)
            return null;
        User userBean = new User();
        userBean.setId(user.getId());
        userBean.setName(user.getName());
        userBean.setMobile(user.getMobile());
        userBean.setEmail(user.getEmail());
        userBean.setTel(user.getPhone());
        // 帐号
        userBean.setAttr1(user.getAccount());
        // 机构
        userBean.setAttr2(user.getOrgId());
        // 部门ID
        userBean.setAttr3(user.getDeptId());
        return userBean;
    }

    /**
     * Maps a role id to its reference id, keeping the role id when the reference record has none.
     * The current domain id is resolved first, so a missing domain fails with
     * IllegalStateException before the lookup.
     */
    private String getReferRoleIdByRoleId(String roleId) {
        String domainId = getCurrentDomainId();
        if (domainId == null)
            throw new IllegalStateException("获取当前管理域ID失败！");
        String roleReferId = LogicManager.getInstance().getRoleReferenceLogic().getByRoleId(roleId).getReferId();
        return roleReferId != null ? roleReferId : roleId;
    }

    /**
     * Inverse of getReferRoleIdByRoleId, keyed by the current domain and the reference id; when
     * the record has no role id the input is returned as is, so a role whose Group id was its own
     * role id still resolves.
     */
    private String getRoleIdByReferId(String referId) {
        String domainId = getCurrentDomainId();
        if (domainId == null)
            throw new IllegalStateException("获取当前管理域ID失败！");
        String roleId = LogicManager.getInstance().getRoleReferenceLogic().getByKey(domainId, referId).getRoleId();
        return roleId != null ? roleId : referId;
    }

    /**
     * 获取与当前流程引擎相关联的管理域ID
     * 
     * @return 当前管理域ID：java.lang.String
     */
    private String getCurrentDomainId() {
        // EngineDomainHolder must hold the engine domain before any domain-dependent call, or this
        // throws IllegalStateException.
        String engineDomain = EngineDomainHolder.getEngineDomain();
        if (engineDomain == null)
            throw new IllegalStateException("获取当前流程引擎ID失败，请确认在调用PartyManager的方法之前，是否正确地将流程引擎ID保存到了EnigneDomainHolder中。");
        // The engine domain is mapped to a management domain through a domain association keyed by
        // the engine domain and the fixed string joinworkEngineDomomain; no association, or one
        // without a domain id, throws IllegalStateException.
        DomainAssociation domainAsso = LogicManager.getInstance().getDomainAssoLogic()
                .getDomainAssociation(null, engineDomain, "joinworkEngineDomomain");
        if (domainAsso == null || domainAsso.getDomainId() == null)
            throw new IllegalStateException("获取与流程引擎【" + engineDomain + "】相关联的管理域ID失败！");
        return domainAsso.getDomainId();
    }

    private UserService userService = null;

    /**
     * Created on first use and kept for the life of this instance.
     */
    private UserService getUserService() {
        if (userService == null)
            userService = new UserServiceImpl();
        return userService;
    }

    private AuthorizationService authorizationService;

    /**
     * Created on first use and kept for the life of this instance, like the user service.
     */
    private AuthorizationService getAuthorizationService() {
        if (authorizationService == null)
            authorizationService = new AuthorizationServiceImpl();
        return authorizationService;
    }

    /**
     * Fetched from the application context by the bean name rotaServer on every call, not kept in
     * a field.
     */
    private RotaFacade getRotaFacade() {
        return (RotaFacade)AppContextMgr.getAppContext().getBean("rotaServer");
    }

    /**
     * Obtained from the BizCodeFacadeMgr instance on each call.
     */
    private BizCodeFacade getBizCodeFacade() {
        return BizCodeFacadeMgr.getInstance().getBizCodeFacade();
    }
}
