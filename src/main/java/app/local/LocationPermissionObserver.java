/*
 * Handles the result of the fine-location permission request. When permission is granted it starts
 * locating with the force flag given at construction. When it is denied it posts an
 * ACTION_LOCATION_CHANGED event with no payload and a permission tip under err_msg.
 */
package app.local;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ZhoumoApp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.event.BusEvent;
import app.event.EventBus;

public class LocationPermissionObserver implements Observer<Boolean> {
    private final LocationHelper helper;
    private final boolean force;

    public LocationPermissionObserver(LocationHelper helper, boolean force) {
        this.helper = helper;
        this.force = force;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Boolean aBoolean) {
        if (aBoolean) {
            helper.startLocating(force);
        } else {
            BusEvent event = new BusEvent();
            event.name = LocationHelper.ACTION_LOCATION_CHANGED;
            // No payload is set, so listeners that need one, such as HintRefreshListener, ignore
            // this event.
            event.putExtra("err_msg", ZhoumoApp.getInstance().getString(R.string.locating_permission_tip));
            EventBus.getInstance().post(event);
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
