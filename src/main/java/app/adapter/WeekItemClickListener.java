/*
 * Handles a tap on a booth or topic in a WeekOPItemsAdapter row: it logs the item id and row
 * position, plus the link for a booth, then either routes a booth's link through InAppRouter or
 * opens TopicDetailActivity for a topic. Other item types do nothing. The event name lives on the
 * adapter as category and is shared by all its listeners.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;

import com.norbeza.zhoumo.data.Booth;
import com.norbeza.zhoumo.data.OPItems;
import com.norbeza.zhoumo.data.Topic;
import com.norbeza.zhoumo.ui.activity.TopicDetailActivity;
import com.norbeza.zhoumo.ui.adapter.WeekOPItemsAdapter;

import java.util.HashMap;

public class WeekItemClickListener
    implements android.view.View.OnClickListener
{
    public final WeekOPItemsAdapter adapter;
    public final Context context;
    public final OPItems.OPItem item;
    public final int position;

    public WeekItemClickListener(WeekOPItemsAdapter adapter, OPItems.OPItem item, int position, Context context)
    {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.context = context;
    }

    @Override
    public void onClick(View view)
    {
        // The casts to Booth and Topic below rely on getItemType matching the item's class.
        switch (item.getItemType())
        {
        case booth:
            {
                // The default is stored on the adapter, so whichever default is written first is
                // then used for both booth and topic clicks from that adapter.
                if (adapter.category == null)
                {
                    adapter.category = "featured.booth.click";
                }
                HashMap params = new HashMap<>(3);
                params.put("id", (new StringBuilder()).append("").append(((Booth)item).getId()).toString());
                // StringBuilder writes a null link as the text "null".
                params.put("link", (new StringBuilder()).append("").append(((Booth)item).getLink()).toString());
                params.put("position", (new StringBuilder()).append("").append(position).toString());
                AnalyticsTracker.trackEvent(adapter.category, params);
                InAppRouter.handleUri(context, Uri.parse(((Booth)item).getLink()), item.getTitle());
                break;
            }

        case topic:
            {
                if (adapter.category == null)
                {
                    adapter.category = "featured.topic.click";
                }
                HashMap params = new HashMap<>(2);
                params.put("id", (new StringBuilder()).append("").append(((Topic)item).getId()).toString());
                params.put("position", (new StringBuilder()).append("").append(position).toString());
                AnalyticsTracker.trackEvent(adapter.category, params);
                Intent intent = new Intent(context, TopicDetailActivity.class);
                // The topic is passed whole, alongside its title as topic_name.
                intent.putExtra("topic", (Topic)item);
                intent.putExtra("topic_name", item.getTitle());
                context.startActivity(intent);
                break;
            }

        default:
            break;
        }
    }
}
