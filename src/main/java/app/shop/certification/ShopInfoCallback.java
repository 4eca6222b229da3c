/*
 * Applies a loaded shop to ShopDetailPresenter: stores it, fills the view with its details and
 * counts, and rebuilds the more-menu tags that onTagClick later matches by label.
 */
package app.shop.certification;

import com.norbeza.zhoumo.data.Shop;

import app.order.api.ShopRepository;
import app.user.UserSession;

/**
 * 用于更新商户基本信息
 */

public class ShopInfoCallback implements ShopRepository.ShopCallback {
    public final ShopDetailPresenter presenter;

    public ShopInfoCallback(ShopDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(final Shop shop) {
        // Stored before the active check, so toggleFollow, share and other presenter calls can use
        // the shop even when the view is inactive.
        presenter.shop = shop;

        if (!presenter.view.isActive()) {
            return;
        }

        presenter.view.showShop(presenter.shop);
        presenter.view.showFollowState(presenter.shop.isFollowed());
        // A follower count of -1 is shown as 0; other values pass through.
        presenter.view.showFollowerCount(presenter.shop.getFollowerCount() == -1 ? 0 : presenter.shop.getFollowerCount());
        presenter.view.showReviewCount(presenter.shop.getReviewCount());
        presenter.view.showMark(presenter.shop.getMark());

        // 生成弹窗菜单
        if (UserSession.getInstance().isLoggedIn()) {
            // 如果是商户登录
            if (UserSession.getInstance().currentUser.isShop()) {
                // Clearing first keeps repeated loads from duplicating entries.
                presenter.tags.clear();
                presenter.tags.add("分享");
                presenter.tags.add("联系TA");
            } else {
                presenter.tags.clear();
                presenter.tags.add("分享");
                presenter.tags.add("联系TA");
                presenter.tags.add("成为商户");
            }
        } else {
            presenter.tags.clear();
            presenter.tags.add("分享");
            presenter.tags.add("联系TA");
            presenter.tags.add("成为商户");
        }
        presenter.view.showMoreMenu(presenter.tags);
    }

    @Override
    public void onError(String code, String error) {
        if (!presenter.view.isActive()) {
            return;
        }

        // Errors appear as a toast only while the view is active.
        presenter.view.showToast(error);
    }
}
