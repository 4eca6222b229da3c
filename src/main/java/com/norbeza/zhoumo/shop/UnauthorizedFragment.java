/*
 * Shows, in a grid, the genres that are not yet certified, with separate empty and error panels. A
 * GenreListPresenter loads the list and answers through showGenres or showError. While the page is
 * shown, a submit_success event from the bus reloads the list. The presenter is created in
 * onCreate, and onCreateView binds the views and creates the adapter before it asks for the first
 * load.
 */
package com.norbeza.zhoumo.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Genre;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.widget.ExpandableGridView;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.adapter.GenreAdapter;
import app.shop.certification.GenreListPresenter;
import app.shop.certification.GenreLoader;
import app.shop.certification.GenreListView;

import java.util.List;

/**
 * 未认证品类
 */
public class UnauthorizedFragment extends BaseFragment implements GenreListView, EventListener {

    public ExpandableGridView genreGrid;
    public LinearLayout emptyView;
    public TextView emptyText;
    public LinearLayout errorView;
    public TextView errorText;
    public GenreAdapter adapter;
    /**
     * Declared as GenreLoader; loadGenres is the only method called on it here.
     */
    public GenreLoader presenter;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onEvent(BusEvent event) {
        // The event name is matched without regard to case, and a match reloads the whole list.
        if ("submit_success".equalsIgnoreCase(event.name)) {
            presenter.loadGenres();
        }
    }

    @Override
    public void showGenres(List<Genre> genres) {
        // A result hides any earlier error panel.
        errorView.setVisibility(View.GONE);
        if (genres.isEmpty()) {
            // The adapter is cleared even when there are no results, so genres from an earlier
            // load don't stay in the adapter.
            adapter.clearItems();
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(getActivity().getString(R.string.none_unauthorized));
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.clearItems();
            adapter.addItems(genres);
            // The adapter is attached to the grid again on each non-empty result.
            genreGrid.setAdapter(adapter);
        }
    }

    @Override
    public void showError(String message) {
        errorView.setVisibility(View.VISIBLE);
        errorText.setText(message);
    }

    @Override
    public void onShow() {
        // The subscription lives only between onShow and onHide, so hidden pages don't reload.
        EventBus.getInstance().subscribe(
                this, "submit_success");
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe(
                this, "submit_success");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is set before super.onCreate, so it already exists during the base class's
        // onCreate.
        presenter = new GenreListPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_certification, container, false);

        genreGrid = (ExpandableGridView) rootView.findViewById(R.id.genre_view);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        errorView = (LinearLayout) rootView.findViewById(R.id.layout_empty_view_for_error);
        errorText = (TextView) rootView.findViewById(R.id.tv_loading_error);

        adapter = new GenreAdapter(getActivity());
        // The load starts only after the adapter exists, because showGenres uses it.
        presenter.loadGenres();

        return rootView;
    }
}
