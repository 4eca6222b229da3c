/*
 * Replaces the stock MediaController bar with a custom layout for one act's video, adding back,
 * share and booking buttons. setAnchorView moves the parent's layout-change listener to the new
 * anchor and then rebuilds the content: createRootView inflates the layout and stores it as the
 * parent's root, and initControls wires its views. The parent's private fields are written through
 * reflection so that the parent's own pause, seek and time logic drives these custom views.
 * show(int) and hide pass to the parent first and then call the optional show and hide listeners.
 */
package app.ui.listeners2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;

import java.lang.reflect.Field;
import java.util.Formatter;
import java.util.Locale;

public class ActMediaController extends MediaController {
  /**
   * Both are dereferenced when the content is built and again by BookClickListener, so they must
   * be non-null before setAnchorView.
   */
  public Activity activity;
  public Act act;

  /**
   * Read only while initControls runs, so a listener set after setAnchorView doesn't reach the
   * buttons until the next rebuild.
   */
  public OnClickListener backClickListener;
  public OnClickListener shareClickListener;
  public OnHideListener onHideListener;
  public OnShowListener onShowListener;
  public View backButton, shareButton;

  /**
   * Tapping this empty area toggles the controller's visibility.
   */
  public View blankView;

  public interface OnHideListener {
    void onHide();
  }

  public interface OnShowListener {
    void onShow();
  }

  /**
   * Leaves activity and act null, and createRootView and updateBookButton use both, so
   * setAnchorView needs the two-argument constructor.
   */
  public ActMediaController(Context context) {
    super(context);
  }

  public ActMediaController(Activity activity, Act act) {
    super(activity);
    this.activity = activity;
    this.act = act;
  }

  /**
   * Runs once per rebuild, after createRootView has stored the new root, and reads the back and
   * share listeners as they are at that moment.
   */
  private void initControls(View root) {
    final View actionBarContainer = root.findViewById(R.id.action_bar);
    Rect rect = new Rect();
    // The top of the visible display frame is the status bar height, so a frame top of 72 px gives
    // the action bar 72 px of top padding.
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    final int statusBarHeight = rect.top;
    actionBarContainer.setPadding(0, statusBarHeight, 0, 0);

    ImageButton pauseButton =
        (ImageButton) root.findViewById(R.id.pause);
    // The pause button takes the parent's own pause listener and is stored as the parent's pause
    // button, so the parent's code acts on this view.
    try {
      Field field = MediaController.class.getDeclaredField("mPauseListener");
      field.setAccessible(true);
      OnClickListener mPauseListener = (OnClickListener) field.get(this);
      if (pauseButton != null) {
        pauseButton.requestFocus();
        pauseButton.setOnClickListener(mPauseListener);
      }
      Field field2 = MediaController.class.getDeclaredField("mPauseButton");
      field2.setAccessible(true);
      field2.set(this, pauseButton);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    SeekBar mProgress =
        (SeekBar) root.findViewById(R.id.mediacontroller_progress);
    try {
      Field field = MediaController.class.getDeclaredField("mSeekListener");
      field.setAccessible(true);
      SeekBar.OnSeekBarChangeListener mSeekListener = (SeekBar.OnSeekBarChangeListener) field.get(this);
      if (mProgress != null) {
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        // The seek bar's range is 0 to 1000.
        mProgress.setMax(1000);
      }
      Field field2 = MediaController.class.getDeclaredField("mProgress");
      field2.setAccessible(true);
      field2.set(this, mProgress);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    TextView tEndTime = (TextView) root.findViewById(R.id.time);
    try {
      Field field = MediaController.class.getDeclaredField("mEndTime");
      field.setAccessible(true);
      field.set(this, tEndTime);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    TextView mCurrentTime =
        (TextView) root.findViewById(R.id.time_current);
    try {
      Field field = MediaController.class.getDeclaredField("mCurrentTime");
      field.setAccessible(true);
      field.set(this, mCurrentTime);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    // The formatter writes into the same StringBuilder stored beside it, and both are handed to
    // the parent for formatting time text.
    try {
      StringBuilder formatBuilder = new StringBuilder();
      Field field = MediaController.class.getDeclaredField("mFormatBuilder");
      field.setAccessible(true);
      field.set(this, formatBuilder);

      Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
      Field field2 = MediaController.class.getDeclaredField("mFormatter");
      field2.setAccessible(true);
      field2.set(this, formatter);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    blankView = root.findViewById(R.id.blank);
    blankView.setOnClickListener(new ControllerToggleListener(this));

    Button bookButton =
        (Button) root.findViewById(R.id.btn_book);
    // Must follow the blank view setup only because act is read here; it needs act non-null.
    updateBookButton(bookButton);

    backButton = root.findViewById(R.id.btn_back);
    // A null listener leaves the button with no click handler.
    backButton.setOnClickListener(this.backClickListener);

    shareButton = root.findViewById(R.id.btn_share);
    shareButton.setOnClickListener(this.shareClickListener);
  }

  /**
   * Picks one of three looks: greyed for booking statuses above 1, greyed "not supported" for a
   * buy type that can't book, or red and clickable when available. A status that matches none of
   * these leaves the layout's default button untouched.
   */
  private void updateBookButton(Button bookButton) {
    if (act.getBookStatus() > 1) {
      bookButton.setBackgroundResource(R.drawable.main_gray);
      bookButton.setEnabled(false);

      // A status above 1 that matches no case stays greyed and disabled but keeps the layout's
      // text.
      switch (act.getBookStatus()) {
        case Act.BOOK_STATUS_SOLD_OUT:
          bookButton.setText(R.string.book_out_of_bound);
          break;
        case Act.BOOK_STATUS_ACT_CLOSED:
          bookButton.setText(R.string.act_close);
          break;
        case Act.BOOK_STATUS_BOOK_CLOSED:
          bookButton.setText(R.string.book_close);
          break;
        default:
          break;
      }
    // buy type 1 books through the order url, 2 inside the app
    } else if ((act.getBuyType() < 1) ||
        ((act.getBuyType() == Act.BUY_TYPE_EXTERNAL_BOOK_LINK) && TextUtils.isEmpty(act.getOrderUrl())) ||
        ((act.getBuyType() == Act.BUY_TYPE_OVERBOOKING) && (act.getBookStatus() < 1))) {
      // Covers a buy type below 1, an external-link type with no order url, or the in-app type
      // with a status below 1.
      bookButton.setBackgroundResource(R.drawable.main_gray);
      bookButton.setEnabled(false);
      bookButton.setText(activity.getString(R.string.not_support_book_for_now));
    } else if (act.getBookStatus() == Act.BOOK_STATUS_AVAILABLE) {
      bookButton.setText(R.string.book_now);
      bookButton.setEnabled(true);
      bookButton.setBackgroundResource(R.drawable.main_red);
      // Clicks go to BookClickListener, which reads this controller's activity and act.
      bookButton.setOnClickListener(new BookClickListener(this));
    }
  }

  public void setBackClickListener(OnClickListener backClickListener) {
    this.backClickListener = backClickListener;
  }

  public void setShareClickListener(OnClickListener shareClickListener) {
    this.shareClickListener = shareClickListener;
  }

  public void setOnHideListener(OnHideListener onHideListener) {
    this.onHideListener = onHideListener;
  }

  public void setOnShowListener(OnShowListener onShowListener) {
    this.onShowListener = onShowListener;
  }

  @Override
  public void hide() {
    // The listener is called after the parent has hidden the bar.
    super.hide();
    if (onHideListener != null) {
      onHideListener.onHide();
    }
  }

  @Override
  public void show(int timeout) {
    // Under MediaController, show() with no argument goes through show(int), so
    // ControllerToggleListener's call also reaches the listener.
    super.show(timeout);
    if (onShowListener != null) {
      onShowListener.onShow();
    }
  }

  /**
   * Inflates with no parent, so the layout params come from addView in setAnchorView. The root
   * must be stored in the parent before initControls runs.
   */
  private View createRootView() {
    LayoutInflater inflate = (LayoutInflater) activity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View root = inflate.inflate(R.layout.custom_media_controller, null);
    try {
      Field field = MediaController.class.getDeclaredField("mRoot");
      field.setAccessible(true);
      field.set(this, root);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    initControls(root);
    return root;
  }

  /**
   * Doesn't call the parent's version; it re-creates its anchor handling through reflection. If
   * either field lookup fails, nothing after it runs and the content is not rebuilt.
   */
  @Override
  public void setAnchorView(View view) {
    try {
      Field field = MediaController.class.getDeclaredField("mAnchor");
      field.setAccessible(true);
      View anchor = (View) field.get(this);

      Field field2 = MediaController.class.getDeclaredField("mLayoutChangeListener");
      field2.setAccessible(true);
      OnLayoutChangeListener mLayoutChangeListener = (OnLayoutChangeListener) field2.get(this);

      if (anchor != null) {
        // Detaches the parent's listener from the old anchor so it never stays on two views.
        anchor.removeOnLayoutChangeListener(mLayoutChangeListener);
      }
      anchor = view;
      field.set(this, anchor);

      if (anchor != null) {
        anchor.addOnLayoutChangeListener(mLayoutChangeListener);
      }

      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);

      // Clears the old content so repeated calls don't stack layouts.
      removeAllViews();
      View v = createRootView();
      addView(v, lp);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }
}
