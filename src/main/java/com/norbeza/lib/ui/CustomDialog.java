/*
 * A dialog fragment that callers configure through public fields and setters, then build from the
 * custom_dialog layout once its view is created. onCreateView binds three panels in order: title
 * (icon, title, subtitle), content (message, list or custom view) and buttons. The bind methods
 * read the fields only at that moment, and the setters only assign fields, so settings made after
 * the view exists do not appear until it is rebuilt. The list setters store an adapter that
 * bindContentPanel wraps in a ListView, which replaces customView. onViewCreated then sizes the
 * window to a fraction of the screen width, can shift it vertically, and applies fonts.
 */
package com.norbeza.lib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.text.HtmlCompat;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.R;
import app.dialog.CustomDialogItemAdapter;
import app.dialog.CustomDialogListAdapter;
import app.dialog.CustomDialogRowAdapter;
import app.dialog.DialogDismissListener;
import app.dialog.DialogOptionMap;
import app.dialog.DialogTextOptionMap;
import app.dialog.DismissClickListener;
import app.dialog.DismissOnClickListener;
import app.dialog.HideKeyboardListener;
import app.dialog.ItemClickDismissListener;
import app.util.FontManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomDialog extends DialogFragmentExt {
	public static final String TAG = "CustomDialog";
	/**
	 * Argument key read in onCreate; when arguments exist, moveUpSpace is overwritten with this
	 * value, or with 0 if the key is absent, replacing anything assigned earlier.
	 */
	public static final String KEY_MOVE_UP_SPACE = "key:dialog:moveup:space";
	public String title, subtitle;
	public Drawable icon;
	/**
	 * Read by onCreateDialog for touch-outside cancel and by onCreateView to decide whether a tap
	 * on the container dismisses; setCancelable keeps it in step with the fragment's own flag.
	 */
	public boolean mCancelable = true;
	public String positiveText, negativeText;
	public View.OnClickListener positiveListener, negativeListener;
	public ViewCreatedListener viewCreatedListener;
	/**
	 * Written to the window's y offset only when nonzero; 0 leaves the default position.
	 */
	public int moveUpSpace = 0;
	/**
	 * Fraction of screen width used for the window, e.g. a 1080 px wide screen at 0.75 gives 810
	 * px.
	 */
	public double widthRatio = 0.75;
	/**
	 * 0 keeps the layout's gravity; a nonzero value applies to both title and subtitle.
	 */
	public int titleGravity;
	public String message;
	public int messageGravity;
	public ListAdapter listAdapter;
	public AdapterView.OnItemClickListener itemClickListener;
	public View customView;
	/**
	 * Activity captured in onAttach and later passed to FontManager.
	 */
	public Context hostContext;
	/**
	 * Pending icon resource resolved in onCreateView; 0 means none, and setIcon resets it to 0 so
	 * an explicit drawable wins.
	 */
	private int iconRes;
	@ColorInt
	public int negativeTextColor, positiveTextColor;
	/**
	 * Parsed with Color.parseColor at bind time and applied only when the title panel is shown.
	 */
	public String dividerColor;
	public boolean messageHtml;

	public interface ViewCreatedListener {

		void onViewCreated(View view);
	}

	private void bindButtonPanel(View rootView) {
		View buttonPanel = rootView.findViewById(R.id.button_panel);
		View buttonPanelDivider = rootView.findViewById(R.id.button_panel_divider);
		View buttonDivider = rootView.findViewById(R.id.button_divider);
		// Both fill methods always run, each hiding its own button when unset, and each returns 0
		// or 1; with only a positive button the sum is 1, so the divider between buttons is
		// hidden.
		int countOfButtons = fillPositiveButton(rootView, positiveText, positiveTextColor, positiveListener) + fillNegativeButton(rootView, negativeText, negativeTextColor, negativeListener);
		switch (countOfButtons) {
			case 0:
				buttonPanel.setVisibility(View.GONE);
				buttonPanelDivider.setVisibility(View.GONE);
				break;
			case 1:
				buttonPanel.setVisibility(View.VISIBLE);
				buttonPanelDivider.setVisibility(View.VISIBLE);
				buttonDivider.setVisibility(View.GONE);
				break;
			case 2:
				buttonPanel.setVisibility(View.VISIBLE);
				buttonPanelDivider.setVisibility(View.VISIBLE);
				buttonDivider.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void bindContentPanel(View rootView) {
		final FrameLayout contentPanel = rootView.findViewById(R.id.content_panel);
		TextView messageView = rootView.findViewById(R.id.message);
		if (message != null) {
			messageView.setVisibility(View.VISIBLE);
			// HTML mode forces start gravity first, so a nonzero messageGravity below still
			// overrides it; the link movement method lets links in the HTML be tapped.
			if (messageHtml) {
				messageView.setGravity(Gravity.START);
				messageView.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
				messageView.setMovementMethod(new ScrollingMovementMethod());
				messageView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				messageView.setText(message);
			}
			if (messageGravity != 0) {
				messageView.setGravity(messageGravity);
			}
		} else {
			messageView.setVisibility(View.GONE);
		}

		// setAdapter stores the ListView in customView, so the block below adds it to the content
		// panel, replacing any custom view set earlier.
		if (listAdapter != null) {
			setAdapter(listAdapter, itemClickListener);
		}
		if (customView != null && contentPanel != null) {
			// A view that still has a parent cannot be added again, which happens when the view is
			// recreated while the same customView is reused.
			if (customView.getParent() instanceof ViewGroup) {
				((ViewGroup) customView.getParent()).removeView(customView);
			}
			contentPanel.addView(customView);
		}
	}

	private void bindTitlePanel(View rootView) {
		final RelativeLayout titlePanel = rootView.findViewById(R.id.title_panel);
		final View titleDivider = rootView.findViewById(R.id.title_divider);
		// With none of icon, title or subtitle set, the whole panel and its divider are hidden.
		if (icon == null && title == null && subtitle == null) {
			titlePanel.setVisibility(View.GONE);
			titleDivider.setVisibility(View.GONE);
		} else {
			titleDivider.setVisibility(View.VISIBLE);
			titlePanel.setVisibility(View.VISIBLE);
			ImageView iconView = rootView.findViewById(R.id.icon);
			if (icon != null) {
				iconView.setImageDrawable(icon);
				iconView.setVisibility(View.VISIBLE);
			} else {
				iconView.setVisibility(View.GONE);
			}
			TextView titleView = rootView.findViewById(R.id.title);
			if (title != null) {
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
				if (titleGravity != 0) {
					titleView.setGravity(titleGravity);
				}
			} else {
				titleView.setVisibility(View.GONE);
			}
			TextView subtitleView = rootView.findViewById(R.id.subtitle);
			if (subtitle != null) {
				subtitleView.setText(subtitle);
				subtitleView.setVisibility(View.VISIBLE);
				if (titleGravity != 0) {
					subtitleView.setGravity(titleGravity);
				}
			} else {
				subtitleView.setVisibility(View.GONE);
			}
			if (dividerColor != null) {
				titleDivider.setBackgroundColor(Color.parseColor(dividerColor));
			}
		}
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
	}

	public void setCustomView(View view) {
		this.customView = view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.hostContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set here, before the dialog is created.
		setStyle(STYLE_NO_TITLE, R.style.customDialogFragment);
		Bundle args = getArguments();
		if (args != null) {
			moveUpSpace = args.getInt(KEY_MOVE_UP_SPACE, 0);
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// mCancelable is read once at creation time for touch-outside cancelling.
		dialog.setCanceledOnTouchOutside(mCancelable);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.custom_dialog, container, false);
		if (mCancelable) {
			// Container taps dismiss only when cancelable; the content view gets its own click
			// listener, so taps on the card itself are consumed there and do not reach the
			// container.
			View containerView = rootView.findViewById(R.id.container);
			containerView.setOnClickListener(new DialogDismissListener(this));
		}
		View contentView = rootView.findViewById(R.id.content);
		contentView.setOnClickListener(new HideKeyboardListener(this));
		// A resource id stored by setIconRes before attachment is turned into a drawable now that
		// resources are available.
		if (iconRes != 0) {
			setIcon(getResources().getDrawable(iconRes));
		}
		bindTitlePanel(rootView);
		bindContentPanel(rootView);
		bindButtonPanel(rootView);
		return rootView;
	}

	/**
	 * Any exception thrown while dismissing is ignored.
	 *
	 * @param dialog
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

		try {
			super.onDismiss(dialog);
		} catch (Exception e) {

		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The background drawable is applied after inflation, before the listener sees the view.
		view.setBackgroundResource(R.drawable.shape_custom_dialog_bg);
		if (viewCreatedListener != null) {
			viewCreatedListener.onViewCreated(view);
		}
		// Width is the screen width times widthRatio and height wraps content; the window is
		// resized for the keyboard and starts with it hidden.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (getScreenWidth(getContext()) * widthRatio);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		if (moveUpSpace != 0) {
			lp.y = moveUpSpace;
		}
		window.setAttributes(lp);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Fonts are applied last, so views added by the listener above are included.
		FontManager.applyTypeface(hostContext, view);
	}

	public void setIconRes(int res) {
		// When already added, the drawable is resolved at once; otherwise the id is stored and any
		// drawable cleared so onCreateView resolves the id later.
		if (isAdded()) {
			setIcon(getResources().getDrawable(res));
		} else {
			this.icon = null;
			this.iconRes = res;
		}
	}

	public void setMessageGravity(int messageGravity) {
		this.messageGravity = messageGravity;
	}

	@Override
	public void setCancelable(boolean cancelable) {
		// The field is updated before the fragment's own flag so both agree.
		mCancelable = cancelable;
		super.setCancelable(cancelable);
	}

	public void setDividerColor(String dividerColor) {
		this.dividerColor = dividerColor;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	// Shows the dialog unless one with the same tag is already added.
	public void show(FragmentManager manager) {
		// If a fragment with this tag exists but is not added, the dialog is shown anyway; only an
		// added one blocks it.
		CustomDialog d = (CustomDialog) manager.findFragmentByTag(TAG);
		if (d == null) {
			super.show(manager, TAG);
		} else {
			if (d.isAdded()) {
				return;
			}
			super.show(manager, TAG);
		}
	}

	public void setNegativeTextColor(@ColorInt int negativeTextColor) {
		this.negativeTextColor = negativeTextColor;
	}

	public void setPositiveTextColor(@ColorInt int positiveTextColor) {
		this.positiveTextColor = positiveTextColor;
	}

	public void setTitleGravity(int gravity) {
		this.titleGravity = gravity;
	}

	/**
	 * The button is shown when either text or listener is set; text may be null, keeping the
	 * layout text, and listener may be null, since the click is wrapped in DismissClickListener.
	 * Returns 1 when shown, 0 otherwise.
	 */
	private int fillPositiveButton(View rootView, String text, @ColorInt int color, View.OnClickListener listener) {
		if (rootView == null) {
			return 0;
		}
		final TextView confirmView = rootView.findViewById(R.id.btn_confirm);
		if (text == null && listener == null) {
			confirmView.setVisibility(View.GONE);
			return 0;
		} else {
			confirmView.setVisibility(View.VISIBLE);
		}
		if (text != null) {
			confirmView.setText(text);
		}

		if (color != 0) {
			confirmView.setTextColor(color);
		}
		confirmView.setOnClickListener(new DismissClickListener(this, listener));
		return 1;
	}

	public void setViewCreatedListener(ViewCreatedListener viewCreatedListener) {
		this.viewCreatedListener = viewCreatedListener;
	}

	public void setIcon(final Drawable icon) {
		this.iconRes = 0;
		this.icon = icon;
	}

	public void setWidthRatio(double ratio) {
		this.widthRatio = ratio;
	}

	public void setMessageHtml(String msg, boolean isHtml) {
		this.message = msg;
		this.messageHtml = isHtml;
	}

	/**
	 * Each row is a DialogOptionMap whose flag is true only at index checkedItem, e.g. checkedItem
	 * 2 marks the third item and -1 marks none; both keys bind to text1.
	 */
	public void setSingleChoiceItems(Context context, String[] items, int checkedItem, AdapterView.OnItemClickListener listener) {
		String[] from = new String[]{"title", "isChecked"};
		int[] to = new int[]{android.R.id.text1, android.R.id.text1};
		List<Map<String, ?>> data = new ArrayList<>(items.length);
		int i = 0;
		for (String item : items) {
			data.add(new DialogOptionMap(this, from, item, i++ == checkedItem));
		}
		listAdapter = new CustomDialogListAdapter(this, context, data, R.layout.custom_dialog_singlechoice, from, to, context);
		this.itemClickListener = listener;
	}

	public void setTwoLineItems(Context context, String[] items, String[] secondLineTexts, AdapterView.OnItemClickListener listener) {
		String[] from = new String[]{"title", "content"};
		int[] to = new int[]{android.R.id.text1, android.R.id.text2};
		List<Map<String, ?>> data = new ArrayList<>(items.length);
		int i = 0;
		// Items and second lines are paired by index, so unequal lengths are rejected before any
		// row is built.
		if (items.length != secondLineTexts.length) {
			throw new IllegalArgumentException("items length must be equal values length");
		}
		for (String item : items) {
			data.add(new DialogTextOptionMap(this, from, item, secondLineTexts[i++]));
		}
		listAdapter = new CustomDialogItemAdapter(this, context, data, R.layout.custom_dialog_item_2, from, to, context);
		this.itemClickListener = listener;
	}

	public void setItems(Context context, String[] items, AdapterView.OnItemClickListener listener) {
		// Each item becomes a one-entry map under "title", bound to text1.
		String[] from = new String[]{"title"};
		int[] to = new int[]{android.R.id.text1};
		List<Map<String, ?>> data = new ArrayList<>(items.length);
		for (String item : items) {
			Map<String, Object> map = new HashMap<>();
			map.put("title", item);
			data.add(map);
		}
		listAdapter = new CustomDialogRowAdapter(this, context, data, R.layout.custom_dialog_item, from, to, context);
		this.itemClickListener = listener;
	}

	public void setAdapter(ListAdapter adapter, AdapterView.OnItemClickListener listener) {
		// Needs an attached activity for the ListView context; bindContentPanel calls it during
		// onCreateView. Item clicks are wrapped in ItemClickDismissListener together with the
		// caller's listener.
		ListView listView = new ListView(getActivity());
		listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickDismissListener(this, listener));
		customView = listView;
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
	}

	/**
	 * Mirror of fillPositiveButton for the cancel button, wrapping its click in
	 * DismissOnClickListener; same 0 or 1 result.
	 */
	private int fillNegativeButton(View rootView, String text, @ColorInt int color, View.OnClickListener listener) {
		if (rootView == null) {
			return 0;
		}
		final TextView cancelView = rootView.findViewById(R.id.btn_cancel);
		if (text == null && listener == null) {
			cancelView.setVisibility(View.GONE);
			return 0;
		} else {
			cancelView.setVisibility(View.VISIBLE);
		}
		if (text != null) {
			cancelView.setText(text);
		}
		if (color != 0) {
			cancelView.setTextColor(color);
		}
		cancelView.setOnClickListener(new DismissOnClickListener(this, listener));
		return 1;
	}

	private int getScreenWidth(Context context) {
		// Width in pixels for the current display configuration, so it changes with rotation.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}
}
