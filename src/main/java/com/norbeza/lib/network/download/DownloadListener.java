/*
 * Callbacks for a download's byte progress, failure and completion, each tagged with its URL.
 */
package com.norbeza.lib.network.download;

import java.net.URL;

/**
 * 下载监听
 */
public interface DownloadListener {
	void onProgress(URL url, int cur, int total);
	void onError(URL url, int code, String msg);
	void onComplete(URL url);
}
