/*
 * The span keeps the Context it was built with and sends each tap's parsed url to InAppRouter with
 * a null third argument. Drawing keeps ClickableSpan's link colour and only turns the underline
 * off.
 */
package com.norbeza.lib.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.config.InAppRouter;

/**
 * A link without underline; a tap opens its address through InAppRouter.
 */
public class NoLineClickSpan extends ClickableSpan {
    private final String url;
    private final Context context;

    public NoLineClickSpan(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        InAppRouter.handleUri(context, Uri.parse(url), null);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
