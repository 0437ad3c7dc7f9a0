/*
 * Task processor for domain creation: it ignores a null task or one whose target is not a Domain,
 * and otherwise passes the domain to DomainProcessor.processDomainCreate.
 */
package com.callaria.coss.user.acm.logic;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.coss.user.acm.util.Task;
import com.callaria.coss.user.acm.util.TaskProcessor;

/**
 * @file com.callaria.coss.user.acm.logic.CreateDomainProcessor.java
 * @description 该文件的功能描述 ----
 *    创建管理域处理器
 */
public class CreateDomainProcessor implements TaskProcessor {

    public void process(Task task) {
        if (task == null || !(task.getTarget() instanceof Domain)) {
            return;
        }
        DomainProcessor.processDomainCreate((Domain) task.getTarget());
    }
}
