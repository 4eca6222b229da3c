/*
 * Takes the profile load result for the user presenter and passes it to the view, dropping results
 * and errors that arrive once the view is no longer active.
 */
package app.user.ui;

import com.norbeza.zhoumo.data.User;

import app.order.api.UserApi;
import app.user.UserSession;
import app.util.ToastUtils;

public class UserLoadCallback implements UserApi.UserCallback {

    public final UserPresenter presenter;

    public UserLoadCallback(UserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onUser(User user) {
        if (!UserPresenter.getView(presenter).isActive()) {
            return;
        }
        // When signed in, the presenter fills every counter and, for shop owners, the shop state;
        // when signed out, the view shows the user alone.
        if (UserSession.getInstance().isLoggedIn()) {
            presenter.showUser(user);
            if (presenter.isShopOwner()) {
                presenter.showShopInfo(user.getShop());
            }
            // The view's shop info call runs for every signed-in user, whether or not they own a
            // shop.
            UserPresenter.getView(presenter).showShopInfo(user.getShop());
        } else {
            UserPresenter.getView(presenter).showUser(user);
        }

    }

    @Override
    public void onError(String code, String message) {
        if (!UserPresenter.getView(presenter).isActive()) {
            return;
        }
        ToastUtils.showToast(UserPresenter.getContext(presenter), message);
    }

}
