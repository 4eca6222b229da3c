/*
 * Shows the user's followed shops as a paged list with pull-to-refresh, plus a banner with the
 * count of new shop activity. The inner adapter handles refresh, load-more and the server
 * response: a refresh clears the items and calls loadMore, which requests a page of 15 shops using
 * the current item count. The response handler appends the parsed shops and sets the footer and
 * empty states. It also passes "new_act_count" back to the fragment's onShopSelected, which shows
 * or hides the banner. Bus events are subscribed in onShow and unsubscribed in onHide; follow
 * changes patch the visible list in place or reload it.
 */
package com.norbeza.zhoumo.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import app.event.EventBus
import app.event.BusEvent
import app.event.EventListener
import app.util.ViewHelper
import com.norbeza.lib.widget.RefreshAndLoadMoreListView
import com.norbeza.zhoumo.R
import com.norbeza.zhoumo.data.Shop
import app.order.api.ActivityRequests
import app.order.api.ActRepository
import com.norbeza.zhoumo.shop.FollowedShopTrendActivity
import com.norbeza.zhoumo.ui.BaseFragment
import app.adapter.ShopAdapter
import app.discover.listeners.ViewRecycleListener
import app.user.UserSession
import kotterknife.bindView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ShopListFragment : BaseFragment(), EventListener, ShopAdapter.OnShopSelectedListener, View.OnClickListener {

    /**
     * Null until onViewCreated, so refreshList and clearList check it before use.
     */
    private var mShopAdapter: ThisShopAdapter? = null
    val mInteractor: ActRepository = ActivityRequests()

    val mListView: RefreshAndLoadMoreListView by bindView(R.id.list)

    val mMsgNewAct: View by bindView(R.id.layout_message)

    val mTvNewAct: TextView by bindView(R.id.list_tabs_push)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = view.context
        mShopAdapter = ThisShopAdapter(context)
        mListView.adapter = mShopAdapter
        mListView.onItemClickListener = mShopAdapter
        mListView.setOnLoadMoreListener(mShopAdapter)
        mListView.setRecyclerListener(ViewRecycleListener(view))
        mShopAdapter?.setListener(this)
        mListView.setNoMore(true)
        mListView.showEmptyView(true)
        // refreshList goes through clearList, which turns the no-more flag set just above back to
        // false so the first load can run.
        refreshList()
        // Routes taps on the new-activity banner to onClick.
        ViewHelper.setClickListenerOnViews(view, this, mMsgNewAct)
    }

    fun refreshList() {
        clearList()
        if (mShopAdapter != null)
            mShopAdapter!!.onRefresh()
    }

    fun clearList() {
        if (mShopAdapter != null)
            mShopAdapter!!.clearItems()
        // Resets the no-more flag so a later load-more is not blocked by an earlier last page.
        mListView.setNoMore(false)
    }


    override fun getPageName(): String {
        return "ShopFragment"
    }


    override fun onEvent(notification: BusEvent?) {
        var adapter: ShopAdapter?
        if (notification?.name == "on_logout" || notification?.name == "on_login") {
            mListView.refresh()
        } else if (notification?.name == "shop.follow") {
            val shop = notification!!.payload as Shop
            adapter = mShopAdapter
            // Update the visible list in place; otherwise reload it
            if (shop.isFollowed) {
                if (adapter != null && isVisible) {
                    // When updateFollowState returns false, the newly followed shop is inserted at
                    // position 0 and the list is redrawn.
                    if (!adapter.updateFollowState(shop)) {
                        adapter.items.add(0, shop)
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    refreshList()
                }
            } else {
                if (adapter != null && isVisible) {
                    adapter.removeItem(shop)
                } else {
                    refreshList()
                }
            }
        }
    }

    private inner class ThisShopAdapter(context: Context) : ShopAdapter(context), ResponseHandler,
        RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener {

        override fun onRefresh() {
            clearItems()
            mListView.loadMore()
        }

        override fun onLoadMore() {
            // Passes count, the number of items already held, together with a page size of 15;
            // after one full page, count is 15.
            UserSession.getShopList(0L, count, 15, this)
        }

        override fun handler(request: ApiRequest, response: ApiResponse) {
            // The response can arrive after the fragment is detached, and views or resources must
            // not be touched then.
            if (!isAdded) {
                return
            }
            if (response.hasError()) {
                mListView.showEmptyError(response.errorMessage, 0)
                mListView.onLoadError()
                return
            }
            val array = response.jsonObject.opt("list") as JSONArray
            val list = ArrayList<Shop>()
            for (i in 0 until array.length()) {
                try {
                    val shopJson = array.get(i) as JSONObject
                    list.add(Shop(shopJson))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            addItems(list)
            mListView.resetFootView()
            mListView.startRefresh()
            if (listener != null)
                // The listener is this fragment, set in onViewCreated, so the new-activity count
                // reaches the banner.
                listener.onShopSelected(response.jsonObject.optInt("new_act_count"))
            // A short page marks the end. For example, 9 shops show the no-more footer, while 15
            // leave load-more enabled.
            if (list.size < 15) {
                mListView.setFootNoMore(true)
            } else {
                mListView.setLoadMore(true)
            }
            // count is read after addItems, so 0 means the user follows no shops and the
            // placeholder text and image are shown.
            if (count < 1) {
                mListView.setEmptyTextRes(true, R.string.non_attention, R.drawable.nofavourite)
            } else {
                mListView.showEmptyView(false)
            }
            notifyDataSetChanged()
        }
    }

    override fun onShopSelected(count: Int) {
        if (count > 0) {
            mTvNewAct.text = getString(R.string.format_msg_shop_new_act, count)
            mMsgNewAct.visibility = View.VISIBLE
        } else {
            mMsgNewAct.visibility = View.GONE
        }

    }

    override fun onShow() {
        EventBus.getInstance().subscribe(this,
            "comment.createnew", "on_logout", "on_login", "shop.follow")
    }

    override fun onHide() {
        // Uses the same event names as onShow so no subscription outlives the hidden state.
        EventBus.getInstance().unsubscribe(this,
            "comment.createnew", "on_logout", "on_login", "shop.follow")
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        if (v.id == R.id.layout_message) {
            startActivity(Intent(activity, FollowedShopTrendActivity::class.java))
            // The banner is hidden once tapped and stays hidden until a later response reports a
            // positive count.
            v.visibility = View.GONE
        }
    }


}
