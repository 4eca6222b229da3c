/*
 * Background thread that builds the large widget layout for one widget id. It fetches the
 * provider's picture, fills the title and image, wires five tap areas to action intents numbered 0
 * to 4, and pushes the result to the widget manager.
 */
package app.view;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.ZhoumoAppWidgetProvider;

public class WidgetLoadThread extends Thread {

	public final int widgetId;
	public final AppWidgetManager manager;
	public final Context context;
	public final ZhoumoAppWidgetProvider provider;

	public WidgetLoadThread(ZhoumoAppWidgetProvider provider, Context context,
			AppWidgetManager manager, int widgetId) {
		this.provider = provider;
		this.context = context;
		this.manager = manager;
		this.widgetId = widgetId;
	}

	@Override
	public void run() {
		// A null bitmap leaves the image view without a new bitmap, although it is still made
		// visible below.
		Bitmap bitmap = ZhoumoAppWidgetProvider.fetchBitmap(provider.getPicShow());
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_big);
		updateViews.setViewVisibility(R.id.act_image, View.VISIBLE);
		updateViews.setViewVisibility(R.id.act_refresh, View.GONE);
		updateViews.setTextViewText(R.id.act_title, provider.getTitle());
		if (bitmap != null) {
			updateViews.setImageViewBitmap(R.id.act_image,
					ZhoumoAppWidgetProvider.fetchBitmap(provider.getPicShow()));
		}
		// Each layout area gets its own action index, from 0 for the featured area through 4 for
		// the mine area.
		updateViews.setOnClickPendingIntent(
				R.id.pop_feature_act_layout,
				ZhoumoAppWidgetProvider.createActionIntentFor(provider, context, 0));
		updateViews.setOnClickPendingIntent(
				R.id.search_act_layout,
				ZhoumoAppWidgetProvider.createActionIntentFor(provider, context, 1));
		updateViews.setOnClickPendingIntent(
				R.id.week_feature_layout,
				ZhoumoAppWidgetProvider.createActionIntentFor(provider, context, 2));
		updateViews.setOnClickPendingIntent(
				R.id.find_act_layout,
				ZhoumoAppWidgetProvider.createActionIntentFor(provider, context, 3));
		updateViews.setOnClickPendingIntent(
				R.id.mine_act_layout,
				ZhoumoAppWidgetProvider.createActionIntentFor(provider, context, 4));
		// The RemoteViews passed here replace the widget's whole layout, so every view and intent
		// has to be set before this single update.
		manager.updateAppWidget(widgetId, updateViews);
	}
}
