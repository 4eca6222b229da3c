/*
 * Takes a picked photo and uploads it under the "activity" category, ignoring photoIndex.
 * JsCallbackHandler then hands the returned url to the page's JavaScript.
 */
package app.discover.listeners

import app.common.util.PhotoPicker
import app.order.api.MiscApi
import com.norbeza.zhoumo.ui.fragment.WebViewFragment
import java.io.File

class FileUploadCallback : PhotoPicker.PhotoCallback {

    /**
     * Public so that JsCallbackHandler can reach the fragment's web view.
     */
    var fragment: WebViewFragment

    constructor(fragment: WebViewFragment) {
        this.fragment = fragment
    }

    override fun onPhotoResult(file: File?, photoIndex: Int) {
        // 上传文件(内置调用jsAPI，把文件地址传递给web)
        MiscApi().uploadFile("activity", file, JsCallbackHandler(this))
    }
}
