/*
 * Handles a request to edit a change request (RFC), with the path chosen by the command field. The
 * template commands save or apply a template and reopen the form. The doTicket command, given an
 * RFC and a release with an id, builds CAB member records, attaches uploaded files, links the
 * associate to the release and the RFC, then saves both through changeFacade. Any other command
 * reloads the RFC and its release for display. hasPermission restricts only the doTicket path.
 */
package com.callaria.itil.change.view.action;

import com.callaria.common.util.UUID;
import com.callaria.itil.change.bean.ChangeCabMember;
import com.callaria.itil.change.bean.ChangeCurActor;
import com.callaria.itil.change.bean.ChangeRfc;
import com.callaria.itil.change.bean.impl.ChangeCabMemberBean;
import com.callaria.itil.change.logic.bizbean.ChangeRfcBo;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

public class UpdateRfc extends BaseChangeAction {
	private final static transient Log loger = LogFactory.getLog(CreateRfc.class);
	@Override
	public String execute() {
		 //更新模板
        if (CMD_TEMPLET_UPDATE.equalsIgnoreCase(command)) {
            super.createOrUpateTemplet(rfc);
            return "input";
        }
        
		else if (CMD_TEMPLET_USE.equalsIgnoreCase(command)) {
            if (super.getTemplet().isValid())
            	rfc = (ChangeRfc) getTemplet().getData(rfc);
            return "input";
        }
		else if("doTicket".equalsIgnoreCase(command) && rfc != null && release != null && release.getId() != null){
			// cabMembers holds comma-joined "id:name" entries, so "u1:Ann,u2:Bob" yields two
			// members; an empty value leaves the RFC's CAB list unset here.
			String cabMembers = cab.getCabMembers();
			if(StringUtils.isNotEmpty(cabMembers)){
				List cabMemberList=new ArrayList();
				String cabMembersArray[]=cabMembers.split(",");
				for(int i=0,count=cabMembersArray.length;i<count;i++){
					ChangeCabMember cabMember=new ChangeCabMemberBean();
					if(StringUtils.isEmpty(cabMember.getId())){
						cabMember.setId(UUID.getUUID());
					}
					cabMember.setMainId(rfc.getId());
					cabMember.setBillType("1");
					// An entry without a colon makes userInfo[1] throw; both parts are trimmed, so
					// " u1 : Ann " gives id u1 and name Ann.
					String[] userInfo=cabMembersArray[i].split(":");
					cabMember.setUserId(userInfo[0].trim());
					cabMember.setUserName(userInfo[1].trim());
					cabMember.setSwing(rfc.getSwing());
					cabMember.setAuditCycle(rfc.getAuditCycle());
					cabMemberList.add(cabMember);	
				}
				((ChangeRfcBo)rfc).setCabMembers(cabMemberList);
			}
			// Files are processed only for a multipart request, that is, a form that carried
			// uploads.
			if(ServletActionContext.getRequest() instanceof MultiPartRequestWrapper	){
				processAttachedFiles(rfc);
			}
			// The associate gets both ids before it is put on the RFC; a null associate is still
			// set as null.
			if(this.associate != null){
				this.associate.setReleaseId(release.getId());
				this.associate.setRfcId(rfc.getId());
			}
			rfc.setAssociate(associate);
			rfc.setRelease(release);
			changeFacade.updateRfc(rfc,release);
			loger.info(getCurrentUser().getId() + "更新变更请求单" + rfc.getId());
			return "closePanel";
		}else{
			// Reloads by the submitted id, so the form shows the stored RFC rather than other
			// submitted fields.
			rfc = changeFacade.loadRfc(rfc.getId());
			release = changeFacade.loadReleaseByRfc(rfc.getId());
		}
		return "input";
	}

	@Override
	public boolean hasPermission() {
		// 提交变更单须为其当前处理人，或有变更模块及处理工单的权限
		if("doTicket".equalsIgnoreCase(command) && rfc != null && release != null && release.getId() != null){
			// A current actor of the ticket passes at once; anyone else needs both the change
			// module view right and the ticket-process function.
			List<ChangeCurActor> users = getCurActors();
			if(users != null)
				for(ChangeCurActor user : users)
					if(getCurrentUser().getId().equals(user.getActorId()))
						return true;
			return getCurrentUser().checkResViewPerm("change", "itsm_bizModule")
					&& getCurrentUser().checkFunctionPermission("itsm_itil_ticket_process");
		}
		// Commands other than a complete doTicket need no check here.
		return true;
	}
	
	public boolean hasDeletePermission(){
		return getCurrentUser().checkFunctionPermission("itsm_itil_ticket_delete");
	}

	/**
	 * Lists attached files for a type and id through the file proxy singleton.
	 */
	public List getUploadFiles(String type, String id){
		return AttachedFileItsmProxyImpl
			.getInstance().getFiles4Web(type, id);
	}
}
