/*
 * Renders an order into a poster image and lets the user share it. onCreate routes the four
 * buttons to the presenter and passes it the intent; showOrder is the view callback that fills an
 * off-screen PosterView layout, captures it and asks the presenter to save it. Sharing is disabled
 * from showPreviewWait until showPoster displays the bitmap, and showSaveError only clears the
 * waiting text.
 */
package com.norbeza.zhoumo.share.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.ui.BaseActivity;
import com.umeng.socialize.UMShareAPI;

import app.nortefen.NorteFenPresenter;
import app.nortefen.NorteFenView;
import app.nortefen.PosterView;
import app.util.ToastUtils;
import app.util.ViewHelper;

/**
 * Order poster share (extra "order", an OrderInfo, from NativeToRNModule.shareOrder): draws the
 * poster of the order, saves it and shares it to WeChat, QQ or by SMS through NorteFenPresenter.
 */
public class ShareOrderActivity extends BaseActivity implements NorteFenView {
    /**
     * Created in onCreate with this activity as both context and view, and also the click listener
     * of the cancel and share buttons.
     */
    public NorteFenPresenter presenter;
    /**
     * The layout that is captured as the poster; it is hidden once the finished bitmap is shown.
     */
    public FrameLayout posterLayout;
    public ImageView posterImage;
    public TextView waitText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_order);
        posterLayout = (FrameLayout) findViewById(R.id.layout_poster);
        posterImage = (ImageView) findViewById(R.id.img_poster);
        waitText = (TextView) findViewById(R.id.tv_wait);
        presenter = new NorteFenPresenter(this, this);
        ViewHelper.setActivityClickListenerByIds(this, presenter,
                new int[]{R.id.btn_cancel, R.id.btn_wechat, R.id.btn_qq, R.id.btn_sms});
        presenter.handleIntent(getIntent());
    }

    @Override
    public void showOrder(OrderInfo order) {
        // Without an order nothing is drawn and sharing stays as it was.
        if (order == null) {
            showError("订单信息错误");
            return;
        }
        showPreviewWait();
        // The poster is drawn off screen at its fixed 720x1280 size, with the order's title, ticket
        // and date over the red panel.
        PosterView poster = new PosterView(this);
        // Index 0 puts the poster first in the layout's drawing order, below its other children.
        posterLayout.addView(poster, 0, new FrameLayout.LayoutParams(720, 1280));
        ((TextView) findViewById(R.id.tv_title)).setText(order.getAct() == null ? "" : order.getAct().title);
        ((TextView) findViewById(R.id.tv_ticket)).setText(order.getTicket() == null ? ""
                : order.getTicket().getName() + " x" + order.getTicketNum());
        ((TextView) findViewById(R.id.tv_date)).setText(order.getSchedule() == null ? "" : order.getSchedule().getDate());
        // Forcing measure and layout at exactly 720x1280 gives the layout its size and child
        // positions without waiting for a layout pass, so the capture below is not empty.
        posterLayout.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        posterLayout.layout(0, 0, 720, 1280);
        // The saved image is named with the order number.
        presenter.saveImage(presenter.captureView(posterLayout), order.getOrderNum());
    }

    @Override
    public void showPreviewWait() {
        presenter.disableShare();
        waitText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void showSaveError() {
        waitText.setVisibility(View.GONE);
        ToastUtils.showToast(this, "海报保存失败");
    }

    @Override
    public void hideWeixin() {
        findViewById(R.id.btn_wechat).setVisibility(View.GONE);
    }

    @Override
    public void hideQzone() {
        findViewById(R.id.btn_qq).setVisibility(View.GONE);
    }

    @Override
    public void showPoster(Bitmap poster) {
        waitText.setVisibility(View.GONE);
        // The off-screen layout is hidden so only the captured bitmap remains visible.
        posterLayout.setVisibility(View.GONE);
        posterImage.setImageBitmap(poster);
        presenter.enableShare();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng share SDK gets the result of screens it opened, so its share callbacks can
        // fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
