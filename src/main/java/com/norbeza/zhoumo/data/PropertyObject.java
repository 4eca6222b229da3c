/*
 * Combines a lazily created key/value map with an observer list, each observer carrying a tag that
 * notifyDataChange passes back together with this object. A static helper formats a past Unix time
 * in seconds as a Chinese "time ago" string.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PropertyObject implements Serializable {
	public HashMap properties;
	public ArrayList<DataObserver> dataObservers = new ArrayList<DataObserver>();
	public HashMap<DataObserver, Object> observerTags = new HashMap<DataObserver, Object>();

	private HashMap getProperties() {
		if (properties == null) {
			properties = new HashMap();
		}
		return properties;
	}

	/**
	 * gTimer is in seconds, and only the largest unit is shown: a 5400 s gap gives "1小时前", 125 s
	 * gives "2分前", 90000 s gives "1天前", and zero or future times give "0分钟前".
	 */
	public static String getTimeBeforeNow(long gTimer) {
		StringBuffer sb = new StringBuffer();
		int time = (int) ((System.currentTimeMillis() / 1000) - gTimer);
		if (time <= 0) {
			sb.append("0分钟");
			sb.append("前");
			return sb.toString();
		}
		int days = time / 3600 / 24;
		if (days > 0) {
			sb.append(days);
			sb.append("天");
		} else {
			int dtime = time % (3600 * 24);
			int h = dtime / 3600;
			int m = dtime % 3600;
			int minite = m / 60;
			int s = m % 60;

			if (h > 0) {
				sb.append(h);
				sb.append("小时");
			} else if (minite > 0) {
				sb.append(minite);
				sb.append("分");
			} else {
				sb.append(s);
				sb.append("秒");
			}
		}
		sb.append("前");
		return sb.toString();
	}

	/**
	 * Adding the same observer again keeps one list entry but replaces its tag.
	 */
	public void addObserver(DataObserver observer, Object tag) {
		if (observer == null) {
			return;
		}
		if (!dataObservers.contains(observer)) {
			dataObservers.add(observer);
		}
		observerTags.put(observer, tag);
	}

	public void notifyDataChange() {
		// Observers are called in the order they were first added, each with its own stored tag.
		for (int i = 0; i < dataObservers.size(); i++) {
			DataObserver observer = dataObservers.get(i);
			observer.onDataChanged(this, observerTags.get(observer));
		}
	}

	public Object propertyFor(String key) {
		return getProperties().get(key);
	}

	public void removeObserver(DataObserver observer) {
		if (observer == null) {
			return;
		}
		observerTags.remove(observer);
		dataObservers.remove(observer);
	}

	public void setProperty(String key, Object value) {
		getProperties().put(key, value);
	}
}
