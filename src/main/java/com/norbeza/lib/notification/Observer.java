package com.norbeza.lib.notification;

/**
 * 通知观察者的接受事件接口
 */
public interface Observer {
	/**
	 * 接收通知
	 * @param e 通知
	 */
	void onNotification(NSNotification e);
}
