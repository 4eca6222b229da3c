/*
 * Routes notifications by name to the observers registered for that name and calls each one
 * synchronously on the posting thread. Each name maps to a copy-on-write list, so a post iterates
 * a snapshot, and observers added or removed during a post do not change that pass. Observers must
 * remove themselves.
 */
package com.norbeza.lib.notification;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息回调中心 1)
 * 同步回调，具体在Observer的onNotification方法里面做判断 2)
 * 观察者Observer需要自己在合适的时候进行addObserver和removeObserver
 * 3)线程安全，使用ConcurrentHashMap+CopyOnWriteArrayList
 * 4)查找的复杂度从ArrayList的O(n)，变为HashMap的查找，由于HashMap的size设计为>>对应的元素，min(O(n),O(1))=O(1)
 * 
 */
public class NSNotificationCenter {
	private static NSNotificationCenter instance;
	/**
	 * 每一个NS名称的Observers集合
	 */
	private ConcurrentHashMap<String, CopyOnWriteArrayList<Observer>> observers = new ConcurrentHashMap<String, CopyOnWriteArrayList<Observer>>();

	public static NSNotificationCenter getInstance() {
		if (instance == null) {
			instance = new NSNotificationCenter();
		}
		return instance;
	}

	/**
	 * 一对多添加多个事件监听
	 */
	public void addObserver(Observer observer, String... names) {
		for (String n : names) {
			addObserverForName(n, observer);
		}
	}

	/**
	 * 一对一,一个事件多个监听
	 */
	public void addObserverForName(String name, Observer observer) {
		// putIfAbsent settles two threads creating a list for the same name: the loser adopts the
		// winner's list, so neither registration is lost.
		CopyOnWriteArrayList<Observer> list = observers.get(name);
		if (list == null) {
			list = new CopyOnWriteArrayList<Observer>();
			CopyOnWriteArrayList<Observer> existing = observers.putIfAbsent(name, list);
			if (existing != null) {
				list = existing;
			}
		}
		// Adding the same observer twice for one name is ignored, so it is called once per post.
		list.addIfAbsent(observer);
	}

	/**
	 * 清空多个特定事件的监听
	 */
	public void removeObservers(String... names) {
		for (String n : names) {
			removeObserversForName(n);
		}
	}

	/**
	 * 清空特定事件所有监听
	 */
	public void removeObserversForName(String name) {
		CopyOnWriteArrayList<Observer> list = observers.get(name);
		if (list != null) {
			// Clears the list in place, so the name stays mapped to an empty list.
			list.clear();
		}
	}

	/**
	 * 一对多移除多个指定事件的某个监听
	 */
	public void removeObserver(Observer target, String... names) {
		for (String n : names) {
			removeObserverForName(n, target);
		}
	}

	/**
	 * 一对一移除指定事件的某个监听
	 */
	public void removeObserverForName(String name, Observer target) {
		CopyOnWriteArrayList<Observer> list = observers.get(name);
		if (list != null) {
			list.remove(target);
		}
	}

	/**
	 * 触发事件
	 */
	public void postNotification(NSNotification e) {
		// A null notification or one without a name is dropped without any call.
		if (e == null || e.name == null) {
			return;
		}
		CopyOnWriteArrayList<Observer> list = observers.get(e.name);
		if (list != null && !list.isEmpty()) {
			for (Observer o : list) {
				// An exception from one observer is printed and does not stop delivery to the
				// rest.
				try {
					o.onNotification(e);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
