/*
 * Receives one page of favorites from FenreFenApi and forwards it to the presenter's view. This
 * happens only while the view reports isActive, so results that arrive after the view has gone
 * inactive are dropped.
 */
package app.fenrefen;

import android.support.annotation.NonNull;

import app.order.api.FenreFenApi;

import com.norbeza.zhoumo.data.FenreFenInfo;

import java.util.ArrayList;

public class FavoriteLoadCallback implements FenreFenApi.FenreFenListCallback {
	
	public final FavoritePresenter presenter;
	public final int page;
	
	public FavoriteLoadCallback(FavoritePresenter presenter, int page) {
		this.presenter = presenter;
		this.page = page;
	}

	@Override
	public void onWebFavorites(@NonNull ArrayList<FenreFenInfo> webFavorites) {
        if (presenter.view.isActive()) {
            // True only for page 0, telling the view that this result starts the list.
            presenter.view.setRefreshing(page == 0);
            presenter.view.showFavorites(webFavorites);
        }
	}

	@Override
	public void onError(String code, String message) {
		if (presenter.view.isActive()) {
            presenter.view.showError(message);
        }
	}

}
