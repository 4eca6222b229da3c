/*
 * Handles a tap on a hot search tag. A tag with a link is routed in the app; a tag without one is
 * searched and saved to search history. In both cases the keyboard is hidden and an analytics
 * event with the tag title is sent.
 */
package app.ui.listeners;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norbeza.zhoumo.data.SearchHotTag;
import com.norbeza.zhoumo.ui.activity.SearchActivity;
import com.norbeza.zhoumo.widget.AssignTagFlowLayout;

import java.util.HashMap;

import app.local.SearchHistoryDb;
import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;

public class SearchHotTagClickListener implements AssignTagFlowLayout.OnTagClickListener {

    public final SearchActivity activity;

    public SearchHotTagClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagClick(AssignTagFlowLayout assignTagFlowLayout, View view, int position) {
        // The tap position indexes the activity's hot tag list, so that list must be in the same
        // order as the tags shown in the layout.
        SearchHotTag tag = SearchActivity.getHotTags(activity).get(position);
        // A tag with a link opens it; otherwise its title is searched
        if (!TextUtils.isEmpty(tag.getLink())) {
            InAppRouter.handleUri(activity, Uri.parse(tag.getLink()), tag.getTitle());
        } else {
            activity.doSearch(tag.getTitle());
            SearchHistoryDb.getInstance().addKeyword(tag.getTitle());
        }
        activity.hideKeyboard();
        // Sized for the single keyword entry.
        HashMap<String, String> map = new HashMap<String, String>(1);
        map.put("keyword", tag.getTitle());
        AnalyticsTracker.trackEvent("search.hotkeyword.clicked", map);
    }
}
