/*
 * Shows the details of one event: an image carousel, title, place, price with expandable price
 * rows, time, intro, tips, provider, join info and a question-and-answer list. The host must be
 * ActDetailActivity. That activity passes the loaded Act to onActLoaded, which stores it and fills
 * every view through bindActData; nothing is filled before then. An AutoScrollHandler moves the
 * image pager forward every SCROLL_DELAY_MS. The pager's drag state pauses it and restarts it, and
 * onDestroy stops it. interceptTouch lets a DirectionalViewPager take non-downward moves once the
 * inner scroll view has reached its bottom.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.Observer;
import com.norbeza.lib.util.EventUtils;
import com.norbeza.lib.util.StringUtil;
import com.norbeza.lib.util.Util;
import com.norbeza.lib.util.ViewUtil;
import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActPrice;
import com.norbeza.zhoumo.data.Consult;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.ui.POIClickListener;
import com.norbeza.zhoumo.ui.UserClickListener;
import com.norbeza.zhoumo.ui.activity.ActDetailActivity;
import com.norbeza.zhoumo.ui.activity.POIDetailActivity;
import com.norbeza.zhoumo.ui.adapter.ImagePageAdapter;
import com.norbeza.zhoumo.widget.DirectionalViewPager;
import com.norbeza.zhoumo.widget.RoundImageView;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Click handling runs through onClick, which ButterKnife also wires to four view ids.
 * onNotification does nothing.
 */
public class ActDetailPagerFragment extends Fragment
    implements
        View.OnClickListener, Observer, ActDetailActivity.OnActDetailLoadedListener, DirectionalViewPager.OnInterceptTouchListener {
  /**
   * The Log calls in onDestroy and onClick repeat this same literal instead of using TAG.
   */
  public static final String TAG = "ActDetailFragment";

  /**
   * Used twice: as the interval between automatic page advances, and as the wait after a drag ends
   * before auto-advance starts again.
   */
  public static final long SCROLL_DELAY_MS = 3000;
  /**
   * The injected views are set in onCreateView and reset in onDestroyView, so they are null
   * whenever the fragment has no view.
   */
  @InjectView(R.id.scroll)
  ScrollViewExtend mScrollView;
  @InjectView(R.id.img_pager)
  ViewPager viewPager;

  @InjectView(R.id.act_title)
  TextView actTitle;
  @InjectView(R.id.act_subtitle)
  TextView actSubtitle;
  @InjectView(R.id.poi_name)
  TextView poiName;
  @InjectView(R.id.poi_address)
  TextView poiAddress;
  @InjectView(R.id.category_icon)
  URLImageView categoryIcon;
  @InjectView(R.id.category)
  TextView category;
  @InjectView(R.id.price_panel)
  View pricePanel;
  @InjectView(R.id.price)
  TextView actPrice;
  @InjectView(R.id.icon_arrow)
  ImageView icArrow;
  @InjectView(R.id.price_detail_panel)
  LinearLayout priceDetailPanel;
  @InjectView(R.id.act_time)
  TextView actTime;
  @InjectView(R.id.act_intro)
  TextView actIntro;
  @InjectView(R.id.act_tips)
  LinearLayout tips;
  @InjectView(R.id.act_provider)
  TextView actProvider;
  @InjectView(R.id.join_act_panel)
  View joinActPanel;
  @InjectView(R.id.join_act)
  TextView joinAct;

  /**
   * The empty notice and its divider are shown, and the "more" tip hidden, only when the act has
   * no consults.
   */
  @InjectView(R.id.consult_empty)
  View consultEmpty;
  @InjectView(R.id.consult_empty_divider)
  View consultEmptyDivider;
  @InjectView(R.id.consult_list)
  LinearLayout consultList;
  @InjectView(R.id.consult_more_tips)
  View consultMore;

  /**
   * Set in onAttach; also used as the Context for inflating rows and for click listeners.
   */
  ActDetailActivity activity;
  int pageIndex;
  /**
   * Null until onActLoaded runs; binding and onClick dereference it.
   */
  Act act;

  ImagePageAdapter imageAdapter;
  /**
   * Created together with the fragment, so a single handler outlives any number of view
   * recreations.
   */
  AutoScrollHandler scrollHandler = new AutoScrollHandler(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast throws ClassCastException if the fragment is attached to any other activity type.
    this.activity = (ActDetailActivity) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_act_detail, container, false);
    ButterKnife.inject(this, view);

    // A new adapter is built with each view, so a recreated view shows no images until bindActData
    // runs again.
    imageAdapter = new ImagePageAdapter(this.activity);
    imageAdapter.setScaleType(ImageView.ScaleType.FIT_XY);

    viewPager.setAdapter(imageAdapter);
    // The pager does not save or restore its current page with the view state, so a recreated
    // pager starts on the first page.
    viewPager.setSaveEnabled(false);

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.reset(this);

  }

  @Override
  public void onDestroy() {
    Log.v("ActDetailFragment", "onDestroy");
    super.onDestroy();
    // Message what 0 is the only message this handler posts, so removing it ends the auto-scroll
    // chain.
    if (scrollHandler != null) {
      scrollHandler.removeMessages(0);
    }
  }

  /**
   * Returns early when there is no view, so an Act delivered before onCreateView or after
   * onDestroyView is stored in the field but not shown.
   */
  private void bindActData(View rootView) {
    if (rootView == null) {
      return;
    }

    //images
    ArrayList<String> aPic = new ArrayList<String>();
    // With no images, one placeholder URL is added, so the pager always has at least one page.
    if (act.getImages() != null && act.getImages().size() > 0) {
      aPic.addAll(act.getImages());
    } else {
      aPic.add("http:no_pic");
    }

    imageAdapter.setImageUrls(aPic);

    actTitle.setText(act.getTitle());
    if (TextUtils.isEmpty(act.getSubtitle())) {
      // A zero height hides the subtitle but keeps the view in the layout, unlike GONE.
      actSubtitle.setHeight(0);
    } else {
      actSubtitle.setText(act.getSubtitle());
    }
    poiName.setText(act.getPoiName());
    poiAddress.setText(act.getAddress());

    // The panel is hidden only when there is no category and both price bounds are negative. For
    // example, category "" with min -1 and max -1 hides it, while min -1 and max 0 keeps it
    // visible.
    if (TextUtils.isEmpty(act.getCategory()) && act.getPrice().getMinPrice() < 0 && act.getPrice().getMaxPrice() < 0) {
      pricePanel.setVisibility(View.GONE);
    } else {
      pricePanel.setVisibility(View.VISIBLE);
      categoryIcon.loadImageUrl(act.getCategoryIcon(), R.drawable.default_category_img_small);
      category.setText(act.getCategory());
      // The price_detail row container is looked up inside priceDetailPanel, not in the root view.
      bindPrice(activity, act, (LinearLayout) priceDetailPanel.findViewById(R.id.price_detail));
    }

    actTime.setText(act.getTime());
    actIntro.setText(
        android.text.Html.fromHtml(act.getIntro()));

    if (TextUtils.isEmpty(act.getTips())) {
      tips.setVisibility(View.GONE);
    } else {
      tips.setVisibility(View.VISIBLE);
      showTips(activity, act.getTips(), (LinearLayout) tips);
    }

    // provider
    if (act.hasProvider()) {
      showProvider(act.getProvider());
    } else {
      showProvider(null);
    }

    if (TextUtils.isEmpty(act.getJoinInfo())) {
      joinActPanel.setVisibility(View.GONE);
    } else {
      joinActPanel.setVisibility(View.VISIBLE);
      joinAct.setText(act.getJoinInfo());
    }

    // auto scroll message
    scrollHandler.sendEmptyMessageDelayed(0, SCROLL_DELAY_MS);
    // Each bind posts a delayed advance and replaces the page listener. Extra posts from repeated
    // binds collapse into one chain, because handleMessage removes pending messages before it
    // posts the next one.
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // Dragging cancels the pending advance so the page does not jump under the finger. IDLE,
        // which also fires after an automatic advance settles, re-arms the full delay after first
        // removing any pending message, so only one is queued.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
          scrollHandler.removeMessages(0);
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
          scrollHandler.removeMessages(0);
          scrollHandler.sendEmptyMessageDelayed(0, SCROLL_DELAY_MS);
        }
      }
    });

    refreshConsults(getView());
  }

  /**
   * Rebuilds the whole list from scratch on each call. act.getConsults() must be non-null, since
   * size() is called on it without a check.
   */
  void refreshConsults(View rootView) {
    if (rootView == null) {
      return;
    }
    consultList.removeAllViews();

    // The local consultList hides the LinearLayout field of the same name, so the layout is
    // reached as this.consultList below.
    List<Consult> consultList = act.getConsults();
    if (consultList.size() < 1) {//empty!
      consultEmptyDivider.setVisibility(View.VISIBLE);
      consultEmpty.setVisibility(View.VISIBLE);
      consultMore.setVisibility(View.GONE);
      return;
    }

    consultEmptyDivider.setVisibility(View.GONE);
    consultEmpty.setVisibility(View.GONE);
    consultMore.setVisibility(View.VISIBLE);

    for (Consult ca : consultList) {
      // Both ids are read before the reply check, so getAsker() and getAnswerer() must be non-null
      // even for a consult with no reply.
      long askerId = ca.getAsker().getId();
      long answerId = ca.getAnswerer().getId();
      // Passing the parent with attachToRoot false gives the row layout params from the list
      // without attaching it; addView at the end of the loop attaches it.
      View cv = LayoutInflater.from(activity).inflate(R.layout.item_consult, this.consultList, false);
      RoundImageView avatar = (RoundImageView) cv.findViewById(R.id.asker_avatar);
      avatar.setImageUrl(ca.getAsker().getAvatar(), R.drawable.default_avatar_s);
      avatar.setOnClickListener(new UserClickListener(askerId, this.activity));
      TextView name = (TextView) cv.findViewById(R.id.asker_name);
      name.setTextColor(0xff49c6d8);
      name.setOnClickListener(new UserClickListener(askerId, this.activity));
      name.setText(ca.getAsker().getName());
      cv.findViewById(R.id.act_name).setVisibility(View.GONE);
      ((TextView) cv.findViewById(R.id.question_date)).setText(ca.getQuestionDate());
      ((TextView) cv.findViewById(R.id.question_content)).setText(ca.getQuestionContent());
      // - reply
      View replyPanel = cv.findViewById(R.id.reply_panel);
      if (TextUtils.isEmpty(ca.getReplyContent())) {
        replyPanel.setVisibility(View.GONE);
      } else {
        replyPanel.setVisibility(View.VISIBLE);
        avatar = (RoundImageView) cv.findViewById(R.id.answer_avatar);
        avatar.setImageUrl(ca.getAnswerer().getAvatar(), R.drawable.default_avatar_s);
        name = (TextView) cv.findViewById(R.id.answer_name);
        // An answerer with a positive id gets the link colour and opens a POI detail through
        // POIClickListener. Any other id gets grey text with no click listener. Askers always open
        // a user through UserClickListener.
        if (ca.getAnswerer().getId() > 0) {
          name.setTextColor(0xff49c6d8);
          avatar.setOnClickListener(new POIClickListener(answerId, this.activity));
          name.setOnClickListener(new POIClickListener(answerId, this.activity));
        } else {
          name.setTextColor(0xffaeaeae);
        }
        name.setText(ca.getAnswerer().getName());
        ((TextView) cv.findViewById(R.id.reply_date)).setText(ca.getReplyDate());
        ((TextView) cv.findViewById(R.id.reply_content)).setText(ca.getReplyContent());
      }
      // - [END] reply
      this.consultList.addView(cv);
    }
  }

  /**
   * The colour span starts at 4 because the fixed prefix before %s is four characters long. For
   * provider "ABC" the span covers indices 4 to 7, which is exactly the name.
   */
  private void showProvider(String provider) {
    if (TextUtils.isEmpty(provider)) {
      actProvider.setVisibility(View.GONE);
    } else {
      actProvider.setVisibility(View.VISIBLE);
      SpannableString sp = new SpannableString(String.format("本活动由%s提供", provider));
      sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_tips2)), 4, provider.length() + 4,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      actProvider.setText(sp);
    }
  }

  /**
   * @param priceDetailContainer 价格详情
   */
  private void bindPrice(Context context, Act act, LinearLayout priceDetailContainer) {
    // The price text is chosen by its bounds. Both negative gives an empty text. 0 and 0 gives the
    // free string. p1 > 0 with p2 <= 0 gives a "from" format. p1 >= 0 with p2 > 0 gives a single
    // price when they are equal and a range otherwise. Any pair matching none of these, such as p1
    // -1 and p2 0, leaves the current text unchanged.
    ActPrice aPrice = act.getPrice();
    // 1. 价格
    int p1 = aPrice.getMinPrice();
    int p2 = aPrice.getMaxPrice();
    if (p1 < 0 && p2 < 0) {//不限
      actPrice.setText("");
    } else if (p1 == 0 && p2 == 0) {//免费
      String txt = getString(R.string.free);
      SpannableString ss = new SpannableString(txt);
      // The true flag makes 25 a dip size; the span enlarges the whole text.
      ss.setSpan(new AbsoluteSizeSpan(25, true), 0, txt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      actPrice.setText(ss);
    } else if (p1 > 0 && p2 <= 0) {//X元起
      String txt = getString(R.string.format_from_yuan, p1);
      SpannableString ss = new SpannableString(txt);
      // indexOf finds the first place the number's digits appear. For p1 = 50, the span covers the
      // two characters "50" in the formatted string.
      int pos = txt.indexOf(p1 + "");
      int size = (p1 + "").length();
      ss.setSpan(new AbsoluteSizeSpan(25, true), pos, pos + size, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      actPrice.setText(ss);
    } else if (p1 >= 0 && p2 > 0) {//X-Y元
      if (p1 == p2) {//X元
        String txt = getString(R.string.format_yuan, p1);
        SpannableString ss = new SpannableString(txt);
        int pos = txt.indexOf(p1 + "");
        int size = (p1 + "").length();
        ss.setSpan(new AbsoluteSizeSpan(25, true), pos, pos + size, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        actPrice.setText(ss);
      } else {//X-Y元
        String txt = getString(R.string.format_between_yuan, p1, p2);
        SpannableString ss = new SpannableString(txt);
        // The span runs from the start of p1 to the end of p2, so the separator is enlarged too.
        // For p1 = 30 and p2 = 120 it covers all of "30-120".
        int pos1 = txt.indexOf(p1 + "");
        int pos2 = txt.indexOf(p2 + "");
        int size = (p2 + "").length();
        ss.setSpan(new AbsoluteSizeSpan(25, true), pos1, pos2 + size, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        actPrice.setText(ss);
      }
    }

    // 2. 详细价格
    List<ActPrice.PriceDetail> priceDetails = aPrice.getDetails();
    // When there are no details, only the arrow is hidden; rows from an earlier bind stay in the
    // container.
    if (priceDetails == null || priceDetails.isEmpty()) {
      icArrow.setVisibility(View.GONE);
    } else {
      priceDetailContainer.removeAllViews();

      icArrow.setVisibility(View.VISIBLE);
      // A single detail flagged needsSplit becomes one row per middle-dot piece of its
      // description, and each piece goes into price_desc.
      if (priceDetails.size() == 1 && priceDetails.get(0).needsSplit()) {// single detail: one row per part of its description
        List<String> tips = new ArrayList<String>();
        StringUtil.splitByMiddleDot(tips, priceDetails.get(0).getDesc());
        for (String tip : tips) {
          View row = LayoutInflater.from(context).inflate(R.layout.detail_single_line, priceDetailContainer, false);
          ((TextView) row.findViewById(R.id.price_desc)).setText(tip);
          priceDetailContainer.addView(row);
        }
      } else {
        // Each row shows "title: ", the value with 元 appended, and the description with every "·"
        // removed and trimmed. The description is put in parentheses when a title or value is
        // present. For example, "Adult", "80" and "incl. ticket" give "Adult: ", "80元" and "
        // (incl. ticket)".
        for (ActPrice.PriceDetail priceDetail : priceDetails) {
          View row = LayoutInflater.from(context).inflate(R.layout.detail_single_line, priceDetailContainer, false);
          boolean empty = true;
          if (!TextUtils.isEmpty(priceDetail.getTitle())) {
            ((TextView) row.findViewById(R.id.price_title)).setText(priceDetail.getTitle() + ": ");
            empty = false;
          }
          if (!TextUtils.isEmpty(priceDetail.getValue())) {
            ((TextView) row.findViewById(R.id.price_value)).setText(priceDetail.getValue() + "元");
            empty = false;
          }
          if (!TextUtils.isEmpty(priceDetail.getDesc())) {
            TextView tvTmp = (TextView) row.findViewById(R.id.price_desc);
            String priceDesc = priceDetail.getDesc().replaceAll("·", "").trim();
            if (empty == false) {
              priceDesc = " (" + priceDesc + ")";
            }
            tvTmp.setText(priceDesc);
          }
          priceDetailContainer.addView(row);
        }
      }
    }
  }

  /**
   * Clears the container and then adds one detail_single_line row per middle-dot piece, with the
   * text in line_content.
   */
  private void showTips(Context context, String tipStr, LinearLayout container) {
    container.removeAllViews();
    List<String> tips = new ArrayList<String>();
    StringUtil.splitByMiddleDot(tips, tipStr);
    for (String tip : tips) {
      View row = LayoutInflater.from(context).inflate(R.layout.detail_single_line, container, false);
      ((TextView) row.findViewById(R.id.line_content)).setText(tip);
      container.addView(row);
    }
  }

  @Override
  public boolean interceptTouch(ViewUtil.MoveDirection direction) {

    // Returns true only for a non-null direction other than DOWN while the scroll view is at its
    // bottom. After the view is destroyed, mScrollView is null and the result is false.
    if ((direction != ViewUtil.MoveDirection.DOWN) && direction != null && mScrollView != null && mScrollView.isScrolledToBottom()) {
      return true;
    }
    return false;
  }

  @Override
  public void onActLoaded(Act act) {
    // The act is kept even when there is no view, so onClick and later binds can still use it.
    this.act = act;
    bindActData(getView());
  }

  @Override
  public void onNotification(NSNotification notification) {

  }

  @OnClick(
      { R.id.price_panel, R.id.btn_poi, R.id.btn_map, R.id.btn_ask })
  @Override
  public void onClick(View v) {
    // Any exception is logged and the click is dropped. This covers, for example, a click before
    // the act has loaded or an act whose POI list is empty when get(0) is called.
    try {
      switch (v.getId()) {
        case R.id.price_panel:
          // isShown is true only if the panel and all of its ancestors are visible. Expanding also
          // requires at least one price detail, so with none the tap does nothing.
          if (priceDetailPanel.isShown()) {
            priceDetailPanel.setVisibility(View.GONE);
            icArrow.setImageResource(R.drawable.arrow_down);
          } else {
            if (!Util.isEmpty(act.getPrice().getDetails())) {
              priceDetailPanel.setVisibility(View.VISIBLE);
              icArrow.setImageResource(R.drawable.arrow_up);
            }
          }
          break;

        case R.id.btn_ask://ask
          activity.askQuestion();
          break;
        case R.id.btn_poi://poi
        {
          // Double-brace initialisation creates an anonymous HashMap subclass that holds the
          // single "id" entry.
          EventUtils.trackEvent(activity, "act.poi.click", new HashMap<String, String>() {
            {
              put("id", "" + act.getId());
            }
          });
          // The first POI is used both here and as the place name given to the map in the btn_map
          // case.
          POI poi = (POI) act.getPois().get(0);
          openPoiDetail(poi.getId(), poi.getName());
        }
        break;
        case R.id.btn_map:
        {
          EventUtils.trackEvent(activity, "act.map.click", new HashMap<String, String>() {
            {
              put("id", "" + act.getId());
            }
          });
          Util.openMap(activity, act.getLatitude(), act.getLongitude(), ((POI) act.getPois().get(0)).getName(), act.getAddress());
        }
        break;
        default:
          break;
      }
    } catch (Exception ex) {
      Log.e("ActDetailFragment", "onClick", ex);
    }
  }

  /**
   * Starts POIDetailActivity with the id passed as a long extra and the name as a string extra,
   * both under plain keys.
   */
  private void openPoiDetail(long id, String name) {
    Intent i = new Intent(activity, POIDetailActivity.class);
    i.putExtra("id", id);
    i.putExtra("name", name);
    activity.startActivity(i);
  }

  /**
   * Holds the fragment through a WeakReference, so handleMessage stops on its own once the
   * fragment has been collected.
   */
  class AutoScrollHandler extends Handler {

    WeakReference<ActDetailPagerFragment> fragmentRef = null;

    public AutoScrollHandler(ActDetailPagerFragment fragment) {
      fragmentRef = new WeakReference<ActDetailPagerFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      ActDetailPagerFragment fragment = fragmentRef.get();
      if (fragment == null) {
        return;
      }
      // Clearing pending messages before posting the next one keeps at most one advance queued.
      removeMessages(0);
      // A null pager after reset ends the chain. The count check avoids modulo by zero. With 3
      // pages the index goes 0→1→2→0, and the chain continues only after a successful advance.
      if (fragment.viewPager != null && fragment.viewPager.getAdapter().getCount() > 0) {
        fragment.viewPager.setCurrentItem((fragment.viewPager.getCurrentItem() + 1) % fragment.viewPager.getAdapter()
            .getCount());
        sendEmptyMessageDelayed(0, SCROLL_DELAY_MS);
      }
    }
  }

}
