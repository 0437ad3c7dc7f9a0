/*
 * Distributes ticket and task lifecycle events to registered TicketListener objects through one
 * shared instance. Listeners are added by hand or, when the bus runs as a Spring bean factory
 * post-processor, from every TicketListener bean in the factory. Each fire method walks the
 * listeners in registration order. For each listener it either runs the handler on the caller's
 * thread or wraps it in a job on ExecutionQueue, depending on runOnSignal.
 */
package com.callaria.itil.ticket.event;

import com.callaria.common.util.ExecutionQueue;

import java.util.Iterator;
import java.util.Vector;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

public class TicketEventsBus implements BeanFactoryPostProcessor {
    private static final TicketEventsBus instance = new TicketEventsBus();
    protected Vector<TicketListener> lsns = new Vector<TicketListener>();

    private TicketEventsBus() {
    }

    public static TicketEventsBus getInstance() {
        return instance;
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice; remove deletes only the
     * first occurrence.
     */
    public void addTicketListener(TicketListener listener) {
        lsns.add(listener);
    }

    public void removeTicketListener(TicketListener listener) {
        lsns.remove(listener);
    }

    /**
     * An inline listener finishes before later listeners are reached, so an exception from it
     * stops delivery to the rest. A queued listener only has a job enqueued here. Every fire
     * method below repeats this pattern.
     */
    public void fireTaskAssign(TicketEvent event) {
        Iterator<TicketListener> ite = lsns.iterator();
        while (ite.hasNext()) {
            final TicketListener lsn = ite.next();
            if (lsn.runOnSignal()) {
            	ExecutionQueue.enqueue(new TicketListenerExecutor(event){

					public void execute() {				
						lsn.onTaskAssign(ticketEvent);
					}			
            		public String toString() {
        				// Describes the queued job by event name and listener.
        				return "工单事件总线触发的事件：taskAssign；事件紧监听器：" + lsn.toString();
        			}
            	});
            } else
            	lsn.onTaskAssign(event);
        }
    }

    public void fireTaskCancel(TicketEvent event) {
        Iterator<TicketListener> ite = lsns.iterator();
        while (ite.hasNext()) {
            final TicketListener lsn = ite.next();
            if (lsn.runOnSignal()) {
            	ExecutionQueue.enqueue(new TicketListenerExecutor(event){
					public void execute() {
						lsn.onTaskCancel(ticketEvent);						
					}
            		public String toString() {
        				return "工单事件总线触发的事件：taskCancel；事件紧监听器：" + lsn.toString();
        			}
            	});
            } else
            	lsn.onTaskCancel(event);
        }
    }

    public void fireTaskEnd(TicketEvent event) {
        Iterator<TicketListener> ite = lsns.iterator();
        while (ite.hasNext()) {
            final TicketListener lsn = ite.next();
            if (lsn.runOnSignal()) {
            	ExecutionQueue.enqueue(new TicketListenerExecutor(event){
					public void execute() {				
						lsn.onTaskEnd(ticketEvent);
					}
            		public String toString() {
        				return "工单事件总线触发的事件：taskEnd；事件紧监听器：" + lsn.toString();
        			}
            	});
            } else
            	lsn.onTaskEnd(event);
        }
    }    

    public void fireProcessEnd(TicketEvent event) {
        Iterator<TicketListener> ite = lsns.iterator();
        while (ite.hasNext()) {
            final TicketListener lsn = ite.next();
            if (lsn.runOnSignal()) {
            	ExecutionQueue.enqueue(new TicketListenerExecutor(event){
					public void execute() {
						lsn.onProcessEnd(ticketEvent);
					}
            		public String toString() {
        				return "工单事件总线触发的事件：processEnd；事件紧监听器：" + lsn.toString();
        			}
            	});
            } else
            	lsn.onProcessEnd(event);
        }
    }
    
    public void fireProcessCancel(TicketEvent event) {
        Iterator<TicketListener> ite = lsns.iterator();
        while (ite.hasNext()) {
            final TicketListener lsn = ite.next();
            if(lsn.runOnSignal()) {
            	ExecutionQueue.enqueue(new TicketListenerExecutor(event){
            		public void execute() {
        				lsn.onProcessCancel(ticketEvent);
            		}
            		public String toString() {
        				return "工单事件总线触发的事件：processCancel；事件紧监听器：" + lsn.toString();
        			}
            	});
            } else
            	lsn.onProcessCancel(event);
        }
    }
    
	/**
	 * Holds the event for the anonymous jobs, which read it through ticketEvent.
	 */
	private static abstract class TicketListenerExecutor implements ExecutionQueue.Executor {
		protected TicketEvent ticketEvent;

		public TicketListenerExecutor(TicketEvent evt) {
			ticketEvent = evt;
		}
	}

	public void postProcessBeanFactory(
			ConfigurableListableBeanFactory beanFactory) throws BeansException {
		// getBeansOfType creates the matching beans at this point, and each one is added to this
		// bus instance.
		Iterator<TicketListener> ite = beanFactory.getBeansOfType(TicketListener.class).values().iterator();
		while(ite.hasNext()) {
			addTicketListener(ite.next());
		}
	}
    
}
