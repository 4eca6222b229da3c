/*
 * Presenter-side contract for the order-share screen: click handling, loading the order from an
 * intent, toggling sharing, capturing a view as a bitmap and saving it.
 */
package app.nortefen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

/**
 * 用于处理订单分享事件
 */

public interface ShareView extends View.OnClickListener {
    void handleIntent(Intent intent);

    void enableShare();

    void disableShare();

    Bitmap captureView(View v);

    void saveImage(Bitmap bitmap, String name);
}
