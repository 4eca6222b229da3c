/*
 * Builds its view in code: an optional title bar, a horizontal progress bar and a WebView filling
 * the rest. Listener classes in another package act on the fragment through its public fields and
 * the companion's accessors. Payment runs through payTheOrder, which stores the order number and
 * pay type that onActivityResult and the order-detail screen read later. The options menu's share
 * and follow items are recomputed from fields that the page fills in.
 */
package com.norbeza.zhoumo.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.common.util.PhotoPicker
import app.common.util.ShareUtil
import app.discover.listeners.BackPressHandler
import app.discover.listeners.DeviceInfoProvider
import app.discover.listeners.DialogConfirmListener
import app.discover.listeners.FavoriteActionCallback
import app.discover.listeners.FileUploadCallback
import app.discover.listeners.MenuRefreshTask
import app.discover.listeners.OpenApiDispatcher
import app.discover.listeners.PayMethodsProvider
import app.discover.listeners.PayResultHandler
import app.discover.listeners.PaymentBridge
import app.discover.listeners.RefreshMenuRunnable
import app.discover.listeners.SessionBinder
import app.discover.listeners.SetTitleRunnable
import app.discover.listeners.ShareBridge
import app.discover.listeners.UserJsonProvider
import app.discover.listeners.WebPageClient
import app.discover.listeners.WebPayCallback
import app.discover.listeners.WebPayEmptyResultCallback
import app.discover.listeners.WebPayRetryCallback
import app.discover.listeners.WebViewChromeClient
import app.jsbridge.WebViewBridge
import app.net.ResponseHandler
import app.order.api.OrderPayApi
import app.order.api.WebviewFavoriteApi
import app.pay.PayProcessor
import app.pay.alipay.AlipayPayHandler
import app.pay.wxpay.WxPayHandler
import com.norbeza.lib.ZWApp
import com.norbeza.lib.ui.CustomDialog
import com.norbeza.zhoumo.R
import com.norbeza.zhoumo.data.FenreFenInfo
import com.norbeza.zhoumo.pay.uppay.UnionPayUtil
import com.norbeza.zhoumo.react.ZMReactActivity
import com.norbeza.zhoumo.ui.BaseFragment
import org.json.JSONObject

/**
 * Web page screen: a WebView loading the "uri" argument, with the `__wvjb__` bridge handlers and
 * the `norbeza` page interface (share info, page title, favorite). Hosted by WebViewActivity, the
 * channel tab and the featured sub-tabs.
 */
class WebViewFragment : BaseFragment() {

    /**
     * Taken from the "uri" argument. When it is null or empty, no page is loaded.
     */
    var mUrl: String? = null
    var mTitle: String? = null
    var mWebView: WebView? = null
    var mWebViewJavascriptBridge: WebViewBridge? = null
    var mProgressBar: ProgressBar? = null
    /**
     * Read by onPrepareOptionsMenu and turned on by showBtnShareFor.
     */
    var isShowShare = false
    /**
     * The three share fields are filled by the page through JsInterface and passed to the share
     * dialog.
     */
    var mShareTitle: String? = null
    var mShareContent: String? = null
    var mShareImgPath: String? = null
    /**
     * Empty until payTheOrder runs.
     */
    var mOrderNum: String = ""
    /**
     * Receives the verify result for free orders in payTheOrder.
     */
    val mCheckSignHandler: ResponseHandler = PayResultHandler(this)

    /**
     * Read only in onCreateView, so setNeedShowTitleBar must be called before the view is created.
     */
    private var needShowTitleBar = false
    private var titleBar: TextView? = null
    private var showFollow = false
    private var getTitleByWeb = false
    private var favoriteInfo: FenreFenInfo? = null
    private var proDialog: ProgressDialog? = null
    /**
     * Held until the image pick result arrives, then answered and cleared.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    private var jsChoosePicCallbackMethod: String? = null
    private var photoPicker: PhotoPicker? = null
    /**
     * Kept because UnionPay's result comes back through onActivityResult.
     */
    private var unionPay: UnionPayUtil? = null
    /**
     * When this is 3, activity results go to UnionPay.
     */
    private var payType = 0

    fun setNeedShowTitleBar(show: Boolean) {
        needShowTitleBar = show
    }

    fun setShowFollow(show: Boolean) {
        showFollow = show
    }

    override fun getPageName(): String = "WebViewFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // The argument is a Uri parcelable, turned into a string here.
            mUrl = (args.getParcelable<Uri>("uri"))?.toString()
            mTitle = args.getString("extra_title")
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        if (needShowTitleBar) {
            val title = TextView(context)
            title.text = mTitle
            title.gravity = android.view.Gravity.CENTER
            // 12dp in pixels: at density 2.0 this gives 24px on each side.
            val padding = (12 * resources.displayMetrics.density).toInt()
            title.setPadding(padding, padding, padding, padding)
            titleBar = title
            root.addView(title, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        // A range of 0 to 100 matches the WebView's load percentage.
        progressBar.max = 100
        mProgressBar = progressBar
        root.addView(progressBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        val webView = WebView(context)
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebPageClient(this)
        webView.webChromeClient = WebViewChromeClient(this)
        // Exposed to the page as window.norbeza.
        webView.addJavascriptInterface(JsInterface(this), "norbeza")
        val bridge = WebViewBridge.create(webView)
        bridge.registerHandler("openapi", OpenApiDispatcher(this))
        bridge.registerHandler("pay", PaymentBridge(this))
        bridge.registerHandler("payMethods", PayMethodsProvider(this))
        bridge.registerHandler("share", ShareBridge(this))
        bridge.registerHandler("logout", SessionBinder(this))
        bridge.registerHandler("deviceInfo", DeviceInfoProvider(this))
        // Unlike the other handlers, this one receives no fragment.
        bridge.registerHandler("userInfo", UserJsonProvider)
        mWebViewJavascriptBridge = bridge
        mWebView = webView
        // A height of 0 with weight 1 makes the WebView take all the height left after the title
        // bar and the progress bar.
        root.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!TextUtils.isEmpty(mTitle)) {
            activity?.title = mTitle
        }
        val url = mUrl
        // The url is checked as non-empty here, which is why the !! below holds.
        if (!TextUtils.isEmpty(url)) {
            mWebView?.loadUrl(url!!)
        }
    }

    override fun onDestroyView() {
        // The field is set to null after destroy, so the ?. calls elsewhere skip a destroyed
        // WebView.
        mWebView?.destroy()
        mWebView = null
        super.onDestroyView()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The share item stays hidden until the page asks for it.
        menu.findItem(R.id.menu_share)?.isVisible = isShowShare
        // The follow item is added only once, and only after the page gave favorite info. Without
        // the findItem check, every menu refresh would add another copy.
        if (showFollow && favoriteInfo != null && menu.findItem(MENU_FOLLOW) == null) {
            menu.add(Menu.NONE, MENU_FOLLOW, 0, "")
        }
        menu.findItem(MENU_FOLLOW)?.title = if (favoriteInfo?.isFavorite() == true) "已收藏" else "收藏"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val info = favoriteInfo
        if (item.itemId == MENU_FOLLOW && info != null) {
            // Asks the server for the opposite of the current state. FavoriteActionCallback
            // handles the answer.
            WebviewFavoriteApi().setFavorite(info.id, info.type, !info.isFavorite(), FavoriteActionCallback(this))
            return true
        }
        if (item.itemId == R.id.menu_share) {
            // The page-supplied title, text and image are shared, with mUrl as the link.
            ShareUtil.startShareDialog(activity, mShareContent, mShareImgPath, "web", 0, mShareTitle, mUrl)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == IMAGE_PICK_REQUEST_CODE) {
            // A cancelled pick answers null, because the WebView file chooser waits for some value
            // each time. The callback is cleared so it is answered only once.
            uploadMessage?.onReceiveValue(if (resultCode == Activity.RESULT_OK) data?.data else null)
            uploadMessage = null
        } else if (payType == 3 && data != null) {
            unionPay?.onActivityResult(mOrderNum, data)
        }
        // The photo picker is offered every result, whatever branch ran above.
        photoPicker?.onActivityResult(requestCode, resultCode, data, 0, false, FileUploadCallback(this))
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Called by the page through PaymentBridge: a free order is verified at once, otherwise the
     * chosen channel (1/10 Alipay, 2/11 WeChat, 3 UnionPay) pays it.
     */
    fun payTheOrder(cost: Double, payType: Int, orderNum: String) {
        // The order number and pay type are stored before the activity check, so later results and
        // the order-detail screen can read them.
        mOrderNum = orderNum
        this.payType = payType
        val activity = activity ?: return
        // A cost of 0.0 or less skips payment and verifies the order directly through
        // mCheckSignHandler.
        if (cost <= 0.0) {
            OrderPayApi.verifyOrder(orderNum, "", 1, mCheckSignHandler)
            return
        }
        // The processors and the progress dialog are created on the main thread, whichever thread
        // the bridge calls from.
        activity.runOnUiThread {
            val processor: PayProcessor
            val listener: PayProcessor.PayListener
            when (payType) {
                1, 10 -> {
                    processor = AlipayPayHandler(activity)
                    listener = WebPayCallback(this, payType)
                }
                2, 11 -> {
                    processor = WxPayHandler.getInstance(activity)
                    listener = WebPayRetryCallback(this, payType)
                }
                3 -> {
                    val union = UnionPayUtil(activity)
                    // Stored so that onActivityResult can pass UnionPay its result.
                    unionPay = union
                    processor = union
                    listener = WebPayEmptyResultCallback(this, payType)
                }
                else -> return@runOnUiThread
            }
            val dialog = ProgressDialog(activity)
            dialog.setMessage("正在处理订单，请稍等...")
            proDialog = dialog
            // If the dialog fails to show, the failure is ignored and payment still starts.
            try {
                dialog.show()
            } catch (e: Exception) {
            }
            processor.performPay(orderNum, payType, listener)
        }
    }

    /**
     * The page's `window.norbeza` object.
     */
    class JsInterface(val fragment: WebViewFragment) {
        /**
         * JavascriptInterface methods run on a WebView background thread, so UI changes are posted
         * with runOnUiThread.
         */
        @JavascriptInterface
        fun setTitle(title: String?) {
            // An empty title is still stored for sharing, but it does not refresh the menu.
            fragment.mShareTitle = title
            if (!TextUtils.isEmpty(title)) {
                fragment.activity?.runOnUiThread(RefreshMenuRunnable(fragment))
            }
        }

        @JavascriptInterface
        fun setContent(content: String?) {
            fragment.mShareContent = content
        }

        @JavascriptInterface
        fun setImgPath(path: String?) {
            fragment.mShareImgPath = path
        }

        @JavascriptInterface
        fun setPageTitle(title: String?) {
            if (!TextUtils.isEmpty(title)) {
                fragment.activity?.runOnUiThread(SetTitleRunnable(fragment, title!!))
            }
        }

        @JavascriptInterface
        fun setFavoriteInfo(json: String?) {
            // Null or empty json leaves the previous favorite info unchanged.
            if (TextUtils.isEmpty(json)) {
                return
            }
            try {
                // A parse failure also keeps the previous info and prints the stack trace.
                fragment.favoriteInfo = FenreFenInfo(JSONObject(json))
                // This runnable is given the interface, not the fragment.
                fragment.activity?.runOnUiThread(MenuRefreshTask(this))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /** The page asks for a photo: the picked one is uploaded and its address handed to the page's callbackMethod. */
        @JavascriptInterface
        fun choosePic(callbackMethod: String?) {
            // With no activity the request is dropped, and the callback name is not stored.
            val activity = fragment.activity ?: return
            // Read later through getJsChoosePicCallbackMethod once the upload finishes.
            fragment.jsChoosePicCallbackMethod = callbackMethod
            val picker = PhotoPicker(activity)
            fragment.photoPicker = picker
            picker.showTakePictureDialogOnUi(fragment.childFragmentManager, 1)
        }

        @JavascriptInterface
        fun goBack() {
            // The back action is posted to the main thread.
            fragment.activity?.runOnUiThread(BackPressHandler(this))
        }
    }

    companion object {
        /**
         * The id of the follow item that onPrepareOptionsMenu adds in code.
         */
        const val MENU_FOLLOW = Menu.FIRST + 100
        /**
         * 0x3e8 is 1000. This is the code that onActivityResult matches for the file chooser, and
         * getImagePickRequestCode exposes it.
         */
        const val IMAGE_PICK_REQUEST_CODE = 0x3e8

        fun newInstance(intent: Intent, hasMenu: Boolean, isShop: Boolean): WebViewFragment {
            val fragment = WebViewFragment()
            // The intent's extras are copied. The intent's data becomes "uri" only when the extras
            // carry no "uri" of their own.
            val args = if (intent.extras != null) Bundle(intent.extras) else Bundle()
            if (intent.data != null && !args.containsKey("uri")) {
                args.putParcelable("uri", intent.data)
            }
            args.putBoolean("is_shop", isShop)
            fragment.arguments = args
            // hasMenu decides whether onPrepareOptionsMenu and onOptionsItemSelected are called at
            // all.
            fragment.setHasOptionsMenu(hasMenu)
            return fragment
        }

        /**
         * Argument set by the main screen's channel tab.
         */
        fun getFlagExtraKey(): String = "key:web:main_tab"

        /**
         * Asset folder of the offline web resources, copied to getCacheDirName() after an upgrade.
         */
        fun getOfflineResDirName(): String = "offline_web"

        fun getCachePath(): String = "/offline_web"

        /**
         * The app cache directory followed by /offline_web.
         */
        fun getCacheDirName(): String = ZWApp.getContext().cacheDir.absolutePath + getCachePath()

        fun getImagePickRequestCode(): Int = IMAGE_PICK_REQUEST_CODE

        fun startOrderDetailActivityFor(fragment: WebViewFragment) {
            val activity = fragment.activity ?: return
            val intent = Intent(activity, ZMReactActivity::class.java)
            val params = HashMap<String, String>()
            params["path"] = "order"
            // Opens the order screen with the stored order number, which is empty if payTheOrder
            // never ran.
            params["orderNum"] = fragment.mOrderNum
            intent.putExtra(ZMReactActivity.EXTRA_PARAMS, params)
            fragment.startActivity(intent)
        }

        fun showErrorDialog(fragment: WebViewFragment, errorMsg: String) {
            // The progress dialog is dismissed even when the fragment is detached. The error
            // dialog is shown only while the fragment is added.
            fragment.proDialog?.dismiss()
            if (!fragment.isAdded) {
                return
            }
            val dialog = CustomDialog()
            dialog.setMessage(errorMsg)
            dialog.setPositiveButton("查看订单", DialogConfirmListener(fragment, dialog))
            dialog.setNegativeButton("取消", null)
            dialog.show(fragment.childFragmentManager)
        }

        fun getProDialog(fragment: WebViewFragment): ProgressDialog? = fragment.proDialog

        fun setGetTitleByWeb(fragment: WebViewFragment, byWeb: Boolean) {
            fragment.getTitleByWeb = byWeb
        }

        fun applyPageTitle(fragment: WebViewFragment, title: String?) {
            // The title bar takes any title, even null. The activity title changes only for a
            // non-empty one.
            fragment.titleBar?.text = title
            if (!TextUtils.isEmpty(title)) {
                fragment.activity?.title = title
            }
        }

        fun showBtnShareFor(fragment: WebViewFragment) {
            fragment.isShowShare = true
            // Invalidating re-runs onPrepareOptionsMenu, which then shows the share item.
            fragment.activity?.invalidateOptionsMenu()
        }

        fun getJsChoosePicCallbackMethod(fragment: WebViewFragment): String? = fragment.jsChoosePicCallbackMethod

        fun getFavoriteInfo(fragment: WebViewFragment): FenreFenInfo? = fragment.favoriteInfo

        fun setUploadMessage(fragment: WebViewFragment, message: ValueCallback<Uri>) {
            // Answered and cleared in onActivityResult when IMAGE_PICK_REQUEST_CODE returns.
            fragment.uploadMessage = message
        }
    }
}
