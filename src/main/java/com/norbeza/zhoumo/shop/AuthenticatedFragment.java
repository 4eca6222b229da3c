/*
 * Shows the shop's certified genres as a grid, with separate panels for an empty result and for a
 * load error, and reloads whenever a certification submission succeeds. onCreate builds a
 * TagPresenter with this fragment as its TagView before any view exists. onCreateView then finds
 * the views, creates the adapter and starts presenter.load(). showTags and showError render what a
 * load reports. onShow and onHide subscribe to the submit-success event only while the fragment is
 * shown, and that event triggers another load.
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

import app.adapter.GenreAdapter;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.shop.certification.Loader;
import app.shop.certification.TagPresenter;
import app.shop.certification.TagView;

import java.util.List;

public class AuthenticatedFragment extends BaseFragment implements TagView, EventListener {
    public static final int STATUS_COMPANY = 0;
    public static final int STATUS_PERSONAL = 1;

    public ExpandableGridView genreGrid;
    public LinearLayout emptyView;
    public LinearLayout errorView;
    public GenreAdapter genreAdapter;
    public TextView emptyText;
    public TextView errorText;
    public Loader presenter;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_certification, container, false);
        genreGrid = (ExpandableGridView) rootView.findViewById(R.id.genre_view);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        errorView = (LinearLayout) rootView.findViewById(R.id.layout_empty_view_for_error);
        errorText = (TextView) rootView.findViewById(R.id.tv_loading_error);
        genreAdapter = new GenreAdapter(getActivity());
        // The load starts only after every view field and the adapter are assigned, because
        // showTags and showError write to them.
        presenter.load();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter must exist before onCreateView runs, because onCreateView calls
        // presenter.load(); it is also built before super.onCreate.
        presenter = new TagPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showTags(List<Genre> genres) {
        // Any delivered result, even an empty one, hides the error panel, so a message from an
        // earlier failure does not stay on screen.
        errorView.setVisibility(View.GONE);
        // On an empty list the adapter is cleared but not re-attached to the grid, and only the
        // empty panel with its text is shown.
        if (genres.isEmpty()) {
            genreAdapter.clearItems();
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.none_certification));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            genreAdapter.clearItems();
            genreAdapter.addItems(genres);
            // The adapter is re-attached after each refill, so the grid shows the new list whether
            // or not it was attached before.
            genreGrid.setAdapter(genreAdapter);
        }
    }

    @Override
    public void showError(String message) {
        // The error panel is shown over whatever state the grid and the empty panel are in;
        // neither is reset here.
        errorView.setVisibility(View.VISIBLE);
        errorText.setText(message);
    }

    @Override
    public boolean isActive() {
        // Reports whether the fragment is still attached, so a late result can be skipped after
        // the fragment is gone.
        return isAdded();
    }

    @Override
    public void onShow() {
        EventBus.getInstance().subscribe(this, ShopCertificationDetailActivity.EVENT_SUBMIT_SUCCESS);
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe(this, ShopCertificationDetailActivity.EVENT_SUBMIT_SUCCESS);

    }

    @Override
    public void onEvent(BusEvent event) {
        String name = event.name;
        // The event name is compared without regard to case; any other event is ignored.
        if (ShopCertificationDetailActivity.EVENT_SUBMIT_SUCCESS.equalsIgnoreCase(name)) {
            presenter.load();
        }
    }
}
