/*
 * Keeps the offset between the local clock and the server clock, and refreshes it with a repeating
 * background task that times a system.heart request. The task measures the round trip and
 * subtracts the local midpoint of the request from the server's reported now. It stores the result
 * in the shared static offset, which toServerTime adds to any local time. A failed sync retries
 * sooner, up to three times, before falling back to the long interval.
 */
package com.norbeza.zhoumo.config;

import com.norbeza.lib.network.client.ZWClient;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import app.util.AppLog;
import com.norbeza.zhoumo.service.BackTask;

import org.json.JSONException;

public class ServerConfig {

	private static long timeDeviation; // 本地时间与服务时间的差值
	
	public static long getTimeDeviation() {
		return timeDeviation;
	}
	
	/**
	 * 转换成服务器时间
	 */
	public static long toServerTime(long localTime) {
		// Example: an offset of 3800 and a local time of 10000 give 13800.
		return timeDeviation+localTime;
	}
	
	/**
	 * 同步服务器时间
	 */
	static public class SyncServiceTimeTask extends BackTask {

		private boolean syncFailed = true;
		private int failCount = 0;
		
		@Override
		public String getName() {
			return "sync_servier_time";
		}

		@Override
		public boolean isUnique() {
			return true;
		}

		@Override
		public boolean isRepeating() {
			return true;
		}

		@Override
		public long getDelay() {
			// A failure is followed by up to three short retries. Once failCount reaches 3 the
			// hourly delay is used, and isReady then resets the count, so the next failure starts
			// another round of short retries.
			if (syncFailed && failCount < 3) {
				return 30*1000; // 30秒
			} else {
				return 60*60*1000; // 60分钟
			}
		}
		
		@Override
		public boolean isReady() {
			if (syncFailed && failCount >= 3) {
				failCount=0; //失败三次后重启计数
			}
			AppLog.debug("syncservertime begin fail = "+syncFailed+", syncservertime count = "+failCount);
			ZWRequest request = new ZWRequest("system.heart", false);
			long st = System.currentTimeMillis();
			ZWResponse response = ZWClient.request(request, null);
			long et = System.currentTimeMillis();
			if (!response.isError()) {
				try {
					long _now = response.json.getLong("now");
					long duration = et-st;
					// A round trip of 5 seconds or more falls through to the failure path below.
					if (duration < 5000) {
						// Treats the reply as sent at the local midpoint: st 1000, et 1400 and now
						// 5000 give 5000-1000-200 = 3800.
						timeDeviation = _now-st-1L*duration/2;
						AppLog.debug("syncservertime deviation = "+timeDeviation);
						syncFailed = false;
						failCount = 0;// 成功后刷新计数
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			AppLog.debug("syncservertime end fail");
			syncFailed = true;
			failCount++;
			// Returns true on both paths, so failure is tracked only through syncFailed and
			// failCount, which getDelay reads.
			return true;
		}
		
	}

}
