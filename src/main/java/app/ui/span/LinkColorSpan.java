/*
 * Clickable text span that forwards taps to an optional listener and draws its text in a fixed
 * color, with no underline and a transparent background.
 */
package app.ui.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkColorSpan extends ClickableSpan {
    public final View.OnClickListener listener;

    public LinkColorSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if(null != listener) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The parent sets the default link color and underline first; the lines after override
        // both, and the background as well.
        super.updateDrawState(ds);
        int color = Color.parseColor("#49c6d8");
        ds.setColor(color);
        ds.setUnderlineText(false);
        ds.bgColor = Color.TRANSPARENT;
    }
}
