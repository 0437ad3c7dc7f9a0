/*
 * Starts a change ticket from a plain map of request values and reports the result as a
 * ChangeInfo. The method defaults the process name and transition, rejects null title or content,
 * and checks that the current user has the change module view permission and the ticket-create
 * permission. It then builds a Change business object with default values, records the process and
 * transition on CurrentTask, and wraps the object in a ProcessObject. Finally it creates the
 * ticket. Every failure comes back as a message on the returned ChangeInfo rather than as a thrown
 * exception.
 */
package com.callaria.itil.webservice.service;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.InnerBizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.infoshare.change.entity.ChangeInfo;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.CurrentTask;
import com.callaria.itil.ticket.bean.TaskActionInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


public class ChgReleaseWebservice{
	private static final Log log = LogFactory.getLog(ChgReleaseWebservice.class);

	public  ChangeInfo startChangeProcess(Map map) {
        ChangeInfo change = new ChangeInfo();

		try {
            String processName = (String)map.get("processName");
            // isEmpty treats null and "" alike, so either falls back to the default.
            if (StringUtils.isEmpty(processName)) {
                processName = "change";
            }
            String transition = (String)map.get("transition");
            if (StringUtils.isEmpty(transition)) {
                transition = "Link_0";
            }
            String title = (String)map.get("title");
            // Only null is rejected here; an empty title or content string passes through
            // unchanged.
            if (title == null) {
                change.setMessage("变更主题不能为空！");
                return change;
            }
            String content = (String)map.get("content");
            if (content == null) {
                change.setMessage("变更内容不能为空！");
                return change;
            }

            //取得当前用户（调用方登录的会话），须有创建变更的权限
            UserBean requesterInfo = AppContextMgr.getCurrentUser();
            // A null user short-circuits before any permission call is made.
            if (requesterInfo == null || !requesterInfo.checkResViewPerm("change", "itsm_bizModule")
                    || !requesterInfo.checkFunctionPermission("itsm_itil_ticket_create")) {
                change.setMessage("没有创建变更的权限！");
                return change;
            }
            String requester = requesterInfo.getId();

            AppContextMgr.setCurrentUser(requesterInfo);
			InnerBizObject bo = (InnerBizObject) BizObjectFacadeMgr.getInstance().getBizObjectFacade()
					.loadBizClass("Change").createBizObjectWithDefaultValue();
            bo.setValue("chgTitle", title);
            bo.setValue("chgContent", content);
            bo.setValue("requester", requester);

            TaskActionInfo taskInfo = new TaskActionInfo();
            taskInfo.setProcessName(processName);
            taskInfo.setTransition(transition);
            // The process name and transition are placed on CurrentTask before createTicket runs.
            CurrentTask.setActionInfo(taskInfo);

            ProcessObject po=new ProcessObject();
            List<BizObject> bos = new ArrayList<BizObject>();
            bos.add(bo);
            po.setBizObjects(bos);
            po.setBizModuleId("change");
            po.setCreateTime(new Date());

			BizField flowNoField = bo.getProperty("change$flowNo").getBizField();
			Map<String, Object> bizmap = new HashMap<String, Object>();
			bizmap.put("change", bo);

			// The flow number is set on the object before createTicket, and the same value is read
			// back into the response afterwards.
			bo.setValue("flowNo",  flowNoField.getBizFieldType().initValue(flowNoField));
			BizObjectFacadeMgr.getInstance().getProcessObjectFacade().createTicket(po);

            //组装返回的数据
            change.setId(po.getId());
            change.setStatus("未受理");
            change.setCurActors(new String[]{requester});
            change.setFlowNo((String)bo.getValue("flowNo"));

		} catch (Exception e) {
			log.fatal("由WEB SERVICE创建事件工单失败！", e);
            change.setMessage(e.getMessage());
		}

        return change;
	}
}
