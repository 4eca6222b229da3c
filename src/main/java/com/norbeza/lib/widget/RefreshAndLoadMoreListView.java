/*
 * Turns a ListView into a list with pull-to-refresh, load-more and an overlay for the empty, error
 * and first-load cases. Touch events drive a header state machine (DONE, PULL, RELEASE, LOADING,
 * plus OTHER). It moves the refresh header by changing its top padding, and a release past the
 * threshold notifies OnRefreshListener. Scroll callbacks track the visible range and call loadMore
 * when scrolling stops at the end of the list. The caller then reports the result through
 * startRefresh, setFootNoMore, resetFootView or one of the failure methods. The shared flags
 * initialLoading, loadingMore, noMore, headDone and errorFlag decide which of the header, the
 * footer and the overlay is shown.
 */
package com.norbeza.lib.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norbeza.zhoumo.R;

import app.common.util.ThemeHelper;
import app.util.FontManager;
import app.widget.HeaderContainerLayout;
import app.widget.LoadMoreClickListener;
import app.widget.RefreshClickListener;
import app.widget.RefreshTriggerClickListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

public class RefreshAndLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Month-day hour:minute with no year, used for the "last updated" line in the header.
     */
    public static final String DATE_FORMAT = "MM-dd HH:mm";

	/**
	 * RELEASE means lifting the finger now triggers a refresh, PULL is a drag still below the
	 * threshold, LOADING shows the full header while a refresh runs, and DONE keeps the header
	 * hidden.
	 */
	public final static int STATE_RELEASE = 0;
	public final static int STATE_PULL = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE_DONE = 3;

    /**
     * Lists start in DONE with the header collapsed. While in STATE_OTHER, onTouchEvent skips
     * every drag and release transition.
     */
    public final static int STATE_INITIAL = STATE_DONE;
    public final static int STATE_OTHER   = 4;

	/**
	 * Current header state, one of the STATE_ constants; updateHeadState reads it to decide the
	 * visibility, text and padding of the header views.
	 */
	public int state;
	public final static String TAG = "listview";

	public LayoutInflater inflater;

	public LinearLayout headView;
    public LinearLayout firstHeadView;
	public TextView lastUpdatedTextView;
	public TextView headTipsTextView;

	public ProgressBar progressBar;
	public ImageView arrowImageView;
	
	public RotateAnimation rotateUpAnimation;
	public RotateAnimation rotateDownAnimation;
	
	/**
	 * Set on ACTION_DOWN or on the first ACTION_MOVE while the list is at its top, at the same
	 * moment startY takes the drag origin; cleared on ACTION_UP.
	 */
	public boolean dragging; // 判断是不是在拖拽
	public boolean refreshable;        // 是否显示刷新，即是否允许下拉刷新，Flag控制
	/**
	 * Set on the PULL to RELEASE transition so the next PULL rotates the arrow back down;
	 * updateHeadState clears it at that point and ACTION_UP clears it too.
	 */
	public boolean releaseFlag;	// 是否由下拉状态进入释放刷新状态
	/**
	 * Read and reset by showEmptyView(true), where it picks the error layout over the plain empty
	 * layout.
	 */
	public boolean errorFlag;// 是否出现网络加载错误
	/**
	 * refreshFlag switches the header texts; noRefreshFlag wins over it, shows the TOP marker and
	 * makes a release call startRefresh instead of performRefresh.
	 */
	public boolean refreshFlag = false;
    public boolean noRefreshFlag = false; //添加一个不刷新的标志位

    /**
     * Starts true in initView, so the first showEmptyView(true) plays the loading animation
     * instead of showing the empty or error layout.
     */
    public boolean initialLoading; // 首次加载状态，为true时空视图显示加载动画

    public TextView emptyTextView, errorTextView, reloadTextView;
	public LottieAnimationView loadingAnimationView;
    public View emptyLayout, errorView, initialLoadingView;
	/**
	 * Stored so that padding set before the overlay exists is applied when initEmptyView later
	 * creates it.
	 */
	public int emptyPaddingLeft, emptyPaddingTop, emptyPaddingRight, emptyPaddingBottom;
	public RefreshAndLoadMoreEmptyView emptyView;

	public int headWidth;
    /**
     * Measured once in initView. A top padding of -headHeight hides the header, and a third of the
     * drag distance is compared against it to reach RELEASE.
     */
    public int headHeight; // 刷新控件view的高度

	/**
	 * One past the last visible position, so it equals the adapter count exactly when the last
	 * row, footer included, is on screen.
	 */
	public int lastVisibleIndex;               // 页面中最后可见的条目的序号
    public int firstVisibleItem;               // 页面中当前可见的第一个条目的序号

	public boolean noMore;                     // 判断是否没有下一页
	/**
	 * Set whenever the header enters PULL. While set, onScrollStateChanged does not auto-load and
	 * loadMore does not switch the footer to its loading look; the next idle scroll state clears
	 * it.
	 */
	public boolean headDone;                   // headDone记录用户是否下拉过，是开始加载更多的控制
	/**
	 * Guards loadMore against running twice. It is cleared only by resetFootView, setFootNoMore,
	 * the failure methods and setLoadingMore, so the caller must report every load result.
	 */
	public boolean loadingMore = false;
	public View loadMoreFootView;

	/**
	 * Absolute finger travel summed on each axis since ACTION_DOWN; onInterceptTouchEvent compares
	 * the two sums.
	 */
	public float totalDeltaX, totalDeltaY, lastX, lastY;       // 判断是水平滑动还是垂直滑动

	public OnRefreshListener onRefreshListener;
	public OnLoadMoreListener onLoadMoreListener;
	public OnOtherScrollListener otherScrollListener;

	/**
	 * Y coordinate where the current pull started; the header offset is computed from tempY -
	 * startY.
	 */
	public int startY;                         // 用于判断下拉刷新UI的变化
	/**
	 * Created in initView; showEmptyView only checks whether it is set when it picks the loading
	 * animation file.
	 */
	public PorterDuffColorFilter colorFilter = null;
    @Deprecated
	public boolean needImgGetObserver = false;

	public RefreshAndLoadMoreListView(Context context) {
		super(context);
		initView(context);
	}

	public RefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RefreshAndLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Static entry point into the private performRefresh, so outside code gets the same reset of
	 * noMore, the overlay and the footer before the refresh callback runs.
	 */
	static public void refreshFrom(final RefreshAndLoadMoreListView refreshListView) {
		refreshListView.performRefresh();
	}

	/**
	 * Only LOADING and DONE change the header padding here; during PULL and RELEASE, onTouchEvent
	 * sets the padding on every move. In each state the text comes from noRefreshFlag first, then
	 * refreshFlag, then the default.
	 */
	private void updateHeadState() {
        switch(state) {
            case STATE_RELEASE:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                headTipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                // Turns the arrow from 0 to -180 degrees; fillAfter keeps it pointing up until the
                // next animation or clearAnimation.
                arrowImageView.startAnimation(rotateUpAnimation);
                if (noRefreshFlag) {
                    headTipsTextView.setText("————·TOP·————");
                } else if (refreshFlag) {
                    headTipsTextView.setText("释放加载过往的订单");
                } else {
                    headTipsTextView.setText("释放刷新");
                }
                Log.v(TAG, "当前状态，释放刷新");
                break;
            case STATE_PULL:
                // set pull to refresh, the display of header title
                headDone = true;
                progressBar.setVisibility(View.GONE);
                headTipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);

                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);

                // The arrow animates back down only when the header came from RELEASE; a first
                // entry into PULL leaves it unrotated after the clearAnimation above.
                if (releaseFlag) {
                    releaseFlag = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(rotateDownAnimation);
                    if (noRefreshFlag) {
                        headTipsTextView.setText("————·TOP·————");
                    } else if (refreshFlag) {
                        headTipsTextView.setText("下拉加载过往的订单");
                    } else {
                        headTipsTextView.setText("下拉刷新");
                    }
                } else {
                    if (noRefreshFlag) {
                        headTipsTextView.setText("————·TOP·————");
                    } else if (refreshFlag) {
                        headTipsTextView.setText("下拉加载过往的订单");
                    } else {
                        headTipsTextView.setText("下拉刷新");
                    }
                }
                Log.v(TAG, "当前状态，下拉刷新");
                break;
            case STATE_LOADING: // 显示加载
                // Zero top padding shows the whole header while the refresh runs.
                headView.setPadding(0, 0, 0, 0);

                if (!noRefreshFlag) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // set refreshing display the header title
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                if (noRefreshFlag) {
                    headTipsTextView.setText("————·TOP·————");
                } else if (refreshFlag) {
                    headTipsTextView.setText("正在加载过往的订单...");
                } else {
                    headTipsTextView.setText("正在刷新...");
                }

                lastUpdatedTextView.setVisibility(View.VISIBLE);
                Log.v(TAG, "当前状态,正在刷新...");
                break;
            case STATE_DONE:
                // hide the head
                headView.setPadding(0, -1 * headHeight, 0, 0);
                progressBar.setVisibility(View.GONE);

                arrowImageView.clearAnimation();
                if (noRefreshFlag) {
                    headTipsTextView.setText("————·TOP·————");
                } else if (refreshFlag) {
                    headTipsTextView.setText("下拉加载过往的订单");
                } else {
                    headTipsTextView.setText("下拉刷新");
                }
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                Log.v(TAG, "当前状态，done");
                break;
        }
	}

	/**
	 * The overlay is inserted at index 0 of the parent and sized to MATCH_PARENT, so it sits
	 * behind the list until showEmptyView brings it to the front. It must only run once the list
	 * has a ViewGroup parent.
	 */
	private void initEmptyView() {
		emptyView = (RefreshAndLoadMoreEmptyView) View.inflate(getContext(), R.layout.listview_empty_view, null);
      emptyLayout = emptyView.findViewById(R.id.layout_empty_view);
      errorView = emptyView.findViewById(R.id.layout_empty_view_for_error);
      initialLoadingView = emptyView.findViewById(R.id.layout_empty_view_for_initial_loading);
      emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty);
      errorTextView = (TextView) emptyView.findViewById(R.id.tv_loading_error);
      reloadTextView = (TextView) emptyView.findViewById(R.id.tv_reload);
		reloadTextView.setOnClickListener(new LoadMoreClickListener(this));
		errorTextView.setOnClickListener(new RefreshTriggerClickListener(this));
		// emptyView is set by now, so this call applies the stored padding to all three overlay
		// layouts.
		setEmptyPadding(emptyPaddingLeft, emptyPaddingTop, emptyPaddingRight, emptyPaddingBottom);
		emptyView.setListView(this);
		((ViewGroup) getParent()).addView(emptyView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		FontManager.applyTypeface(getContext(), emptyView);
	}

	/**
	 * Clears noMore so paging can restart, hides the overlay and the footer, and only then
	 * notifies the listener. The footer comes back when startRefresh runs.
	 */
	private void performRefresh() {
        setNoMore(false);
        showEmptyView(false);
        if (loadMoreFootView != null) {
            loadMoreFootView.setVisibility(View.GONE);
        }
        if (onRefreshListener != null) {
        		onRefreshListener.onRefresh();
        }
    }

	public boolean isNoMore() {
		return noMore;
	}

	/**
	 * listView的下拉功能需要输入Flag控制
	 *
	 */
   public boolean isRefreshable() {
      return refreshable;
   }

	public boolean isScrollOffsetEnabled() {
      return scrollOffsetEnabled;
   }

	/**
	 * When initialLoading is set the overlay shows the loading animation; otherwise, unless this
	 * follows a pull, the footer shows progress and hides its side lines. The listener is called
	 * in both cases, and loadingMore stays true until the caller reports the result.
	 */
	public void loadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
		// 避免点击和滑动的情况下都加载请求
		if (this.initialLoading) {
			this.showEmptyView(true);
		} else if (!headDone) {
            if (loadMoreFootView != null) {
                ((TextView) loadMoreFootView.findViewById(R.id.foot_tipsTextView)).setText("正在加载...");
                ProgressBar p = (ProgressBar) loadMoreFootView.findViewById(R.id.foot_progressBar);
                p.setVisibility(View.VISIBLE);
                loadMoreFootView.findViewById(R.id.line_left).setVisibility(View.GONE);
                loadMoreFootView.findViewById(R.id.line_right).setVisibility(View.GONE);
            }
            this.showEmptyView(false);
        }
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
	}

   public LinearLayout getFirstHeadView() {
      return firstHeadView;
   }

   public LinearLayout getHeadView() {
      return headView;
   }

   /**
    * The footer is inflated once and cached; later calls return the same view, even after
    * setLoadMore(false) has removed it from the list.
    */
   public View getLoadMoreFootView() {
      if (loadMoreFootView == null) {
         loadMoreFootView = inflater.inflate(R.layout.list_loadmore_foot, null);
         loadMoreFootView.setOnClickListener(new RefreshClickListener(this));
      }
      return loadMoreFootView;
   }

   /**
    * 滚动偏移量
    * 根据记录下的每个条目的高度以及第一个可见条目的位置算出实时的偏移量。
    * @return getScrollOffset
    */
   public int getScrollOffset() {
      // Returns 0 while tracking is off, which also lets onTouchEvent start a pull without
      // checking the offset.
      if (!scrollOffsetEnabled) return 0;
      View c = getChildAt(0); //this is the first visible row
      int scrollY = 0;
      if (c != null) {
         // Example: first visible position 3, cached heights 100, 120 and 100 for rows 0 to 2, and
         // the top of row 3 at -40, gives 40 + 320 = 360.
         scrollY = -c.getTop();
         //record the first visible row's height
         itemHeights.put(this.getFirstVisiblePosition(), c.getHeight());
         //calculate actual scrollY position
         for (int i = 0; i < this.getFirstVisiblePosition(); ++i) {
            // Rows never seen at the top have no cached height and count as zero, so the offset
            // stays low until they have been scrolled past.
            if (itemHeights.get(i) != null) {
               scrollY += itemHeights.get(i);
            }
         }
         return scrollY;
      }
      return 0;
   }

   /**
    * Clears both loading flags and puts the footer back to its "click to see more" text with the
    * progress hidden; the footer's visibility is left unchanged.
    */
   public void resetFootView() {
		loadingMore = false;
		initialLoading = false;
		if (loadMoreFootView != null) {
			((TextView) loadMoreFootView.findViewById(R.id.foot_tipsTextView)).setText(R.string.click_to_see_more);
			ProgressBar p = (ProgressBar) loadMoreFootView.findViewById(R.id.foot_progressBar);
			p.setVisibility(View.GONE);
		}
	}

	/**
	 * startRefresh runs first so the header collapses and the timestamp updates before the flags
	 * are cleared. With an empty adapter the error overlay shows; otherwise the footer carries the
	 * error text.
	 */
	public void onLoadError() {
      // 加载出错时重置
      startRefresh();
      resetFootView();

		initialLoading = false;
		loadingMore = false;

        reloadTextView.setVisibility(View.VISIBLE);

        if (getAdapter() != null && getAdapter().isEmpty()) {
            showEmptyErrorRes(R.string.load_error, R.drawable.network_fail);
			// Set after showEmptyErrorRes, which had to see false to pick the error layout, so the
			// next showEmptyView(true), for example from loadMore, plays the loading animation.
			initialLoading = true;
		} else if (loadMoreFootView != null) {
            TextView tv = (TextView) loadMoreFootView.findViewById(R.id.foot_tipsTextView);
            tv.setText(R.string.load_error);
            ProgressBar p = (ProgressBar) loadMoreFootView.findViewById(R.id.foot_progressBar);
            p.setVisibility(View.GONE);
		}
	}

   /**
    * 将下拉头重置为done状态，并更新最近更新时间
    */
   public void startRefresh() {
      initialLoading = false;
      // Despite the name, this ends a refresh: the header returns to DONE and collapses, and the
      // footer that performRefresh hid becomes visible again.
      state = STATE_DONE;
      // A new formatter per call, using the default locale.
      SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
      String date = sdf.format(new Date());
      lastUpdatedTextView.setText("最近更新: " + date);
      updateHeadState();

      if (loadMoreFootView != null) {
         loadMoreFootView.setVisibility(View.VISIBLE);
      }
   }

	public void refresh() {
        // Skipped while a load-more is running. Unlike performRefresh, it notifies the listener
        // before it updates the overlay.
        if (loadingMore) return;
        setNoMore(false);
        if (onRefreshListener != null) {
        		onRefreshListener.onRefresh();
        }
        // With initialLoading set the overlay shows the loading animation; otherwise it is hidden,
        // which can make the footer visible, and the step below hides it again.
        if (initialLoading) {
            this.showEmptyView(true);
		} else {
			this.showEmptyView(false);
		}
        if (loadMoreFootView != null) {
            loadMoreFootView.setVisibility(View.GONE);
        }
    }

    /** 主动隐藏下拉刷新 */
    public void hideHead() {
        // Only the state and the padding change; the arrow, progress bar and text stay as they
        // were, because updateHeadState is not called.
        state = STATE_DONE;
        headView.setPadding(0, -1 * headHeight, 0, 0);
    }

    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
      // Stores the drag origin on every down event, even when onTouchEvent does not start a pull.
      if (ev.getAction() == MotionEvent.ACTION_DOWN) {
         startY = (int) ev.getY();
      }
      switch (ev.getAction()) {
         case MotionEvent.ACTION_DOWN:
            totalDeltaX = totalDeltaY = 0f;
            lastX = ev.getX();
            lastY = ev.getY();
            break;
         case MotionEvent.ACTION_MOVE:
            final float x = ev.getX();
            final float y = ev.getY();
            // Example: moves of (+10,+2) then (+8,-3) give X 18 and Y 5, so the gesture counts as
            // horizontal and the list leaves it to its children.
            totalDeltaX += Math.abs(x - lastX);
            totalDeltaY += Math.abs(y - lastY);
            lastX = x;
            lastY = y;
            // 水平滑动时不拦截
            if (totalDeltaX > totalDeltaY) {
               return false;
            }
      }
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
        // measuring stays true from onMeasure until the next layout pass.
        measuring = false;
		super.onLayout(changed, l, t, r, b);
	}

	public boolean scrollOffsetEnabled = false;
	/**
	 * Row heights keyed by list position, headers included, so getScrollOffset can add up the rows
	 * above the first visible one; only getScrollOffset writes to it.
	 */
	public Dictionary<Integer, Integer> itemHeights = new Hashtable<Integer, Integer>();

    public boolean measuring = false;

    @Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisiableItem;
		// Example: first visible 5 with 8 visible gives 13, which matches a total of 13 when the
		// end of the list is visible.
		lastVisibleIndex = firstVisiableItem + visibleItemCount;
		if (otherScrollListener != null) {
			otherScrollListener.onScroll2(view, firstVisiableItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 为了兼容性考虑使用到了反射机制
	 *
	 * @return isFooterDividersEnabled
	 */
	public boolean isFooterDividersEnabled() {
		// From KitKat on, the public getter is used. Before that, the private field is read by
		// reflection, and the result is false if the field is not found or cannot be read.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return this.areFooterDividersEnabled();
		}

		Field[] fields = ListView.class.getDeclaredFields();
		boolean mFooterDividersEnabled = false;
		try {
			for (Field field : fields) {
				field.setAccessible(true);
				if ("mFooterDividersEnabled".equals(field.getName())) {
					mFooterDividersEnabled = field.getBoolean(this);
					break;
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return mFooterDividersEnabled;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getAdapter returns ListView's header wrapper, whose count includes headers and footers,
		// the same numbering lastVisibleIndex uses. The list loads more only when idle, at the
		// end, with more data available and not right after a pull.
		if (!noMore && !headDone && getAdapter() != null && lastVisibleIndex == getAdapter().getCount() &&
                scrollState == SCROLL_STATE_IDLE) {
			loadMore();
		}
		// 滚动停止后重置下拉记录
		if (headDone && scrollState == SCROLL_STATE_IDLE) {
			headDone = false;
		}

		if (otherScrollListener != null) {
			otherScrollListener.onScrollStateChanged2(view, scrollState);
		}
	}

    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pull handling runs only when refreshable is set; super.onTouchEvent still gets every
		// event, so normal scrolling goes on underneath.
		if (refreshable) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int tempY = (int) ev.getY();
                    int[] location2 = new int[2];
					firstHeadView.getLocationOnScreen(location2);

                    // A drag starts only when position 0 is the first visible item and the first
                    // header container is at or below the top of the screen.
                    if (!dragging && location2[1] >= 0 && firstVisibleItem == 0) {
                        Log.v(TAG, "在move时候记录下位置");
                        dragging = true;
                        startY = tempY;
                    }

                    // LOADING and OTHER freeze the header until code outside the gesture changes
                    // the state.
                    if (state != STATE_LOADING && dragging && state != STATE_OTHER) {
                        // 释放刷新状态
                        if (state == STATE_RELEASE) {
                            // Keeps the list pinned to the top while the header stretches.
                            setSelection(0);
                            // Example with headHeight 60: a drag of 150 px gives 150 / 3 = 50,
                            // which is below 60, so RELEASE drops back to PULL.
                            if (((tempY - startY) / 3 < headHeight) && (tempY - startY) > 0) {
                                state = STATE_PULL;
                                updateHeadState();
                                Log.v(TAG, "由释放刷新状态转变到下拉刷新状态");
                            } else if (tempY - startY <= 0) {
                                state = STATE_DONE;
                                updateHeadState();
                                Log.v(TAG, "由释放刷新状态转变到done状态");
                            }
                        }

                        // 下拉刷新状态
                        if (state == STATE_PULL) {
                            setSelection(0);
                            // Integer division. Example with headHeight 60: a drag of 180 px gives
                            // 60, which reaches RELEASE; 177 px gives 59 and stays in PULL.
                            if ((tempY - startY) / 3 >= headHeight) {
                                state = STATE_RELEASE;
                                releaseFlag = true;
                                updateHeadState();
                                Log.v(TAG, "由done或者下拉刷新状态转变到释放刷新");
                            } else if (tempY - startY <= 0) {
                                state = STATE_DONE;
                                updateHeadState();
                                onHeadReset();
                                Log.v(TAG, "由DOne或者下拉刷新状态转变到done状态");
                            }
                        }
                        // done状态下开始下拉
                        if (state == STATE_DONE && tempY - startY > 0 && (!scrollOffsetEnabled || getScrollOffset() <= 0)) {
                            state = STATE_PULL;
                            updateHeadState();
                            onHeadPullStart();
                        }
                        // Padding is set after the transitions so this same event already shows
                        // the new state. Example: headHeight 60 and a 120 px drag give -60 + 40 =
                        // -20.
                        if (state == STATE_PULL) {
                            headView.setPadding(0, -1 * headHeight + (tempY - startY) / 3, 0, 0);
                        }
                        if (state == STATE_RELEASE) {
                            // In RELEASE the padding becomes positive past the threshold. Example:
                            // headHeight 60 and a 240 px drag give 80 - 60 = 20.
                            headView.setPadding(0, (tempY - startY) / 3 - headHeight, 0, 0);
                        }
                    }

					break;
				case MotionEvent.ACTION_DOWN:
					int[] location = new int[2];
               firstHeadView.getLocationOnScreen(location);
					if (firstVisibleItem == 0 && location[1] >= 0 && !dragging) {
						dragging = true;
						startY = (int) ev.getY();
						Log.v(TAG, "在down时候记录当前位置‘");
					}
					break;
				case MotionEvent.ACTION_UP:
                    // Releasing in PULL collapses the header. Releasing in RELEASE enters LOADING
                    // and starts the refresh, or with noRefreshFlag calls startRefresh, which at
                    // once returns the header to DONE.
                    if (state != STATE_LOADING && state != STATE_OTHER) {
                        if (state == STATE_PULL) {
                            state = STATE_DONE;
                            updateHeadState();
                            onHeadReset();
                            Log.v(TAG, "由下拉刷新状态，到done状态");
                        }
                        if (state == STATE_RELEASE) {
                            state = STATE_LOADING;
                            updateHeadState();
                            if (!noRefreshFlag) {
                                performRefresh();
                            } else {
                                startRefresh();
                            }
                            Log.v(TAG, "由释放刷新状态，到done状态");
                        }
                    }
                    // Clearing dragging makes the next gesture check again that the list is at its
                    // top before it records startY.
                    dragging = releaseFlag = false;
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	// 测量headView，得到其width以及height
	private void measureView(View child) {
		// The header is measured before it has a parent, so headHeight is known at construction.
		// The width gets an unspecified spec, and the height is exact only for a positive layout
		// height, otherwise unspecified.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Only this BaseAdapter overload stamps the "last updated" time before handing the adapter to
	 * ListView.
	 */
	public void setAdapter(BaseAdapter adapter) {
      SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
      String date = sdf.format(new Date());
      lastUpdatedTextView.setText("最近更新: " + date);
      super.setAdapter(adapter);
	}

	public void setEmptyClickListener(OnClickListener listener) {
		// emptyTextView is only assigned in initEmptyView, so the overlay must have been shown
		// once before this call.
		emptyTextView.setOnClickListener(listener);
		// View.setOnClickListener makes a view clickable even when given null, so clickability is
		// cleared here explicitly.
		if (listener == null) {
			emptyTextView.setClickable(false);
		}
	}

	public void setEmptyLoadingHint(String hintMessage) {
      // Makes the next showEmptyView(true) play the loading animation.
      initialLoading = true;
	}

	/**
	 *
	 * 设置为首次加载状态
	 * @param resId
	 */
	public void setEmptyLoadingHint(int resId) {
      initialLoading = true;
	}

	public void setInitialLoading(boolean initialLoading) {
      this.initialLoading = initialLoading;
   }

	public void setLoadMore(boolean loadMore) {
      if (loadMore) {
         // getFooterViewsCount()值为0时才add LoadMoreFootView，从而第一次时相当于初始化 loadMoreFootView
         // 避免多次add footView
         if (getFooterViewsCount() == 0) {
            addFooterView(getLoadMoreFootView());
         }

         if (loadMoreFootView != null) {
            // With no data the footer stays hidden, and showEmptyView(false) shows it again once
            // the adapter has rows.
            if (getAdapter() == null || getAdapter().isEmpty()) {
               // 无数据时footView不可见，待有数据时再显示
               loadMoreFootView.setVisibility(View.GONE);
            } else {
               loadMoreFootView.setVisibility(View.VISIBLE);
            }
         }
      } else if (loadMoreFootView != null) {
         // Removes the footer but keeps it cached, so setLoadMore(true) later adds the same view
         // back.
         removeFooterView(loadMoreFootView);
      }
	}

	public void setLoadingMore(boolean b) {
        loadingMore = b;
	}

	@Deprecated
	public void setNeedImgGetObserver(boolean b) {
      needImgGetObserver = b;
	}

	public void setNoMore(boolean b) {
        noMore = b;
	}

    public void setNoRefreshFlag(boolean b) {
        noRefreshFlag = b;
    }

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        onLoadMoreListener = loadMoreListener;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
        onRefreshListener = refreshListener;
        // Passing null also turns off pull gestures; a later setRefreshable call can override
        // this.
        refreshable = (onRefreshListener != null);
	}

	public void setOtherScrollListener(OnOtherScrollListener otherScrollListener) {
        this.otherScrollListener = otherScrollListener;
	}

	public void setRefreshable(boolean on) {
        refreshable = on;
	}

	public void setRefreshflag(boolean b) {
		refreshFlag = b;
	}

	public void setScrollOffsetEnabled(boolean isScrollOffsetEnabled) {
      scrollOffsetEnabled = isScrollOffsetEnabled;
   }


	@Override
	public void setVisibility(int visibility) {
		// Hiding or showing the list does the same to its overlay, which lives in the parent as a
		// sibling.
		if (emptyView != null) {
			emptyView.setVisibility(visibility);
		}
		super.setVisibility(visibility);
	}


    @SuppressWarnings({"ConstantConditions"})
    public void showLoadFailureText(String failureText, int errorImage) {
        // Same steps as onLoadError, but with caller-supplied text and image and without touching
        // the reload view.
        startRefresh();
        resetFootView();
        initialLoading = false;
        loadingMore = false;
        if (getAdapter() != null && getAdapter().isEmpty()) {
            showEmptyError(failureText, errorImage);
            initialLoading = true;
        } else if (loadMoreFootView != null) {
            TextView ft = (TextView) loadMoreFootView.findViewById(R.id.foot_tipsTextView);
            ft.setText(failureText);
            ProgressBar p = (ProgressBar) loadMoreFootView.findViewById(R.id.foot_progressBar);
            p.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings({"ConstantConditions"})
    public void showLoadFailure(int failureText, int errorImage) {
        // 加载出错时重置
        startRefresh();
        resetFootView();

        initialLoading = false;
        loadingMore = false;

        // With an empty adapter the overlay shows the error and initialLoading is set again
        // afterwards; otherwise the footer shows the failure text.
        if (getAdapter() != null && getAdapter().isEmpty()) {
            showEmptyErrorRes(failureText, errorImage);
            initialLoading = true;
        } else if (loadMoreFootView != null) {
            TextView ft = (TextView) loadMoreFootView.findViewById(R.id.foot_tipsTextView);
            ft.setText(failureText);
            ProgressBar p = (ProgressBar) loadMoreFootView.findViewById(R.id.foot_progressBar);
            p.setVisibility(View.GONE);
        }
    }

   /**
    * Returns a boxed Boolean of the same flag.
    */
   public Boolean isLoadingMore() {
      return loadingMore;
   }

	public void setFootNoMore(boolean b) {
      // Also ends any load-more in progress. When b is true, onScrollStateChanged stops firing
      // loadMore.
      loadingMore = false;
      noMore = b;
		if (loadMoreFootView != null) {
			// The end line is only ever made visible here, never hidden.
			if (isFooterDividersEnabled()) {
				loadMoreFootView.findViewById(R.id.end_line).setVisibility(View.VISIBLE);
			}
			TextView ft = (TextView) loadMoreFootView.findViewById(R.id.foot_tipsTextView);
			// The no-more text is shown between the side lines; otherwise the footer returns to
			// the "click to see more" prompt with no lines.
			if (b) {
				ft.setText(R.string.no_more);
				loadMoreFootView.findViewById(R.id.line_left).setVisibility(View.VISIBLE);
				loadMoreFootView.findViewById(R.id.line_right).setVisibility(View.VISIBLE);
			} else {
				ft.setText(R.string.click_to_see_more);
				loadMoreFootView.findViewById(R.id.line_left).setVisibility(View.GONE);
				loadMoreFootView.findViewById(R.id.line_right).setVisibility(View.GONE);
			}
			ProgressBar p = (ProgressBar) loadMoreFootView.findViewById(R.id.foot_progressBar);
			p.setVisibility(View.GONE);
		}
	}

	public void setFootNoMoreRes(boolean b, int text) {
		// Resolves the resource id to a string and goes through the message variant.
		setFootNoMoreMessage(b, getResources().getString(text));
	}

	public void setFootNoMoreMessage(boolean b, String message) {
		setFootNoMore(b);
		if (loadMoreFootView != null) {
			TextView ft = (TextView) loadMoreFootView.findViewById(R.id.foot_tipsTextView);
			// A non-null message replaces the standard no-more text, in gray and without side
			// lines. The color is not reset later, so it stays on the footer text.
			if (b && message != null) {
				ft.setTextColor(0xFFC9C9C9);
				ft.setText(message);
            // no line between BrokenLine and message
            loadMoreFootView.findViewById(R.id.line_left).setVisibility(View.GONE);
            loadMoreFootView.findViewById(R.id.line_right).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same reset as the other failure methods; the footer text also takes the given color
	 * resource, which stays until another call changes it.
	 */
	public void showFootError(String error, int errorImage, int textColor) {
      startRefresh();
      resetFootView();

		initialLoading = false;
		loadingMore = false;

		if (getAdapter() != null && getAdapter().isEmpty()) {
			showEmptyError(error, errorImage);
			initialLoading = true;
		} else if (loadMoreFootView != null) {
			TextView footTextView = (TextView) loadMoreFootView.findViewById(R.id.foot_tipsTextView);
			footTextView.setText(error);
			footTextView.setTextColor(getResources().getColor(textColor));
			ProgressBar p = (ProgressBar) loadMoreFootView.findViewById(R.id.foot_progressBar);
			p.setVisibility(View.GONE);
		}
	}

	/**
	 * Changes only the footer text and hides its progress bar; the loading flags and noMore stay
	 * as they are.
	 */
	public void setFootTips(String str) {
		if (loadMoreFootView != null) {
			TextView ft = (TextView) loadMoreFootView.findViewById(R.id.foot_tipsTextView);
			ft.setText(str);
			ProgressBar p = (ProgressBar) loadMoreFootView.findViewById(R.id.foot_progressBar);
			p.setVisibility(View.GONE);
		}
	}

	public void showEmptyError(String error, int errorImage) {
		// Set before showEmptyView so the error layout is picked, unless initialLoading wins; the
		// text is set afterwards because the overlay may only be created inside that call.
		errorFlag = true;
		this.showEmptyView(true);
		errorTextView.setText(error);
		errorTextView.setCompoundDrawablesWithIntrinsicBounds(0, errorImage, 0, 0);
	}

	public void showEmptyErrorRes(int errorText, int errorImage) {
		errorFlag = true;
		this.showEmptyView(true);
		errorTextView.setText(errorText);
		errorTextView.setCompoundDrawablesWithIntrinsicBounds(0, errorImage, 0, 0);
	}

	public void showEmptyView(boolean showEmptyView) {
		// The overlay is built on first use.
		if (emptyView == null) {
			this.initEmptyView();
		}

		// Shows exactly one overlay child, with initialLoading first, then errorFlag, then the
		// plain empty layout, and hides the footer so it does not show through.
		if(showEmptyView){
			emptyView.bringToFront();
	        emptyView.setVisibility(View.VISIBLE);
	        emptyLayout.setVisibility(View.GONE);
	        errorView.setVisibility(View.GONE);

	        initialLoadingView.setVisibility(View.GONE);
	        if (initialLoading) {
	        	initialLoadingView.setVisibility(View.VISIBLE);
	        	loadingAnimationView = (LottieAnimationView) emptyView.findViewById(R.id.list_empty_animation_view);

	        	// 空白页加载动画的样式随着主题变化
				String lottieResPath = ThemeHelper.themeType == ThemeHelper.THEME_RED && colorFilter != null
						? "lottie/loading_red.json" : "lottie/loading.json";

				loadingAnimationView.setAnimation(lottieResPath);
	        	loadingAnimationView.loop(true);
	        	loadingAnimationView.playAnimation();
	        } else if (errorFlag) {
	        	errorView.setVisibility(View.VISIBLE);
	        } else {
	        	emptyLayout.setVisibility(View.VISIBLE);
	        }

	        if (loadMoreFootView != null) {
	        	loadMoreFootView.setVisibility(View.GONE);
	        }

	        // errorFlag lasts for one showing only, so each error must be set again before the
	        // next call.
	        errorFlag = false;
		} else {
			// Brings the list back above the overlay, hides the overlay and stops a running
			// animation so it does not keep playing while hidden.
			bringToFront();
	        emptyView.setVisibility(View.GONE);
			// 停止加载动画
	        if (loadingAnimationView != null && loadingAnimationView.isAnimating()) {
	        	loadingAnimationView.cancelAnimation();
	        	loadingAnimationView.clearAnimation();
	        }

			// 只在数据非空时显示footerView
			if (getAdapter() != null && getAdapter().getCount() > 0) {
				if (loadMoreFootView != null) {
					loadMoreFootView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void setEmptyText(boolean showEmptyView, String text, int res) {
		// The overlay is shown or hidden first, so emptyTextView exists before the text is set;
		// errorFlag is cleared for the next showing.
		showEmptyView(showEmptyView);
        errorFlag = false;
		if (showEmptyView) {
		   emptyTextView.setText(text);
		   emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
		}
	}

	public void setEmptyTextRes(boolean showEmptyView, int textRes, int res) {
		showEmptyView(showEmptyView);
        errorFlag = false;
		if (showEmptyView) {
			emptyTextView.setText(textRes);
			emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
		}
	}

	public void setEmptyCharSequence(boolean showEmptyView, CharSequence text, int res) {
		showEmptyView(showEmptyView);
        errorFlag = false;
        if (showEmptyView) {
            emptyTextView.setText(text);
            emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
        }
	}

	public void setEmptyTextNoIcon(boolean showEmptyView, String text) {
		showEmptyView(showEmptyView);
        errorFlag = false;
		if (showEmptyView) {
			emptyTextView.setText(text);
			// Zero ids remove all compound drawables, leaving the text with no icon.
			emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	public void setEmptyTextResNoIcon(boolean showEmptyView, int textRes) {
		showEmptyView(showEmptyView);
		if (showEmptyView) {
			emptyTextView.setText(textRes);
			emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	@Deprecated
	public void setEmptyTextResLegacy(boolean showEmptyView, int textRes, int res, boolean isTwoLine) {
		// Delegates to setEmptyTextRes with the same first three arguments.
		this.setEmptyTextRes(showEmptyView, textRes, res);
	}

	@Deprecated
	public void setEmptyTextLegacy(boolean showEmptyView, String text, int res, boolean isTwoLine) {
		this.setEmptyText(showEmptyView, text, res);
	}

	/**
	 * 保存空视图的内边距，空视图已创建时立即应用
	 */
	public boolean setEmptyPadding(int left, int top, int right, int bottom) {
		emptyPaddingLeft = left;
      emptyPaddingTop = top;
      emptyPaddingRight = right;
      emptyPaddingBottom = bottom;
		// Returns true when the padding was applied now, false when it was only stored for
		// initEmptyView.
		if (emptyView != null) {
			emptyLayout.setPadding(left, top, right, bottom);
			errorView.setPadding(left, top, right, bottom);
			initialLoadingView.setPadding(left, top, right, bottom);
			return true;
		}
		return false;
	}

    /** 初始化 */
	private void initView(Context context) {
		// The list starts in first-load mode, so its first overlay shows the loading animation.
		this.initialLoading = true;

		inflater = LayoutInflater.from(context);
        // On API 10 and below the fading edge length is set to zero.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.setFadingEdgeLength(0);
        }

        {
            // The first header is added before the refresh header, so the refresh header sits
            // below it at list position 1; onTouchEvent checks this container's screen position.
            firstHeadView = new HeaderContainerLayout(this, context, context);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            firstHeadView.setLayoutParams(layoutParams);
            addHeaderView(firstHeadView);
        }

        // init refreshHead
        headView = (LinearLayout) inflater.inflate(R.layout.list_refresh_head, this, false);

        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        arrowImageView.setMinimumWidth(70);
        arrowImageView.setMinimumHeight(50);
        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        headTipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

        // Measured and hidden with negative padding before it is added; it is added as a
        // non-selectable header.
        measureView(headView);
        headHeight = headView.getMeasuredHeight();
        headWidth = headView.getMeasuredWidth();
        headView.setPadding(0, -1 * headHeight, 0, 0);
        headView.invalidate();
        Log.v("size", "width:" + headWidth + " height:" + headHeight);
        addHeaderView(headView, null, false);

		// The list listens to its own scrolling to track the visible range and trigger load-more.
		setOnScrollListener(this);

        // 箭头上下的动画
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);

        // Header hidden and pulling disabled until setOnRefreshListener or setRefreshable turns it
        // on.
        state = STATE_INITIAL;
        refreshable = false;
        this.setHeaderDividersEnabled(false);
        this.setFooterDividersEnabled(false);

        colorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.main_red), PorterDuff.Mode.SRC_ATOP);
	}


    /**
     * Called from loadMore with loadingMore already true; the implementation must end the load
     * with setFootNoMore, resetFootView or a failure method, or later loads are ignored.
     */
    @SuppressWarnings({"EmptyMethod", "UnusedDeclaration"})
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    /**
     * Called from performRefresh and refresh. After a pull the header stays in LOADING until
     * startRefresh or a failure method returns it to DONE.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 额外的滚动监听
     * @see AbsListView.OnScrollListener
     */
    public interface OnOtherScrollListener {

        /**
         * @see AbsListView.OnScrollListener#onScroll(AbsListView, int, int, int)
         */
        public void onScroll2(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount);

        /**
         * @param view
         * @param scrollState
         * @see AbsListView.OnScrollListener#onScrollStateChanged(AbsListView, int)
         */
        public void onScrollStateChanged2(AbsListView view, int scrollState);
    }

	/**
	 * 当下拉头被重置时的回调方法。
	 */
	public void onHeadReset() {

	}

	/**
	 * 开始下拉头部回调方法
	 */
	public void onHeadPullStart() {

	}
}
