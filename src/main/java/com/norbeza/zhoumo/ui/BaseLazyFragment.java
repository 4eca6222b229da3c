/*
 * Fragment base that can put off loadData until its page is visible. If the LAZY_LOAD_ARG argument
 * is false or absent, loadData runs in onActivityCreated; if it is true, loading waits for a
 * visible hint once the view exists. viewCreated and loaded gate every lazy load, and
 * onDestroyView resets both so a rebuilt view loads again.
 */
package com.norbeza.zhoumo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import app.event.Lifecycle;
import app.widget.ScrollableViewHelper;

public abstract class BaseLazyFragment extends BaseFragment implements Lifecycle, ScrollableViewHelper.ScrollableViewProvider {
    public static final String LAZY_LOAD_ARG = "fragment:lazy_load";

    public boolean lazyLoad = false;
    public boolean viewCreated = false;
    public boolean loaded = false;
    public boolean userVisible;

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    /**
     * loaded becomes true only here; until a subclass calls it, each visible hint loads again.
     */
    public void markLoaded() {
        loaded = true;
    }

    public void loadLazily() {
        loadData();
    }

    public void onHidden() {

    }

    public void loadIfReady() {
        if (viewCreated && !loaded) {
            loadLazily();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        if (!lazyLoad) {
            loadData();
        } else if (getUserVisibleHint()) {
            // a pager page made visible before its view existed (a jump to a far tab) loads now
            loadIfReady();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lazyLoad = getArguments().getBoolean(LAZY_LOAD_ARG, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        loaded = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists or after markLoaded are ignored, and onHidden
        // runs only while nothing is marked loaded.
        if (viewCreated && !loaded) {
            if (getUserVisibleHint()) {
                userVisible = true;
                loadLazily();
            } else {
                userVisible = false;
                onHidden();
            }
        }
    }

    public abstract void loadData();
}
