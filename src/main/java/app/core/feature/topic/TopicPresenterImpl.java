/*
 * Presenter for the all-topics screen. handleIntent shows the title. loadData stores the context
 * and offset and calls TopicApi with itself as the callback, and the callbacks use the stored
 * offset to choose between replacing and appending.
 */
package app.core.feature.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.norbeza.zhoumo.data.LinkItem;

import java.util.ArrayList;
import java.util.List;

import app.order.api.TopicApi;
import app.order.api.TopicApiImpl;

/**
 * Loads the topics 15 at a time through TopicApi (GET /topic) and hands each page to the view.
 */
public class TopicPresenterImpl implements TopicPresenter, TopicApi.TopicListCallback {
    public static final int PAGE_SIZE = 15;
    public final TopicView view;
    public final TopicApi api = new TopicApiImpl();
    public Context context;
    /**
     * Shared by a request and its callback. A second loadData before the first answer overwrites
     * it, so the earlier result is handled with the newer offset.
     */
    public int offset;

    public TopicPresenterImpl(TopicView view) {
        this.view = view;
    }

    @Override
    public void handleIntent(Intent intent) {
        String title = intent.getStringExtra("extra_title");
        // A missing or empty extra falls back to the fixed default title.
        view.showTitle(TextUtils.isEmpty(title) ? "全部专题" : title);
    }

    @Override
    public void loadData(Context context, int offset) {
        this.context = context;
        this.offset = offset;
        api.loadTopicListForHandler(context, offset, PAGE_SIZE, this);
    }

    @Override
    public void onTopicList(int count, List<LinkItem> topics) {
        // Offset 0 is what the refresh listener sends, so that page replaces the list. Any other
        // offset appends.
        if (offset == 0) {
            view.refreshLinks(topics);
        } else {
            view.showLinks(topics);
        }
    }

    @Override
    public void onError(String code, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        // An empty page ends the loading state of the list.
        view.showLinks(new ArrayList<LinkItem>());
    }
}
