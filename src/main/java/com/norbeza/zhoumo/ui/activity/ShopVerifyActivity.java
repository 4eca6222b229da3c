/*
 * Shows a camera preview on which a CaptureHandler decodes QR codes. Each decoded text is sent to
 * ShopApi.verifyOrder, whose handler either opens the React Native order-verify screen or shows an
 * error dialog. The camera is opened in onResume and closed in onPause, with a new CameraManager
 * on each resume and the capture handler dropped on pause, so every return to the screen starts a
 * fresh scanner. Static accessors and helpers let the listener and handler classes in
 * app.ui.listeners reach private state and act on this activity.
 */
package com.norbeza.zhoumo.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.qrcode.camera.CameraManager;
import com.norbeza.qrcode.decode.CaptureHandler;
import com.norbeza.qrcode.view.ViewfinderView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;

import app.order.api.ShopApi;
import app.ui.listeners.ShopVerifyConsumeClickListener;
import app.ui.listeners.ShopVerifyPermissionObserver;
import app.ui.listeners.ShopVerifyResultHandler;
import app.ui.listeners.ShopVerifySubmitClickListener;

/**
 * 扫码验证: scans a consume code's QR code and checks it with POST /shoporder/verify; a valid code
 * opens the RN order-verify page. "Input" switches to ShopConsumeVerifyActivity.
 */
public class ShopVerifyActivity extends BaseActionBarActivity implements CaptureHandler.OnDecodedListener {

    public SurfaceView previewView;
    public ViewfinderView viewfinderView;
    private SurfaceHolder surfaceHolder;
    private CameraManager cameraManager;
    private CaptureHandler captureHandler;

    public static CaptureHandler getCaptureHandler(ShopVerifyActivity activity) {
        return activity.captureHandler;
    }

    public static SurfaceHolder getSurfaceHolder(ShopVerifyActivity activity) {
        return activity.surfaceHolder;
    }

    public static void showErrorFor(ShopVerifyActivity activity, String content) {
        CustomDialog customDialog = new CustomDialog();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_verify_error, null);
        ((TextView) view).setText(content);
        customDialog.setCustomView(view);
        customDialog.setPositiveButton(activity.getString(R.string.confirm), new ShopVerifySubmitClickListener(activity));
        customDialog.show(activity.getSupportFragmentManager());
    }

    /**
     * Hands the React screen a map under the "params" extra; its "path" entry picks the
     * order-verify page, and the map also carries the scanned code and the order text. Finishing
     * afterwards keeps the scanner out of the back stack.
     */
    public static void openOrderVerifyFor(ShopVerifyActivity activity, String verifyCode, String order) {
        Intent intent = new Intent(activity, ZMReactActivity.class);
        HashMap<String, String> data = new HashMap<>();
        data.put("path", "orderVerify");
        data.put("verify_code", verifyCode);
        data.put("order", order);
        intent.putExtra("params", data);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_verify);
        setActionBarTitle(R.string.scan_verify);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        surfaceHolder = previewView.getHolder();
        findViewById(R.id.btn_input_code).setOnClickListener(new ShopVerifyConsumeClickListener(this));
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(new ShopVerifyPermissionObserver(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new CameraManager is built on every resume because onPause closes the driver of the
        // old one. It must exist before initCamera uses it.
        cameraManager = new CameraManager(this);
        initCamera(surfaceHolder);
        // initCamera has just set captureHandler, which onPause cleared.
        captureHandler.restartScan();
    }

    @Override
    public void onPause() {
        if (captureHandler != null) {
            captureHandler.stopScan();
            // Nulling the handler makes the next initCamera build a new one bound to the new
            // CameraManager.
            captureHandler = null;
        }
        cameraManager.closeDriver();
        super.onPause();
    }

    public void initCamera(SurfaceHolder holder) {
        cameraManager.openDriver(holder);
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(cameraManager, viewfinderView, this);
        }
    }

    @Override
    public void onDecoded(Result result) {
        // The decoded text goes to both the request and its handler, so the handler can pass the
        // same code on to the verify page.
        String code = result.getText();
        ShopApi.verifyOrder(code, new ShopVerifyResultHandler(this, code));
    }
}
