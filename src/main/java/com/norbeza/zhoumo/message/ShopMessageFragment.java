package com.norbeza.zhoumo.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.adapter.TabPagerAdapter;
import com.norbeza.zhoumo.ui.fragment.MessageInteractFragment;
import com.norbeza.zhoumo.ui.fragment.MessageOrderFragment;
import com.norbeza.zhoumo.ui.fragment.MessageSystemFragment;
import com.norbeza.zhoumo.ui.fragment.ViewPageFragment;

import app.message.UserLoader;
import app.message.UserLoaderImpl;
import app.message.UserView;

/**
 * Three message tabs, each with a tip dot that is hidden once its page is selected.
 */
public class ShopMessageFragment extends ViewPageFragment implements UserView {
    public ImageView interactTips;
    public ImageView orderTips;
    public ImageView systemTips;
    public UserLoader presenter;

    public String tabTitles[] = new String[] { "提问&评论", "订单动态", "系统通知" };
    public View tipViews[];
    public final static String TAG = "ShopMessageFragment";

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void showUser(User user) {
        // Ignores a null user and a fragment that is no longer attached.
        if (user == null || !isAdded())
            return;
        // Counts can only show the order and system dots, never hide them.
        if (user.getMessageOrderNum() > 0)
            orderTips.setVisibility(View.VISIBLE);
        if (user.getMessageSystemNum() > 0)
            systemTips.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(
            @org.jetbrains.annotations.NotNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_message, container, false);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The position indexes tipViews, whose order must match tabTitles and fragments.
        tipViews[position].setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        interactTips = (ImageView) view.findViewById(R.id.interact_tips);
        orderTips = (ImageView) view.findViewById(R.id.order_tips);
        systemTips = (ImageView) view.findViewById(R.id.system_tips);

        // The array is sized from tabTitles but filled with three fixed fragments, so a new title
        // needs a fragment here too.
        fragments = new BaseFragment[tabTitles.length];
        fragments[0] = new MessageInteractFragment();
        fragments[1] = new MessageOrderFragment();
        fragments[2] = new MessageSystemFragment();
        TabPagerAdapter mAdapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles, fragments);

        viewPager.setAdapter(mAdapter);
        bindTabStrip();
        tabStrip.setViewPager(viewPager);

        int mainRed = getResources().getColor(R.color.main_red);
        tabStrip.setTextColor(mainRed);

        presenter = new UserLoaderImpl(this.getActivity(), this);
        presenter.loadUser();
        // The interact dot starts hidden, and showUser never turns it on.
        interactTips.setVisibility(View.GONE);
        tipViews = new View[] {interactTips, orderTips, systemTips};
    }
}
