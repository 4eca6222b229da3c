/*
 * Display contract for the shop detail page, updated by ShopDetailPresenter and its callbacks with
 * shop info, follow state, counts, the more-menu tags and a paged list of week items.
 */
package app.shop.certification;

import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.WeekItem;

import android.support.annotation.NonNull;

import java.util.List;

public interface ShopDetailView {
    void finishPage();

    void showTags(@NonNull List<String> data);

    void showToast(String msg);

    void closeMenu();

    /**
     * The number of acts the page has loaded.
     */
    int getLoadedCount();

    /**
     * Checked by the presenter and its callbacks before most view calls; when it returns false,
     * those calls are skipped.
     */
    boolean isActive();

    void showMoreMenu(@NonNull List<String> data);

    void showFollowState(boolean followed);

    void showFollowerCount(int followerCount);

    void showReviewCount(int reviewCount);

    void showUnfollowed();

    void setActionEnabled(boolean enabled);

    void showFollowError(String msg);

    void showShop(Shop shop);

    void setTitleAlpha(float ratio);

    void showMark(float mark);

    /**
     * Called once for every page of week items that ShopWeekItemCallback receives while the view
     * is active.
     */
    void appendWeekItems(@NonNull List<WeekItem> data);

    void clearItems();

    void showItemCount(int itemCount);

    void finishLoading();

    void showLoadingMore();

    void hideLoading();

    void showLoading();

    void showError(String msg);

    void showFollowed();
}
