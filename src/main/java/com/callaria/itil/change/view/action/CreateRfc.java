/*
 * Creates change requests, with execute choosing its work from command. The three template
 * commands load or save template data into rfc and return "input". "doTicket" gives the RFC a new
 * id and recorder, attaches the associate and release, and saves them through changeFacade. It
 * then uploads attachments for multipart requests, logs, relates the RFC to a main ticket when
 * relation parameters are present, and returns "closePanel". Any other command returns "input",
 * with rfc prefilled from the related main ticket when both relation values are given.
 */
package com.callaria.itil.change.view.action;

import com.callaria.common.util.UUID;
import com.callaria.itil.change.bean.ChangeRfc;
import com.callaria.itil.datamapping.DataMapping;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticketrelation.RelationConstants;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;
import com.callaria.itil.user.view.action.ActionProtected;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;

public class CreateRfc extends BaseChangeAction implements ActionProtected{
	private static final long serialVersionUID = -6688448589123593529L;
	private final static transient Log loger = LogFactory.getLog(CreateRfc.class);
	@Override
	public boolean hasPermission() {
		// Requires both view permission on the change business module and the ticket-create
		// function permission.
		return getCurrentUser().checkResViewPerm("change", "itsm_bizModule")
		&& getCurrentUser().checkFunctionPermission("itsm_itil_ticket_create");
	}

	@Override
	public String execute(){
		 //查看模板
        if (CMD_TEMPLET_VIEW.equalsIgnoreCase(command)) {
        	rfc = (ChangeRfc) getTemplet().getData(rfc);
            return "input";
        }
        //更新模板
        else if (CMD_TEMPLET_UPDATE.equalsIgnoreCase(command)) {
            super.createOrUpateTemplet(rfc);
            return "input";
        }
	
		else if (CMD_TEMPLET_USE.equalsIgnoreCase(command)) {
            // rfc is replaced only when the template is valid; otherwise the form keeps the rfc it
            // already had.
            if (super.getTemplet().isValid())
            	rfc = (ChangeRfc) getTemplet().getData(rfc);
            return "input";
        }
		else if ("doTicket".equalsIgnoreCase(command) && rfc != null){
			// The id is generated here, before createRfc, so the associate, the attachments and
			// the ticket relation all refer to the same new id.
			rfc.setId(UUID.getUUID());
			rfc.setRecorder(getCurrentUser().getId());
			if(this.associate != null){
				this.associate.setRfcId(rfc.getId());
				// The associate gets its own new id as well as the RFC's id.
				this.associate.setId(UUID.getUUID());
				rfc.setAssociate(associate);
			}
			rfc.setRelease(release);
			changeFacade.createRfc(rfc,release);
			// Checks the request type because processAttachedFiles casts the request to
			// MultiPartRequestWrapper.
			if(ServletActionContext.getRequest() instanceof MultiPartRequestWrapper){
				processAttachedFiles(rfc);
			}
			loger.info(getCurrentUser().getName()+"创建事件请求单:"+rfc.getId());
			//判断是否为关联新建变更单
			//如果传入的type参数不为空,则说明是关联新建变更单
			if(StringUtils.isNotEmpty(getRelationType()) && StringUtils.isNotEmpty(getRelationMainId())){
				// The main ticket id comes first and the new RFC id second, with the relation type
				// passed in the fourth position.
				TicketRelationFacadeMgr.getInstance().getTicketRelationFacade().relate(getRelationMainId(), rfc.getId(), null, getRelationType(), null);
			}
			return "closePanel";
		}else{
			//判断是否为关联新建变更单
			//如果传入的type参数不为空,则说明是关联新建变更单
			if(StringUtils.isNotEmpty(getRelationType()) && StringUtils.isNotEmpty(getRelationMainId())){
				// The relation type gives the main ticket's type, which selects the callback used
				// to load that ticket. DataMapping then copies its data into rfc under the same
				// relation type.
				String relateMainTicketType = RelationConstants.TicketTypeOfRelation.getRelationType(getRelationType()).getMainTicketType();
				Ticket ticket = TicketFacadeMgr.getInstance().getTicketCallback(relateMainTicketType).loadTicket(getRelationMainId());
				rfc = (ChangeRfc) DataMapping.transform(getRelationType(), ticket, rfc);
			}
		}
		return "input";
	}
}
