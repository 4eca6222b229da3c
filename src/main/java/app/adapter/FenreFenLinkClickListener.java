/*
 * Handles a tap on a favorite row's tag label by routing the item's url through InAppRouter,
 * titled with the item's title. Unlike the row listener it logs nothing, and a null or empty url
 * does nothing.
 */
package app.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norbeza.zhoumo.data.FenreFenInfo;

import app.config.InAppRouter;

public class FenreFenLinkClickListener implements View.OnClickListener {
    public final FenreFenListAdapter adapter;
    public final FenreFenInfo info;

    public FenreFenLinkClickListener(FenreFenListAdapter adapter, FenreFenInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(info.url)) {
            Uri uri = Uri.parse(info.url);
            InAppRouter.handleUri(adapter.context, uri, info.title);
        }
    }
}
