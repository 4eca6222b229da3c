/*
 * Drives a home-screen widget that shows featured content. System update callbacks and a custom
 * refresh broadcast add widget ids to a shared static set. refreshWidgets then asks PopFeatureApi
 * for content through a WidgetUpdateHandler that holds this provider. renderWidgets stores the
 * title, link and picture in static fields and starts one WidgetLoadThread per id, while
 * showLoadFailure draws an error layout whose main area becomes a refresh button. Every tap target
 * is a broadcast back to this class whose "widget:" URI carries a CLICK_ code, which onReceive
 * decodes to open a screen or to send another refresh.
 */
package com.norbeza.zhoumo.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.activity.SearchActivity;

import app.util.AppLog;
import app.util.ToastUtils;
import app.config.InAppRouter;
import app.order.api.PopFeatureApi;
import app.view.WidgetUpdateHandler;
import app.view.WidgetLoadThread;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhoumoAppWidgetProvider extends AppWidgetProvider {
    /**
     * Broadcast action handled in onReceive; the CLICK_REFRESH tap sends it, which reloads every
     * widget of this provider.
     */
    public static final String REFRESH_ACTION = "com.norbeza.zhoumo.widget.refresh";
    /**
     * Button codes travel as the scheme-specific part of the URI that createActionIntent builds
     * and onReceive parses, e.g. CLICK_FIND becomes "widget:3".
     */
    public static final int CLICK_DETAIL = 0;
    public static final int CLICK_SEARCH = 1;
    public static final int CLICK_WEEK = 2;
    public static final int CLICK_FIND = 3;
    public static final int CLICK_MINE = 4;
    public static final int CLICK_REFRESH = 5;

    // widget ids
    public static Set<Integer> appWidgetIds = new HashSet<>();

    /**
     * Static, so every provider instance sees what the last renderWidgets stored; the system
     * creates a new receiver instance per broadcast, so instance fields would not survive between
     * taps. The title shows a loading text until data arrives.
     */
    public static String title = "正在加载中···";
    /**
     * Stays empty until data loads; while empty and MainActivity is not running, CLICK_DETAIL
     * starts MainActivity without any data URI.
     */
    public static String link = "";
    public static String picShow = "";

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        AppLog.instance.d("onAppWidgetOptionsChanged ! ");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AppLog.instance.d("onDeleted : appWidgetIds.length = " + appWidgetIds.length);
        for (int appWidgetId : appWidgetIds) {
            this.appWidgetIds.remove(appWidgetId);
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        AppLog.instance.d("onDisabled!");
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        AppLog.instance.d("onEnabled!");
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The refresh branch re-reads every id the manager holds for this provider rather than
        // trusting the static set, which starts empty again in a new process.
        if (action != null && action.equals(REFRESH_ACTION)) {
            // receive refresh intent
            ComponentName me = new ComponentName(context, ZhoumoAppWidgetProvider.class);
            int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(me);
            for (int appWidgetId : appWidgetIds) {
                this.appWidgetIds.add(appWidgetId);
            }
            refreshWidgets(context, AppWidgetManager.getInstance(context));
        } else {
            // Widget taps arrive here, marked with CATEGORY_ALTERNATIVE by createActionIntent;
            // getSchemeSpecificPart of "widget:5" gives "5", which parses to CLICK_REFRESH.
            if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
                Uri data = intent.getData();
                int buttonId = Integer.parseInt(data.getSchemeSpecificPart());
                Intent intentToStart;
                switch (buttonId) {
                    case CLICK_DETAIL:
                        intentToStart = new Intent(context, MainActivity.class);
                        intentToStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 从widget启动app需要新任务

                        intentToStart.putExtra("item", 1);

                        // With MainActivity running, the stored link and title go straight to
                        // InAppRouter with that instance and intentToStart is never started;
                        // otherwise the link becomes the intent data with the title as
                        // "extra_title".
                        if (MainActivity.isActive()) {
                            InAppRouter.handleUri(MainActivity.getInstance(), Uri.parse(getLink()), getTitle());
                        } else {
                            if (!TextUtils.isEmpty(getLink())) {
                                intentToStart.setData(Uri.parse(getLink()));
                                intentToStart.putExtra("extra_title", getTitle());
                            }
                            context.startActivity(intentToStart);
                        }
                        break;
                    case CLICK_SEARCH:
                        intentToStart = new Intent(context, SearchActivity.class);
                        // When MainActivity is not running, search is reached through MainActivity
                        // with the "goToSearch" flag instead of opening SearchActivity directly.
                        if (!MainActivity.isActive()) {
                            intentToStart = new Intent(context, MainActivity.class);
                            intentToStart.putExtra("goToSearch", true);
                        }
                        intentToStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 从widget启动app需要新任务
                        context.startActivity(intentToStart);
                        break;
                    // CLICK_WEEK, CLICK_FIND and CLICK_MINE differ only in the "item" extra passed
                    // to MainActivity: 1, 2 and 4.
                    case CLICK_WEEK:
                        intentToStart = new Intent(context, MainActivity.class);
                        intentToStart.putExtra("item", 1);
                        intentToStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentToStart);
                        break;
                    case CLICK_FIND:
                        intentToStart = new Intent(context, MainActivity.class);
                        intentToStart.putExtra("item", 2);
                        intentToStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentToStart);
                        break;
                    case CLICK_MINE:
                        intentToStart = new Intent(context, MainActivity.class);
                        intentToStart.putExtra("item", 4);
                        intentToStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentToStart);
                        break;
                    case CLICK_REFRESH:
                        // refresh content
                        ToastUtils.showToast(context, "正在刷新数据，请稍后...");
                        // The refresh goes out as a REFRESH_ACTION broadcast rather than a direct
                        // refreshWidgets call, so it takes the branch above that collects every
                        // current id first.
                        context.sendBroadcast(new Intent().setAction(REFRESH_ACTION));
                        break;
                    default:
                        // do nothing
                        break;
                }
            }
        }
        // Reached for every intent, so the base class still turns standard widget broadcasts into
        // onUpdate, onDeleted and the other callbacks.
        super.onReceive(context, intent);
    }

    /**
     * The ids the system asks for are merged into the shared set instead of replacing it, so the
     * refresh covers every id collected so far.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AppLog.instance.d("onUpdate : appWidgetIds.length = " + appWidgetIds.length);
        // 记录需要更新的widget id
        for (int appWidgetId : appWidgetIds) {
            this.appWidgetIds.add(appWidgetId);
        }
        refreshWidgets(context, appWidgetManager);
    }

    /**
     * These static methods forward to the instance methods on the given provider, so a caller
     * holding a provider instance can reach the private rendering and intent helpers.
     */
    public static void showErrorOnWidgets(ZhoumoAppWidgetProvider widgetProvider, Context context, AppWidgetManager appWidgetManager, Set<Integer> appWidgetIds) {
        widgetProvider.showLoadFailure(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Does blocking network I/O on the calling thread. Any exception (a malformed URL, a network
     * error, or content that is not an InputStream) yields null, and decodeStream also returns
     * null for undecodable bytes, so callers get null on every failure.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bmp;
        try {
            URL aURL = new URL(url);
            InputStream is = (InputStream) aURL.getContent();
            try {
                bmp = BitmapFactory.decodeStream(is);
            } finally {
                // The finally block closes the stream even when decoding throws.
                is.close();
            }
        } catch (Exception e) {
            bmp = null;
        }
        return bmp;
    }

    public static void updateAllWidgets(ZhoumoAppWidgetProvider widgetProvider, Context context, AppWidgetManager appWidgetManager, JSONObject data, Set<Integer> appWidgetIds) {
        widgetProvider.renderWidgets(context, appWidgetManager, data, appWidgetIds);
    }

    public static PendingIntent createActionIntentFor(ZhoumoAppWidgetProvider widgetProvider, Context context, int id) {
        return widgetProvider.createActionIntent(context, id);
    }

    public static Bitmap fetchBitmap(String bitmapUrl) {
        return downloadBitmap(bitmapUrl);
    }

    /**
     * Returns the live shared set, not a copy, so callers see later adds and removes.
     */
    public static Set<Integer> getAppWidgetIds() {
        return appWidgetIds;
    }

    /**
     * Nothing is drawn here; rendering is left to the WidgetUpdateHandler given to PopFeatureApi,
     * which receives this provider, the context and the manager.
     */
    private void refreshWidgets(Context context, final AppWidgetManager appWidgetManager) {
        // 获取初始数据。先刷新数据
        PopFeatureApi.getPopFeature(context, new WidgetUpdateHandler(this, context, appWidgetManager));
    }

    /**
     * Each widget gets a fresh widget_big view with the image hidden, the refresh icon shown and
     * an error title. The featured area sends CLICK_REFRESH instead of opening details, and the
     * other four targets keep their usual codes.
     */
    private void showLoadFailure(Context context, final AppWidgetManager appWidgetManager, final Set<Integer> appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            // get layout for the widget
            RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_big);

            widgetView.setViewVisibility(R.id.act_image, View.GONE);
            widgetView.setViewVisibility(R.id.act_refresh, View.VISIBLE);
            widgetView.setTextViewText(R.id.act_title, "加载失败，可能网络有问题");

            // set click listener for widget button
            widgetView.setOnClickPendingIntent(R.id.pop_feature_act_layout, createActionIntent(context, CLICK_REFRESH));
            widgetView.setOnClickPendingIntent(R.id.search_act_layout, createActionIntent(context, CLICK_SEARCH));
            widgetView.setOnClickPendingIntent(R.id.week_feature_layout, createActionIntent(context, CLICK_WEEK));
            widgetView.setOnClickPendingIntent(R.id.find_act_layout, createActionIntent(context, CLICK_FIND));
            widgetView.setOnClickPendingIntent(R.id.mine_act_layout, createActionIntent(context, CLICK_MINE));

            // update the widget
            appWidgetManager.updateAppWidget(appWidgetId, widgetView);
        }
    }

    /**
     * All three keys are required, and getString throws on any missing one. Fields set before the
     * failure keep their new values: if "link" is missing, the title is already updated while link
     * and picShow keep their old values, and every widget shows the failure view.
     */
    private void renderWidgets(Context context, final AppWidgetManager appWidgetManager, JSONObject data, Set<Integer> appWidgetIdSet) {
        AppLog.instance.d("updateAllAppWidgets(): size=" + appWidgetIdSet.size());

        try {
            setTitle(data.getString("title"));
            setLink(data.getString("link"));
            setPicShow(data.getString("pic_show"));
        } catch (JSONException e) {
            AppLog.instance.e("json error >> " + e.toString());
            showLoadFailure(context, appWidgetManager, appWidgetIdSet);
            return;
        }
        // 每个widget启动一个线程异步加载并更新界面
        for (int appWidgetId : appWidgetIdSet) {
            // One loader thread per id, each given this provider and its id. It relies on the
            // static title, link and picShow set just above.
            new WidgetLoadThread(this, context, appWidgetManager, appWidgetId).start();
        }
    }

    /**
     * The int parameter carries a CLICK_ code, not a widget id. All buttons share request code 0,
     * yet their PendingIntents stay distinct because Intent.filterEquals compares data URIs, and
     * "widget:0" to "widget:5" differ.
     */
    private PendingIntent createActionIntent(Context context, int appWidgetId) {
        Intent intent = new Intent();
        intent.setClass(context, ZhoumoAppWidgetProvider.class);
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setData(Uri.parse("widget:" + appWidgetId));
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * These accessors are instance methods, but they read and write the static fields, so a value
     * set through one provider is seen by all.
     */
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPicShow() {
        return picShow;
    }

    public void setPicShow(String picShow) {
        this.picShow = picShow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
