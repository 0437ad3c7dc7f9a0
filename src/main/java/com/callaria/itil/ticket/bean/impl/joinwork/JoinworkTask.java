/*
 * Presents one workflow-engine work item as a ticket Task. State checks, actor lookups and claim
 * rules read the item's numeric state and its ";"-separated performer, owner and delegater ids.
 * Ticket id, ticket type and other variables come through a JoinworkTicketContext shared with the
 * current TicketContext. Pooled actors, form URI, ticket and transitions are worked out on first
 * use and then kept in fields.
 */
package com.callaria.itil.ticket.bean.impl.joinwork;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.TicketException;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.bean.TicketContext;
import com.callaria.itil.ticket.logic.TicketConstants;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.callaria.itil.ticket.logic.support.joinwork.JWUtils;
import com.callaria.itil.ticket.view.uicontrol.UIMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.engine.wapi.FormDatas;
import net.joinwork.bpm.engine.wapi.WorkItem;

import org.apache.commons.lang.StringUtils;

public class JoinworkTask implements Task, TicketConstants {
	private WorkItem workItem;
	private Ticket ticket;
	private JoinworkTicketContext ticketContext = null;	
	
	/**
	 * Joins the active TicketContext, which must then be a JoinworkTicketContext or the cast
	 * fails. If that context already holds a work item, that item is kept, so getVar reads its
	 * data rather than this item's.
	 */
	public JoinworkTask(WorkItem workItem) {
		this.workItem = workItem;
		TicketContext tc = TicketContext.currentContext();
		if(tc == TicketContext.EMPTY_CONTEXT) {
			this.ticketContext = new JoinworkTicketContext(null, null, workItem);			
		} else {
			this.ticketContext = (JoinworkTicketContext)tc;
			if(this.ticketContext.getWorkItem() == null) {
				this.ticketContext.setWorkItem(workItem);
			}
		}
	}
	
	public boolean canProcess(UserBean user) {
		int state = workItem.getState();
		// Refuses five state codes, among them 1 and 6, which isCancelled and isSuspended test
		// for; any other code, unknown ones included, counts as processable.
		return 2!=state && 1!=state  && 5!=state && 10!=state && 6!=state;
	}

	private UserBean actor = null;
	public UserBean getActor() {
		// Only state 7, the code isOpen tests, yields an actor, and a non-empty entruster wins
		// over the performer. A lookup that finds no user is not kept, so later calls try again.
		if(7 != workItem.getState())
			return null;
		if (actor == null) {
			String userId = workItem.getEntruster();
			if(StringUtils.isEmpty(userId))
				userId = workItem.getPerformer();
			if(userId != null)
				actor = UserServiceProvider.getInstance().getUserFacade().getUserById(userId);
		}	
		return actor;
	}

	private List<UserBean> pooledActors = null;
	public List<UserBean> getPooledActors() {
		int state = workItem.getState();
		if (3!=state && 8!=state)
			return null;
		if (pooledActors == null) {
			// Ids are merged in performer, owner, delegater order, so performer "u1;u2" and owner
			// "u2" give [u1, u2, u2] at this point.
			List<String> uids = new ArrayList<String>();
			if(workItem.getPerformer() != null)
				uids.addAll(Arrays.asList(workItem.getPerformer().split(";")));
			if(workItem.getOwner() != null)
				uids.addAll(Arrays.asList(workItem.getOwner().split(";")));
			if(workItem.getDelegater() != null)
				uids.addAll(Arrays.asList(workItem.getDelegater().split(";")));
			// The getter hands JWUtils.uniqueList null for empty ids.
			uids = JWUtils.uniqueList(uids, new JWUtils.PropertyGetter(){
				public Object getProperty(Object obj) {
					String s = (String)obj;
					if(s == null || s.equals(""))
						return null;
					return s;
				}				
			});
			
			pooledActors = new ArrayList<UserBean>();
			int n = uids.size();
			for(int i=0; i<n; i++) {
				// Ids are trimmed only here, after the uniqueness pass, and ids with no matching
				// user are dropped.
				UserBean user = UserServiceProvider.getInstance().getUserFacade().getUserById(uids.get(i).trim());
				if(user != null)
					pooledActors.add(user);
			}
		}
		return pooledActors;
	}
	
	public Date getCreateTime() {
		return workItem.getCreateDate();
	}

	private String formUri = null;
	public String getFormUri() {
		try {
			// A missing template is kept as "" so the text lookup is not repeated. Otherwise
			// placeholders are filled: "v?t=#taskId&k=#ticketId" with task id 42 and ticket "T1"
			// becomes "v?t=42&k=T1".
			if(formUri == null) {
				if(getTicketType() != null)				
					formUri = AppContextMgr.getText("itil.ticket.formUri." + getTicketType());
				if(formUri==null)
					formUri = "";
				else {
					formUri = StringUtils.replace(formUri, "#taskId", String.valueOf(getId()));
					formUri = StringUtils.replace(formUri, "#ticketId", getTicketId());
				}
			}
			return formUri;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public long getId() {
		return workItem.getId();
	}

	public String getName() {
		return workItem.getName();
	}

	public String getProcessId() {
		return String.valueOf(workItem.getCaseId());
	}
	
	public Ticket getTicket() {
		if(ticket == null) {
			// Each type loads through its own callback; a type without one through "processObject".
		ticket = TicketFacadeMgr.getInstance().getTicketCallback(getTicketType())
				.loadTicket(getTicketId());
		}
		return ticket;
	}	

	public FormDatas getFormDatas() {
		try {
			// Read from the task manager on every call, not kept; failures are rethrown unchecked.
			return EngineFactory.getTaskManager().getFormDatas(workItem.getId());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public String getProcessForm() {
		// The current node must be a BPMHumenActivity or the cast throws.
		BPMHumenActivity node = (BPMHumenActivity)JWUtils.getProcessNode(workItem);
		return node.getStartPage();
	}
	
	public String getTicketId() {
		return (String)getVar("ticketId");
	}
	
	public String getTicketType() {
		return (String)getVar("ticketType");
	}
	private UIMap[] uimaps = null;
	public UIMap[] getTransitions() {
		try {
			// Built once from the process id, case id, current node and the shared context.
			if (uimaps == null) {
				String process = workItem.getProcessId();
				List<UIMap> uimapList = JWUtils.getNodeTransitions(process, workItem.getCaseId(), JWUtils.getProcessNode(workItem), ticketContext);
				uimaps = uimapList.toArray(new UIMap[uimapList.size()]);
			}
			return uimaps;
		} catch (Exception e) {
			throw new TicketException(e);
		}
    }
	
    public Object getVar(String name) {
    	// Passing true lets a name missing from both work item and case data fall back to the
    	// context's transient variables.
    	return ticketContext.getVariable(name, true);
    }
	
    public boolean isBlocking() {
		return isSuspended();
	}
   
    public boolean isCancelled() {
		return 1 == workItem.getState();
	}  
    
    public boolean isOpen() {
    	return 7 == workItem.getState();
    }
    
    public boolean isSuspended() {
		return 6 == workItem.getState();
	}
    
    public boolean isTransToSameTask(String transition) {
    	return false;
    }
    
    public boolean canClaim() {
    	// The engine's claim flag wins. In state 8 with owners, only a listed owner may claim.
    	// Other items are claimable when the performer holds more than one id: "a;b" returns true,
    	// while "a;" gives one element because split drops trailing empty strings.
    	if(workItem.getCanClaim())
    		return true;
    	if(8 == workItem.getState() && workItem.getOwner() != null){
    		UserBean user = AppContextMgr.getCurrentUser();
    		if(user == null)
    			return false;
    		String userId = user.getId();
    		// Owners are ";"-separated; each id is trimmed and compared exactly.
    		for(String owner : workItem.getOwner().split(";")) {
    			if(owner.trim().equals(userId))
    				return true;
    		}
    		return false;    		
    	}
		return workItem.getPerformer() != null && workItem.getPerformer().split(";").length >1;
    }
}
