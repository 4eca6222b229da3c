/*
 * Builds a custom dialog as a DialogFragment from values stored through setter calls: icon, title,
 * subtitle, message, an optional content view or list, and up to two buttons. The setters only
 * store fields. onCreateView inflates the custom_dialog layout, and the bind methods show or hide
 * each part depending on which fields are non-null, so the setters must run before the view is
 * created. onViewCreated then sizes the window to widthRatio of the screen width and can shift it
 * by moveUpSpace, read from the fragment arguments. The mCancelable flag controls both
 * touch-outside cancellation and the outer container's click listener.
 */
package com.norbeza.zhoumo.widget.dialog;

import android.support.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.text.HtmlCompat;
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

import com.norbeza.lib.ui.DialogFragmentExt;
import com.norbeza.zhoumo.R;

import app.util.FontManager;
import app.ui.dialog.HideKeyboardClickListener;
import app.ui.dialog.DismissClickListener;
import app.ui.dialog.DismissItemClickListener;
import app.ui.dialog.ClickDismissListener;
import app.ui.dialog.ClickDismissWrapper;
import app.ui.dialog.AgreementLinkMovementMethod;

/**
 * 应用实现的自定义对话框
 * <p>
 * 用于替换系统样式的对话框,支持标题,副标题,图标,信息,及自定义各个部件的点击方法
 * <p>
 * 采用Dialog作为载体使用DialogFragment实现
 */
public class WebDialog extends DialogFragmentExt {
    /**
     * Argument key for the vertical window offset read in onCreate; a value of 0, or no value,
     * leaves the window position unchanged.
     */
    public static final String KEY_MOVEUP_SPACE = "key:dialog:moveup:space";

    /**
     * Shared fragment tag, so showDialog treats any WebDialog under this tag as the same dialog.
     */
    public static final String DIALOG_TAG = "CustomDialog";

    /**
     * The activity set in onAttach; it is null before that and is used for font application in
     * onViewCreated.
     */
    public Context context;
    /**
     * Mirrors setCancelable so that onCreateDialog and onCreateView can read it.
     */
    public boolean mCancelable = true;
    public int moveUpSpace = 0;
    /**
     * Fraction of the screen width given to the dialog window.
     */
    public double widthRatio = 0.75;

    public View contentView;
    public Drawable icon;
    public String title;
    public String subtitle;
    public String message;
    public boolean messageIsHtml;
    /**
     * A gravity of 0 means the layout's own gravity is kept. titleGravity applies to both the
     * title and the subtitle.
     */
    public int messageGravity;
    public int titleGravity;
    public String positiveText;
    public String negativeText;
    public String dividerColor;
    public ViewCreatedListener viewCreatedListener;

    public AdapterView.OnItemClickListener itemClickListener;
    public View.OnClickListener positiveClickListener;
    public View.OnClickListener negativeClickListener;

    public void setMessageGravity(int gravity) {
        this.messageGravity = gravity;
    }

    public void setTitleGravity(int gravity) {
        this.titleGravity = gravity;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIcon(int iconId) {
        // Uses the fragment's resources, so the fragment must be attached when this overload is
        // called.
        this.setIcon(getResources().getDrawable(iconId));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessage(String message, boolean useHtml) {
        this.message = message;
        this.messageIsHtml = useHtml;
    }

    public void setDividerColor(String color) {
        this.dividerColor = color;
    }

    public void setListAdapter(ListAdapter adapter,
                               AdapterView.OnItemClickListener listener) {
        // Built with the host activity as context, so this needs the fragment attached. The list
        // replaces any earlier content view, and the listener is wrapped in
        // DismissItemClickListener.
        ListView listView = new ListView(getActivity());
        listView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DismissItemClickListener(
                this, listener));
        this.contentView = listView;
    }

    public void setViewCreatedListener(ViewCreatedListener listener) {
        this.viewCreatedListener = listener;
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    public void setPositiveButton(String text,
                                  View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveClickListener = listener;
    }

    public void setNegativeButton(String text,
                                  View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeClickListener = listener;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Call this before the dialog and its view are created, since each of them reads
        // mCancelable once when it is built.
        this.mCancelable = cancelable;
        super.setCancelable(cancelable);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because setStyle must take effect before the dialog is created.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.customDialogFragment);

        Bundle arguments = this.getArguments();

        if (arguments != null) {
            this.moveUpSpace = arguments.getInt(KEY_MOVEUP_SPACE, 0);

        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touch-outside cancellation follows mCancelable as it stands when the dialog is built.
        dialog.setCanceledOnTouchOutside(this.mCancelable);
        return dialog;
    }

    public void showDialog(FragmentManager fragmentManager) {

        // Shows this dialog only when no fragment with the tag exists or the existing one is not
        // added. While a WebDialog is added under the tag, further calls do nothing.
        WebDialog fragment = (WebDialog) fragmentManager.findFragmentByTag(DIALOG_TAG);
        if (fragment == null) {
            super.show(fragmentManager, DIALOG_TAG);
        } else if (!fragment.isAdded()) {
            super.show(fragmentManager, DIALOG_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.custom_dialog, container, false);
        // DismissClickListener is set on the outer container only for cancelable dialogs, while
        // the inner content always gets HideKeyboardClickListener.
        if (this.mCancelable) {
            contentView.findViewById(R.id.container).setOnClickListener(new DismissClickListener(this));
        }
        contentView.findViewById(R.id.content).setOnClickListener(new HideKeyboardClickListener(this));
        this.bindTitle(contentView);
        this.bindContent(contentView);
        this.updateButtonPanel(contentView);
        return contentView;
    }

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
        view.setBackgroundResource(R.drawable.shape_custom_dialog_bg);

        if (viewCreatedListener != null)
            viewCreatedListener.onContentCreated(view);

        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Example: a screen 1080 pixels wide with the default ratio of 0.75 gives a window 810
        // pixels wide.
        wlp.width = (int) (widthRatio * this.getScreenWidth(getContext()));
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // A zero offset keeps whatever y the window already has.
        if (moveUpSpace != 0) {
            wlp.y = moveUpSpace;
        }

        window.setAttributes(wlp);
        // Starts with the soft keyboard hidden and resizes the window when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        FontManager.applyTypeface(this.context, view);
    }

    private int getScreenWidth(Context context) {
        //获取屏幕的窗口的宽度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return dm.widthPixels;
    }

    public void setWidthRatio(double ratio) {
        this.widthRatio = ratio;
    }


    private void updateButtonPanel(View rootView) {
        View buttonPanel = rootView.findViewById(R.id.button_panel);
        View buttonPanelDivider = rootView.findViewById(R.id.button_panel_divider);
        View normalButtonDivider = rootView.findViewById(R.id.button_divider);

        // Each bind method returns 1 when its button is shown and 0 when it is hidden, so the sum
        // is 0, 1 or 2.
        int buttonCount = bindPositiveButton(rootView, positiveText, positiveClickListener) +
                bindNegativeButton(rootView, negativeText, negativeClickListener);
        switch (buttonCount) {
            case 0:
                // No buttons: hide the panel and its divider.
                buttonPanel.setVisibility(View.GONE);
                buttonPanelDivider.setVisibility(View.GONE);
                break;
            case 1:
                buttonPanel.setVisibility(View.VISIBLE);
                buttonPanelDivider.setVisibility(View.VISIBLE);
                // One button: the divider between buttons is hidden because there is nothing to
                // separate.
                normalButtonDivider.setVisibility(View.GONE);
                break;
            case 2:
                buttonPanel.setVisibility(View.VISIBLE);
                buttonPanelDivider.setVisibility(View.VISIBLE);
                normalButtonDivider.setVisibility(View.VISIBLE);
                break;
            default:
                // never reached: there are at most two buttons
        }
    }

    private int bindPositiveButton(View rootView, String text, View.OnClickListener listener) {
        if (rootView == null) {
            return 0;
        }
        TextView positiveButton = (TextView) rootView.findViewById(R.id.btn_confirm);

        // A button appears when either its text or its listener is set. With a listener but no
        // text, the layout's default label stays.
        if (text == null && listener == null) {
            positiveButton.setVisibility(View.GONE);
            return 0;
        } else {
            positiveButton.setVisibility(View.VISIBLE);
        }

        if (text != null) {
            positiveButton.setText(text);
        }

        // The listener, possibly null, is wrapped in ClickDismissListener; the negative button
        // uses ClickDismissWrapper instead.
        positiveButton.setOnClickListener(new ClickDismissListener(this,
                listener));

        return 1;
    }

    private int bindNegativeButton(View rootView, String text, View.OnClickListener listener) {
        if (rootView == null) {
            return 0;
        }
        TextView negativeButton = (TextView) rootView.findViewById(R.id.btn_cancel);

        if (text == null && listener == null) {
            negativeButton.setVisibility(View.GONE);
            return 0;
        } else {
            negativeButton.setVisibility(View.VISIBLE);
        }

        if (text != null) {
            negativeButton.setText(text);
        }

        negativeButton.setOnClickListener(new ClickDismissWrapper(this, listener));

        return 1;
    }

    private void bindContent(View rootView) {
        FrameLayout contentPanel = (FrameLayout) rootView.findViewById
                (R.id.content_panel);

        TextView msgTxtView = (TextView) rootView.findViewById(R.id.message);

        if (message != null) {
            msgTxtView.setVisibility(View.VISIBLE);
            if (messageIsHtml) {
                // HTML messages are first aligned to the start; a nonzero messageGravity below
                // still overrides that.
                msgTxtView.setGravity(Gravity.START);
                msgTxtView.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
                msgTxtView.setMovementMethod(new ScrollingMovementMethod());
                msgTxtView.setMovementMethod(new AgreementLinkMovementMethod(getContext()));
            } else {
                msgTxtView.setText(message);
            }

            if (messageGravity != 0) {
                msgTxtView.setGravity(messageGravity);
            }
        } else {
            msgTxtView.setVisibility(View.GONE);
        }

        // A custom view or list is added to the content panel on each view creation, independently
        // of whether a message is shown.
        if (contentView != null) {
            if (contentPanel != null) {
                contentPanel.addView(contentView);
            }
        }
    }

    private void bindTitle(View rootView) {
        RelativeLayout titlePanel = (RelativeLayout) rootView.findViewById(R.id.title_panel);
        View titleDivider = rootView.findViewById(R.id.title_divider);

        // The whole title area and its divider are hidden only when the icon, title and subtitle
        // are all null.
        if (icon == null && title == null && subtitle == null) {
            titlePanel.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
            return;
        } else {
            titleDivider.setVisibility(View.VISIBLE);
            titlePanel.setVisibility(View.VISIBLE);
        }

        ImageView iconView = (ImageView) rootView.findViewById(R.id.icon);

        if (icon != null) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        TextView titleView = (TextView) rootView.findViewById(R.id.title);

        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);

            if (titleGravity != 0) {
                titleView.setGravity(titleGravity);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }

        TextView subtitleView = (TextView) rootView.findViewById(R.id.subtitle);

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
            // dividerColor must be a string that Color.parseColor accepts, such as #RRGGBB, or
            // this throws IllegalArgumentException. It is applied only when the title panel is
            // shown.
            titleDivider.setBackgroundColor(Color.parseColor(dividerColor));
        }
    }

    /**
     * Returns the context the given dialog was attached to.
     */
    public static Context getDialogContext(WebDialog dialog) {
        // Null when the dialog was never attached, since only onAttach sets this field.
        return dialog.context;
    }

    /**
     * Callback that receives the inflated dialog view from onViewCreated.
     */
    public interface ViewCreatedListener {
        void onContentCreated(View contentView);
    }
}
