/*
 * Declares the topic requests: a raw list load for a ResponseHandler, a parsed list load that
 * delivers LinkItems and a count through TopicListCallback, and a detail load by topic id. Every
 * method returns an UpdateCheckTask.
 */
package app.order.api;

import android.content.Context;

import com.norbeza.zhoumo.data.LinkItem;

import java.util.List;

import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public interface TopicApi {
	UpdateCheckTask loadTopicList(Context context, int versionNo, int count, ResponseHandler handler);

	UpdateCheckTask loadTopicListForHandler(Context context, int offset, int pageSize, TopicListCallback callback);

	UpdateCheckTask loadTopicDetail(Context context, long topicId, ResponseHandler handler);


	public static interface TopicListCallback extends ErrorCallback {
		void onTopicList(int count, List<LinkItem> storyList);
	}
}
