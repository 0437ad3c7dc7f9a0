/*
 * Mirrors user changes into the CMDB: each add, update or delete event becomes a task on a single
 * daemon worker thread that calls the CMDB user synchronizer, so the notifying caller returns
 * before the sync runs. With one worker thread, tasks run one at a time in the order they were
 * submitted. Because the thread is a daemon, it does not keep the JVM running while work is still
 * queued.
 */
package com.callaria.coss.user.acm.listener;

import com.callaria.acm.common.notify.listener.AbstractEventListener;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.user.entity.User;
import com.callaria.coss.user.acm.sync.SynchornizeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * @file com.callaria.coss.user.acm.listener.UserEventListener.java
 * @description 该文件的功能描述 ---- 用户变更事件监听器，监听用户变更，并保存到CMDB
 */
public class UserEventListener extends AbstractEventListener<User> {
    /**
     * Created eagerly when the class loads, so the worker executor exists before the first event
     * arrives.
     */
    private static UserEventListener INSTANCE = new UserEventListener();
    private ExecutorService executorService = null;

    private UserEventListener() {
        // 同步执行器，默认为单线程模式
        executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "UserEventProcessThread");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static UserEventListener getInstance() {
        return INSTANCE;
    }

	/**
	 * Only the event's single source user is synced; its source list is not read here, and an
	 * event with a null source is dropped without scheduling a task.
	 */
	public void onAdd(Event<User> event) {
		final User user = event.getSource();
		if (user == null) {
            return;
        }
		executorService.execute(new Runnable(){
			public void run() {
				SynchornizeManager.getInstance().getSynchronizeCmdbUser().insertUser(user);
			}
		});
	}

    public void onChange(Event<User> event) {
    }

	/**
	 * Ids come from both the single source and the source list. For example, source u1 with list
	 * [u2, u3] gives [u1, u2, u3]. When both are empty, a task is still scheduled with an empty
	 * array.
	 */
	public void onDelete(Event<User> event) {
		final User user = event.getSource();
		List<User> users = event.getSourceList();
		List<String> ids = new ArrayList<String>();
		if(user!=null)
			ids.add(user.getId());
		if(users!=null&&!users.isEmpty()){
			for(User u:users)
				ids.add(u.getId());
		}
		// The array is built on the calling thread before submission, so the task works from the
		// ids gathered at this point.
		final String[] id = ids.toArray(new String[ids.size()]);
		executorService.execute(new Runnable(){
			public void run(){
				SynchornizeManager.getInstance().getSynchronizeCmdbUser().deleteUser(id);
			}
		});
	}

	/**
	 * The single source takes precedence over the list, and the list is synced only when the
	 * source is null and the list is non-empty. If neither applies, nothing is scheduled.
	 */
	public void onUpdate(Event<User> event) {
		final User user = event.getSource();
		final List<User> users = event.getSourceList();
		if (user != null) {
			executorService.execute(new Runnable(){
				public void run(){
					SynchornizeManager.getInstance().getSynchronizeCmdbUser().updateUser(user);
				}
			});
		} else if(users!=null&&!users.isEmpty()){
			executorService.execute(new Runnable(){
				public void run(){
					SynchornizeManager.getInstance().getSynchronizeCmdbUser().updateUsers(users);
				}
			});
		}
	}

	public boolean support(Event<User> event) {
		return User.class.isAssignableFrom(event.getSourceClass());
	}
}
