/*
 * Holds a message and a position and, when run, passes them to showError on the presenter that
 * ShopCertificationDetailActivity.getPresenter returns for the captured activity.
 */
package app.shop.certification;

import com.norbeza.zhoumo.shop.ShopCertificationDetailActivity;

public class CertificationRunnable implements Runnable {
    public final ShopCertificationDetailActivity activity;
    public final String content;
    public final int position;

    public CertificationRunnable(ShopCertificationDetailActivity activity, String content, int position) {
        this.activity = activity;
        this.content = content;
        this.position = position;
    }

    @Override
    public void run() {
        ShopCertificationDetailActivity.getPresenter(activity).showError(content, position);
    }
}
