/*
 * Holds one eagerly created instance of each resource logic class in a static manager, so callers
 * of getInstance share the same ResInstanceLogic, ResGroupLogic and DomainResLogic objects.
 */
package com.callaria.acm.resource.logic;

/**
 * 取资源逻辑的单例入口
 */
public class ResourceLogicManager {
	private static final ResourceLogicManager INSTANCE = new ResourceLogicManager();
	private final ResInstanceLogic resInstanceLogic = new ResInstanceLogic();
	private final ResGroupLogic resGroupLogic = new ResGroupLogic();
	private final DomainResLogic domainResLogic = new DomainResLogic();

	public static ResourceLogicManager getInstance() {
		return INSTANCE;
	}

	public ResInstanceLogic getResInstanceLogic() {
		return resInstanceLogic;
	}

	public ResGroupLogic getResGroupLogic() {
		return resGroupLogic;
	}

	public DomainResLogic getDomainResLogic() {
		return domainResLogic;
	}
}
