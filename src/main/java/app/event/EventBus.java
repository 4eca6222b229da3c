/*
 * Publish/subscribe hub keyed by event name: subscribe adds listeners to a per-name list, post
 * delivers a BusEvent to every listener registered under its name, and clear or unsubscribe remove
 * them.
 */
package app.event;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

	public static EventBus instance;

	/**
	 * The shared instance is created on first call and reused afterwards.
	 */
	public static EventBus getInstance() {
		if (instance == null) instance = new EventBus();
		return instance;
	}

	/**
	 * Maps each event name to its listeners in subscription order; a copy-on-write list lets
	 * posting iterate over a snapshot while listeners are added or removed.
	 */
	public ConcurrentHashMap<String, CopyOnWriteArrayList<EventListener>> listeners;

	public EventBus() {
		listeners = new ConcurrentHashMap<String, CopyOnWriteArrayList<EventListener>>();
	}

	/**
	 * Events without a name, or with no listeners for their name, are dropped silently.
	 */
	public void post(BusEvent event) {
		if (event == null || event.name == null) return;
		CopyOnWriteArrayList<EventListener> list = listeners.get(event.name);
		if (list == null || list.isEmpty()) { return; }
		for (EventListener listener : list) {
			// Each listener's exception is printed and swallowed, so a failing listener does not
			// stop delivery to the ones after it.
			try {
				listener.onEvent(event);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 订阅任意数量相关事件的监听
	 * @param listener
	 * @param eventNames
	 */
	public void subscribe(EventListener listener, String... eventNames) {
		for(String eventName : eventNames) {
			subscribe(eventName, listener);
		}
	}

	/**
	 * 订阅某个事件的监听
	 * @param eventName
	 * @param listener
	 */
	public void subscribe(String eventName, EventListener listener) {
		// The first subscription for a name creates its list; later ones skip a listener already
		// present (by equals), so subscribing twice still delivers once.
		CopyOnWriteArrayList<EventListener> list = listeners.get(eventName);
		if (list == null) {
			list = new CopyOnWriteArrayList<EventListener>();
			list.add(listener);
			listeners.put(eventName, list);
		} else if (!list.contains(listener)) {
			list.add(listener);
		}
	}
	
	/**
	 * 清除全部事件监听器
	 * @param eventNames
	 */
	public void clearAll(String... eventNames) {
		for(String name : eventNames) {
			clear(name);
		}
	}

	/**
	 * 解除某个事件的监听
	 * @param eventName
	 */
	public void clear(String eventName) {
		// Clearing empties the list but keeps the name's entry, and unknown names are ignored.
		CopyOnWriteArrayList<EventListener> list = listeners.get(eventName);
		if (list != null)
			list.clear();
	}

	/**
	 * 解除某个事件的注册
	 * @param eventName
	 */
	public void unsubscribe(String eventName, EventListener listener) {
		CopyOnWriteArrayList<EventListener> list = listeners.get(eventName);
		if (list != null)
			list.remove(listener);
	}
	
	public void unsubscribe(EventListener listener, String... events) {
		for(String event : events) unsubscribe(event, listener);
	}
}
