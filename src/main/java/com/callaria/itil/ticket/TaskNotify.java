/*
 * Timer task that reminds the performer of one work item: each run fetches the item and cancels
 * itself unless the item exists and is in state 7 or 8, and also when the item or its case cannot
 * be loaded. For a live item it loads the case and sends mail, then SMS, as the two flags allow.
 * Cancelling only stops future runs of this task on its Timer.
 */
package com.callaria.itil.ticket;

import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;

import java.util.TimerTask;

import net.joinwork.bpm.action.MailSender;
import net.joinwork.bpm.action.SmsSender;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.wapi.CaseInfo;
import net.joinwork.bpm.engine.wapi.WorkItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskNotify extends TimerTask {

  private static final Log log = LogFactory.getLog(TaskNotify.class);

  private int workItemId;
  /**
   * Both channels default to on when the one-argument constructor is used.
   */
  private boolean sms=true;
  private boolean email=true;
	
  public TaskNotify(int workItemId) {
    this.workItemId = workItemId;
        
  }
  public TaskNotify(int workItemId,boolean sms,boolean email) {
	  this(workItemId);
	  this.sms=sms;
	  this.email=email;
  }

  public void run() {
    WorkItem wi = null;
    try {
      wi = EngineFactory.getTaskManager().getWorkItemInfo("", workItemId);
      
      if(log.isDebugEnabled() && wi != null){
        // This debug logging runs before the state check below, so it skips a null work item
        // itself.
        log.debug(wi.isCanDo());
        log.debug(wi.getStateName());
        }
      
      if (wi != null && (wi.getState()==7 || wi.getState()==8 )) {
        //do nothing
      } else {
        // 工作项已不处于待处理状态，不再通知
        cancel();
        return;
      }
    } catch (BPMException e) {
      // A lookup failure ends the reminders for good rather than retrying on the next run.
      cancel();
      return;
    }
    
    CaseInfo caseInfo;
    try {
      caseInfo = EngineFactory.getEngine().getCaseInfo("", wi.getCaseId());
    } catch (BPMException e1) {    	
      cancel();
      return;
    }
    
    // 邮件通知
    try {    	
      if(email){
        MailSender ms = new MailSender(caseInfo, wi);
        ms.notifyPerformer();
        if(log.isDebugEnabled()){
          log.debug("邮件通知任务执行人！");                		
          }
      }
    }catch (Exception e) {
      log.error("邮件通知发送失败！", e);
    }    
    //短信通知
    try {
      if(sms){
        SmsSender ss = new SmsSender(caseInfo, wi);
        try {
          ss.notifyPerformer();
        } catch (BPMException e) {
          e.printStackTrace();
        }
        if(log.isDebugEnabled())
          log.debug("--短信通知任务执行人！");        
      }
      
    } catch (Exception e) {
      log.error("短信通知发送失败！", e);
    }    
  }
}
