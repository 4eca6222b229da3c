package com.norbeza.lib.notification;

/**
 * 可观察的context
 * 
 */
public interface ObserverableContext {
	/**
	 * 刷新
	 */
	void refresh();

	/**
	 * 释放
	 */
	void release();

}
