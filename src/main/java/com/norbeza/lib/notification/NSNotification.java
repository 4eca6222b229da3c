/*
 * Event payload with public name, category, code and object fields, plus an optional map of extra
 * values.
 */
package com.norbeza.lib.notification;

import java.util.HashMap;

/**
 * Notification，承载了事件和回调参数。调用方可以增加自定义属性
 * 
 */
public class NSNotification {
	/**
	 * 内容分类
	 */
	public int category;
	/**
	 * 事件code
	 */
	public int code;
	/**
	 * Notification 名称
	 */
	public String name;
	/**
	 * 关联的Object
	 */
	public Object object;
	private HashMap<String, Object> userInfo;

	/**
	 * The map is created on the first put; putting the same name again replaces the earlier value.
	 */
	public void putValue(String name, Object object) {
		if (userInfo == null) {
			userInfo = new HashMap<String, Object>();
		}
		userInfo.put(name, object);
	}

	public Object getValue(String key) {
		return userInfo == null ? null : userInfo.get(key);
	}
}
