/*
 * Configures itself from the screen's arguments bundle, then picks which review query and which
 * adapter to use from the list type and whether an act was passed. Review pages come back through
 * one shared callback that feeds the view. When the banner flag is set, each page load also
 * requests orders so the view can show an order count.
 */
package app.review.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.norbeza.zhoumo.data.Act;

import app.adapter.ReviewAdapter;
import app.order.api.OrderApi;
import app.order.api.OrderService;
import app.order.api.ReviewRepository;
import app.order.api.ReviewService;

public class ReviewListPresenterImpl implements ReviewListPresenter {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SPECIAL = 1;
    public static final int TYPE_SHOP = 2;
    public static final int TYPE_USER = 3;

    public Context context;
    public ReviewListView view;
    public ReviewRepository reviewModel;
    public OrderService orderModel;
    public ReviewRepository.ReviewListCallback reviewCallback;

    public int type;
    public long targetId;
    public long reviewUserId;
    public String reviewTitle;
    public Act act;
    public boolean showBanner;
    public final String shopIdKey = "shop_id";
    public final String userIdKey = "user_id";

    /**
     * With a null bundle every field keeps its default: type 0, no act, target id 0 and no banner.
     */
    public ReviewListPresenterImpl(Context context, ReviewListView view, Bundle bundle) {
        if (bundle != null) {
            type = bundle.getInt("type", TYPE_DEFAULT);
            act = (Act) bundle.getSerializable("act");
            reviewTitle = bundle.getString("review:title", "");
            reviewUserId = bundle.getLong("review:user_id");
            // For the default type an act's id overrides the id argument.
            if (type == TYPE_DEFAULT && act != null) {
                targetId = act.id;
            } else {
                this.targetId = bundle.getLong("id");
            }

            showBanner = (bundle.getInt("show_banner", 0) == 1);
        }
        this.context = context;
        this.view = view;
        reviewModel = new ReviewService();
        orderModel = new OrderService();
        reviewCallback = new ReviewDataCallback(this);
    }

    @Override
    public ReviewAdapter createAdapter(Context context, FragmentManager fragmentManager) {
        // Shop type wins over an act; any other type without an act gets the third adapter form.
        if (TYPE_SHOP == type) {
            return new ReviewAdapter(context, fragmentManager, 0, true);
        } else if (act != null) {
            return new ReviewAdapter(context, fragmentManager, act, 0);
        } else {
            return new ReviewAdapter(context, fragmentManager, 1);
        }
    }

    @Override
    public void loadReviews(int page) {
        // Each query asks for 15 items; the reply query takes page size before page, while the
        // user query takes page then size.
        if (type == TYPE_DEFAULT) {
            reviewModel.getReviewRepliesPage(targetId, reviewUserId, 15, page, reviewCallback);
        } else if (TYPE_SHOP == type) {
            reviewModel.getUserReviewsPage(shopIdKey, targetId, page, 15, reviewCallback);
        } else if (TYPE_USER == type) {
            reviewModel.getUserReviewsPage(userIdKey, targetId, page, 15, reviewCallback);
        } else if (act == null) {
            reviewModel.getReviewsPage(15, page, reviewCallback);
        } else {
            reviewModel.getReviewRepliesPage(act.id, reviewUserId, 15, page, reviewCallback);
        }
        // Runs after every review request, so loading page 3 with the banner on also re-requests
        // the order count.
        if (showBanner) {
            loadOrders();
        }
    }

    @Override
    public void loadOrders() {
        orderModel.listOrders(context, 1, 0, 7, new OrderDataCallback(this));
    }


}
