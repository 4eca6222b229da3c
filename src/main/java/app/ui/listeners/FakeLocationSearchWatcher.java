/*
 * Starts an AMap input-tip lookup on each text change of the search box and hands the reply to a
 * TipsSearchListener built around this watcher. Only onTextChanged acts; the other two callbacks
 * are empty.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.norbeza.zhoumo.ui.activity.FakeLocationActivity;

public class FakeLocationSearchWatcher implements TextWatcher {
    public final FakeLocationActivity activity;
    public FakeLocationSearchWatcher(FakeLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String keywords = s.toString().trim();
        // A new Inputtips request is built per change, so typing "abc" sends three lookups, for
        // "a", "ab" and "abc".
        Inputtips inputTips = new Inputtips(activity, new TipsSearchListener(this));

        try {
            inputTips.requestInputtips(keywords, "");// 第一个参数表示提示关键字，第二个参数默认代表全国，也可以为城市区号
        } catch (AMapException e) {
            // A failure to send is only printed, and the user sees nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
