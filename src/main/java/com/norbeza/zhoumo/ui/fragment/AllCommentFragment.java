/*
 * Lists the comments for one type and id, either all of them or only the excellent ones, through a
 * CommentAdapter that shares this fragment's comments list. The adapter also serves as the list's
 * refresh, load-more and click listener. Each new view builds a new adapter and subscribes it to
 * the reply-create, reply-delete and agree notifications; the previous adapter is unsubscribed
 * first, and the current one in onDestroy. Load results and local removals report the list size,
 * with the excellent flag, to an UpdateListSizeNumListener. Type, id and the flag survive
 * restoration through the arguments bundle.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Comment;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.adapter.CommentAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllCommentFragment extends BaseFragment implements
        CommentAdapter.LoadFinashInterface {

    public static final String TAG = "AllCommentFragment";

    /**
     * Used to build the adapter; the constructor sets it, or onAttach does when the fragment was
     * restored.
     */
    Context context;

    RefreshAndLoadMoreListView listView;

    CommentAdapter adapter;

    String type;

    int id;

    /**
     * Shared with the adapter, so the edits that removeComment makes show after
     * notifyDataSetChanged; as a fragment field it outlives view recreation.
     */
    ArrayList<Comment> comments = new ArrayList<Comment>();

    UpdateListSizeNumListener sizeListener;

    boolean isExcellent;

    public AllCommentFragment() {
    }

    public AllCommentFragment(Context context, String type, int id,
                              boolean isExcellent, AllCommentFragment.UpdateListSizeNumListener sizeListener) {
        this(context, type, id, sizeListener);
        this.isExcellent = isExcellent;
        // Works because the delegated constructor has already set the arguments bundle; this adds
        // the flag that onCreate reads back, defaulting to false.
        getArguments().putBoolean("isExcellent", isExcellent);
    }

    public AllCommentFragment(Context context, String type, int id,
                              AllCommentFragment.UpdateListSizeNumListener sizeListener) {
        this.context = context;
        this.type = type;
        this.id = id;
        this.sizeListener = sizeListener;
        // Kept in the arguments too, as a fragment restored by the system is built with the empty
        // constructor.
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("id", id);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A restored fragment takes the context and the listener from its host, the activity that
        // passed itself for both.
        if (sizeListener == null) {
            this.context = context;
            // Throws ClassCastException if the host does not implement the listener.
            sizeListener = (UpdateListSizeNumListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            id = getArguments().getInt("id");
            isExcellent = getArguments().getBoolean("isExcellent", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_comment, container,
                false);

        listView = (RefreshAndLoadMoreListView) view
                .findViewById(R.id.comment_list);

        if (adapter != null) {
            // Unsubscribes the old adapter before the field is replaced, so notifications stop
            // reaching an adapter whose view is gone; this depends on adapter still naming the old
            // one at this point.
            removeObservers();
        }

        // Passes this fragment as the load-finish callback, so onLoadFinish forwards the size of
        // each load.
        adapter = new CommentAdapter(context, listView, id, comments, type,
                null, isExcellent, this);

        listView.setAdapter(adapter);

        listView.setLoadMore(true);

        listView.setOnLoadMoreListener(adapter);

        listView.setOnItemClickListener(adapter);

        listView.setOnRefreshListener(adapter);

        // The observers below are added each time the view is created and removed from the
        // previous adapter on recreation and in onDestroy (removeObservers); the names there must
        // match these exactly.
        RefreshAndLoadMoreListView.refreshFrom(listView);

        NSNotificationCenter.getInstance().addObserverForName(
                "comment.replycreate", adapter);

        NSNotificationCenter.getInstance().addObserverForName(
                "comment.replydelete", adapter);

        NSNotificationCenter.getInstance().addObserverForName(
                "comment.Agree", adapter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes the adapter built by the last onCreateView.
        removeObservers();
    }

    private void removeObservers() {
        NSNotificationCenter.getInstance().removeObserverForName(
                "comment.replycreate", adapter);

        NSNotificationCenter.getInstance().removeObserverForName(
                "comment.replydelete", adapter);

        NSNotificationCenter.getInstance().removeObserverForName(
                "comment.Agree", adapter);
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public JSONObject getExtraParams() {
        JSONObject params = new JSONObject();

        try {
            params.put("type", type);
            params.put("id", id);
            // For example, type "act", id 7 and not excellent put those three values under the
            // keys type, id and isExcellent.
            params.put("isExcellent", isExcellent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void onLoadFinish(RefreshAndLoadMoreListView listView,
                             int listSizeNum) {
        sizeListener.onListSizeChanged(listSizeNum, isExcellent);
    }

    public void reloadComments() {
        // Needs a created view, as listView is set only in onCreateView.
        listView.refresh();
    }

    public void removeComment(Comment comment) {
        if (comments.size() == 0) {
            return;
        }
        for (Comment comm : comments) {
            if (comm.getId() == comment.getId()) {
                // Returns right after the removal, since going on with the for-each loop over a
                // list that has just changed could throw ConcurrentModificationException; only the
                // first comment with a matching id is removed.
                comments.remove(comm);
                adapter.notifyDataSetChanged();
                // Reports the new count; for example, removing one of 3 comments reports 2 with
                // the excellent flag.
                sizeListener.onListSizeChanged(comments.size(), isExcellent);
                if (comments.size() == 0) {
                    // When the last comment goes, shows the empty text chosen by the excellent
                    // flag, with the empty-reply image.
                    listView.setEmptyText(
                            true,
                            isExcellent == true ? "还没有优秀评论"
                                    : "还没有评论，你先来一条呗",
                            R.drawable.empty_reply);
                }
                return;
            }
        }
    }

    /**
     * The host activity must implement this for a restored fragment, because onAttach casts the
     * context to it.
     */
    public interface UpdateListSizeNumListener {
        void onListSizeChanged(int listSizeNum, boolean isExcellent);
    }
}
