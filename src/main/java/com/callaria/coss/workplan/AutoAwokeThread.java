/*
 * Schedules a daily timer task for each work plan, and each run sets that plan's status flag to 1
 * through WorkPlanLogic. runAutoAwoke loads the plans with flag 0, and putAutoPublish and
 * removeAutoPublish later add, replace or cancel single plans. The timer and the id-to-task map
 * are static, so all instances share them, and setWorkPlanLogic must be called first.
 */
package com.callaria.coss.workplan;

import com.callaria.coss.workplan.bean.WorkPlan;
import com.callaria.coss.workplan.logic.WorkPlanLogic;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AutoAwokeThread {
	private WorkPlanLogic workPlanLogic;

	private static Timer timer = null;
	private static Map<String, AutoAwokeTask> timerTaskMap = null;
	
	
	public void runAutoAwoke(){
		List<WorkPlan> list = workPlanLogic.selectWorkPlanByFlag(0);
		if(list != null && list.size()>0){
			// Replaces any existing timer and map without cancelling them, so calling this twice
			// leaves earlier tasks running.
			// a daemon, so that the server's JVM ends on stop
			timer = new Timer(true);
			timerTaskMap = new HashMap<String, AutoAwokeTask>();
			Iterator<WorkPlan> it = list.iterator();
			while(it.hasNext()){
				WorkPlan plan = it.next();
				AutoAwokeTask task = new AutoAwokeTask(plan);
				// The period 1000*60*60*24 ms is 86,400,000 ms, one day, so each plan fires daily
				// at its clock time.
				timer.scheduleAtFixedRate(task,getAwokeTime(plan.getAwokeTime()), 1000*60*60*24);
				timerTaskMap.put(plan.getId(), task);
			}
		}
	}
	
	/**
	 * 计算下一次提醒时间：取当天的提醒时刻，若已过去则顺延到次日。
	 */
	private Date getAwokeTime(Date awokeTime){
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, awokeTime.getHours());
		c.set(Calendar.MINUTE, awokeTime.getMinutes());
		c.set(Calendar.SECOND, awokeTime.getSeconds());
		awokeTime = c.getTime();
		// Only the hour, minute and second come from awokeTime, and the date is today. With
		// awokeTime 08:30:00 and now 10:00, today's 08:30 has passed, so tomorrow's 08:30 is used.
		if(awokeTime.before(new Date())){
			c.add(Calendar.DAY_OF_MONTH, 1);
			awokeTime = c.getTime();
		}
		return awokeTime;
	}
	
	public void putAutoPublish(WorkPlan plan){
		if(timer== null)timer = new Timer(true);
		if(timerTaskMap == null)
			timerTaskMap = new HashMap<String, AutoAwokeTask>();
		if(plan!=null){
			// An id already in the map has its old task cancelled first, so this method never
			// leaves two tasks for one plan.
			if(timerTaskMap.containsKey(plan.getId())){
				AutoAwokeTask task = timerTaskMap.get(plan.getId());
				task.cancel();
			}
			AutoAwokeTask task = new AutoAwokeTask(plan);
			timer.scheduleAtFixedRate(task,getAwokeTime(plan.getAwokeTime()),1000*60*60*24);
			timerTaskMap.put(plan.getId(), task);
		}
	}
	
	public void removeAutoPublish(String id){
		if(timerTaskMap!=null && timerTaskMap.containsKey(id)){
			AutoAwokeTask task = timerTaskMap.get(id);
			task.cancel();
			timerTaskMap.remove(id);
		}
		// Once no task is left, the timer thread is stopped and cleared, and putAutoPublish builds
		// a new Timer on its next call.
		if(timerTaskMap == null || timerTaskMap.size()<=0){
			if(timer!=null){
				timer.cancel();
				timer = null;
			}
		}
	}
	
	class AutoAwokeTask extends TimerTask{
		private WorkPlan plan;
		
		AutoAwokeTask(WorkPlan plan){
			this.plan = plan;
		}
		public void run() {
			// Exceptions are caught here because one that escaped run would end the Timer thread
			// and stop every other plan's task.
			try{
				if(this.plan == null)
					this.cancel();
				else{
					workPlanLogic.updateWorkPlanStatus(this.plan.getId(), 1);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public void setWorkPlanLogic(WorkPlanLogic workPlanLogic) {
		this.workPlanLogic = workPlanLogic;
	}

}
