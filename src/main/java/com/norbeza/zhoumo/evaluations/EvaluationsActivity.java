/*
 * Shows a paged list of evaluations for the id passed in the intent, 15 items per page. The
 * activity is the view handed to an EvaluationPresenter. As the list's load-more listener, it asks
 * for the next page starting at the adapter's current count. The callbacks showEvaluations and
 * showError then update the list and its footer. A refresh clears the adapter before loading
 * again, so the adapter's item count is the only paging state.
 */
package com.norbeza.zhoumo.evaluations;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Evaluation;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.adapter.EvaluationAdapter;
import app.evaluation.EvaluationPresenter;
import app.evaluation.EvaluationRecycleListener;
import app.evaluation.EvaluationRequester;
import app.evaluation.EvaluationView;
import app.util.DisplayUtils;

import java.util.ArrayList;

public class EvaluationsActivity extends BaseActionBarActivity implements EvaluationView, RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener {
    /**
     * Intent extra key under which callers pass the long id whose evaluations are listed.
     */
    public static final String EXTRA_ACT_ID = "evaluations:actId";

    public RefreshAndLoadMoreListView evaluationListView;
    public EvaluationAdapter evaluationAdapter;

    /**
     * Read from EXTRA_ACT_ID in onCreate, and 0 when the extra is missing.
     */
    public long actId;
    public EvaluationRequester evaluationPresenter;

    @Override
    public void showError(String msg) {
        evaluationListView.showLoadFailureText(msg, R.drawable.network_fail);
    }

    @Override
    public void showEvaluations(ArrayList<Evaluation> evaluations) {
        // A page shorter than the page size of 15 means the end is reached. For example, 9 items
        // turn load-more off and show the no-more footer. This runs before addItems, so the
        // adapter-empty test inside setRefreshing sees the list as it was before this page.
        setRefreshing(evaluations.size() < 15, evaluations.isEmpty());
        evaluationAdapter.addItems(evaluations);
        // Shows the empty text only when nothing at all has loaded, counting this page.
        setLoading(evaluationAdapter.getCount() < 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setActionBarTitle(R.string.talent_evaluation);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayHomeAsUpEnabled(true);
        }
        evaluationListView = (RefreshAndLoadMoreListView) findViewById(R.id.list);

        // The id is read before any load starts, because onLoadMore sends it with every request.
        actId = getIntent().getLongExtra(EXTRA_ACT_ID, 0);
        evaluationPresenter = new EvaluationPresenter(this);

        evaluationListView.setInitialLoading(true);
        evaluationListView.setOnRefreshListener(this);
        evaluationListView.setOnLoadMoreListener(this);
        evaluationAdapter = new EvaluationAdapter(this);
        evaluationListView.setAdapter(evaluationAdapter);
        evaluationListView.setRecyclerListener(new EvaluationRecycleListener(this));
        evaluationListView.setDivider(getResources().getDrawable(R.color.line));
        evaluationListView.setDividerHeight(1);
        // Starts the first page with the list empty, so the first request uses offset 0.
        evaluationListView.loadMore();
    }

    @Override
    public void onRefresh() {
        // Clearing first resets the offset used by onLoadMore to 0, so the reload starts from the
        // first page.
        evaluationAdapter.clearItems();
        evaluationListView.loadMore();
    }

    @Override
    public void setRefreshing(boolean empty, boolean clean) {
        // The 65 dp bottom padding is reapplied on each call, so the footer is always padded the
        // same way.
        evaluationListView.getLoadMoreFootView().setPadding(0, 0, 0, DisplayUtils.dpToPx(EvaluationsActivity.this, 65.0F));
        evaluationListView.setLoadMore(!empty);
        evaluationListView.setFootNoMore(empty);
        // The footer is hidden only when nothing was shown before and the page that just arrived
        // is empty too.
        if (evaluationAdapter.isEmpty() && clean)
            evaluationListView.getLoadMoreFootView().setVisibility(View.GONE);
    }

    @Override
    public void setEmpty(boolean empty) {
        if (empty)
            evaluationListView.startRefresh();
        else
            evaluationListView.resetFootView();
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of rows already shown and the limit is 15. For example, after
        // two full pages it asks for rows 30 onward.
        evaluationPresenter.loadEvaluations(actId, evaluationAdapter.getCount(), 15);
    }

    @Override
    public void setLoading(boolean firstLoad) {
        evaluationListView.setEmptyTextResNoIcon(firstLoad, R.drawable.noevent);
    }
}
