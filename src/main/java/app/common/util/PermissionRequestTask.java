/*
 * Asks for the camera and external-storage write permissions through RxPermissions, then hands the
 * result to a PermissionResultObserver. That observer opens the gallery for the picker with
 * maxSelected if access is granted.
 */
package app.common.util;

import android.Manifest;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionRequestTask implements Runnable {
    public final PhotoPicker picker;
    public final int maxSelected;

    public PermissionRequestTask(PhotoPicker picker, int maxSelected) {
        this.picker = picker;
        this.maxSelected = maxSelected;
    }

    @Override
    public void run() {
        // picker.activity must be a FragmentActivity, or this cast throws.
        RxPermissions requester = new RxPermissions((FragmentActivity) picker.activity);
        requester.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new PermissionResultObserver(this));
    }
}
