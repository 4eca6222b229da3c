package com.norbeza.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import app.qrcode.QrCodeEncoder;

/**
 * Shows an order's QR code: an http(s)/ftp value is loaded as an image, anything else is encoded
 * into a 300-pixel QR bitmap. An empty value leaves the view as it was.
 */
public class QRCodeUtils {

    public static void loadQRCode(Context context, ImageView imageView, String qrCode) {
        if (TextUtils.isEmpty(qrCode)) return;
        if (qrCode.matches("^(http|https|ftp)://.*")) {
            Glide.with(context).load(qrCode).asBitmap().fitCenter().thumbnail(0.1f).into(imageView);
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = QrCodeEncoder.encode(qrCode, 300);
        } catch (Exception e) {
            Toast.makeText(context, "二维码生成失败!", Toast.LENGTH_SHORT).show();
        }
        if (bitmap != null) imageView.setImageBitmap(bitmap);
    }
}
