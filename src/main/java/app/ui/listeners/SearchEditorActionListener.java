/*
 * Runs a search when the keyboard's search action or IME_NULL (such as Enter on a hardware
 * keyboard) fires. It returns true only after submitSearch is called. Other actions, an empty
 * field under the fixed hint, or any exception return false, so the event goes on to default
 * handling. If the hint has been replaced by other text, an empty field is still submitted.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.norbeza.zhoumo.ui.activity.SearchActivity;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchActivity activity;
    public SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_NULL) {
            try {
                CharSequence hint = activity.searchInput.getHint();
                // Nothing to search when only the default hint is shown and no text was typed.
                if("\u641c\u7d22\u5468\u672b\u7cbe\u5f69\u6d3b\u52a8".equals(hint.toString())) {
                    Editable keyword = activity.searchInput.getText();
                    if(TextUtils.isEmpty(keyword.toString())) {
                        return false;
                    }
                }
                activity.submitSearch();
            } catch (Exception ex) {
                return false;
            }

            return true;
        }
        return false;
    }
}
