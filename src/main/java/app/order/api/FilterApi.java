/*
 * Fetches filter options: the callback gets an orderTypes int and a Filter list, or an error, and
 * the returned task runs the request.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Filter;

import java.util.ArrayList;

import app.network.task.UpdateCheckTask;

public interface FilterApi {

    interface FilterListCallback extends ErrorCallback {

        void onLoaded(int orderTypes, ArrayList<Filter> filters);

    }


    /**
     * 获取筛选信息
     */
    UpdateCheckTask getFilters(FilterListCallback callback);


}
