/*
 * Handles each page of week items for ShopDetailPresenter, passing it to the view and advancing
 * the presenter's offset so the next loadItems requests the following page.
 */
package app.shop.certification;

import com.norbeza.zhoumo.data.WeekItem;

import app.order.api.ShopRepository;

import java.util.List;

public class ShopWeekItemCallback implements ShopRepository.WeekItemCallback {
    public final ShopDetailPresenter presenter;

    public ShopWeekItemCallback(ShopDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<WeekItem> data, int itemCount) {
        if (!presenter.view.isActive()) {
            return;
        }

        presenter.view.appendWeekItems(data);
        // offset is 0 only for the first page after start or refresh; the total count is shown
        // only if that page had items and the count is positive.
        if (presenter.offset == 0) {
            presenter.view.clearItems();
            if (!data.isEmpty() && itemCount > 0) {
                presenter.view.showItemCount(itemCount);
            }
        }
        // offset advances by data.size(), the number of items in this page.
        presenter.offset += data.size();

        // A short page marks the end: e.g. 9 items when PAGE_SIZE is 15 hides the loading
        // indicator.
        if (data.size() < ShopDetailPresenter.PAGE_SIZE) {
            presenter.view.hideLoading();
        }

        // offset can still be 0 here only if the first page came back empty.
        if (presenter.offset == 0) {
            presenter.view.finishLoading();
        }


    }

    @Override
    public void onError(String code, String error) {
        if (!presenter.view.isActive()) {
            return;
        }
        // offset is left unchanged on error, so the next loadItems requests the same page again.
        presenter.view.showError(error);
    }
}
