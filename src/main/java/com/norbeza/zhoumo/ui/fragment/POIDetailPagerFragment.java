/*
 * Shows one POI's detail page inside a pager: a header with cover, title, address, distance and
 * opening time, a list of the place's ongoing acts, and a footer with consult questions and a link
 * to past acts. onCreateView builds the list with header and footer and caches footer views, so it
 * must run before the host calls onPoiLoaded. onPoiLoaded stores the POI and fills the header and
 * consults through fillHeader. If the list has no acts yet, it requests them through ActClient.
 * onResponse parses the returned "list" array into Act objects, and showActivities installs them
 * in an ActListAdapter.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.Observer;
import app.util.DisplayUtils;
import app.util.ViewHelper;
import com.norbeza.lib.util.EventUtils;
import com.norbeza.lib.util.Util;
import com.norbeza.lib.util.ViewUtil;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ActClient;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Consult;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.ui.ActClickListener;
import com.norbeza.zhoumo.ui.POIClickListener;
import com.norbeza.zhoumo.ui.UserClickListener;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.ui.activity.POIDetailActivity;
import com.norbeza.zhoumo.ui.activity.PastActActivity;
import com.norbeza.zhoumo.ui.activity.PicturesActivity;
import com.norbeza.zhoumo.ui.adapter.ActListAdapter;
import com.norbeza.zhoumo.widget.DirectionalViewPager;
import com.norbeza.zhoumo.widget.ListViewExtend;
import com.norbeza.zhoumo.widget.ProgressiveURLImageView;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POIDetailPagerFragment extends Fragment implements View.OnClickListener,
	ZWResponseHandler, Observer, POIDetailActivity.OnPOIDetailLoadedListener, DirectionalViewPager.OnInterceptTouchListener {

	/**
	 * Footer views looked up once in onCreateView and reused by showConsults on every refresh.
	 */
	View consultPanel;
	View consultEmpty;
	View consultEmptyDivider;
	LinearLayout consultList;
	View consultMoreTips;

	ListViewExtend listView;
	View headerView;
	View footerView;
	POIDetailActivity activity;
	POI poi;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a POIDetailActivity; any other host makes this cast throw
		// ClassCastException.
		this.activity = (POIDetailActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_poi_detail, container, false);
		listView = (ListViewExtend) view.findViewById(android.R.id.list);
		headerView = inflater.inflate(R.layout.head_poi_detail, null);
		footerView = inflater.inflate(R.layout.foot_poi_detail, null);
		// Header and footer are added before any adapter is set, so ListView wraps every later
		// adapter, null included, in a HeaderViewListAdapter; onPoiLoaded relies on that cast.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		footerView.findViewById(R.id.btn_ask).setVisibility(View.GONE);

		consultPanel = footerView.findViewById(R.id.consult_panel);
		consultEmpty = footerView.findViewById(R.id.consult_empty);
		consultEmptyDivider = footerView.findViewById(R.id.consult_empty_divider);
		consultList = (LinearLayout) footerView.findViewById(R.id.consult_list);
		consultMoreTips = footerView.findViewById(R.id.consult_more_tips);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	/**
	 * Fills the header and footer from poi, which onPoiLoaded must set first; v is only checked
	 * for null, and the cached headerView and footerView fields are what get filled.
	 */
	private void fillHeader(View v) {
		if (v == null) {
			return;
		}

		TextView mTitle = (TextView) headerView.findViewById(R.id.poi_title);
		TextView mAddress = (TextView) headerView.findViewById(R.id.tv_address);
		TextView distanceView = (TextView) headerView.findViewById(R.id.tv_distance);
		TextView openTimeView = (TextView) headerView.findViewById(R.id.tv_open_time);
		ProgressiveURLImageView mCover = (ProgressiveURLImageView) headerView.findViewById(R.id.cover);
		View actHistoryPanel = footerView.findViewById(R.id.act_history_panel);

		// Only the first picture of the show list becomes the cover; with a null or empty list the
		// cover keeps whatever it showed before.
		if (poi.getPicLstShow() != null && !poi.getPicLstShow().isEmpty()) {
			mCover.getURLImageView().loadImage(poi.getPicLstShow().get(0), R.drawable.default_loading_bg,
					ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER_CROP);
		}
		mTitle.setText(poi.getTitle());
		distanceView.setText(poi.getDistance());
		mAddress.setText(poi.getAddress());
		if (TextUtils.isEmpty(poi.getOpenTime())) {
			openTimeView.setVisibility(View.GONE);
		} else {
			openTimeView.setText(poi.getOpenTime());
		}

		// The past-acts panel and its click listener appear only when the POI reports at least one
		// act, so btn_act_history is never clickable for a POI with zero acts.
		if (poi.getActivityNum() > 0) {
			actHistoryPanel.setVisibility(View.VISIBLE);
			ViewUtil.setClickListeners(footerView, this, R.id.btn_act_history);
		} else {
			actHistoryPanel.setVisibility(View.GONE);
		}

		ViewUtil.setClickListeners(headerView, this, R.id.address_panel, R.id.cover);

		showConsults(getView());

		// Clears the act list so acts of a previous POI are not shown while the new list is
		// fetched; onPoiLoaded then sees an empty wrapped adapter.
		listView.setAdapter(null);
	}

	private void showActivities(View v, ArrayList<Act> acts) {
		if (v == null) {
			return;
		}
		// An empty list also clears the adapter and hides the "ongoing" label and divider.
		if (acts.size() > 0) {
			final ActListAdapter adapter = new ActListAdapter(activity);
			adapter.addItems(acts);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position 0 is the list header
					if (position <= adapter.getCount() && position > 0) {
						final Act act = adapter.getAct(position - 1);
						final Intent intent = new Intent(activity, ActDetailActivity.class);
						intent.putExtra("act", act);
						startActivity(intent);
						EventUtils.trackEvent(activity, "poi.act.click", new HashMap<String, String>() {{
							put("id", "" + poi.getId());
							put("act", "" + act.getId());
						}});
					}
				}
			});
			headerView.findViewById(R.id.label_activities_ongoing).setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.label_act_ongoing_divider).setVisibility(View.VISIBLE);
		} else {
			listView.setAdapter(null);
			headerView.findViewById(R.id.label_activities_ongoing).setVisibility(View.GONE);
			headerView.findViewById(R.id.label_act_ongoing_divider).setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the consult rows from poi.getConsults(). Each consult must have non-null asker,
	 * answer and act objects, because their getters are dereferenced whether or not a reply
	 * exists.
	 */
	void showConsults(View v) {
		if (v == null) return;

		// Old rows are removed first so repeated calls do not stack duplicate rows.
		consultList.removeAllViews();
		if (poi.getConsults().size() < 1) {
			consultPanel.setVisibility(View.GONE);
		} else {
			consultPanel.setVisibility(View.VISIBLE);
			consultEmpty.setVisibility(View.GONE);
			consultEmptyDivider.setVisibility(View.GONE);
			consultMoreTips.setVisibility(View.VISIBLE);
			for (Consult c : poi.getConsults()) {
				final long askerId = c.getAsker().getId();
				final long answererId = c.getAnswer().getId();
				final View row = LayoutInflater.from(activity).inflate(R.layout.item_consult, consultList, false);
				RoundImageView askerImage = (RoundImageView) row.findViewById(R.id.asker_avatar);
				askerImage.loadImageUrl(c.getAsker().getIcon(), R.drawable.default_avatar_s);
				askerImage.setOnClickListener(new UserClickListener(askerId, activity));

				TextView askerNameView = (TextView) row.findViewById(R.id.asker_name);
				askerNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
				askerNameView.setTextColor(0xffaeaeae);
				askerNameView.setText(c.getAsker().getName());

				TextView actNameView = (TextView) row.findViewById(R.id.act_name);
				actNameView.setVisibility(View.VISIBLE);
				// A short title is preferred, with the full title as fallback; either is shown
				// prefixed with "@" and opens that act when tapped.
				String actName = c.getAct().getShortTitle();
				if (TextUtils.isEmpty(actName)) {
					actName = c.getAct().getTitle();
				}
				actNameView.setText("@" + actName);
				actNameView.setOnClickListener(new ActClickListener(c.getAct(), activity));

				TextView questionDateView = (TextView) row.findViewById(R.id.question_date);
				questionDateView.setText(c.getQuestionDate());
				TextView questionContentView = (TextView) row.findViewById(R.id.question_content);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int vMargin = DisplayUtils.dpToPx(activity, 7.0F);
				int hMargin = DisplayUtils.dpToPx(activity, 15.0F);
				// Question text is inset 15dp left and right and 7dp from the top, with no bottom
				// margin.
				params.setMargins(hMargin, vMargin, hMargin, 0);
				questionContentView.setLayoutParams(params);
				questionContentView.setText(c.getQuestionContent());

				View replyPanel = row.findViewById(R.id.reply_panel);
				// The reply block is shown only when reply text exists; a consult without a reply
				// shows the question alone.
				if (TextUtils.isEmpty(c.getReplyContent())) {
					replyPanel.setVisibility(View.GONE);
				} else {
					replyPanel.setVisibility(View.VISIBLE);
					RoundImageView replierImage = (RoundImageView) row.findViewById(R.id.answer_avatar);
					replierImage.loadImageUrl(c.getAnswer().getIcon(), R.drawable.default_avatar_s);
					TextView replierNameView = (TextView) row.findViewById(R.id.answer_name);
					// Only an answerer with a positive id gets the highlight colour and opens a
					// POI page through POIClickListener; otherwise the name is grey and not
					// clickable.
					if (c.getAnswer().getId() > 0L) {
						replierNameView.setTextColor(0xff49c6d8);
						replierImage.setOnClickListener(new POIClickListener(answererId, activity));
						replierNameView.setOnClickListener(new POIClickListener(answererId, activity));
					} else {
						replierNameView.setTextColor(0xffaeaeae);
					}
					replierNameView.setText(c.getAnswer().getName());
					TextView replyDateView = (TextView) row.findViewById(R.id.reply_date);
					replyDateView.setText(c.getReplyDate());
					TextView replyContentView = (TextView) row.findViewById(R.id.reply_content);
					replyContentView.setText(c.getReplyContent());
				}
				consultList.addView(row);
			}
		}
	}

	@Override
	public boolean onInterceptTouch(ViewHelper.SwipeDirection direction) {
		if (direction == ViewHelper.SwipeDirection.DOWN || direction == null)
			return false;
		if (listView != null && ViewUtil.isAtBottom(listView)) {
			return true;
		}
		return false;
	}

	@Override
	public void onPoiLoaded(POI poi) {
		this.poi = poi;
		fillHeader(getView());
		ListAdapter adapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		// Fetches acts only when the list holds none; since fillHeader has just set a null
		// adapter, this holds whenever the view exists.
		if (adapter == null || adapter.getCount() < 1) {
			ActClient.getActList(activity, this.poi.getId(), 0, 20, this);
		}
	}

	@Override
	public void onResponse(ZWRequest request, ZWResponse response) {
		// Responses for other request methods are ignored; the method name is compared without
		// regard to case.
		if ("activity.List".equalsIgnoreCase(request.getMethod())) {
			if (response.isError()) {
				// On error only the "ongoing" label is hidden; the list keeps the null adapter
				// that fillHeader set.
				headerView.findViewById(R.id.label_activities_ongoing).setVisibility(View.GONE);
				return;
			}
			JSONArray data = (JSONArray) response.json.opt("list");

			ArrayList<Act> acts = new ArrayList<Act>();
			for (int i = 0; i < data.length(); i++) {
				try {
					// An entry that fails to parse is logged and skipped, so the remaining acts
					// still show.
					JSONObject json = (JSONObject) data.get(i);
					acts.add(new Act(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			showActivities(getView(), acts);
		}
	}

	@Override
	public void onNotification(NSNotification notification) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_act_history:
				EventUtils.trackEvent(activity, "poi.actlist.click", new HashMap<String, String>() {{
					put("id", "" + poi.getId());
				}});
				Intent intent = new Intent(activity, PastActActivity.class);
				intent.putExtra("id", poi.getId());
				intent.putExtra("name", poi.getTitle());
				startActivity(intent);
				break;
			case R.id.cover: {
				ArrayList<String> pics = poi.getPicDetailShow();
				// With no detail pictures, tapping the cover does nothing.
				if (pics == null || pics.isEmpty()) {
					return;
				}

				Intent imageIntent = new Intent(activity, PicturesActivity.class);
				imageIntent.putStringArrayListExtra("extra_pics", pics);
				imageIntent.putExtra("poi_id", poi.getId());
				startActivity(imageIntent);
				break;
			}
			case R.id.address_panel:
				// Opens a map at the POI's latitude and longitude, labelled with its title and
				// address, and logs the tap.
				if (poi != null) {
					EventUtils.trackEvent(activity, "poi.map.click", new HashMap<String, String>() {{
						put("id", "" + poi.getId());
					}});
					Util.openMap(activity, poi.getLat(), poi.getLon(), poi.getTitle(), poi.getAddress());
				}
				break;
		}
	}
}
