/*
 * Lists users for a screen whose parameters come from the launching intent, which goes to an
 * InterestedUserPresenterImpl. onCreate builds the presenter and asks it to refresh, then wires
 * the list to separate load-more, refresh and recycle listener objects. The presenter reports back
 * through showUsers, showError and showEmpty. Each callback returns at once when the activity is
 * finishing. getExtraParams supplies the request body that adds the current session user's id.
 */
package com.norbeza.zhoumo.fans;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.CommonUser;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.adapter.UserListAdapter;
import app.fans.InterestedUserLoadMoreListener;
import app.fans.InterestedUserPresenter;
import app.fans.InterestedUserPresenterImpl;
import app.fans.InterestedUserRecycleListener;
import app.fans.InterestedUserRefreshListener;
import app.fans.InterestedUserView;
import app.user.UserSession;
import app.util.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestedUserActivity extends BaseActionBarActivity implements InterestedUserView {

    public RefreshAndLoadMoreListView listView;
    public UserListAdapter adapter;
    public InterestedUserPresenter presenter;

    @Override
    public void showUsers(List<User> users, int total) {
        // Results can arrive after the user has left. Skipping them keeps the adapter and views of
        // a finishing activity untouched.
        if (isFinishing()) return;
        adapter.addItems(users);
        listView.startRefresh();
        listView.resetFootView();
        // Fewer than 15 users in a page marks the end of the list. A full page keeps load-more
        // enabled.
        if (users.size() < 15) {
            listView.setFootNoMore(true);
        } else {
            listView.setLoadMore(true);
        }

        // The empty state depends on the adapter's total, not on this page. A short last page
        // after earlier pages still hides the empty view.
        if (adapter.getCount() > 0) {
            listView.showEmptyView(false);
        } else {
            listView.setEmptyTextRes(true, R.string.non_fans, R.drawable.nofans);
        }


    }

    @Override
    public void showError(String msg) {
        if (isFinishing()) return;
        // Empty or null messages are ignored, so the title is left as it was.
        if (!TextUtils.isEmpty(msg))
            setTitle(msg);
    }

    @Override
    public void showEmpty(String msg) {
        if (isFinishing()) return;
        ToastUtils.showToast(this, msg);
    }

    /**
     * Intent extra keys. The presenter receives the whole intent, so these are the names it can
     * read.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        listView = (RefreshAndLoadMoreListView) findViewById(R.id.list);
        setActionBarTitle(R.string.interested_user);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayHomeAsUpEnabled(true);
        }
        // The presenter gets the intent itself, so any extras needed for requests must be on it
        // before launch.
        presenter = new InterestedUserPresenterImpl(this, getIntent());
        presenter.refresh();
        adapter = new UserListAdapter(this);
        listView.setAdapter(adapter);

        listView.setLoadMore(true);
        listView.showEmptyView(true);
        listView.setOnLoadMoreListener(new InterestedUserLoadMoreListener(this));
        listView.setOnRefreshListener(new InterestedUserRefreshListener(this));
        listView.setRecyclerListener(new InterestedUserRecycleListener(this));

        listView.loadMore();
    }

    @Override
    public JSONObject getExtraParams() {
        JSONObject body = new JSONObject();
        try {
            CommonUser cu = UserSession.getInstance().currentUser;
            if (cu != null) {
                body.put("user_id", cu.getId());
            }
        } catch (JSONException e) {

        }
        return body;
    }

}
