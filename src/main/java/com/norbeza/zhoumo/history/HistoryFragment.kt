/*
 * Shows a paged browsing-history list of week items and switches to an empty-state layout when
 * there is nothing to show. onViewCreated sets up the list and starts the first load, onLoadMore
 * asks the presenter for the page that starts at the adapter's current count, and showWeekItems
 * receives each page. A refresh clears the adapter so loading starts again from offset zero. The
 * clear-history menu item opens a dialog activity, and a RESULT_OK reply with the shared
 * requestCode makes the presenter refresh.
 */
package com.norbeza.zhoumo.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.event.BusEvent
import app.event.EventBus
import app.util.DisplayUtils
import app.util.ToastUtils
import com.norbeza.lib.widget.RefreshAndLoadMoreListView
import com.norbeza.zhoumo.R
import com.norbeza.zhoumo.ZhoumoApp
import com.norbeza.zhoumo.data.WeekItem
import com.norbeza.zhoumo.ui.BaseFragment
import app.adapter.ActivityListAdapter
import app.history.view.HistoryPresenter
import app.history.view.HistoryPresenterImpl
import app.history.view.HistoryView
import app.history.view.MainNavigationListener
import app.history.view.RecyclerScrapListener
import app.common.util.AnalyticsTracker
import kotterknife.bindView

class HistoryFragment : BaseFragment(), HistoryView, RefreshAndLoadMoreListView.OnLoadMoreListener,
        RefreshAndLoadMoreListView.OnRefreshListener {

    /**
     * Created in onCreate; later methods dereference it with !!, so they rely on onCreate having
     * run first.
     */
    var adapter: ActivityListAdapter? = null
    var emptyView: LinearLayout? = null
    /**
     * Keeps the header from being added to the list again with every page.
     */
    var addedHeader = false
    /**
     * Set together with emptyView, because a ViewStub can be inflated only once.
     */
    var inflatedEmptyView = false
    var backMainBtn: Button? = null
    var headerView: TextView? = null

    val listView: RefreshAndLoadMoreListView by bindView(R.id.list)

    val emptyViewStub: ViewStub by bindView(R.id.view_stub_empty)

    /**
     * Built during field initialisation, so the presenter gets this fragment before any lifecycle
     * method runs.
     */
    val presenter: HistoryPresenter = HistoryPresenterImpl(this)

    private fun showDialogCleanHistory() {
        activity?.let {
            AnalyticsTracker.trackEvent("activityhistory.clean.click", null)
            // requestCode here is the companion value that onActivityResult checks.
            startActivityForResult(Intent(activity, CleanHistoryDialogActivity::class.java), requestCode)
            activity?.overridePendingTransition(R.anim.activity_fade_in, R.anim.out_to_bottom)
        }
    }

    /**
     * Besides refreshing the list, this posts the event named by
     * HistoryActivity.cleanSuccessAction on the shared EventBus.
     */
    override fun hideLoading() {
        listView.refresh()
        EventBus.getInstance().post(BusEvent(HistoryActivity.cleanSuccessAction))
    }

    fun addHeaderView() {
        if (!addedHeader) {
            listView.addHeaderView(headerView)
            addedHeader = true
        }
    }

    override fun isAttached() = isAdded && activity != null


    override fun onLoadMore() {
        // The adapter count is the offset: after two full pages it holds 30 items, so this calls
        // loadPage(30, 15).
        presenter.loadPage(adapter!!.count, PAGE_SIZE)
    }

    override fun showWeekItems(weekItems: List<WeekItem>) {
        // A short page ends paging: 15 items means more may follow, while 7 means this was the
        // last page, and 0 also flags the data as empty.
        noMore(weekItems.size < PAGE_SIZE, if (weekItems.isEmpty()) true else false)
        adapter!!.addItems(weekItems)
        // Checked after adding, so the empty view appears only when the adapter still holds no
        // items at all.
        if (adapter!!.count < 1) {
            loadEmptyView()
        } else {
            addHeaderView()
            // Brings the list back if an earlier empty result had hidden it.
            if (listView.visibility == View.GONE) {
                listView.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
            }
        }
    }

    override fun setRefreshing(isRefresh: Boolean) {
        if (isRefresh) listView.startRefresh() else {
            listView.resetFootView()
        }
    }

    override fun showToast(error: String?) {
        ToastUtils.showFormattedToast(ZhoumoApp.getContext(), error)
    }

    override fun showError(error: String?) {
        ToastUtils.showFormattedToast(ZhoumoApp.getContext(), error)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for this fragment's own request triggers a reload.
        if (requestCode == HistoryFragment.requestCode && resultCode == Activity.RESULT_OK) {
            presenter.refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        adapter = ActivityListAdapter(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        headerView = TextView(activity)
        headerView?.text = "最近15天您浏览的活动"
        headerView?.textSize = 12f
        headerView?.setTextColor(resources.getColor(R.color.main_tips2))
        headerView?.let {
            // The dp constants are converted to pixels and added to the TextView's default
            // padding.
            it.setPadding(it.paddingLeft + DisplayUtils.dipToPx(activity, HEADER_SPACING_LEFT_DP),
                    it.paddingTop + DisplayUtils.dipToPx(activity, HEADER_SPACING_VERTICAL_DP),
                    it.paddingRight,
                    it.paddingBottom + DisplayUtils.dipToPx(activity, HEADER_SPACING_VERTICAL_DP))
        }
        return inflater.inflate(R.layout.layout_history, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_text1 -> {
                showDialogCleanHistory()
                return true
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)
        val menuItem = menu?.findItem(R.id.menu_text1)

        if (menuItem != null) {
            // The clear item is offered only while the list is visible; loadEmptyView invalidates
            // the menu so this is checked again.
            menuItem.isVisible = listView.visibility == View.VISIBLE
            menuItem.title = "清空"
        }
    }

    override fun onRefresh() {
        // Clearing first sets the count to 0, so the next page request through onLoadMore starts
        // at offset 0.
        adapter!!.clearItems()
        listView.loadMore()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView.adapter = adapter
        listView.setOnLoadMoreListener(this)
        listView.setOnRefreshListener(this)
        listView.setLoadMore(true)
        listView.onItemClickListener = adapter
        // Starts in the initial-loading state until the first page arrives.
        listView.setInitialLoading(true)
        listView.setRecyclerListener(RecyclerScrapListener)
        listView.loadMore()
    }

    /**
     * On the last page this turns load-more off and shows the no-more footer; otherwise it turns
     * load-more back on.
     */
    fun noMore(noMore: Boolean, isDataEmpty: Boolean) {
        listView.setLoadMore(!noMore)
        listView.setFootNoMore(noMore)
        listView.showEmptyView(false)
        // The empty layout is used only when the adapter has no items and the latest page was
        // empty too.
        if (adapter!!.isEmpty && isDataEmpty) {
            listView.loadMoreFootView.visibility = View.GONE
            loadEmptyView()
        }
    }

    override fun showLoading() = listView.setInitialLoading(true)

    fun loadEmptyView() {
        // The stub is inflated only once; later calls just show the inflated view again.
        if (!inflatedEmptyView) {
            inflatedEmptyView = true
            // Inflating replaces the stub with the layout it points to.
            emptyView = emptyViewStub.inflate() as LinearLayout
            backMainBtn = emptyView?.findViewById<View>(R.id.btn_back_main) as Button
            backMainBtn?.setOnClickListener(MainNavigationListener(this))
        } else {
            emptyView?.visibility = View.VISIBLE
        }
        // Hides the list while the empty layout shows, then refreshes the menu so the clear item
        // is hidden.
        listView.visibility = View.GONE
        activity?.invalidateOptionsMenu()
    }

    override fun getPageName() = "HistoryFragment"

    companion object {
        const val HEADER_SPACING_LEFT_DP = 15f
        const val HEADER_SPACING_VERTICAL_DP = 12f
        const val PAGE_SIZE = 15
        /**
         * Used both to start the clear-history dialog and to match its result.
         */
        var requestCode = 769

        fun newInstance(intent: Intent): HistoryFragment {
            // Copies the intent's extras into the fragment arguments, or uses an empty Bundle when
            // there are none.
            val bundle = intent.extras ?: Bundle()
            val fragment = HistoryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
