/*
 * Handles the widget data response. An error is logged and every widget id from the provider is
 * shown the error state; success logs the JSON and updates all those widgets from it.
 */
package app.view;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.norbeza.zhoumo.ui.ZhoumoAppWidgetProvider;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.AppLog;

public class WidgetUpdateHandler implements ResponseHandler {

    public final Context context;
    public final ZhoumoAppWidgetProvider provider;
    public final AppWidgetManager manager;

    public WidgetUpdateHandler(ZhoumoAppWidgetProvider provider,
                               Context context, AppWidgetManager manager) {
        this.provider = provider;
        this.context = context;
        this.manager = manager;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            AppLog.instance.verbose("widget : " + response.errorMessage);
            // The widget ids come from the provider's static getter, not the request, so one
            // response refreshes every known widget.
            ZhoumoAppWidgetProvider.showErrorOnWidgets(provider,
                    context, manager, ZhoumoAppWidgetProvider.getAppWidgetIds());
        } else {
            AppLog.instance.verbose("widget : " + response.jsonObject.toString());
            ZhoumoAppWidgetProvider.updateAllWidgets(provider,
                    context, manager, response.jsonObject, ZhoumoAppWidgetProvider.getAppWidgetIds());
        }
    }
}
