package com.norbeza.lib.network.http.entity;

/**
 * 具备封装实体(FileEntity)的进度通知
 */
public interface EntityProgressListener {
	/**
	 * http上报进度接口,该接口减少任何可能的延时处理,方便更新UI使用
	 * 
	 * @param transfered 已传输的字节数
	 * @param total 内容总长度
	 */
	void onProgress(long transfered, long total);
}
