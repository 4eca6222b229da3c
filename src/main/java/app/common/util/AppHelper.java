/*
 * Static UI helpers: price discount calculators, dialogs, event-bus posts for follow actions, and
 * map, keyboard, web-cache and image utilities. The calc* methods share one scheme: they cap the
 * quantity at discount.getAvailable(), parse each rule string into a TreeMap from threshold to
 * value, and use floorKey to pick the largest threshold not above the lookup key. calcDiscount
 * picks the calculator by discount type.
 */
package app.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.event.BusEvent;
import app.event.EventBus;
import app.qrcode.QrCodeEncoder;
import app.util.AppUtil;
import app.util.GlideManager;
import app.util.StorageUtils;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Discount;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.ui.activity.GDMapActivity;
import com.norbeza.zhoumo.ui.fragment.WebViewFragment;
import com.norbeza.zhoumo.widget.ExpandableTextView;

import java.io.File;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppHelper extends AppUtil {

    public static void openMap(Context context, double lat, double lon, String name, String address) {
        Intent intent = new Intent(context, GDMapActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        intent.putExtra("title", name);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    /**
     * Posts "/activity/follow" with code 1 and the Act as payload, and cancelFollowActivity posts
     * the matching cancel event.
     */
    public static void followActivity(final Act activity) {
        BusEvent event = new BusEvent();
        event.name = "/activity/follow";
        event.code = 1;
        event.payload = activity;
        EventBus.getInstance().post(event);
    }

    /**
     * Rules look like "threshold*percent" and are looked up by the capped total. Example: rules
     * 100*80 and 200*70 with price 60, qty 3 and available 5 give total 180, threshold 100,
     * percent 80 and a result of 180 - 80*60*0.01*3 = 36. Below every threshold the result is 0.0.
     */
    public static double calcStepDiscount(Discount discount, double price, int qty) {
        TreeMap tm = new TreeMap();
        int min = (discount.getAvailable() < qty) ? discount.getAvailable() : qty;
        double rawPrice = min * price;
        for (String text : discount.getDiscount()) {
            // A rule without "*" or with a non-numeric part throws, and nothing here catches it; a
            // repeated threshold keeps the last value.
            String[] sp = text.split("\\*");
            tm.put(Double.valueOf(sp[0]), Double.valueOf(sp[1]));
        }
        return (tm.floorKey(rawPrice) == null) ? 0.0 : rawPrice - (Double) tm.get(tm.floorKey(rawPrice)) * price * 0.01 * min;
    }

    /**
     * Uses the same "threshold*percent" rules, but looks the threshold up by the requested qty,
     * not the capped one. Example: rules 2*90 and 5*80 with price 50, qty 3 and available 10 give
     * total 150, threshold 2 and a result of 150 - 90*50*0.01*3 = 15.
     */
    public static double calcRateDiscount(Discount discount, double price, int qty) {
        TreeMap tm = new TreeMap();
        int min = (discount.getAvailable() < qty) ? discount.getAvailable() : qty;
        double rawPrice = min * price;
        for (String text : discount.getDiscount()) {
            String[] sp = text.split("\\*");
            tm.put(Double.valueOf(sp[0]), Double.valueOf(sp[1]));
        }
        return (tm.floorKey(Double.valueOf(qty)) == null) ? 0.0 : rawPrice - (Double) tm.get(tm.floorKey(Double.valueOf(qty))) * price * 0.01 * min;
    }

    /**
     * Removes the title bar and makes the window background transparent so only the layout shows,
     * and wires OK to a DialogCancelListener for this dialog.
     */
    public static void showReviewDialog(Context context, String dialogInfo) {
        final Dialog localDialog = new Dialog(context);
        localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        localDialog.setContentView(R.layout.dialog_review);
        TextView textTips = (TextView) localDialog.findViewById(R.id.reward_tips);
        textTips.setText(dialogInfo);
        Button okButton = (Button) localDialog.findViewById(R.id.button_ok);
        okButton.setOnClickListener(new DialogCancelListener(localDialog));
        if (localDialog.getWindow() != null) {
            localDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        localDialog.show();
    }

    public static void clearWebCache(Context context) {
        // Database deletion errors are printed and ignored, so the cache directory below is still
        // cleared.
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File appCacheDir = new File(context.getCacheDir()
                .getAbsolutePath() + WebViewFragment.Companion.getCachePath());
        if (appCacheDir.exists()) {
            StorageUtils.clearDirectory(appCacheDir);
        }
    }

    /**
     * Rules look like "threshold-value" and are looked up by the capped total. The result is the
     * mapped value, never more than the total, and 0 when no threshold is reached. Example: rules
     * 100-20 and 200-50 with a total of 250 give min(250, 50) = 50.
     */
    public static double calcDashDiscount(Discount discount, double price, int qty) {
        int min = (discount.getAvailable() < qty) ? discount.getAvailable() : qty;
        double rawPrice = min * price;
        double realPrice = 0;
        TreeMap tm = new TreeMap();
        for (String text : discount.getDiscount()) {
            String[] sp = text.split("-");
            tm.put(Double.valueOf(sp[0]), Double.valueOf(sp[1]));
        }
        if (tm.floorKey(Double.valueOf(rawPrice)) != null) {
            realPrice = (Double) tm.get(tm.floorKey(Double.valueOf(rawPrice)));
        }
        return Math.min(rawPrice, realPrice);
    }

    public static void showConfirmDialog(final FragmentActivity activity, String message, final boolean finish) {
        // Skips showing when the activity is finishing or destroyed; isDestroyed exists only from
        // API 17, which is why the version is checked before calling it.
        if (activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
            final CustomDialog localDialog = new CustomDialog();
            localDialog.setMessage(message);
            localDialog.setPositiveButton(activity.getString(R.string.confirm), new DismissClickListener(finish, activity, localDialog));
            localDialog.show(activity.getSupportFragmentManager());
        }
    }

    public static void cancelFollowActivity(final Act activity) {
        BusEvent event = new BusEvent();
        event.name = "/activity/cancelfollow";
        event.code = 1;
        event.payload = activity;
        EventBus.getInstance().post(event);
    }

    /**
     * Works like calcDashDiscount, but scales the mapped value by total / threshold, using a
     * threshold of 0 unscaled to avoid dividing by zero. Example: rule 100-10 with a total of 250
     * gives 10 * 2.5 = 25, then min(250, 25) = 25.
     */
    public static double calcDashDiscountByPrice(Discount discount, Double price, int qty) {
        TreeMap tm = new TreeMap();
        int min = (discount.getAvailable() < qty) ? discount.getAvailable() : qty;
        double rawRealPrice = min * price;
        for (String text : discount.getDiscount()) {
            String[] sp = text.split("-");
            tm.put(Double.valueOf(sp[0]), Double.valueOf(sp[1]));
        }
        double actualPrice = 0;
        if (tm.floorKey(rawRealPrice) != null) {
            double floorKey = (Double) tm.floorKey(rawRealPrice);
            double mappedValue;
            if (floorKey == 0)
                mappedValue = (Double) tm.get(floorKey);
            else
                mappedValue = ((Double) tm.get(floorKey)) * (rawRealPrice / floorKey);
            actualPrice = mappedValue;
        }
        return Math.min(rawRealPrice, actualPrice);
    }

    /**
     * Unlike the activity follow events, this event gets no code.
     */
    public static void followShop(final Shop shop) {
        BusEvent event = new BusEvent();
        event.name = "shop.follow";
        event.payload = shop;
        EventBus.getInstance().post(event);
    }

    /**
     * Types outside 1 to 5 leave the result at 0, and every result passes through the inherited
     * roundTwoDecimals.
     */
    public static double calcDiscount(Discount discount, double price, int qty) {
        double rate = 0;
        switch (discount.getType()) {
            case 1:
                rate = calcStepDiscount(discount, price, qty);
                break;
            case 2:
                rate = calcDashDiscount(discount, price, qty);
                break;
            case 3:
                rate = calcDashDiscountByPrice(discount, price, qty);
                break;
            case 4:
                rate = calcRateDiscount(discount, price, qty);
                break;
            case 5:
                rate = calcStarDiscountByPrice(discount, price, qty);
                break;
        }
        return roundTwoDecimals(rate);
    }

    /**
     * Looks up the unit price, not the total. Dash rules give min(price, value) * capped count,
     * e.g. rule 50-40 with price 60 and count 2 gives 80. Star rules give the total minus percent
     * of it, e.g. rule 50*90 with price 60 and count 2 gives 120 - 108 = 12.
     */
    public static double calcStarDiscountByPrice(Discount discount, Double price, int qty) {
        // Rules are either "threshold-cap" or "threshold*percent"
        boolean dashRate = true;
        TreeMap tm = new TreeMap();
        int min = (discount.getAvailable() < qty) ? discount.getAvailable() : qty;
        double rawRealPrice = min * price;
        for (String text : discount.getDiscount()) {
            String[] sp = text.split("-");
            // A rule with no "-" is split again on "*", and a single such rule switches the whole
            // call to the percent formula.
            if (sp.length <= 1) {
                sp = text.split("\\*");
                dashRate = false;
            }
            tm.put(Double.valueOf(sp[0]), Double.valueOf(sp[1]));
        }
        double total = 0;
        if (tm.floorKey(price) != null) {
            if (dashRate) {
                total = Math.min(price, (Double) tm.get(tm.floorKey(price))) * min;
            } else {
                total = rawRealPrice - (Double) tm.get(tm.floorKey(price)) * 0.01 * price * min;
            }
        }
        return total;
    }

    /**
     * The button appears with the expand label only when the text overflows; otherwise it is
     * removed from the layout.
     */
    public static void bindExpandButton(final ExpandableTextView desc, final TextView btnExpand) {
        if (desc.isOverflowing()) {
            btnExpand.setVisibility(View.VISIBLE);
            btnExpand.setText("全文");
            btnExpand.setOnClickListener(new ExpandToggleListener(btnExpand, desc));
        } else {
            btnExpand.setVisibility(View.GONE);
        }
    }

    public static void hideKeyboard(View v) {
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) ZhoumoApp.getInstance()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            v.clearFocus();
        }
    }

    /**
     * A non-empty http, https or ftp URL is loaded as an image, and any other text is drawn as a
     * QR code with size argument 300.
     */
    public static void showImageOrQrCode(Context context, ImageView mImageView, String content) {

        if (TextUtils.isEmpty(content)) {
            return;
        }

        Pattern pattern = Pattern.compile("^(http|https|ftp)://.*");
        Matcher matcher = pattern.matcher(content);
        if (matcher.matches()) {
            GlideManager.with(context).load(content)
                    .asBitmap().fitCenter().into(mImageView);
            return;
        }

        Bitmap qrCodeBitmap = null;
        try {
            qrCodeBitmap = QrCodeEncoder.encode(content, 300);
        } catch (Exception e) {
            Toast.makeText(context, "二维码生成失败!", Toast.LENGTH_SHORT).show();
        }
        if (qrCodeBitmap != null) {
            mImageView.setImageBitmap(qrCodeBitmap);
        }
    }


}
