/*
 * Paging state lives in offset: refresh only zeroes it, and each loadMore asks the chosen
 * repository for PAGE_SIZE users from offset, with this presenter as callback. onUserList advances
 * offset by the users received before passing them on.
 */
package app.fans;

import android.content.Intent;

import com.norbeza.zhoumo.data.User;

import java.util.List;

import app.order.api.ActRepository;
import app.order.api.ActivityRequests;
import app.order.api.ShopRepository;
import app.order.api.ShopService;
import app.order.api.UserListCallback;

/**
 * Pages the users who follow an act (type 0, id = act id) or a shop's fans (type 1, id = shop id),
 * 15 a page.
 */
public class InterestedUserPresenterImpl implements InterestedUserPresenter, UserListCallback {

    public static final int TYPE_ACT = 0;
    public static final int TYPE_SHOP = 1;
    public static final int PAGE_SIZE = 15;

    public final InterestedUserView view;
    public final long id;
    public final int type;
    public int offset;

    public ActRepository actRepository;
    public ShopRepository shopApi;

    public InterestedUserPresenterImpl(InterestedUserView view, Intent intent) {
        this.view = view;
        // Without extras, id is 0 and type is TYPE_ACT; any type other than TYPE_SHOP loads act
        // followers.
        id = intent.getLongExtra("id", 0);
        type = intent.getIntExtra("type", TYPE_ACT);
        // The title reaches the view through showError, which the view treats as setting the
        // screen title.
        view.showError(intent.getStringExtra("title"));
    }

    @Override
    public void refresh() {
        offset = 0;
    }

    @Override
    public void loadMore() {
        if (type == TYPE_SHOP) {
            // Each repository is created on first use unless the public field was already
            // assigned.
            if (shopApi == null) shopApi = new ShopService();
            shopApi.loadShopPage(id, offset, PAGE_SIZE, this);
        } else {
            if (actRepository == null) actRepository = new ActivityRequests();
            actRepository.getActivityInterested(id, offset, PAGE_SIZE, this);
        }
    }

    @Override
    public void onUserList(List<User> users, int count) {
        // After pages of 15 and 7 users offset is 22, so the next loadMore asks from 22.
        offset += users.size();
        view.showUsers(users, count);
    }

    @Override
    public void onError(String code, String message) {
        // A failure leaves offset unchanged, so the next loadMore asks for the same page again.
        view.showEmpty(message);
    }
}
