/*
 * Shares one download per URL path among any number of listeners. download adds the listener to
 * the set for the key. Only when no runnable is running for that key does it open a file-cache
 * output stream and submit a new HttpDownloadRunnable, with this object as its listener. The
 * runnable's callbacks arrive on a pool thread. onError and onComplete drop the runnable and the
 * listener set for the key and close the cache stream; onComplete also commits the temp file.
 * Every method that touches the maps is synchronized on the instance, and listeners are called
 * while that lock is held.
 */
package com.norbeza.lib.network.download;

import com.norbeza.lib.network.cache.NetworkFileCache;

import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载器
 * 
 * 1) 可以保证同一URL只有一个Runnable<br>
 * 2) 这个downloader的线程池应该是独立的
 * 
 */
public class HttpDownloader implements DownloadListener {
	/**
	 * At most two downloads run at once; further ones wait in the queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(2);
	private HashMap<String, HttpDownloadRunnable> runnables = new HashMap<String, HttpDownloadRunnable>();
	/**
	 * Listener set per key; download creates it, and completion or failure removes it.
	 */
	private HashMap<String, HashSet<DownloadListener>> listenersByKey = new HashMap<String, HashSet<DownloadListener>>();

	/*
	 * 提交下载，返回True表示任务成功提交到下载器
	 */
	public final synchronized boolean download(URL url, DownloadListener listener) {
		if (url == null) {
			return false;
		}
		String key = getKey(url);
		HttpDownloadRunnable runnable = this.runnables.get(key);
		HashSet<DownloadListener> listeners = this.listenersByKey.get(key);
		if (listeners == null) {
			listeners = new HashSet<DownloadListener>();
			this.listenersByKey.put(key, listeners);
		}
		// A null listener still starts or joins the download; it just receives no callbacks.
		if (listener != null) {
			listeners.add(listener);
		}
		// A run already exists for this key, so the new listener is notified by that run and no
		// second request is made.
		if (runnable != null) {
			return true;
		} else {
			// Opened on the caller's thread before the task is queued; the runnable later writes
			// the image into it.
			OutputStream output = NetworkFileCache.getInstance()
					.openOutputStream(url, true);
			runnable = new HttpDownloadRunnable(url, output);
			runnable.setListener(this);
			runnables.put(key, runnable);
			executor.execute(runnable);
			return true;
		}
	}

	/**
	 * Detaches a listener without stopping the download. Returns false when the key has no set or
	 * the listener was not in it.
	 */
	public final synchronized boolean removeListener(URL url, DownloadListener listener) {
		if (url == null || listener == null) {
			return false;
		}
		String key = getKey(url);
		HashSet<DownloadListener> listeners = this.listenersByKey.get(key);
		if (listeners != null) {
			return listeners.remove(listener);
		}
		return false;
	}

	String getKey(URL url) {
		return url == null ? null : url.getPath();
	}

	private static HttpDownloader instance;

	public static final HttpDownloader getInstance() {
		if (instance == null) {
			instance = new HttpDownloader();
		}
		return instance;
	}

	@Override
	public synchronized void onProgress(URL url, int cur, int total) {
		String key = getKey(url);
		HashSet<DownloadListener> listeners = this.listenersByKey.get(key);
		if (listeners != null) {
			// Iterates a snapshot so a callback may remove listeners without breaking the loop;
			// the contains check skips any removed earlier in the same pass.
			Object[] dirtys = listeners.toArray();
			for (int i = 0; i < dirtys.length; i++) {
				DownloadListener e = (DownloadListener) dirtys[i];
				if (listeners.contains(e)) {
					e.onProgress(url, cur, total);
				}
			}
		}
	}

	@Override
	public synchronized void onError(URL url, int code, String msg) {
		String key = getKey(url);
		// Removed before listeners are notified, so a download call made after this point starts a
		// new request for the key.
		this.runnables.remove(key);
		NetworkFileCache.getInstance().closeOutputStream(url, true);

		HashSet<DownloadListener> listeners = this.listenersByKey.get(key);
		if (listeners != null) {
			Object[] dirtys = listeners.toArray();
			for (int i = 0; i < dirtys.length; i++) {
				DownloadListener e = (DownloadListener) dirtys[i];
				if (listeners.contains(e)) {
					e.onError(url, code, msg);
				}
			}
		}
		// Listeners are dropped after a failure, so a retry needs a fresh download call.
		this.listenersByKey.remove(key);
	}

	@Override
	public synchronized void onComplete(URL url) {
		String key = getKey(url);
		this.runnables.remove(key);
		NetworkFileCache.getInstance().closeOutputStream(url, true);
		// The cache stream is closed before the temp file is committed, and both happen before any
		// listener hears of completion.
		NetworkFileCache.getInstance().commitTempFile(url);

		HashSet<DownloadListener> listeners = this.listenersByKey.get(key);
		if (listeners != null) {
			Object[] dirtys = listeners.toArray();
			for (int i = 0; i < dirtys.length; i++) {
				DownloadListener e = (DownloadListener) dirtys[i];
				if (listeners.contains(e)) {
					e.onComplete(url);
				}
			}
		}
		this.listenersByKey.remove(key);
	}
}
