/*
 * Builds the week screen's tabs and ads from the home data response. It first stops the loading
 * indicators and clears the filters and opItems, and returns if the fragment is detached. It then
 * parses the "ad" object into OPItems and Advertisement entries, and the "tabs" array into Filter
 * entries. When no tab was parsed, including on error, one fallback filter is added, so the filter
 * list is never empty when the pager and tabs are rebuilt.
 */
package app.discover.listeners;

import android.view.View;

import com.norbeza.zhoumo.data.Advertisement;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.OPItems;
import com.norbeza.zhoumo.ui.fragment.WeekFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.AppLog;

public class WeekDataHandler implements ResponseHandler {

    public final WeekFragment fragment;

    public WeekDataHandler(WeekFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // 数据加载到，停止刷新状态
        fragment.emptyLoadingView.setVisibility(View.GONE);
        fragment.refreshFrame.setVisibility(View.GONE);
        // The animation may be null, and it is cancelled only while it is running.
        if (fragment.loadingAnimation != null && fragment.loadingAnimation.isAnimating()) {
            fragment.loadingAnimation.cancelAnimation();
            fragment.loadingAnimation.clearAnimation();
        }
        // Cleared on every response, so tabs from an earlier load are not kept alongside the new
        // ones.
        WeekFragment.getFilters(fragment).clear();
        fragment.opItems = null;
        // A detached fragment still gets its indicators cleared, but nothing is parsed or rebuilt.
        if (fragment.isDetached()) {
            return;
        }
        // 加载失败时不解析数据
        if (!response.hasError()) {
            // 获取到数据，显示到列表中
            try {
                JSONObject json = response.jsonObject;
                JSONObject adObject = json.optJSONObject("ad");
                if (adObject != null) {
                    fragment.opItems = new OPItems(adObject);
                    // getJSONArray throws if "ad" has no list, and because both parts share one
                    // try, the tabs parse is skipped too.
                    JSONArray list = adObject.getJSONArray("list");
                    for (int i = 0; i != list.length(); ++i) {
                        JSONObject item = list.getJSONObject(i);
                        Advertisement adv = new Advertisement(item);
                        WeekFragment.getAdvertisements(fragment).add(adv);
                    }
                }
                JSONArray tabs = json.optJSONArray("tabs");
                if (tabs != null) {
                    for (int j = 0, length = tabs.length(); j != length; ++j) {
                        JSONObject item = tabs.getJSONObject(j);
                        Filter filter = new Filter(item);
                        WeekFragment.getFilters(fragment).add(filter);
                    }
                }
            } catch (JSONException e) {
                AppLog.instance.error(e.getMessage());
            }
        }
        // Example: an error response or an empty "tabs" array leaves 0 filters, so one fixed-name
        // filter with an empty link is added.
        if (WeekFragment.getFilters(fragment).size() < 1) {
            Filter filter = new Filter();
            filter.name = "精选";
            filter.link = "";
            WeekFragment.getFilters(fragment).add(filter);
        }
        // Runs only after the filter list is final, so the pager and the tabs are built from the
        // same filters.
        WeekFragment.updatePagerOf(fragment);
        WeekFragment.setupTabsOf(fragment);
    }
}
