package com.norbeza.lib.network.http.entity;

/**
 * Implemented by request entities that report the bytes they write to a listener.
 */
public interface EntityProgressProducer {

	/**
	 * 设置HTTP进度监听
	 * 
	 * @param listener 进度监听
	 */
	void setProgressListener(EntityProgressListener listener);
}
