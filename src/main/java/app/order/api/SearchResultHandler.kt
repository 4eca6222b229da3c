/*
 * Assembles search result sections for a SearchResultCallback from three optional JSON objects in
 * the response. Only sections whose list is non-empty are kept.
 */
package app.order.api

import app.net.ApiRequest
import app.net.ApiResponse
import app.net.ResponseHandler
import com.norbeza.zhoumo.data.SRActivity
import com.norbeza.zhoumo.data.SearchResults
import com.norbeza.zhoumo.data.SRRecommend
import com.norbeza.zhoumo.data.SRWordNotice

class SearchResultHandler(private val callback: ActRepository.SearchResultCallback) : ResponseHandler {
    override fun handler(request: ApiRequest, response: ApiResponse) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage)
            return
        }
        val items = ArrayList<SearchResults>()
        // optJSONObject returns null for a missing or non-object key, so each section constructor
        // may receive null.
        val srWordNotice = SRWordNotice(response.jsonObject.optJSONObject("wordnotice"))
        val srActivity = SRActivity(response.jsonObject.optJSONObject("activity"))
        val srRecommend = SRRecommend(response.jsonObject.optJSONObject("recommend"))

        // The fixed check order (recommend, word notice, activity) sets the section order. A
        // response that only has activity results yields a one-element list.
        if (srRecommend.list.isNotEmpty()) {
            items.add(srRecommend)
        }
        if (srWordNotice.list.isNotEmpty()) {
            items.add(srWordNotice)
        }
        if (srActivity.list.isNotEmpty()) {
            items.add(srActivity)
        }
        callback.onSuccess(items)
    }
}
