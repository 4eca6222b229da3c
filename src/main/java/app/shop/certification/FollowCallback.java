/*
 * Completes a follow or unfollow request started by ShopDetailPresenter.toggleFollow, flipping the
 * presenter's cached shop state and re-enabling the action button that toggleFollow disabled.
 */
package app.shop.certification;

import app.common.util.AppHelper;
import app.order.api.ShopRepository;
import app.user.UserSession;

public class FollowCallback implements ShopRepository.ShopDoneCallback {
    public final ShopDetailPresenter presenter;

    public FollowCallback(ShopDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(String code, String error) {
        if (presenter.view.isActive()) {
            presenter.view.setActionEnabled(true);
            // Appending "" turns a null error into the text "null".
            presenter.view.showFollowError(error + "");
        }
    }

    @Override
    public void onSuccess() {
        // 更新屏幕状态和状态值
        if (presenter.shop.isFollowed()) {
            if (presenter.view.isActive()) {
                presenter.view.showUnfollowed();
            }
            presenter.shop.setFollowed(false);
            // The follower count changes only for logged-in users, while the followed flag flips
            // regardless.
            if (UserSession.getInstance().isLoggedIn()) {
                presenter.shop.setFollowerCount(presenter.shop.getFollowerCount() - 1);
            }
        } else {
            if (presenter.view.isActive()) {
                presenter.view.showFollowed();
            }
            presenter.shop.setFollowed(true);
            if (UserSession.getInstance().isLoggedIn()) {
                presenter.shop.setFollowerCount(presenter.shop.getFollowerCount() + 1);
            }
        }

        if (presenter.view.isActive()) {
            presenter.view.setActionEnabled(true);
            presenter.view.showFollowerCount(presenter.shop.getFollowerCount());
        }
        // Runs even when the view is inactive, with the already-updated shop.
        AppHelper.followShop(presenter.shop);
    }
}
