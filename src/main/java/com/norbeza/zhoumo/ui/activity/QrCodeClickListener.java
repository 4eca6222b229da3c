package com.norbeza.zhoumo.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.norbeza.zhoumo.data.Consume;

/**
 * Shows the order's QR code enlarged: the order's own value, else the consume content, as the
 * detail draws it.
 */
public class QrCodeClickListener implements View.OnClickListener {
    public final BookDetailActivity activity;

    public QrCodeClickListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.orderInfo == null) return;
        String qrCode = activity.orderInfo.getQrCode();
        Consume consume = activity.orderInfo.getConsume();
        if (TextUtils.isEmpty(qrCode) && consume != null) {
            qrCode = consume.getContent();
        }
        if (!TextUtils.isEmpty(qrCode)) {
            activity.showQrCodeDialog(qrCode);
        }
    }
}
