/*
 * Task processor for domain removal: null tasks and targets that are not a Domain are skipped
 * silently, and a Domain target is passed to DomainProcessor.processDomainRemove.
 */
package com.callaria.coss.user.acm.logic;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.coss.user.acm.util.Task;
import com.callaria.coss.user.acm.util.TaskProcessor;

/**
 * @file com.callaria.coss.user.acm.logic.DeleteDomainProcessor.java
 * @description 该文件的功能描述 ----
 *    管理域删除处理器
 */
public class DeleteDomainProcessor implements TaskProcessor {

    public void process(Task task) {
        if(task == null || !(task.getTarget() instanceof Domain)){
            return;
        }
        DomainProcessor.processDomainRemove((Domain)task.getTarget());
    }

}
