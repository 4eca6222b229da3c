// Stand-in for the phone's camera (a device), as the QR scanner uses it: open/close and one preview
// frame on request. The frame shows the code given by the setting (system property
// "zhoumo.camera.code"), drawn as a QR code picture in luminance bytes; with no setting the camera
// sees nothing and no frame is delivered.
package com.norbeza.qrcode.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class CameraManager {
    public static final String CODE_PROPERTY = "zhoumo.camera.code";
    private static final int SIZE = 240;

    private boolean open;

    public CameraManager(Context context) {
    }

    public void openDriver(SurfaceHolder holder) {
        open = true;
    }

    public void closeDriver() {
        open = false;
    }

    /** Posts message what with obj = luminance bytes, arg1 = width, arg2 = height. */
    public void requestPreviewFrame(Handler handler, int what) {
        String code = System.getProperty(CODE_PROPERTY);
        if (!open || code == null || code.isEmpty()) {
            return;
        }
        try {
            BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, SIZE, SIZE);
            byte[] frame = new byte[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    frame[y * SIZE + x] = (byte) (m.get(x, y) ? 0 : 255);
                }
            }
            handler.obtainMessage(what, SIZE, SIZE, frame).sendToTarget();
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
