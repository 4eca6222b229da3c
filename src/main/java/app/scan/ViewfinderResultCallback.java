/*
 * Forwards each candidate point that ZXing reports during decoding to the viewfinder view supplied
 * at construction.
 */
package app.scan;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.norbeza.qrcode.view.ViewfinderView;

/**
 * 将扫描过程中找到的可能特征点交给取景框显示
 */
public final class ViewfinderResultCallback implements ResultPointCallback {

    public final ViewfinderView viewfinder;

    public ViewfinderResultCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinder.addPossibleResultPoint(point);
    }
}
