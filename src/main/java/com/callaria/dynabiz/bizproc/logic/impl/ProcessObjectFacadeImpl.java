/*
 * Persists and queries process objects (tickets that carry a list of business objects) and acts as
 * the ticket callback for the "processObject" ticket type. Create and update write the process
 * object row first and then walk its business objects through BizObjectFacade; delete runs the
 * other way, removing business objects, the workflow instance, the process log and attachments
 * before the row. Each of the three ends with one audit entry. Searches turn a SearchCondition
 * into an SQL fragment under the key "extSql" in getExtSqlMap, pass it to the DAO, and then attach
 * each result's business objects with one extra query per row. Remote-assist, archive and recover
 * calls go straight to their DAOs.
 */
package com.callaria.dynabiz.bizproc.logic.impl;

import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.ticket.remoteassist.TicketAssistMgr;
import com.callaria.coss.ticket.remoteassist.request.logic.TicketAssistRequestLogic;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.dao.BizClassDao;
import com.callaria.dynabiz.bizobject.dao.BizObjectDao;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizobject.entity.impl.BizClassImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacade;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizobject.logic.OutOfSlaMonitor;
import com.callaria.dynabiz.bizproc.dao.ProcessObjectDao;
import com.callaria.dynabiz.bizproc.dao.RemoteAssistDao;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.entity.RemoteAssist;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacade;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.logic.bo.ProcessObjectBo;
import com.callaria.dynabiz.bizsearcher.comparator.BizComparator;
import com.callaria.dynabiz.bizsearcher.entity.SearchCondition;
import com.callaria.dynabiz.bizsearcher.entity.SearchConditionItem;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.logic.AbstractTicketCallback;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Ticket callback whose DAOs and facades are injected through the setters at the end; methods that
 * use a collaborator need its setter to have run first.
 */
public class ProcessObjectFacadeImpl extends AbstractTicketCallback
        implements ProcessObjectFacade {
    /**
     * Shared audit logger; create, update and delete each write one entry through it with the code
     * 2.
     */
    private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();
    /**
     * Set through setProcessObjectDao; this and the collaborators below stay null until their
     * setters run.
     */
    private ProcessObjectDao processObjectDao;
    private BizObjectFacade bizObjectFacade;
    private BizObjectDao bizObjectDao;
    private BizClassDao bizClassDao;
    private RemoteAssistDao remoteAssistDao;
    private TicketAssistRequestLogic ticketAssistReqLogic;

    /**
     * Order matters: the object is loaded with its business objects before anything is removed,
     * because the loop and the closing audit message both read that in-memory copy after its rows
     * are gone. id must name an existing process object, since the loaded result is dereferenced
     * at once.
     */
    public void deleteProcessObject(String id) {
        ProcessObject po = loadProcessObject(id);
        List<BizObject> objs = po.getBizObjects();
        // Each business object is removed both through the facade and from the storage manager's
        // records.
        for(BizObject bizObj : objs){
        	bizObjectFacade.deleteBizObject(bizObj.getId());
        	BizObjectFacadeMgr.getInstance().getBizObjectStorageManager().deleteRecord(bizObj);
        }
        // The workflow instance and its process log are removed only when a process id is set, so
        // an object with an empty process id skips this step.
        if (StringUtils.isNotEmpty(po.getProcessId())) {
            TicketFacadeMgr.getInstance().getTicketTemplate()
            				.deleteProcessInstancePhysically(
            						po.getProcessId(), po);
            ProcessObjectFacadeMgr.getInstance().getProcessLogFacade()
            				.deleteProcessLogByProcessObjId(po.getId());
        }
        // Attachments are matched by the process object id alone, with the other two arguments
        // null.
        AttachedFileItsmProxyImpl.getInstance().deleteFile(null, id,null);
        processObjectDao.deleteProcessObject(id);
        // The module name is optional; without a module, the message holds only the fixed text and
        // the title.
        String name = "";
        if(po.getBizModule() != null){
        	name = po.getBizModule().getName();
        }
        String message = "删除"+name+"工单"+po.getTitle();
        auditlog.audit(message, 2);
    }

    /**
     * Returns null for an unknown id without touching business objects; otherwise the object's
     * business object list is replaced by the one loaded for its id.
     */
    public ProcessObject loadProcessObject(String id) {
        ProcessObject po = processObjectDao.loadProcessObject(id);
        if (po != null) {
            po.setBizObjects(bizObjectFacade.loadBizObjects(id));
        }
        return po;
    }

    public List<ProcessObject> selectProcessObjectByProcessId(String processId) {
        return this.processObjectDao.selectProcessObjectByProcessId(processId);
    }

    /**
     * Tickets that are not ProcessObject instances are ignored without error.
     */
    public void createTicket(Ticket ticket) {
        ProcessObject procObj = null;
        if (ticket instanceof ProcessObject) {
            procObj = (ProcessObject) ticket;
            
            // A missing engine id is set to the engine factory's domain before the row is written.
            if (procObj.getProcessEngineId() == null) {
                procObj.setProcessEngineId(EngineFactory.getEngineDomain());
            }
            List<BizObject> objs = procObj.getBizObjects();
            // The row is inserted before the business objects, and the loop below reads
            // procObj.getId() afterwards to link each of them to this ticket.
            processObjectDao.insertProcessObject(procObj);
            String name = "";
            if(procObj.getBizModule() != null){
            	name = procObj.getBizModule().getName();
            }
            String message = "新建"+name+"工单"+procObj.getTitle();
            String operator = "";
    		UserBean user = procObj.getCreator();
    		if (user != null) {
    			operator = user.getAccount() + "(" + user.getName() + ")";
    		}
            auditlog.audit(message, 2);
            // Each business object gets the ticket id and the id of its business class before
            // creation, so every business object needs a business class here.
            for (BizObject obj : objs) {
            	((AbstractBizObject)obj).setProcessObjectId(procObj.getId());
            	((AbstractBizObject)obj).setBizClsId(obj.getBizClass().getId());
                bizObjectFacade.createBizObject(obj);
            }

            // The assist request is accepted only when the assist feature is enabled and the
            // ticket names a request, and only after the ticket and its business objects have been
            // created.
            if ((TicketAssistMgr.isEnabled())
                    && (StringUtils.isNotEmpty(procObj.getAssistRequestId()))) {
                ticketAssistReqLogic.acceptRequest(
                        procObj.getAssistRequestId(), procObj.getId());
            }
        }
    }

    /**
     * The same text that getExtSqlMap recognises as the prefix before the dot for the ticket's own
     * fields.
     */
    public String getTicketType() {
        return "processObject";
    }

    /**
     * A ticket's actions are its process log entries, looked up by process object id.
     */
    public List loadAction(String ticketId) {
        return ProcessObjectFacadeMgr.getInstance().getProcessLogFacade()
                .selectProcessLogByProcessObjId(ticketId);
    }

    public Ticket loadTicket(String ticketId) {
        return loadProcessObject(ticketId);
    }

    /**
     * Only a working ProcessObject needs workflow processing; any other ticket type answers false.
     */
    public boolean needTicketProcess(Ticket ticket) {
        if (ticket instanceof ProcessObject) {
            return ((ProcessObject) ticket).isWorking();
        }
        return false;
    }

    public Ticket newTicket() {
        return new ProcessObject();
    }

    /**
     * Unlike createTicket, the business class ids are not reassigned here; only the process object
     * id is copied onto each business object.
     */
    public void updateTicket(Ticket ticket) {
        if (ticket instanceof ProcessObject) {
            ProcessObject procObj = (ProcessObject) ticket;
            List<BizObject> objs = procObj.getBizObjects();
            processObjectDao.updateProcessObject(procObj);
            for (BizObject obj : objs) {
            	((AbstractBizObject)obj).setProcessObjectId(procObj.getId());
                bizObjectFacade.updateBizObject(obj);
                // The SLA check runs once per business object, so a ticket without business
                // objects triggers none.
                OutOfSlaMonitor.getInstance().judgeOutOfSla();
            }
	        String name = "";
	        if(procObj.getBizModule() != null){
	        	name = procObj.getBizModule().getName();
	        }
	        String message = "编辑"+name+"工单"+procObj.getTitle();
	        auditlog.audit(message, 2);

        }
    }

    /**
     * Deletes one id at a time through deleteProcessObject, so each id gets the full cascade and
     * its own audit entry; a null array throws at ids.length.
     */
    public void deleteProcessObjects(String[] ids) {
        for (int i = 0; i < ids.length; i++) {
            deleteProcessObject(ids[i]);
        }
    }

    public List<ProcessObject> searchClosedBizObjects(SearchCondition cond,
    		PageInfoWrapper page) {
    	// The condition map goes to the DAO as built, which for a null condition is the shared
    	// empty map; each closed row then gets its business objects from one query keyed by
    	// processObjectId.
    	List list = processObjectDao.selectClosedProcessObject(getExtSqlMap(cond), page);
    	for(int i=0;i<list.size();i++){
    		ProcessObject processObject = (ProcessObject)list.get(i);
    		Map map = new HashMap();
    		map.put("processObjectId", processObject.getId());
    		List<BizObject> bizObjects = bizObjectDao.selectBizObjects(map);
    		for(BizObject bizObject : bizObjects){
    			processObject.addBizObject(bizObject);
    		}
    	}
    	return list;
    }

    public List<ProcessObject> searchBizObjects(SearchCondition cond,
            PageInfoWrapper page) {
        return searchBizObjects(cond, null, page);
    }

    public List<ProcessObject> searchBizObjects(SearchCondition cond,
            String extSql, PageInfoWrapper page) {
        return searchBizObjects(cond, extSql, null, page);
    }

    public List<ProcessObject> searchBizObjects(SearchCondition cond,
            String extSql, String osql, PageInfoWrapper page) {
        // Copied into a new HashMap because getExtSqlMap returns the immutable
        // Collections.EMPTY_MAP for a null condition, and put on that map would throw
        // UnsupportedOperationException.
        Map extSqlMap = new HashMap(getExtSqlMap(cond));
        if (StringUtils.isNotEmpty(extSql)) {
            // The caller's fragment goes after the condition's fragment, separated by a space, and
            // a missing condition fragment counts as empty: no condition plus extSql "o.x=1" gives
            // " o.x=1".
            StringBuffer str = new StringBuffer(StringUtils.defaultString((String) extSqlMap.get("extSql")));
            str.append(" ").append(extSql);
            extSqlMap.put("extSql", str.toString());
        }

        if (StringUtils.isNotEmpty(osql)) {
            // Stored with a leading space under orderBySql; a null or empty osql leaves the key
            // absent.
            extSqlMap.put("orderBySql", " " + osql);
        }

        List list = processObjectDao.selectProcessObject(extSqlMap, page);
        // One bizObjectDao query per returned row fills in its business objects, so the number of
        // queries grows with the page size.
        for (int i = 0; i < list.size(); i++) {
            ProcessObject processObject = (ProcessObject) list.get(i);
            Map map = new HashMap();
            map.put("processObjectId", processObject.getId());
            List<BizObject> bizObjects = bizObjectDao.selectBizObjects(map);
            for (BizObject bizObject : bizObjects) {
                processObject.addBizObject(bizObject);
            }
        }
        return list;
    }

    /**
     * Builds the WHERE fragment in stages: the module's business-class filter, the search-type
     * filter, conditions on the ticket's own fields, EXISTS filters per business class, and
     * finally removal of a leading "and". Returns a map with the single key "extSql", or the
     * immutable empty map for a null condition.
     */
    private Map<?, ?> getExtSqlMap(SearchCondition cond) {
        if (cond == null) {
            return Collections.EMPTY_MAP;
        }
        Map map = new HashMap();
        // joinType comes from isAndJoin and links the individual conditions, while the outer
        // parentheses below depend on getJoinType instead.
        String joinType = cond.isAndJoin() ? "and" : "or";
        StringBuffer extSql = new StringBuffer();
        String moduleId = cond.getModuleId();
        String bizSql = getBizClassesExtSql(moduleId);
        // A module with no business classes gives an empty string and a null module id gives null;
        // both leave extSql empty at this point.
        if((bizSql!=null)&&(bizSql.length()>0)){
        	extSql.append("(").append(bizSql).append(")");
        }
        
        // The "myCreate" types restrict results to tickets the current user created in the given
        // module; the CanDo variant also requires a workitem_run row in state 7, 8 or 3 for the
        // ticket's process.
        if ("myCreate".equals(cond.getSearchType()) || "myCreateCanDo".equals(cond.getSearchType())) {
            extSql.append(" and o.creatorid=").append("'")
                    .append(AppContextMgr.getCurrentUser().getId()).append("'");
            extSql.append(" and o.bizmoduleid=").append("'").append(escapeSqlLiteral(moduleId)).append("'");
            if ("myCreateCanDo".equals(cond.getSearchType())){
            	extSql.append(" and o.processid in (select r.caseId from workitem_run r where r.state ='7' or r.state ='8' or r.state='3')");
        	}
        }
        else if ("myJoin".equals(cond.getSearchType())
                || "myJoinCanDo".equals(cond.getSearchType())) {
                // Joined tickets are those with at least one process log entry whose actor is the
                // current user.
                extSql.append(" and exists (select distinct l.processobjid from dynabiz_process_log l where l.processobjid = o.id and l.actorid=").append("'").append(AppContextMgr.getCurrentUser().getId()).append("'").append(")");
                if ("myJoinCanDo".equals(cond.getSearchType())) {
                    extSql.append(" and o.processid in (select r.caseId from workitem_run r where r.state ='7' or r.state ='8' or r.state='3')");
                }
        }
        // In an or-join the field conditions are wrapped in " and ( ... )" so they stay grouped
        // against the filters before them; the matching ")" is appended near the end.
        if (!cond.getConditionItems().isEmpty()&&"or".equals(cond.getJoinType())) {
            extSql.append(" and (");
        }
        // bizClsCodes records each business class code seen as a field prefix once, with the code
        // as both key and value.
        Map bizClsCodes = new HashMap();
        StringBuilder condSql = new StringBuilder();
        // isFirst keeps the join word off the first condition that yields SQL, so conditions a and
        // b in an or-join give " a or b".
        boolean isFirst = true;
        for (int i = 0; i < cond.getConditionItems().size(); i++) {
            SearchConditionItem item = cond
                    .getConditionItems().get(i);
            String field = item.getField();
            // Fields are split at the first dot, which must not be the first character:
            // "processObject.status" gives class "processObject" and field "status". Fields
            // without such a dot are ignored.
            if ((field != null) && (field.indexOf(".") > 0)) {
                String classCode = field.substring(0, field.indexOf("."));
                String fieldCode = field.substring(field.indexOf(".") + 1);
                if (classCode.equals("processObject")) {
                    // A null value skips the condition entirely, in either join.
                    if (item.getValue() != null) {
                        if ("currentActors".equals(fieldCode)) {
                        	List<UserBean> usrList = new ArrayList<UserBean>();
                            UserBean userBean = new UserBean();
                            // The search text is matched against user names, passing 0 and 20 to
                            // queryUser.
                            userBean.getInnerUser().setName(String.valueOf(item.getOriginalValue()));
                            usrList = UserServiceProvider.getInstance().getUserFacade().queryUser(userBean, 0,20);

                            // With no matching user, an and-join gets the always-false " and 1<0
                            // ", so the search returns nothing; an or-join simply drops the
                            // condition. isFirst is left unchanged in both cases.
                            if((usrList==null)||(usrList.size()==0)){
                            	if(cond.isAndJoin()){
                            		condSql.append(" and 1<0 ");
                            	}
                            	continue;
                            }
                            if (!isFirst){
                            	condSql.append(" ").append(joinType);
                            }
                            isFirst = false;

                            String performerSql = "";
                            String ownerSql = "";
                            
                            // Builds one LIKE test per matched user, joined by "or": users u1 and
                            // u2 give " r.performer like'%u1%' or  r.performer like'%u2%'", and
                            // the owner tests follow the same pattern.
                            for(int j=0;j<usrList.size();j++){
                            	 performerSql  += " r.performer like'%"+usrList.get(j).getId() + "%'";
                            	 ownerSql += " r.owner like'%"+usrList.get(j).getId()+"%'";
                            	 if(j!=usrList.size()-1){
                            		 performerSql += " or ";
                            		 ownerSql += " or ";
                            	 }
                            }
                            // tickets whose open work item is assigned to, or pooled for, one of the matched users
                            condSql.append(" o.processid in (");
                            condSql.append(" select r.caseId from workitem_run r where")
                            .append(" ( r.state='7' and (").append(performerSql).append("))")
                            .append(" or (r.performer is null and (").append(ownerSql).append(") and (r.state='8' or r.state='3'))");
                            condSql.append(")");
                        } else {
                        	// Any other ticket field is rendered by its comparator in Oracle
                        	// syntax; an empty result adds nothing and leaves isFirst unchanged.
                        	String cs = BizComparator.getComparator(item.getComparator())
                                    .compare4SQL("oracle", item).trim();
                        	if(cs.length()>0){
                        		if (!isFirst){
                                	condSql.append(" ").append(joinType);
                                }
                                isFirst = false;
                        		condSql.append(" " + cs);
                        	}
                        	
                        }
                    }
                } else if (isSqlIdentifier(classCode)) {
                    // Other class codes are kept for the EXISTS filters below; a code that fails
                    // isSqlIdentifier is dropped together with its conditions.
                    bizClsCodes.put(classCode, classCode);
                }
            }
        }
        if (condSql.length() > 0) {
            String s = condSql.toString();
            // Puts "and" between the earlier filters and the field conditions unless the
            // conditions already begin with it, as the " and 1<0 " marker does.
            if ((extSql.length() > 0) && (!s.startsWith(" and"))) {
                extSql.append(" and");
            }
            extSql.append(s);
        }
	    Map tables = new HashMap();
	    // Groups condition items by class code: every item whose field begins with the code goes
	    // into that code's list.
	    Iterator ite = bizClsCodes.entrySet().iterator();
	    while (ite.hasNext()) {
	      Map.Entry<String, String> entry = (Map.Entry)ite.next();
	      String key = entry.getKey();
	      List list = new ArrayList();
	      for (int i = 0; i < cond.getConditionItems().size(); i++) {
	         SearchConditionItem item = cond.getConditionItems().get(i);
	         String field = item.getField();
	         if ((field != null) && (field.indexOf(".") > 0) && (field.startsWith(key))) {
		        list.add(item);
	         }
	      }
	      tables.put(key, list);
	    }
	    StringBuffer bizClsSql = new StringBuffer();
	     Iterator it = tables.entrySet().iterator();
	     while (it.hasNext()) {
	         Map.Entry<String, String> entr = (Map.Entry)it.next();
	         String k = entr.getKey();
	         String tableName = "dynabiz_bizobj_" + k;
	         List columns = (List)tables.get(k);
	         
	         // Each class becomes " exists (select id from dynabiz_bizobj_<code> t where
	         // b.bizobjid = id and (...))", and several classes are joined with " or ".
	         bizClsSql.append(" exists (select id from ").append(tableName + " t");
	         bizClsSql.append(" where b.bizobjid = id");
	         StringBuffer sb = new StringBuffer();
	         for (int i = 0; i < columns.size(); i++) {
	          SearchConditionItem sci = (SearchConditionItem)columns.get(i);
	          String compartorSql = BizComparator.getComparator(sci.getComparator()).compare4SQL("oracle", sci).trim();
	          if(compartorSql.length()>0){
	        	  // Comparator output starting with "sTime" or "eTime" is replaced by a lower or
	        	  // upper bound on the record time formatted to the minute, using the item's own
	        	  // value.
	        	  if(compartorSql.startsWith("sTime")){
	             		sb.append(" to_char(t.recordTime, 'YYYY-MM-DD HH24:MI')>='" + escapeSqlLiteral(sci.getValue().toString())).append("' ").append(joinType);
	             	}else if(compartorSql.startsWith("eTime")){
	             		sb.append(" to_char(t.recordTime, 'YYYY-MM-DD HH24:MI')<='" + escapeSqlLiteral(sci.getValue().toString())).append("' ").append(joinType);
	             	}else{
	             		sb.append(" "+compartorSql).append(" ").append(joinType);
	             	}
	        	}
	          }
	         // Every condition was followed by the join word, so the last one is cut off: " a and
	         // b and" becomes " a and b ".
	         if (sb.toString().endsWith(joinType)) {
	             sb = sb.delete(sb.lastIndexOf(joinType), sb.length());
	         }
	         // A class whose items all render empty still yields a bare EXISTS test on its table.
	         if (sb.toString().trim().length() > 0) {
	             bizClsSql.append(" and ").append("(").append(sb).append(")");
	         }
	         bizClsSql.append(")");
	         if (it.hasNext()) {
	             bizClsSql.append(" or ");
	         }
	     }
	     if (bizClsSql.length() > 0) {
	         // The class filters are attached to the earlier parts with joinType and wrapped in
	         // one pair of parentheses.
	         if (extSql.length() > 0) {
	             extSql.append(" ").append(joinType).append(" ");
	         }
	         extSql.append("("+bizClsSql+")");
	     }
	     if (!cond.getConditionItems().isEmpty()&&"or".equals(cond.getJoinType())) {
	         extSql.append(")");
	     }
     String tempStr = extSql.toString().trim();
      // A fragment that opens with a filter such as the myCreate one starts with "and" after
      // trimming; the first three characters are removed, so the DAO receives " o.creatorid=..."
      // instead.
      if (tempStr.startsWith("and")) {
    	 tempStr = tempStr.substring(3);
     }
	    map.put("extSql", tempStr);
        return map;
    }

    /**
     * Returns one EXISTS test per business class of the module, joined by " or ": classes A and B
     * give "exists (select id from dynabiz_bizobj_A where b.bizobjid = id) or exists (select id
     * from dynabiz_bizobj_B where b.bizobjid = id)". A module with no classes gives an empty
     * string, and a null id gives null.
     */
    private String getBizClassesExtSql(String bizModuleId) {
        if (bizModuleId == null) {
            return null;
        }

        BizClassImpl bizClz = new BizClassImpl();
        bizClz.setBizModuleId(bizModuleId);
        List<BizClass> bizClasses = bizClassDao.selectBizClasss(bizClz);
        List<String> bizz = new ArrayList();
        for (BizClass bizClass : bizClasses) {
            bizz.add(bizClass.getCode());
        }

        StringBuffer bizSql = new StringBuffer();
        for (int i = 0; i < bizz.size(); i++) {
        	bizSql.append("exists (select id from "+("dynabiz_bizobj_"+bizz.get(i))+" where b.bizobjid = id"+")");
            
            if (i < bizz.size() - 1) {
                bizSql.append(" or ");
            }
        }

        return bizSql.toString();
    }

    // doubles single quotes so the value can be placed inside a quoted SQL literal
    private static String escapeSqlLiteral(String value) {
        return StringUtils.replace(value, "'", "''");
    }

    // biz class codes become part of table names, so they consist of letters, digits and underscores
    private static boolean isSqlIdentifier(String code) {
        if (code == null || code.length() == 0) {
            return false;
        }
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c != '_' && !Character.isLetterOrDigit(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same DAO call as deleteTicket.
     */
    public void archieveTicket(String id) {
        processObjectDao.deleteTicket(id);
    }

    /**
     * Builds "key!='value'" tests joined by "and" from the map, with keys used as given and values
     * quote-escaped: {status=closed} yields "status!='closed'". A null or empty map sends no
     * extSql key.
     */
    public List selectProcessObjects(Map<String, String> excludeMap,
            PageInfoWrapper page) {
        Map<String, String> map = new HashMap<String, String>();
        if (excludeMap != null && excludeMap.size() > 0) {
            Iterator<String> it = excludeMap.keySet().iterator();
            String extSql = "";
            int i = 0;
            while (it.hasNext()) {
                String key = it.next();
                if (i == 0) {
                    extSql += key + "!='" + escapeSqlLiteral(excludeMap.get(key)) + "'";
                } else {
                    extSql += "and " + key + "!='" + escapeSqlLiteral(excludeMap.get(key)) + "'";
                }
                i++;
            }
            map.put("extSql", extSql);
        }
        return this.processObjectDao.selectProcessObjects(map, page);
    }

    public List selectClosedProcessObject(Map map, PageInfoWrapper page) {
        return this.processObjectDao.selectClosedProcessObject(map, page);
    }

    /**
     * Hands the task and user to the ticket template's updateTaskActor with the flag true.
     */
    public void pullTask(String taskId, String userId) {
        TicketFacadeMgr.getInstance().getTicketTemplate()
                .updateTaskActor(taskId, userId, true);
    }

    public List getTaskList(String userId, String ticketType) {
        return TicketFacadeMgr.getInstance().getTicketTemplate()
                .findTasks(userId, ticketType);
    }

    public List getPooledTaskList(String userId, String ticketType) {
        return TicketFacadeMgr.getInstance().getTicketTemplate()
                .findPooledTasks(userId, ticketType);
    }

    /**
     * Remote-assist records pass straight to RemoteAssistDao with no checks in this class.
     */
    public void deleteRemoteAssist(RemoteAssist cond) {
        remoteAssistDao.deleteRemoteAssist(cond);
    }

    public RemoteAssist getLatestRemoteAssist(String procObjId) {
        return remoteAssistDao.getLatestRemoteAssist(procObjId);
    }

    public void insertRemoteAssist(RemoteAssist remoteAssist) {
        remoteAssistDao.insertRemoteAssist(remoteAssist);
    }

    public List<RemoteAssist> loadRemoteAssists(RemoteAssist cond) {
        return remoteAssistDao.selectRemoteAssists(cond);
    }

    public void updateRemoteAssist(RemoteAssist remoteAssist) {
        remoteAssistDao.updateRemoteAssist(remoteAssist);
    }

    public List getClosedTicket(ProcessObjectBo processObjectBo,
            PageInfoWrapper page) {
        // Closed tickets are selected by the criteria in processObjectBo rather than by an SQL
        // fragment.
        List list = processObjectDao.selectClosedProcessObject(processObjectBo, page);
        // each with its business objects, which its title is read from (as searchClosedBizObjects does)
        for (Object o : list)
            ((ProcessObject) o).setBizObjects(bizObjectFacade.loadBizObjects(((ProcessObject) o).getId()));
        return list;
    }

    public void deleteTicket(String id) {
        processObjectDao.deleteTicket(id);
    }

    public void recoverTicket(String id) {
        processObjectDao.recoverTicket(id);
    }

    public void deleteTickets(List<ProcessObjectBo> closedTickets) {
        processObjectDao.deleteTickets(closedTickets);
    }

    public void recoverTickets(List<ProcessObjectBo> closedTickets) {
        processObjectDao.recoverTickets(closedTickets);
    }

    public int updateProcessFinishStatus(String procObjId, int finishStatus) {
        return processObjectDao.updateProcessFinishStatus(procObjId,
                finishStatus);
    }

    /**
     * Bulk archive and recover by id each make a single DAO call, unlike deleteProcessObjects,
     * which loops.
     */
    public void archieveTicketsByIds(String[] ticketIds) {
        processObjectDao.archieveTicketsByIds(ticketIds);
    }

    public void recoverTicketsByIds(String[] ticketIds) {
        processObjectDao.recoverTicketsByIds(ticketIds);
    }

    public void setBizObjectDao(BizObjectDao bizObjectDao) {
        this.bizObjectDao = bizObjectDao;
    }

    public void setBizClassDao(BizClassDao bizClassDao) {
        this.bizClassDao = bizClassDao;
    }

    public void setProcessObjectDao(ProcessObjectDao processObjectDao) {
        this.processObjectDao = processObjectDao;
    }

    public void setBizObjectFacade(BizObjectFacade bizObjectFacade) {
        this.bizObjectFacade = bizObjectFacade;
    }

    public void setRemoteAssistDao(RemoteAssistDao remoteAssistDao) {
        this.remoteAssistDao = remoteAssistDao;
    }

    public void setTicketAssistReqLogic(
            TicketAssistRequestLogic ticketAssistReqLogic) {
        this.ticketAssistReqLogic = ticketAssistReqLogic;
    }
}
