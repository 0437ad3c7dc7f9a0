/*
 * Keeps in-memory messages per user id and merges them with messages computed by registered
 * providers. Class loading registers a provider that turns a user's bulletins into messages. When
 * the processMessage config text exists, it also registers a ticket-event listener that adds
 * messages on task assignment and calls removeMessage with the task id when the task is cancelled
 * or ends. Stored lists are only touched while holding the lock on the map, and providers are
 * called outside it.
 */
package com.callaria.itil.common.msgcenter;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.bulletin.bean.Bulletin;
import com.callaria.itil.bulletin.logic.BulletinFacade;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.event.TicketEvent;
import com.callaria.itil.ticket.event.TicketEventsBus;
import com.callaria.itil.ticket.event.TicketListenerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public abstract class MessageCenter {
	/**
	 * Key under which broadcast messages are stored; getMessagesByUser appends this list to every
	 * user's own messages.
	 */
	private static final String ALL_USER = "*";
	/**
	 * Keyed by user id; messages for every user sit under the "*" key. Plain HashMap; every
	 * access to it and its lists synchronizes on the map itself.
	 */
	private static final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();
	private static final List<MessageProvider> msgProviders = new ArrayList<MessageProvider>();

	private static final String PROCESS_MESSAGE_ON = "itil.messageCenter.processMessage";
	
	static{
		 addMessageProvider(new MessageProvider(){
			public List<Message> getMessages(String userId) {
				BulletinFacade bf = (BulletinFacade)AppContextMgr.getAppContext().getBean("bulletinFacade");
				List<Bulletin> bulletins = bf.selectBulletinByUser( userId );
				
				List<Message> msgs = new ArrayList<Message>();
				for( int i=0,n=bulletins.size(); i<n; i++ ){
					Message m = new Message();
					// The bulletin title is HTML-escaped because the message title is rendered as
					// markup next to the image tag.
					m.setTitle( "<img src='../images/newAlert.gif' height='20' >最新公告:" + StringEscapeUtils.escapeHtml(bulletins.get(i).getTitle()) );
					m.setUrl("/bulletin/bulletin.action?command=read&popFlag=true&bulletin.id=" + bulletins.get(i).getId() );
					msgs.add(m);
				}
				return msgs;
			}
		});
		 
		 // Checked once at class load; if the text is absent, no listener is registered and task
		 // events never add or remove messages.
		 if( AppContextMgr.isTextExist(PROCESS_MESSAGE_ON) ){
			 TicketEventsBus.getInstance().addTicketListener(new TicketListenerAdapter(){
				@Override
				public void onTaskAssign(TicketEvent event) {
					Task task = event.getTask();
					Ticket ticket = event.getTicket();
					List<UserBean> pooledActors = task.getPooledActors();
					Message msg = createMessage(ticket, task);
					// A named actor gets a single message; otherwise each pooled user gets a
					// separate Message instance, all built with the task id, so one removeMessage
					// call can reach every user's list.
					if(task.getActor() != null){
						addMessage( String.valueOf(task.getActor().getId()), msg);
					} else if (task.getPooledActors() != null) {
						Iterator<UserBean> users = pooledActors.iterator();
						while(users.hasNext()){
							UserBean user = users.next();
							addMessage(String.valueOf(user.getId()), createMessage(ticket, task));
						}
					}
				}
				
				@Override
				public void onTaskCancel(TicketEvent event) {
					// The task id string is the same first argument createMessage used, which is
					// how the assignment's messages are matched.
					removeMessage(String.valueOf(event.getTask().getId()));
				}
				
				@Override
				public void onTaskEnd(TicketEvent event) {
					removeMessage(String.valueOf(event.getTask().getId()));
				}
				
				@Override
				public String toString() {
					return "MessageCenter向工单事件总线注册的监听器：当工单事件触发时，对应的向消息中心添加、删除消息。"; 
				}
				
				private Message createMessage(Ticket ticket, Task task){
					String title = "";
					if(ticket == null){
						title = task.getName();
					} else {
						title = ticket.getTitle();
					}
					// Falls back to a fixed placeholder title when the ticket title or task name
					// is null or empty.
					if(StringUtils.isEmpty(title)){
						title = "无主题";
					}
					Message msg = new Message(String.valueOf(task.getId()), "<img src='../images/newAlert.gif' height='20' >待办工单：" + StringEscapeUtils.escapeHtml(title));
					// For a task whose ticket type is, say, incident, the appended value is the
					// config text under itil.ticket.menuNavigate.incident.
					msg.setUrl(task.getFormUri() + "&ticketType=" + AppContextMgr.getText("itil.ticket.menuNavigate." + task.getTicketType()));
					return msg;
				}
			 });
		 }
	}
	
	
	public static List<Message> getMessages(){
		
		// The LinkedHashSet drops entries equal to one already seen and keeps first-seen order, so
		// a message stored under several keys appears once; providers get a null user id here.
		LinkedHashSet<Message> msgs = new LinkedHashSet<Message>();
		synchronized( messages ){
			Iterator<List<Message>> ite = messages.values().iterator();
			while( ite.hasNext() ){
				addAllNoneNull(msgs, ite.next());
			}
		}
		addAllNoneNull(msgs, getMsgsFromProvider(null));
		return new ArrayList<Message>( msgs );
	}

	public static List<Message> getMessagesByUser(String userId ) {
		
		List<Message> msgs = new ArrayList<Message>();
		// Result order is the user's own messages, then broadcast ones, then provider output, with
		// no de-duplication.
		synchronized( messages ){
			addAllNoneNull( msgs, messages.get(userId));
			addAllNoneNull( msgs, messages.get(ALL_USER));
		}
		// Providers run after the lock is released, so a slow provider such as the bulletin query
		// does not hold up writers.
		addAllNoneNull(msgs, getMsgsFromProvider(userId));
		return msgs;
	}
	
	public static void addMessage( Message msg ){
		if  ( msg != null){
			addMessage( ALL_USER, msg );
		}
	}
	
	public static void addMessage( String userId, Message msg){
		
		if( msg == null )
			return;
		
		synchronized( messages ){
			List list = messages.get( userId );
			// Lists are created on first use; adding the same message twice stores it twice.
			if( list == null ){
				list = new ArrayList<Message>();
				messages.put( userId, list );
			}
			list.add( msg );
		}
	}
	
	/**
	 * Removes entries equal to a Message built from the id alone from every list, including the
	 * broadcast one; which entries match is decided by Message.equals, and emptied lists stay in
	 * the map.
	 */
	public static void removeMessage( String msgId ){
		
		synchronized( messages ){
			Iterator<List<Message>> ite = messages.values().iterator();
			Message msg = new Message( msgId );
			while( ite.hasNext() ){
				List list = ite.next();
				list.remove( msg );
			}
		}
	}
	
	/**
	 * A null source or target leaves the target unchanged, and null elements are skipped, so [a,
	 * null, b] adds a and b.
	 */
	private static Collection addAllNoneNull( Collection to, Collection from ){
		
		if( to == null || from == null )
			return to;
		Iterator ite = from.iterator();
		while(  ite.hasNext() ){
			Object o = ite.next();
			if(  o != null )
				to.add( o );
		}
		return to;
	}
	
	private static List<Message> getMsgsFromProvider(String userId){
		List<Message> msgs = new ArrayList<Message>();
		for(int i=0,n=msgProviders.size(); i<n; i++){
			MessageProvider provider = msgProviders.get(i);
			List list = provider.getMessages(userId);
			MessageCenter.addAllNoneNull(msgs, list);
		}
		return msgs;
	}
	
	public static void addMessageProvider(MessageProvider msgProvider){
		msgProviders.add(msgProvider);
	}
	
	public static void removeMessageProvider(MessageProvider msgProvider){
		msgProviders.remove(msgProvider);
	}

}
