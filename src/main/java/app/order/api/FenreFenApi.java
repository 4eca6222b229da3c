/*
 * Declares the web-favorites requests: a paged load that delivers FenreFenInfo items, and a call
 * that sets or clears a topic's favorite state. Each returns its RequestTask and reports failures
 * through ErrorCallback.
 */
package app.order.api;

import com.norbeza.zhoumo.data.FenreFenInfo;

import java.util.ArrayList;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import app.net.RequestTask;

/**
 * Web活动收藏接口
 */
public interface FenreFenApi {

	RequestTask loadWebFavorites(int pageSize, int count, FenreFenListCallback callback);

	/**
	 * url may be null; the topic is identified by topicId.
	 */
	RequestTask setFavorite(long topicId, @Nullable String url, boolean isFavorite, FavoriteCallback callback);

	public static interface FenreFenListCallback extends ErrorCallback {
		void onWebFavorites(@NonNull ArrayList<FenreFenInfo> webFavorites);
	}

	public static interface FavoriteCallback extends ErrorCallback {
		void onSuccess();
	}

}
