/*
 * Runs a scan loop on the handler's thread. restartScan asks the camera manager for one preview
 * frame, handleMessage tries to decode it as a QR code, and a miss asks for another frame after
 * RETRY_DELAY. The scanning flag is shared by all three paths and gates every decode and retry,
 * while stopScan clears it and drops pending work.
 */
package com.norbeza.qrcode.decode;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norbeza.qrcode.camera.CameraManager;
import com.norbeza.qrcode.view.ViewfinderView;

import java.util.EnumMap;
import java.util.Map;

import app.scan.ViewfinderResultCallback;

/**
 * 扫码流程: asks the camera for a preview frame, decodes a QR code in it and hands the text to the
 * listener; a frame without a code asks for the next one.
 */
public final class CaptureHandler extends Handler {
    /**
     * Called on the handler's thread with the first decoded result; scanning is already false by
     * then.
     */
    public interface OnDecodedListener {
        void onDecoded(Result result);
    }

    /**
     * The what of frame messages; handleMessage ignores any other.
     */
    public static final int MSG_FRAME = 1;
    /**
     * Milliseconds to wait after a frame with no readable code before asking for the next one.
     */
    public static final long RETRY_DELAY = 500;

    private final CameraManager cameraManager;
    private final OnDecodedListener listener;
    /**
     * Passed to every decode; the result-point callback lets the reader report candidate points
     * while it searches.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private boolean scanning;

    public CaptureHandler(CameraManager cameraManager, ViewfinderView viewfinder, OnDecodedListener listener) {
        this.cameraManager = cameraManager;
        this.listener = listener;
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultCallback(viewfinder));
    }

    /**
     * Drops any frame message still queued, so an old frame is not decoded after the restart, then
     * asks for one new frame.
     */
    public void restartScan() {
        scanning = true;
        removeMessages(MSG_FRAME);
        cameraManager.requestPreviewFrame(this, MSG_FRAME);
    }

    public void stopScan() {
        scanning = false;
        // Passing null removes every queued message and the delayed retry Runnable, so nothing
        // asks for frames afterwards.
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        // A frame that arrives after stopScan or after a success is dropped here.
        if (msg.what != MSG_FRAME || !scanning) {
            return;
        }
        byte[] frame = (byte[]) msg.obj;
        // msg.obj must hold the YUV frame bytes, with arg1 as width and arg2 as height; the whole
        // frame is used from corner 0,0, unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            // Cleared before the listener runs, so a listener that calls restartScan turns
            // scanning back on.
            scanning = false;
            listener.onDecoded(result);
        } catch (ReaderException e) {
            // Any ReaderException, such as no code found or a failed checksum, only schedules a
            // retry, and the flag is checked again when it fires.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scanning) {
                        cameraManager.requestPreviewFrame(CaptureHandler.this, MSG_FRAME);
                    }
                }
            }, RETRY_DELAY);
        }
    }
}
