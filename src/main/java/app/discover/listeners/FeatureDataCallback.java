/*
 * Appends fetched HomeApi items to the feature fragment's adapter messages. It then posts a
 * data-changed notification to the UI thread through FeatureNotifyRunnable.
 */
package app.discover.listeners;

import com.norbeza.zhoumo.data.Xiaomo;
import com.norbeza.zhoumo.ui.fragment.FeatureFragment;

import app.order.api.HomeApi;

import java.util.List;

import android.support.annotation.NonNull;

public class FeatureDataCallback implements HomeApi.XiaomoCallback {
    public final FeatureFragment fragment;

    public FeatureDataCallback(FeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(@NonNull List<Xiaomo> xiaomoList) {
        // An empty list, or a fragment that is detached or not added, ends the call before the
        // adapter or getActivity is touched.
        if (fragment.isDetached() || !fragment.isAdded() || xiaomoList.isEmpty())
            return;
        fragment.adapter.messages.addAll(xiaomoList);
        if (fragment.adapter.getCount() > 0) {
            // The extra item is inserted only after the new messages are added, and only when the
            // adapter reports a non-zero count.
            fragment.adapter.insertExtraItem();
        }
        // notifyDataSetChanged has to run on the UI thread, so it is posted there rather than
        // called directly.
        fragment.getActivity().runOnUiThread(new FeatureNotifyRunnable(this));
    }

    @Override
    public void onError(String errCode, String msg) {

    }
}
