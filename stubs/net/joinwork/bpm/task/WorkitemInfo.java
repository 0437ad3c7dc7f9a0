// Stand-in for the joinwork BPM engine (outside code): a row of the engine table JW_WORKITEM.
package net.joinwork.bpm.task;

import java.util.Date;
import java.util.Map;

import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.engine.execute.ProcessEngineImpl;
import net.joinwork.bpm.engine.wapi.WAPIFactory;
import net.joinwork.bpm.engine.wapi.WorkItem;

public class WorkitemInfo implements WorkItem {
	private int id;
	private String engineDomain;
	private int caseId;
	private String processId;
	private int processIndex;
	private String processName;
	private String processType;
	private String activityId;
	private String name;
	private int state;
	private int preState;
	private String performer;
	private String owner;
	private String delegater;
	private String entruster;
	private String finisher;
	private Date createDate;
	private Date finishDate;
	private String transitionId;
	private Map dataMap;

	/** The human activity of the item, from the process version it was created in. */
	public BPMHumenActivity getHumenActivity() {
		String domain = engineDomain != null ? engineDomain : WorkitemDataUtil.engineDomainHolder.get();
		ProcessEngineImpl engine = (ProcessEngineImpl) WAPIFactory.getProcessEngine(domain);
		BPMProcess p = processIndex > 0 ? engine.getProcess(processIndex) : engine.getCaseProcess(caseId);
		return p == null ? null : (BPMHumenActivity) p.getActivityById(activityId);
	}

	public String getStateName() {
		switch (state) {
		case CANCELLED:
			return "已取消";
		case FINISHED:
			return "已完成";
		case TO_ASSIGN:
			return "待分派";
		case SUSPENDED:
			return "已挂起";
		case OPEN:
			return "处理中";
		case TO_CLAIM:
			return "待认领";
		}
		return String.valueOf(state);
	}

	public boolean getCanClaim() {
		return state == TO_CLAIM;
	}

	public boolean isCanDo() {
		return state == OPEN;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEngineDomain() {
		return engineDomain;
	}

	public void setEngineDomain(String engineDomain) {
		this.engineDomain = engineDomain;
	}

	public int getCaseId() {
		return caseId;
	}

	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public int getProcessIndex() {
		return processIndex;
	}

	public void setProcessIndex(int processIndex) {
		this.processIndex = processIndex;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPreState() {
		return preState;
	}

	public void setPreState(int preState) {
		this.preState = preState;
	}

	public String getPerformer() {
		return performer;
	}

	public void setPerformer(String performer) {
		this.performer = performer;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getDelegater() {
		return delegater;
	}

	public void setDelegater(String delegater) {
		this.delegater = delegater;
	}

	public String getEntruster() {
		return entruster;
	}

	public void setEntruster(String entruster) {
		this.entruster = entruster;
	}

	public String getFinisher() {
		return finisher;
	}

	public void setFinisher(String finisher) {
		this.finisher = finisher;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}

	public String getTransitionId() {
		return transitionId;
	}

	public void setTransitionId(String transitionId) {
		this.transitionId = transitionId;
	}

	public Map getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map dataMap) {
		this.dataMap = dataMap;
	}
}
