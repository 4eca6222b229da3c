/*
 * Turns a PermissionRequestTask's permission result into an action. A grant opens the gallery
 * through PhotoPicker with the task's picker and maxSelected. A refusal shows the picture_camera
 * string as a toast.
 */
package app.common.util;

import com.luck.picture.lib.tools.ToastManage;
import com.norbeza.zhoumo.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PermissionResultObserver implements Observer<Boolean> {
    public final PermissionRequestTask requestTask;

    public PermissionResultObserver(PermissionRequestTask requestTask) {
        this.requestTask = requestTask;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Boolean bool) {
        // RxPermissions reports both requested permissions as one value, so refusing either one
        // lands in this branch.
        if (!bool) {
            ToastManage.s(requestTask.picker.activity, requestTask.picker.activity.getString(R.string.picture_camera));

        } else {
            // The gallery opens with the maximum selection carried by the task.
            PhotoPicker.openGalleryFor(requestTask.picker, requestTask.maxSelected);
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
