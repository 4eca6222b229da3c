/*
 * Makes one link inside an act's intro text clickable. A tap logs an analytics event with the act
 * id and the link, then routes the link inside the app.
 */
package app.act.detail;

import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActIntroItem;

import app.config.InAppRouter;
import app.common.util.AnalyticsTracker;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public class ActIntroLinkSpan extends ClickableSpan {

    public final ActDetailFragment fragment;
    public final ActIntroItem.IntroLink link;

    public ActIntroLinkSpan(ActDetailFragment fragment, ActIntroItem.IntroLink link) {
        this.fragment = fragment;
        this.link = link;
    }

    @Override
    public void onClick(@NotNull View v) {
        // act_id is left out when the fragment has no act yet, and a null link is logged as an
        // empty string. Only a non-null link is parsed and routed, so a tap on a null link is
        // still reported but opens nothing.
        HashMap<String, String> params = new HashMap<String, String>(2);
        Act act = fragment.act;
        if (act != null)
            params.put("act_id", String.valueOf(act.id));
        params.put("link", null == link.link ? "" : link.link);
        AnalyticsTracker.trackEvent("actdetail.intro.link.click", params);
        if (link.link != null)
            InAppRouter.handleUri(fragment.getActivity(), Uri.parse(link.link), null);
    }
}
