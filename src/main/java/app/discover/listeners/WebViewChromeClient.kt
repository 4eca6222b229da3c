/*
 * Chrome client for the fragment's web view. It drives the progress bar, watches console output
 * for a go-back signal and copies shortened page titles into the activity title. It also offers
 * three file-chooser entry points. Each chooser stores the page's ValueCallback on the fragment
 * and starts a system chooser under the fragment's image-pick request code, so the activity result
 * can deliver the picked uri back to the page.
 */
package app.discover.listeners

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.norbeza.zhoumo.ui.fragment.WebViewFragment

class WebViewChromeClient : WebChromeClient {

    /**
     * Public so that GoBackRunnable can reach the fragment and its web view.
     */
    var fragment: WebViewFragment

    constructor(fragment: WebViewFragment) {
        this.fragment = fragment
    }

    /**
     * Limits the picker to images.
     */
    fun chooseFileForUpload(uploadMsg: ValueCallback<Uri>) {
        WebViewFragment.setUploadMessage(fragment, uploadMsg)
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"

        fragment.activity?.startActivityForResult(Intent.createChooser(i, "File Chooser"),
                WebViewFragment.getImagePickRequestCode())
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)

        val progressBar: ProgressBar? = fragment.mProgressBar

        if (progressBar != null) {
            // The bar hides at 100, and any lower value shows it again and sets its progress, so a
            // new load after a finished one brings the bar back.
            if (newProgress == 100) {
                progressBar.visibility = View.GONE
            } else {
                if (progressBar.visibility == View.GONE) {
                    progressBar.visibility = View.VISIBLE
                }
                progressBar.progress = newProgress
            }
        }
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {

        if (consoleMessage == null) {
            return false
        }

        if (consoleMessage.message() == null) {
            return false
        }

        val message = consoleMessage.message()

        // Any message containing this token, even inside longer text, triggers going back; the
        // step runs through runOnUiThread and is skipped when the fragment has no activity.
        if (message.contains("NGoBack")) {
            fragment.activity?.runOnUiThread(GoBackRunnable(this));
        }

        // Returning true marks the message as handled, including messages without the token.
        return true
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        super.onReceivedTitle(view, title)
        // The page title is applied only when the fragment was given no title of its own, so it
        // never replaces an explicit one.
        if (fragment.activity != null
                && TextUtils.isEmpty(fragment.mTitle)
                && !TextUtils.isEmpty(title)) {

            var mTitle = title

            // Example: a 30-character title becomes its first 25 characters followed by "...", 28
            // characters in all.
            if (mTitle.length > 25) {
                mTitle = mTitle.substring(0, 25) + "..."
            }

            fragment.activity?.setTitle(mTitle)
        }
    }

    /**
     * Accepts any file type and does not consult acceptType.
     */
    fun chooseFileForUploadAccept(uploadMsg: ValueCallback<Uri>, acceptType: String) {
        WebViewFragment.setUploadMessage(fragment, uploadMsg)
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "*/*"

        fragment.activity?.startActivityForResult(Intent.createChooser(i, "File Browser"),
                WebViewFragment.getImagePickRequestCode())
    }

    /**
     * Both acceptType and capture are ignored, and the picker is limited to images like
     * chooseFileForUpload.
     */
    fun chooseFileForUploadCapture(uploadMsg: ValueCallback<Uri>,
                                   acceptType: String,
                                   capture: String) {
        WebViewFragment.setUploadMessage(fragment, uploadMsg)
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"

        fragment.activity?.startActivityForResult(Intent.createChooser(i, "File Chooser"),
                WebViewFragment.getImagePickRequestCode())
    }
}
