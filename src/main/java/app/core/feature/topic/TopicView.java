package app.core.feature.topic;

import com.norbeza.zhoumo.data.LinkItem;

import java.util.List;

/**
 * Screen side of the all-topics list.
 */
public interface TopicView {
    /** Appends a page. */
    void showLinks(List<LinkItem> topics);

    /** Replaces the list with the first page. */
    void refreshLinks(List<LinkItem> data);

    void showTitle(String title);
}
