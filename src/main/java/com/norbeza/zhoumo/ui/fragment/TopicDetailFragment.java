/*
 * Displays a topic's header image, description and activity list in a lazily loaded fragment. The
 * arguments carry either a serialized Topic, which onViewCreated binds to the header straight
 * away, or only a topic_id. loadData fetches the topic detail, and handler replaces topic, rebinds
 * the header and refills the list. Because the whole list arrives in one response, fillTopicList
 * closes paging at once and, when init_position was given, scrolls to that row after a delay. The
 * share menu item and the close_app bus event act on the hosting activity.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.support.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Topic;
import com.norbeza.zhoumo.ui.BaseLazyFragment;
import com.norbeza.zhoumo.ui.activity.TopicDetailActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.util.FontManager;
import app.util.GlideManager;
import app.discover.listeners.TopicDetailRecycleListener;
import app.discover.listeners.TopicScrollRunnable;
import app.common.util.AppHelper;
import app.common.util.ShareUtil;
import app.order.api.TopicApiImpl;
import app.adapter.ActListAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailFragment extends BaseLazyFragment implements ResponseHandler, EventListener {

    public Topic topic;
    public long topicId;
    public ActListAdapter topicAdapter;
    public RefreshAndLoadMoreListView listView;
    public String topicName;
    public ImageView picView;
    public TextView introView;
    /**
     * A value of -1 means no scroll; any value of 0 or more is shifted by the list's header count
     * in fillTopicList.
     */
    public int initPosition = -1; //init scrolled position
    /**
     * Read from the arguments; on a load error, its negation is passed to the confirm dialog.
     */
    public boolean fromWeekTabs = false;
    public final String tag;

    public TopicDetailFragment() {
        tag = "TopicDetailFragment";
    }

    /**
     * Copies the intent's extras as arguments, so onCreate and onViewCreated read the topic,
     * topic_id, topic_name, init_position and fromWeekTabs keys from them.
     */
    public static TopicDetailFragment newInstance(Intent intent) {

        TopicDetailFragment topicDetailFragment = new TopicDetailFragment();
        topicDetailFragment.setArguments(intent.getExtras());
        return topicDetailFragment;
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Needs a non-null topic; the JSON records the type "topic" and the topic's id as the list's
     * source.
     */
    private String buildSourceJson() {
        JSONObject object = new JSONObject();

        try {
            object.put("type", "topic");
            object.put("id", topic.getId());
        } catch (JSONException e) {
            Log.e("TopicDetailFragment", "build source", e);
        }

        return object.toString();
    }

    private void setupAdapter() {
        topicAdapter = new ActListAdapter(getActivity(), topicId, 0);
        listView.setOnItemClickListener(topicAdapter);
        listView.setAdapter(topicAdapter);
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    private void fillTopicList() {
        if (topic != null) {
            // The adapter is built here when it is missing or the list has none, for example when
            // only topic_id was passed, because onViewCreated creates it only for a serialized
            // topic.
            if (topicAdapter == null || listView.getAdapter() == null) {
                setupAdapter();
            }
            topicAdapter.clearItems();
            // The old rows are cleared first, so a reload replaces the acts instead of appending
            // them.
            ArrayList acts = new ArrayList();
            acts.addAll(topic.getActs());
            topicAdapter.addItems(acts);
            topicAdapter.setSource(buildSourceJson());
            topicAdapter.notifyDataSetChanged();
            listView.showEmptyView(false);
        }
        // This part runs even without a topic. Paging is switched on but marked finished at once,
        // since all acts arrive together, and the footer is forced visible.
        View footView = listView.getLoadMoreFootView();

        listView.setLoadMore(true);
        listView.setFootNoMore(true);
        footView.setVisibility(View.VISIBLE);

        if (initPosition >= 0) {
            // For example, init_position 3 with one header view scrolls to list position 4, posted
            // 300 ms later rather than run immediately.
            final int finalPosition = initPosition + listView.getHeaderViewsCount();
            listView.postDelayed(new TopicScrollRunnable(this, finalPosition), 300);
        }

    }

    @Override
    public JSONObject getExtraParams() {
        // Starts from the base extras, or a new object when they are null, and adds topic_id.
        JSONObject extra = super.getExtraParams();
        try {
            if (extra == null) {
                extra = new JSONObject();
            }
            extra.put("topic_id", topicId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra;
    }

    @Override
    public void loadData() {
        // markLoaded runs before the request is sent, and the response comes back to handler.
        markLoaded();
        TopicApiImpl topicApi = new TopicApiImpl();
        topicApi.loadTopicDetail(getActivity(), topicId, this);
    }

    @Override
    public void onEvent(BusEvent event) {
        if ("close_app".equals(event.name)) {
            // The close_app event finishes the hosting activity.
            getActivity().finish();
        }
    }

    /**
     * Needs a non-null topic. The title is set only when the host is a TopicDetailActivity. The
     * picture loads through a Glide manager bound to this fragment, with a loading placeholder.
     */
    public void bindTopic() {

        if (getActivity() instanceof TopicDetailActivity) {
            getActivity().setTitle(topic.getTitle());
        }

        GlideManager.getRequestManager(this)
                .load(topic.getPic())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_loading_bg)
                .into(picView);

        introView.setText(topic.getDis());
    }

    public void shareTopic() {

        // Does nothing before a topic is loaded or while the activity is finishing; topicId is
        // narrowed to int for the share dialog.
        if (topic == null || getActivity().isFinishing()) {
            return;
        }

        ShareUtil.startShareDialog(getActivity(), topic.getDis(), topic.getPic(), "t", (int) topicId, topic.getTitle(), null);
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // Errors show a confirm dialog without an isAdded check. The success path returns early
        // when the fragment is detached, and otherwise rebuilds the header and list from the
        // response JSON.
        if (response.hasError()) {
            AppHelper.showConfirmDialog(getActivity(), response.errorMessage, !fromWeekTabs);
        } else {
            if (!isAdded()) return;
            topic = new Topic(response.jsonObject);
            bindTopic();
            fillTopicList();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The subscription set is mirrored exactly in onHide.
        EventBus.getInstance().subscribe(this, "/activity/follow", "/activity/cancelfollow", "close_app");

    }

    @Override
    public void onHide() {
        super.onHide();
        EventBus.getInstance().unsubscribe(this, "/activity/follow", "/activity/cancelfollow", "close_app");
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options menu, so the share item can appear through onPrepareOptionsMenu.
        setHasOptionsMenu(true);

        Bundle arguments = getArguments();

        if (arguments != null) {
            fromWeekTabs = arguments.getBoolean("fromWeekTabs", false);
        }

    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_topic_detail, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_share) {

            shareTopic();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem share = menu.findItem(R.id.menu_share);
        if (share != null) share.setVisible(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is inflated separately here and later attached to the list's first head view.
        View headView = LinearLayout.inflate(getContext(), R.layout.head_topic_detail, null);
        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.topic_ap_list);
        picView = (ImageView) headView.findViewById(R.id.topic_pic);
        introView = (TextView) headView.findViewById(R.id.topic_intro);

        Bundle bundle = getArguments();

        if (bundle != null) {
            topic = (Topic) bundle.getSerializable("topic");
            topicName = bundle.getString("topic_name");
            initPosition = bundle.getInt("init_position", -1);
            // Without a serialized topic, only the id is read (defaulting to 0) and the header
            // stays blank until handler runs. With one, the header is bound and the adapter
            // created, but its rows are filled only by fillTopicList after a load.
            if (topic == null) {
                topicId = bundle.getInt("topic_id", 0);
            } else {
                topicId = topic.getId();
                bindTopic();
                setupAdapter();
            }
        }

        // Adds the header filling its parent in both directions; -1 is
        // ViewGroup.LayoutParams.MATCH_PARENT.
        listView.getFirstHeadView().addView(headView, -1, -1);

        listView.setRecyclerListener(new TopicDetailRecycleListener(this));
        FontManager.applyTypeface(getContext(), headView);
        // Invalidating the menu makes onPrepareOptionsMenu run again, so the share item is shown.
        getActivity().invalidateOptionsMenu();
    }
}
