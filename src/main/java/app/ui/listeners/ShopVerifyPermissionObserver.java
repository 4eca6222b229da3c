/*
 * Receives the result of a permission request on the shop verify screen and shows a toast when
 * permission is refused. Subscription, errors and completion are ignored.
 */
package app.ui.listeners;

import com.luck.picture.lib.tools.ToastManage;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.ShopVerifyActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ShopVerifyPermissionObserver implements Observer<Boolean> {

    public final ShopVerifyActivity activity;

    public ShopVerifyPermissionObserver(ShopVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Boolean aBoolean) {
        // Only a false result shows the toast; true does nothing.
        if (!aBoolean) {
            ToastManage.s(activity, activity.getString(R.string.picture_camera));
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
