/*
 * Movement method for text views that show agreement links. A touch on a URL span highlights the
 * span on press and, on release, opens the user agreement screen with that URL and a type code, in
 * place of the default link handling. Touches outside any link clear the selection and go to the
 * parent LinkMovementMethod. The context given to the constructor is the one used to start the
 * screen.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

public class AgreementLinkMovementMethod extends LinkMovementMethod {
    public static AgreementLinkMovementMethod instance;
    public final String agreementType;

    public Context context;

    public AgreementLinkMovementMethod(Context context) {
        agreementType = "privacy";
        this.context = context;
    }

    /**
     * Maps a URL to the reg_type extra: 2 when it contains "privacy", 0 for null or anything else.
     * For example, a URL ending in privacy.html gives 2.
     */
    private int agreementTypeFor(String url) {
        if (url == null) return 0;
        else if (url.contains("privacy")) return 2;

        return 0;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // Only press and release are handled here; every other action goes straight to the parent.
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch from view coordinates to text layout coordinates by removing the
            // padding and then adding the scroll. For example, x 50 with left padding 16 and
            // scroll 0 gives 34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Looks up spans at the single offset under the touch; if several overlap, only the
            // first is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    String url = link[0].getURL();
                    // A span with a null URL consumes the release without opening anything.
                    if (url != null) {
                        Intent intent = new Intent(context, UserAgreementActivity.class);
                        intent.putExtra("reg_type", agreementTypeFor(url));
                        intent.putExtra("reg_agreement_url", url);
                        context.startActivity(intent);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // Consuming both press and release on a link keeps the parent from running its own
                // link handling for that touch.
                return true;
            }
            // A press or release outside any link clears a highlight left by an earlier press.
            Selection.removeSelection(buffer);
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
