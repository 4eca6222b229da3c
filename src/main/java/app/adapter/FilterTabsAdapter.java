/*
 * Builds tab pages from Filter entries, turning each filter's link into a fragment that is added
 * under the filter's name. addFilter records the filter in allFilters, then either adds a
 * FeatureFragment fed with items when the link is empty, or hands the parsed link to openUri,
 * which picks a fragment type from the URI host. A filter and its icon are appended to filters and
 * icons only when a page was added, so those two lists stay in step with the pages. clear empties
 * the pages and all three lists together.
 */
package app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.act.ActListFragment;
import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.OPItems;
import com.norbeza.zhoumo.zalderel.ZaldeRelListFragment;
import com.norbeza.zhoumo.ui.fragment.CalendarFragment;
import com.norbeza.zhoumo.ui.fragment.DailyListFragment;
import com.norbeza.zhoumo.ui.fragment.FeatureFragment;
import com.norbeza.zhoumo.ui.fragment.MarketingDetailFragment;
import com.norbeza.zhoumo.ui.fragment.NearbyListFragment;
import com.norbeza.zhoumo.ui.fragment.TopicDetailFragment;
import com.norbeza.zhoumo.ui.fragment.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

import app.config.InAppRouter;

public class FilterTabsAdapter extends FragmentPageItems {
    /**
     * Copied into every intent that openUri builds, so it must be set before filters are added to
     * reach their pages.
     */
    public boolean fromWeekTabs = false;
    public List<OPItems.OPItem> items;
    public List<String> icons = new ArrayList<>();
    public List<Filter> allFilters = new ArrayList<>();
    public List<Filter> filters = new ArrayList<>();

    public FilterTabsAdapter addFilter(Filter f) {
        // Only allFilters is deduplicated; a repeated filter still gets another page and another
        // entry in filters and icons.
        if (!allFilters.contains(f)) {
            allFilters.add(f);
        }
        // An empty or null link never routes because it has no host, so it falls back to a
        // FeatureFragment. items must be set before this runs.
        if (TextUtils.isEmpty(f.link)) {
            //未找到了对应的fragment的情况下 显示painter
            FeatureFragment fragment = FeatureFragment.newInstance();
            fragment.setItems(items);
            addFragment(fragment, f.name);
            filters.add(f);
            icons.add(f.icon);
        } else {
            // When openUri returns false no page was added, so the filter is left out of filters
            // and icons and its tab never appears.
            if (openUri(Uri.parse(f.link), f)) {
                filters.add(f);
                icons.add(f.icon);
            }
        }

        return this;
    }


    /**
     * Because allFilters is now the passed list, addFilter's contains check finds each element, so
     * the loop never adds to the list it is walking; a page is still attempted for each filter.
     */
    public FilterTabsAdapter setAllFilters(List<Filter> allFilters) {
        this.allFilters = allFilters;
        for (Filter filter : allFilters) {
            addFilter(filter);
        }
        return this;
    }

    public void setItems(List<OPItems.OPItem> items) {
        this.items = items;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public List<String> getIcons() {
        return icons;
    }

    public void setFromWeekTabs(boolean fromWeekTabs) {
        this.fromWeekTabs = fromWeekTabs;
    }

    private boolean openUri(Uri rawUri, Filter filter) {
        String scheme = rawUri.getScheme();
        String host = rawUri.getHost();
        // A link with no host, such as a bare word with no scheme, yields no page.
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        Intent intent = new Intent();

        // The session-amended URI, not the raw one, supplies the query parameters read in the
        // cases below.
        Uri uri = InAppRouter.appendSession(ZhoumoApp.getInstance(), rawUri);
        intent.putExtra("uri", uri);
        InAppRouter.putQueryExtras(uri, intent);
        intent.putExtra("fromWeekTabs", fromWeekTabs);
        // These extras go to every fragment type, whichever host matches.
        intent.putExtra("fragment:lazy_load", true);
        switch (host.toLowerCase()) {
            case "actlist":
                String gidStr = uri.getQueryParameter("genre_id");
                String sgidStr = uri.getQueryParameter("subgenre_id");
                // A genre_id or subgenre_id parameter switches the page to ZaldeRelListFragment;
                // with neither, it is a plain ActListFragment.
                if (TextUtils.isEmpty(gidStr) && TextUtils.isEmpty(sgidStr)){
                    addFragment(ActListFragment.newInstance(intent), filter.name);
                }else {
                    addFragment(ZaldeRelListFragment.newInstance(intent), filter.name);
                }
                break;
            case "act":
                addFragment(ActDetailFragment.newInstance(intent), filter.name);
                break;
            case "topic":
                String topicIdStr = uri.getQueryParameter("id");
                // A non-numeric id or index is logged and its extra is left out, but the topic
                // page is still added; for example id=abc gives no topic_id.
                if (topicIdStr != null) {
                    try {
                        intent.putExtra("topic_id", Integer.parseInt(topicIdStr));
                    } catch (Exception e) {
                        Log.e("InAppProtocol", "parse id with wrong format", e);
                    }
                }
                String initPositionStr = uri.getQueryParameter("index");
                if (initPositionStr != null) {
                    try {
                        intent.putExtra("init_position", Integer.parseInt(initPositionStr));
                    } catch (Exception e) {
                        Log.e("InAppProtocol", "parse id with wrong format", e);
                    }
                }
                addFragment(TopicDetailFragment.newInstance(intent), filter.name);
                break;
            case "marketing":
                String marketingNameStr = uri.getQueryParameter("title");
                // The title parameter is passed as is and may be null; the id must parse as a long
                // to be added.
                intent.putExtra("marketing_name", marketingNameStr);
                String marketingIdStr = uri.getQueryParameter("id");
                if (marketingIdStr != null) {
                    try {
                        intent.putExtra("marketing_id", Long.parseLong(marketingIdStr));
                    } catch (Exception e) {
                        Log.e("InAppProtocol", "parse id with wrong format", e);
                    }
                }
                addFragment(MarketingDetailFragment.newInstance(intent), filter.name);
                break;
            case "dailylist":
                addFragment(DailyListFragment.newInstance(intent), filter.name);
                break;
            case "nearby":
                addFragment(NearbyListFragment.fromIntent(intent), filter.name);
                break;
            case "calendar":
                addFragment(CalendarFragment.newInstance(intent), filter.name);
                break;
            default:
                // Unknown hosts get a web view page only for the schemes inapp, xishzmq in any
                // case, http and https; any other scheme returns false and adds nothing.
                if ("inapp".equals(scheme) || "xishzmq".equalsIgnoreCase(scheme) ||
                        "http".equals(scheme) || "https".equals(scheme)) {
                    addFragment(WebViewFragment.Companion.newInstance(intent, false, false), filter.name);
                } else {
                    return false;
                }
                break;
        }

        return true;
    }

    @Override
    public void clear() {
        // items and fromWeekTabs are kept, so filters added after clear use the same settings.
        super.clear();
        icons.clear();
        allFilters.clear();
        filters.clear();
    }

}
