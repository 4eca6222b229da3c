/*
 * One tab of another user's profile. By fragment type 1, 2 or 3, it creates an adapter for the
 * user's joined activities, followed shops or reviews on a paging list, and starts the first load
 * when that adapter is empty. newInstance writes the type and user id into the arguments and
 * onCreate reads them back. While the list scrolls, it writes into OtherUserFragment.sLoaded
 * whether the list is at its top.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.user.other.OtherUserFragment;

import app.adapter.FollowShopList;
import app.adapter.ReviewListAdapter;
import app.adapter.UserActListAdapter;
import app.discover.listeners.OtherUserRecycleListener;

/**
 * 显示用户参加的活动，关注的商户，以及评价的fragment
 */
public class OtherUserListFragment extends BaseFragment implements RefreshAndLoadMoreListView.OnOtherScrollListener {

    public Activity parentActivity;
    public static final String ARG_FRAGMENT_TYPE = "fragment_type";
    public static final String ARG_USER_ID = "user_id";
    /**
     * Stays -1 until onCreate. A type other than 1, 2 or 3 builds no adapter.
     */
    public int fragmentType = -1;
    public long userId;
    //Type1 参加的活动的adapter
    public UserActListAdapter adapterType1;
    //Type2 参加的关注的商户的adapter
    public FollowShopList adapterType2;
    //Type3 参加的评论记录的adapter
    public ReviewListAdapter adapterType3;
    public RefreshAndLoadMoreListView listView;

    public static OtherUserListFragment newInstance(int fragmentType, long userId) {
        Bundle args = new Bundle();
        args.putInt(OtherUserListFragment.ARG_FRAGMENT_TYPE, fragmentType);
        args.putLong(OtherUserListFragment.ARG_USER_ID, userId);
        OtherUserListFragment fragment = new OtherUserListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false before the view exists.
     */
    public boolean isListAtTop() {
        ListView listView = this.listView;
        return listView != null && listView.getFirstVisiblePosition() == 0;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // getArguments is expected to be non-null, which newInstance guarantees.
        fragmentType = args.getInt(ARG_FRAGMENT_TYPE);
        userId = args.getLong(ARG_USER_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Forced to fill its parent in both directions, whatever params the layout sets.
      View view = inflater.inflate(R.layout.fragment_order_list, container, false);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A nested fragment takes the activity through its parent fragment.
        if (getParentFragment() != null) {
            parentActivity = getParentFragment().getActivity();
        } else {
            parentActivity = getActivity();
        }
        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.act_list);

        listView.setRecyclerListener(new OtherUserRecycleListener(this));
        // Each adapter receives the list view and user id. loadMore runs only when that adapter
        // has nothing loaded yet.
        switch (fragmentType) {
            case 1:
                adapterType1 = new UserActListAdapter(getActivity(), userId, listView);
                if (adapterType1.isEmpty()) {
                    listView.loadMore();
                }
                break;
            case 2:
                adapterType2 = new FollowShopList(getActivity(), userId, listView);
                if (adapterType2.isEmpty()) {
                    listView.loadMore();
                }
                break;
            case 3:
                adapterType3 = new ReviewListAdapter(getActivity(), getFragmentManager(), userId, listView);
                if (adapterType3.isEmpty()) {
                    listView.loadMore();
                }
                break;
            default:
                break;
        }

        // Added after the adapter is set up, so scroll callbacks reach onScroll2.
        listView.setOtherScrollListener(this);
    }

    @Override
    public void onScrollStateChanged2(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll2(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // sLoaded is static, so it reflects whichever list scrolled last. It is true only when the
        // first visible row is position 0.
        OtherUserFragment.sLoaded = listView.getFirstVisiblePosition() == 0;
    }


}
