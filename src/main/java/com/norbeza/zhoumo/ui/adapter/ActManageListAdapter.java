/*
 * Shows the current user's published activities as a management list. The loading, empty and error
 * flags each replace the whole list with a single placeholder row. bindView checks the flags in a
 * fixed order and swaps in the matching layout when a recycled row was built from a different one.
 * A normal row shows a status badge, a cover image, counts and either an edit button or up to
 * three action links. Its nested listeners recolour the row's text when the cover image arrives
 * and route action links through the in-app router.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbeza.lib.util.EventUtils;
import com.norbeza.lib.util.ThemeUtils;
import com.norbeza.lib.widget.URLImageView;
import app.config.InAppRouter;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Action;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.actdetail.ActDetailPreviewActivity;
import com.norbeza.zhoumo.ui.activity.CreateActActivity;

import java.util.HashMap;
import java.util.List;

public class ActManageListAdapter extends BaseImgAdapter<Act> {
	private static final String initTag = "init";
	private static final String emptyTag = "empty";
	private static final String errorTag = "error";

	/**
	 * Starts true, so a new adapter shows the spinner row until setLoading(false) is called.
	 */
	boolean loading = true;
	boolean empty = false;
	boolean error = false;

	String[] actionLabels;

	@Override
	public Act getItem(int position) {
		// Goes through getAct, so placeholder states yield null instead of indexing into items.
		return getAct(position);
	}

	public ActManageListAdapter(Context context) {
		super(context);
		// Six labels, resolved once from the constructing context's resources in the fixed order
		// up, down, delete, manager_down, draft, over.
		actionLabels = new String[] { context.getString(R.string.up),
				context.getString(R.string.down),
				context.getString(R.string.delete),
				context.getString(R.string.manager_down),
				context.getString(R.string.draft),
				context.getString(R.string.over) };
	}

	@Override
	public int getItemLayoutId(int position) {
		return R.layout.item_act_manage_list;
	}

	@Override
	public int getCount() {
		// Any set flag collapses the list to exactly one placeholder row. For example, loading
		// with 20 items still returns 1.
		return (loading || empty || error) ? 1 : super.getCount();
	}

	public Act getAct(int position) {
		// Returns null while a placeholder is showing, so callers of getItem must handle null in
		// those states.
		return (loading || empty || error) ? null : (Act) super
				.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable when items are inserted or removed.
		return position;
	}

	@Override
	protected View bindView(final int position, View convertView,
			ViewGroup parent, ViewHolder holder) {
		// Loading beats error and error beats empty, so with several flags set only the spinner
		// row appears.
		if (loading) {
			// The holder tag records which layout the row was inflated from. A null or different
			// tag means the recycled view lacks this layout's ids, so a fresh view and holder are
			// built and linked.
			if (holder.getTag() == null
					|| !holder.getTag().equals(
							R.layout.empty_view_for_initial_loading)) {
				convertView = inflater.inflate(
						R.layout.empty_view_for_initial_loading, parent, false);
				holder = new ViewHolder();
				holder.setTag(R.layout.empty_view_for_initial_loading);
				convertView.setTag(holder);
			}
			ProgressBar progressBar = holder.findView(convertView,
					R.id.empty_progress_bar);
			// The progress theme is reapplied on every bind, including reused rows.
			ThemeUtils.applyProgressTheme(context, progressBar);
		} else if (error) {
			if (holder.getTag() == null
					|| !holder.getTag().equals(
							R.layout.loading_error_for_listview)) {
				convertView = inflater.inflate(
						R.layout.loading_error_for_listview, parent, false);
				holder = new ViewHolder();
				holder.setTag(R.layout.loading_error_for_listview);
				convertView.setTag(holder);
			}
		} else if (empty) {
			if (holder.getTag() == null
					|| !holder.getTag().equals(R.layout.empty_view_order_list)) {
				convertView = inflater.inflate(
						R.layout.empty_view_order_list, parent, false);
				holder = new ViewHolder();
				holder.setTag(R.layout.empty_view_order_list);
				convertView.setTag(holder);
			}
			// Sets the fixed empty-state message, and the whole placeholder opens the
			// create-activity screen when tapped.
			TextView tv = holder.findView(convertView, R.id.tv_empty);
			tv.setText("还没有发布过活动哟！~");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							CreateActActivity.class));
				}
			});
		} else {
			// A normal activity row, with the same layout-tag check so a placeholder view is never
			// reused for it.
			if (holder.getTag() == null
					|| !holder.getTag()
							.equals(R.layout.item_act_manage_list)) {
				convertView = inflater.inflate(R.layout.item_act_manage_list,
						parent, false);
				holder = new ViewHolder();
				holder.setTag(R.layout.item_act_manage_list);
				convertView.setTag(holder);
			}
			View item_layout = holder
					.findView(convertView, R.id.layout_act_detail);
			TextView status_text = holder.findView(convertView,
					R.id.tv_act_status);
			ImageView status_image = holder.findView(convertView,
					R.id.bg_act_status);
			URLImageView image = holder.findView(convertView, R.id.act_cover);
			ImageView frameView = holder.findView(convertView, R.id.img_frame);
			TextView title_text = holder.findView(convertView,
					R.id.tv_act_title);
			TextView summary_text = holder.findView(convertView,
					R.id.tv_act_summary);
			View edit_button = holder.findView(convertView,
					R.id.button_act_edit);
			LinearLayout actionLayout = holder.findView(convertView,
					R.id.layout_act_action);
			// Three fixed slots, filled in order from the act's action list.
			final TextView[] actionView = new TextView[] {
					(TextView) holder.findView(convertView,
							R.id.tv_act_action_1),
					(TextView) holder.findView(convertView,
							R.id.tv_act_action_2),
					(TextView) holder.findView(convertView,
							R.id.tv_act_action_3) };
			View verticalDivider1 = holder.findView(convertView,
					R.id.vertical_divider_1);
			View verticalDivider2 = holder.findView(convertView,
					R.id.vertical_divider_2);
			// Reads items directly: getAct would only return null in the placeholder branches,
			// which cannot reach this point.
			final Act act = items.get(position);
			final int status = act.getStatus();
			// Status 0 and 4 get the red badge and every other status gets grey. Status 4 also
			// switches the edit, preview and tracking paths below.
			if (status == 0 || status == 4)
				status_image.setImageResource(R.drawable.activity_status_bg_red);
			else
				status_image
						.setImageResource(R.drawable.activity_status_bg_grey);
			status_text.setText(act.getStatusTxt());
			// A load starts only when prepareImage returns true, but the loading listener is
			// attached on every bind either way.
			if (prepareImage(image, act)) {
				image.loadImage(act.getCompatibleListImage(),
						R.drawable.default_loading_bg, ImageView.ScaleType.FIT_XY,
						ImageView.ScaleType.CENTER_CROP);
			}

			// Replaced on each bind, so the callbacks restyle this row's own title, summary and
			// frame views.
			image.setLoadingBitmapListener(new ImageLoadingListener(context,
					convertView, holder));
			title_text.setText(act.getTitle());
			summary_text.setText("收藏 " + act.getJoinNum() + "  浏览 "
					+ act.getBrowseNum());

			// Status 4 shows the edit button in place of the action bar.
			if (status == 4) {
				edit_button.setVisibility(View.VISIBLE);
				actionLayout.setVisibility(View.GONE);
			} else {
				edit_button.setVisibility(View.GONE);
				actionLayout.setVisibility(View.VISIBLE);
				List<Action> actions = act.getActions();
				// Hides every child, dividers included, so a recycled row keeps no slots or
				// dividers from a previous act. With two actions, slots 1 and 2 and divider 1
				// become visible again, while slot 3 and divider 2 stay hidden.
				for (int i = 0; i < actionLayout.getChildCount(); i++) {
					actionLayout.getChildAt(i).setVisibility(View.GONE);
				}
				// With no actions the whole bar is hidden rather than left as an empty strip.
				if (actions.size() == 0) {
					actionLayout.setVisibility(View.GONE);
				} else {
					for (int i = 0; i < actions.size(); i++) {
						actionView[i].setText(actions.get(i).getTitle());
						actionView[i]
								.setOnClickListener(new LinkClickListener(
										context, actions.get(i), act));
						actionView[i].setVisibility(View.VISIBLE);
						if (i == 1) {
							verticalDivider1.setVisibility(View.VISIBLE);
						}
						if (i == 2) {
							verticalDivider2.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			// Set on every row even though the button is only visible for status 4. It passes the
			// input activity id to the create screen.
			edit_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							CreateActActivity.class).putExtra(
							"act_id", act.getInputActivityId()));
				}
			});
			item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventUtils.trackEvent(context, "shop.act.click",
							new HashMap<String, String>() {
								{
									// The tracked id is the input activity id for status 4 and the
									// regular id otherwise.
									put("id", (status == 4 ? act
											.getInputActivityId() : act.getId())
											+ "");
								}
							});
					// Status 4 opens the preview by input activity id. Any other status opens the
					// detail screen with the whole Act and a footer extra of 1 << 4 | 1 = 17.
					Intent intent = status == 4 ? new Intent(context,
							ActDetailPreviewActivity.class).putExtra(
							"id", act.getInputActivityId())
							: new Intent(context, ActDetailActivity.class)
									.putExtra("footer", 1 << 4 | 1)
									.putExtra("act", act);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * The setters only store the flag and do not refresh the list, so the caller must notify the
	 * adapter for the change to appear.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isShowingEmpty() {
		return empty;
	}

	public boolean isError() {
		return error;
	}

	class ImageLoadingListener implements URLImageView.OnLoadingBitmapListener {
		Context context;
		TextView titleView;
		TextView summaryView;
		ImageView frameView;

		/**
		 * Looks up the three views once, from the row the listener was created for.
		 */
		public ImageLoadingListener(Context context, View rootview,
				ViewHolder holder) {
			this.context = context;
			titleView = holder.findView(rootview, R.id.tv_act_title);
			summaryView = holder.findView(rootview, R.id.tv_act_summary);
			frameView = holder.findView(rootview, R.id.img_frame);
		}

		@Override
		public void onBitmapAbsent() {
			// With no bitmap the frame overlay is hidden and the text turns main_blue. Once a
			// bitmap loads, the frame is shown and the text turns white.
			frameView.setVisibility(View.GONE);
			titleView.setTextColor(context.getResources().getColor(
					R.color.main_blue));
			summaryView.setTextColor(context.getResources().getColor(
					R.color.main_blue));
		}

		@Override
		public void onBitmapLoaded() {
			frameView.setVisibility(View.VISIBLE);
			titleView.setTextColor(context.getResources().getColor(
					android.R.color.white));
			summaryView.setTextColor(context.getResources().getColor(
					android.R.color.white));
		}
	}

	class LinkClickListener implements View.OnClickListener {
		Context context;
		Action action;
		Act act;

		public LinkClickListener(Context context, Action action, Act act) {
			this.context = context;
			this.action = action;
			this.act = act;
		}

		@Override
		public void onClick(View v) {
			try {
				// A null or empty link does nothing, and no event is tracked.
				if (!TextUtils.isEmpty(action.getLink())) {
					EventUtils.trackEvent(context, "shop.actaction.click",
							new HashMap<String, String>() {
								{
									put("id", act.getId() + "");
									put("title", action.getTitle());
								}
							});
					// Any exception from parsing or routing is caught and printed, so a bad link
					// cannot crash the click.
					Uri uri = Uri.parse(action.getLink());
					InAppRouter.handleUri(context, uri, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
