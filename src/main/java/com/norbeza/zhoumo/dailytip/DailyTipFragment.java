/*
 * Shows one daily tip inside a sliding menu: a background picture, a typed-out title, optional
 * link text, go and share buttons, the date, and a side panel whose texts can fade in one after
 * another. onAttach creates the presenter and animator set and onCreateView builds the sliding
 * menu. onViewCreated binds views, clears the search-hint flag on a new day, subscribes to
 * search_hint_changed and asks the presenter for the tip. The presenter answers through showTip,
 * and clicks go back to it. dismiss closes the parent dialog.
 */
package com.norbeza.zhoumo.dailytip;

import android.support.annotation.Nullable;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.DailyTip;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.widget.DirectionalViewPager;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.util.DisplayUtils;
import app.util.GlideManager;
import app.util.ViewHelper;
import app.core.module.dailytip.AlsoFadeListener;
import app.core.module.dailytip.ArrowFadeListener;
import app.dailytip.DailyTipActions;
import app.dailytip.DailyTipCloseClickListener;
import app.dailytip.DailyTipMenuCloseListener;
import app.dailytip.DailyTipMenuOpenListener;
import app.dailytip.DailyTipPresenter;
import app.dailytip.DailyTipView;
import app.core.module.dailytip.NewDayFadeListener;
import app.core.module.dailytip.TomorrowFadeListener;
import app.local.SearchHintManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class DailyTipFragment extends BaseFragment implements DailyTipView, View.OnClickListener, EventListener, DirectionalViewPager.OnInterceptTouchListener {

	public DailyTipActions presenter;
	public SlidingMenu slidingMenu;
	public ImageView backgroundImage;
	public TextView dayText;
	public TextView weekText;
	public TextView monthText;
	public ImageView goButton;
	public ImageView shareButton;
	public ImageView closeButton;
	public TextView titleText;
	public TextView linkText;
	public TextView tomorrowText;
	public TextView alsoText;
	public TextView newDayText;
	public ImageView arrowIcon;
	public AnimatorSet animatorSet;
	/**
	 * Set in onAttach and used by onCreateView, so views are built only after attach.
	 */
	public Context context;


	@Override
	public String getPageName() {
		return DailyTipFragment.class.getSimpleName();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// Presenter and animator set are made on each attach, before any view exists.
		presenter = new DailyTipPresenter(context, this);
		animatorSet = new AnimatorSet();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_close:
				presenter.close();
				break;
			case R.id.btn_go:
			case R.id.tv_link:
				// Go button and link text share one presenter call, which receives the clicked id.
				presenter.onItemClick(v.getId());
				break;
			case R.id.btn_share:
				presenter.share();
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		slidingMenu = new SlidingMenu(context);
		slidingMenu.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		slidingMenu.setBackgroundResource(R.drawable.bg_tomorrow);
		slidingMenu.setMode(1);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setContent(R.layout.layout_daily_tip);
		slidingMenu.setMenu(R.layout.layout_daily_tip_right);
		// Offset is screen width minus 130 dp; e.g. a 1080 px screen at 3x density gives 1080 -
		// 390 = 690 px.
		int leftSize = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 130);
		slidingMenu.setBehindOffset(leftSize);
		slidingMenu.setOnOpenedListener(new DailyTipMenuOpenListener(this));
		slidingMenu.setOnClosedListener(new DailyTipMenuCloseListener(this));
		return  slidingMenu;
	}

	// 逐字显示标题：已显示部分为白色，当前字半透明，其余透明
	static class TypewriterHandler extends Handler {
		public String fullText;
		/**
		 * Index of the half-opaque character; every character before it is white.
		 */
		public int charIndex;
		/**
		 * Milliseconds between characters.
		 */
		public int charDelay = 150;
		/**
		 * Held weakly so a pending message does not keep the fragment reachable.
		 */
		public WeakReference<DailyTipFragment> fragmentRef;

		public TypewriterHandler (String fullText, DailyTipFragment fragment) {
			this.fullText = fullText;
			this.fragmentRef = new WeakReference<DailyTipFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DailyTipFragment fragment = fragmentRef.get();
			// Returning here posts nothing more, so the chain of delayed messages ends.
			if (fragment == null || fragment.isDetached() || !fragment.isAdded()) return;
			SpannableString span = new SpannableString(fullText);
			// On the first message charIndex is 0, so this white span covers nothing.
			span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, charIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			// Trace for "ABC": message 1 shows A half-opaque and B, C clear, index becomes 1;
			// message 2 shows A white, B half, C clear, index 2; message 3 fails this test, so A
			// and B are white, C has no span and takes the TextView's own colour, and nothing more
			// is posted.
			if (charIndex + 1 < fullText.length()) {
				span.setSpan(new ForegroundColorSpan(0x80ffffff), charIndex, charIndex + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				span.setSpan(new ForegroundColorSpan(0x00ffffff), charIndex + 1, fullText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				charIndex += 1;
				sendEmptyMessageDelayed(0, charDelay);
			}
			// Set on every message, including the last one, which posts nothing further.
			fragment.titleText.setText(span);
		}
	}

	private void typeTitle(String fullText) {
		// Each call creates its own handler with its own index, and the first message goes out
		// without delay.
		new TypewriterHandler(fullText, this).sendEmptyMessage(0);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Looked up in slidingMenu, which holds both the content and the menu layouts.
		backgroundImage = (ImageView) slidingMenu.findViewById(R.id.background);
		dayText = (TextView) slidingMenu.findViewById(R.id.tv_day);
		weekText = (TextView) slidingMenu.findViewById(R.id.tv_week);
		monthText = (TextView) slidingMenu.findViewById(R.id.tv_month);
		goButton = (ImageView) slidingMenu.findViewById(R.id.btn_go);
		shareButton = (ImageView) slidingMenu.findViewById(R.id.btn_share);
		closeButton = (ImageView) slidingMenu.findViewById(R.id.btn_close);
		titleText = (TextView) slidingMenu.findViewById(R.id.tv_title);
		linkText = (TextView) slidingMenu.findViewById(R.id.tv_link);
		tomorrowText = (TextView) slidingMenu.findViewById(R.id.tv_tomorrow);
		alsoText = (TextView) slidingMenu.findViewById(R.id.tv_also);
		newDayText = (TextView) slidingMenu.findViewById(R.id.tv_new_day);
		arrowIcon = (ImageView) slidingMenu.findViewById(R.id.icon_arrow);

		linkText.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		goButton.setOnClickListener(this);

		// If the last search-hint request fell on another calendar day,
		// SearchHintManager.hintAvailable is cleared. A missing timestamp reads as 0, the epoch.
		SharedPreferences sp = ZhoumoApp.getInstance().getSharedPreferences("last_request_timestamp", Context.MODE_PRIVATE);
		long lastRequestTime = sp.getLong("/other/searchhint", 0);
		Calendar lastTime = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		lastTime.setTimeInMillis(lastRequestTime);

		// Year and day-of-year are both compared because the same day-of-year recurs each year;
		// both Calendars use the default time zone.
		if (lastTime.get(Calendar.YEAR) != today.get(Calendar.YEAR)
				|| lastTime.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
			SearchHintManager.hintAvailable = false;
		}
		// Each search_hint_changed event reloads the tip through onEvent; onDestroyView
		// unsubscribes.
		EventBus.getInstance().subscribe("search_hint_changed", this);

		// Called after every view is bound, because showTip writes to those views.
		presenter.loadTip();
	}

	@Override
	public void onStart() {
		super.onStart();
		onPageShown();
	}

	@Override
	public void onStop() {
		super.onStop();
		onPageHidden();
	}

	@Override
	public void onDestroyView() {
		// Matches the subscribe in onViewCreated, so events stop reaching this fragment once its
		// views are gone.
		EventBus.getInstance().unsubscribe("search_hint_changed", this);
		super.onDestroyView();
	}

	@Override
	public void dismiss() {
		// Closes the hosting dialog allowing state loss, so it works even after state is saved;
		// with any other parent nothing happens.
		Fragment fragment = getParentFragment();
		if (fragment instanceof DialogFragment) {
			((DialogFragment) fragment).dismissAllowingStateLoss();
		}
	}


	@Override
	public void onEvent(BusEvent event) {
		presenter.loadTip();
	}

	@Override
	public boolean onInterceptTouch(ViewHelper.SwipeDirection direction) {
		// Returns true for a left swipe only while the menu shows, for a right swipe only while it
		// is hidden, and for any other direction.
		if (direction == ViewHelper.SwipeDirection.LEFT) {
			return slidingMenu.isMenuShowing();
		} else if (direction == ViewHelper.SwipeDirection.RIGHT) {
			return !slidingMenu.isMenuShowing();
		} else {
			return true;
		}
	}

	@Override
	public void showTip(DailyTip tip, String day, String month, String week) {
		// A null tip brings up the lost-tip dialog; the date texts below are set in every case.
		if (tip != null) {
			typeTitle(tip.title);

			// Each optional view hides when its field is empty: link text on content, go button on
			// link, share button on sharePic.
			if (TextUtils.isEmpty(tip.content)) {
				linkText.setVisibility(View.GONE);
			} else {
				linkText.setVisibility(View.VISIBLE);
				linkText.setText(tip.content);
			}

			if (TextUtils.isEmpty(tip.link)) {
				goButton.setVisibility(View.GONE);
			} else {
				goButton.setVisibility(View.VISIBLE);
			}

			if (TextUtils.isEmpty(tip.sharePic)) {
				shareButton.setVisibility(View.GONE);
			} else {
				shareButton.setVisibility(View.VISIBLE);
			}

			// A tip with no content, link, share picture or picture also counts as lost, and no
			// background is loaded; a title alone does not prevent this.
			if (TextUtils.isEmpty(tip.content) && TextUtils.isEmpty(tip.link) && TextUtils.isEmpty(tip.sharePic) && TextUtils.isEmpty(tip.pic)) {
				showLostTipDialog();
			} else {
				// Glide caches the source image on disk, shows a loading placeholder meanwhile and
				// falls back to bg_daily_tip on failure.
				GlideManager.getRequestManager(this)
						.load(tip.pic)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.placeholder(R.drawable.default_loading_bg)
						.error(R.drawable.bg_daily_tip)
						.into(backgroundImage);
			}
		} else {
			showLostTipDialog();
		}
		dayText.setText(day);
		weekText.setText(week);
		monthText.setText(month);
	}

	private void showLostTipDialog() {
		CustomDialog dialog = new CustomDialog();
		// Not cancelable, so the button, whose listener is built with this fragment, is the only
		// way out.
		dialog.setCancelable(false);
		dialog.setMessage("啊哦 日贴竟然走丢了~");
		dialog.setMessageGravity(Gravity.CENTER);
		dialog.setPositiveButton("我知道了", new DailyTipCloseClickListener(this));
		// Shown through the child fragment manager, so the dialog belongs to this fragment.
		dialog.show(getChildFragmentManager());
	}

	private void playEntranceAnimation() {
		ObjectAnimator fadeInTomorrowText = ObjectAnimator.ofFloat(tomorrowText, "alpha", 0f, 1f);
		fadeInTomorrowText.setDuration(800);
		fadeInTomorrowText.addListener(new TomorrowFadeListener(this));

		ObjectAnimator fadeInAlsoText = ObjectAnimator.ofFloat(alsoText, "alpha", 0f, 1f);
		fadeInAlsoText.setDuration(800);
		fadeInAlsoText.addListener(new AlsoFadeListener(this));

		ObjectAnimator fadeInNewDayText = ObjectAnimator.ofFloat(newDayText, "alpha", 0f, 1f);
		fadeInNewDayText.setDuration(800);
		fadeInNewDayText.addListener(new NewDayFadeListener(this));

		ObjectAnimator fadeInArrowIcon = ObjectAnimator.ofFloat(arrowIcon, "alpha", 0f, 1f);
		fadeInArrowIcon.setDuration(800);
		fadeInArrowIcon.addListener(new ArrowFadeListener(this));

		// Played one after another: four 800 ms fades, 3.2 s in all, each with its own listener.
		animatorSet.playSequentially(fadeInTomorrowText, fadeInAlsoText, fadeInNewDayText, fadeInArrowIcon);
		animatorSet.start();
	}

	/**
	 * Static entry point for code holding a fragment reference, since playEntranceAnimation is
	 * private.
	 */
	public static void startEntranceAnimation(DailyTipFragment tipFragment) {
		tipFragment.playEntranceAnimation();
	}

}
