/*
 * Runs the setup and teardown work for a management domain. processDomainCreate and
 * processDomainRemove each check for null and then pass a task to the DomainTaskExecution cached
 * for that domain id. Creation can add a workflow engine and store its id as a domain association.
 * It then stores built-in roles, copies their function permissions from the matching "rootDomain"
 * roles, adds business-module resource instances to the domain and registers a resource group.
 * Removal deletes that engine and association, the domain's resource instances and mappings, and
 * resource groups that refer to no domain, with their CI groups. Both paths read the flag
 * system.onProcessEnginePerDomain, which defaults to true.
 */
package com.callaria.coss.user.acm.logic;

import com.callaria.acm.authorization.entity.FunctionPermission;
import com.callaria.acm.authorization.entity.Role;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.carrier.resmgr.CoreDBServiceManager;
import com.callaria.coss.user.acm.AuthServiceProvider;
import com.callaria.coss.user.acm.ResServiceProvider;
import com.callaria.coss.user.acm.entity.DomainAssociation;
import com.callaria.coss.user.acm.entity.ResDomainMap;
import com.callaria.coss.user.acm.entity.RoleReference;
import com.callaria.coss.user.acm.facade.AuthorizationFacade;
import com.callaria.coss.user.acm.facade.ResourceFacade;
import com.callaria.common.util.SystemProperties;
import com.callaria.itil.ticket.logic.support.joinwork.JoinworkEngineHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 处理管理域的具体生命周期中需要自管理的具体业务
 * <p>
 * 
 */
public class DomainProcessor {

	private static final Logger logger = LoggerFactory
			.getLogger(DomainProcessor.class);

	/**
	 * 新建管理域时的初始化工作
	 * 
	 * @param domain
	 *            新建的管理域
	 */
	public static void processDomainCreate(final Domain domain) {
		// DomainTaskExecution.create returns null for a null domain, so without this check the
		// chained executeCreate call would dereference null.
		if (domain == null) {
			throw new IllegalArgumentException("初始化管理域失败，需要初始化的管理域必须不为null！");
		}

		logger.debug("开始处理新建管理域操作...");

		// create returns one cached execution per domain id. A later removal of the same id
		// therefore shares this lock and created flag. executeCreate sets the flag even when a
		// step throws.
		DomainTaskExecution.create(domain).executeCreate(new DomainTaskExecution.DomainTask() {

			@Override
			public void execute(Domain domain) {
				// The same flag is read again at removal, so its value at that time decides
				// whether removeEngine runs, whatever it was at creation.
				if (SystemProperties.getBoolean(
						"system.onProcessEnginePerDomain", true)) {
					logger.debug("开始创建流程引擎...");
					createJoinworkEngine(domain);
				} else {
					logger.info(
							"由于参数[system.onProcessEnginePerDomain]值被配置为false，将不为当前管理域[{}]创建独立的流程引擎。",
							domain.getName());
				}

				logger.debug("开始创建创建内置角色...");
				// Besides the roles, this step also adds the business-module resource instances.
				// It returns early when no built-in roles are configured.
				createBuiltinRoles(domain);

				logger.debug("开始创建创建内置CMDB导航...");
				createCiGroup(domain.getId());
			}
		});

		logger.debug("完成新建管理域操作");
	}

	/**
	 * 删除管理域前的善后处理
	 * 
	 * @param domain
	 *            被删除的管理域
	 */
	public static void processDomainRemove(final Domain domain) {
		if (domain == null) {
			throw new IllegalArgumentException("删除管理域失败，被删除的管理域必须不为null！");
		}
		DomainTaskExecution.create(domain).executeRemove(new DomainTaskExecution.DomainTask() {
			@Override
			public void execute(Domain domain) {
				if (SystemProperties.getBoolean(
						"system.onProcessEnginePerDomain", true)) {
					// Skipped when the flag is false. Any engine association left from an earlier
					// creation stays in place.
					removeEngine(domain.getId());
				}
				deleteAllResReferForDomain(domain.getId(), domain.getName());
				deleteAllCiGrpsReferForDomain(domain.getId());
			}
		});
	}
	
	
	/***
	 * 删除流程引擎
	 * @param domainId 当前域ID
	 */
	private static void removeEngine(String domainId){
		// Uses the same association type string that createJoinworkEngine writes. The null
		// argument is passed through as is.
		DomainAssociation domainAsso = LogicManager.getInstance().getDomainAssoLogic()
				.getDomainAssociation(domainId, null,
						"joinworkEngineDomomain");
		
		// Acts only when an association with an engine id exists. A domain created with the flag
		// off has nothing to remove here.
		if (domainAsso != null && domainAsso.getObjectId() != null) {
			LogicManager.getInstance().getDomainAssoLogic()
					.deleteDomainAssociation(domainAsso);
			JoinworkEngineHelper.removeEngine(domainAsso.getObjectId());
		}
	}

	/**
	 * 删除当前域对应的所有资源实例
	 * 
	 * @param domainId
	 *            当前域ID
	 */
	private static void deleteAllResReferForDomain(String domainId,
			String domainName) {
		// This one object, holding only the domain id, serves as the query condition here and as
		// the delete condition at the end.
		ResDomainMap resDomainMap = new ResDomainMap();
		resDomainMap.setDomainId(domainId);
		ResDomainMapLogic resDomainMapLogic = LogicManager.getInstance()
				.getResDomainMapLogic();

		List<ResDomainMap> resDomainMaps = resDomainMapLogic
				.queryResDomainMapsByCondition(resDomainMap);
		if (resDomainMaps == null || resDomainMaps.size() < 1) {
			return;
		}

		// One id per mapping, in list order. Three mappings give an array of length 3.
		String[] resIds = new String[resDomainMaps.size()];
		int index = 0;
		for (ResDomainMap resDomain : resDomainMaps) {
			resIds[index++] = resDomain.getResId();
		}

		int[] resultCount = CoreDBServiceManager.getInstance()
				.deleteInstanceByIds(resIds, true);

		// The first count minus the second is logged as the number not deleted. A result of {5, 3}
		// gives 2 and a warning. {5, 5} gives 0 and a debug line.
		int failedCount = resultCount[0] - resultCount[1];
		if (failedCount != 0) {
			logger.warn("删除域[" + domainName + "]时，其下有 " + failedCount
					+ "个资源未被删除.");
		} else {
			logger.debug("删除域[" + domainName + "]时，其下资源已被删除.");
		}

		// The mappings are deleted whatever failedCount is, so resources that failed to delete
		// lose their link to this domain.
		resDomainMapLogic.deleteResFromDomain(resDomainMap);
	}

	/**
	 * 删除未关联到管理域的资源组及其对应的CI组
	 * 
	 * @param domainId
	 *            当前域ID
	 */
	private static void deleteAllCiGrpsReferForDomain(String domainId) {
		ResourceFacade resFacade = ResServiceProvider.getInstance()
				.getResFacade();
		// The groups come from a call that takes no domain id.
		List<ResourceGroup> resGroupList = resFacade
				.getResGrpsNotReferToDomain();

		if (resGroupList == null || resGroupList.size() < 1) {
			return;
		} else {
			for (ResourceGroup resGroup : resGroupList) {
				resFacade.deleteResourceGroupById(resGroup.getId());
				// The group's condition holds the CI group id. The group is deleted first, and an
				// id that is empty after trimming skips the CI group delete.
				String ciGroupId = resGroup.getCondition().trim();
				if (StringUtils.isNotEmpty(ciGroupId)) {
					CoreDBServiceManager.getInstance().deleteCiGroupById(
							ciGroupId);
				}
			}
		}
	}

	private static void createJoinworkEngine(Domain domain) {
		// The returned engine id becomes the association's object id. removeEngine and
		// DomainTaskExecution.checkDomainCreated later look it up.
		String engineId = JoinworkEngineHelper.addEngine(null, "coss", null,
				"Org_1");

		DomainAssociation domainAssociation = new DomainAssociation(
				domain.getId(), engineId,
				"joinworkEngineDomomain");
		LogicManager.getInstance().getDomainAssoLogic()
				.addDomainAssociation(domainAssociation);
	}

	/**
	 * 为新建的域创建内置角色，并为其复制对应内置角色的功能权限
	 * 
	 * @param domain
	 *            新建的管理域
	 */
	private static void createBuiltinRoles(Domain domain) {
		DomainInitConfig config = DomainInitConfig.getDomainInitConfig();
		List<DomainInitConfig.Role> builtinRoles = config.getBuiltinRoles();
		// A null or empty role list also skips permission copying and initDynaBizForDomain.
		if (builtinRoles == null || builtinRoles.isEmpty()) {
			return;
		}

		List<Role> roles = new ArrayList<>();
		List<RoleReference> roleRefers = new ArrayList<>();
		Role role = null;
		for (DomainInitConfig.Role builtinRole : builtinRoles) {
			// Each role gets a fresh UUID. The reference pairs it, in the new domain, with the
			// built-in role's refer id.
			role = new Role(builtinRole.getName(), domain.getId());
			role.setId(UUID.randomUUID().toString());
			role.setDescription(builtinRole.getDesc());

			roles.add(role);

			roleRefers.add(new RoleReference(role.getDomainId(), builtinRole
					.getReferId(), role.getId()));
		}

		// Roles and references are stored before permissions are copied, because
		// initBuiltinRolesPerms adds permissions to these new role ids.
		LogicManager.getInstance().getProcedureCallerLogic()
				.storeRolesAndRoleRefers(roles, roleRefers);

		initBuiltinRolesPerms(roleRefers, domain.getId());

		initDynaBizForDomain(domain.getId());
	}

	/**
	 * 为新建的域创建一定级别的资源组，作为之后配置与该域关联的CMDB导航
	 * 
	 * @param domainId
	 */
	private static void createCiGroup(String domainId) {
		LogicManager.getInstance().getProcedureCallerLogic()
				.registerResGroup(domainId);
	}

	private static void initBuiltinRolesPerms(List<RoleReference> roleRefers,
			String domainId) {

		RoleReferenceLogic roleReferLogic = LogicManager.getInstance()
				.getRoleReferenceLogic();
		AuthorizationFacade authFacade = AuthServiceProvider.getInstance()
				.getAuthFacade();

		RoleReference roleRefer;
		List<FunctionPermission> funcPerms;
		for (RoleReference builtinRoleRefer : roleRefers) {
			// Finds the root-domain reference with the same refer id and reads its role's function
			// permissions. A root role with 3 permissions yields 3 ids added to the new role.
			// Roles without permissions are skipped.
			roleRefer = roleReferLogic.getByKey("rootDomain",
					builtinRoleRefer.getReferId());
			funcPerms = authFacade.getFunctionPermissionsInRole(roleRefer
					.getRoleId());
			if (funcPerms == null || funcPerms.size() < 1) {
				continue;
			}
			int index = 0;
			String[] permIds = new String[funcPerms.size()];
			for (FunctionPermission perm : funcPerms) {
				permIds[index++] = perm.getId();
			}

			authFacade.addFunctionPermissionsToRole(
					builtinRoleRefer.getRoleId(), permIds);
		}
	}

	private static void initDynaBizForDomain(String domainId) {
		ResourceFacade resFacade = ResServiceProvider.getInstance()
				.getResFacade();

		// 增加事件、问题、变更、公告、服务、知识库
		String[] dynaModuleBizIds = "incident,problem,change,bulletin,processObject,kb"
				.split(",");
		ResourceInstance resInst;
		for (String bizId : dynaModuleBizIds) {
			// Each of the six modules is looked up under "itsm_bizModule". A missing instance is
			// skipped without error.
			resInst = resFacade.getResourceInstanceByBizId(
					"itsm_bizModule", bizId);
			if (resInst != null) {
				resFacade.addResourceInstanceToDomain(resInst.getId(), domainId);
			}
		}

		// 增加kt实例
		resInst = resFacade.getResourceInstanceByBizId(
				"itsm_kb_knownledgeType", "itsm_kb_knownledgeType");
		// The knowledge-type instance is attached only if it exists, in the same way.
		if (resInst != null) {
			resFacade.addResourceInstanceToDomain(resInst.getId(), domainId);
		}
	}
}
