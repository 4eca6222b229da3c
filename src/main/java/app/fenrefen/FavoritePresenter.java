/*
 * Connects a FavoriteListView to a WebviewFavoriteApi source: each page request is loaded from
 * that source, and a FavoriteLoadCallback that carries the page number sends the result back to
 * the view.
 */
package app.fenrefen;

import android.support.annotation.NonNull;

import app.order.api.FenreFenApi;
import app.order.api.WebviewFavoriteApi;

public class FavoritePresenter implements FavoritePageRequester {

	public FavoriteListView view;
	
	public FenreFenApi favoriteSource;
	
	public FavoritePresenter(@NonNull FavoriteListView view) {
		this.view = view;
		favoriteSource = new WebviewFavoriteApi();
	}
	
	@Override
	public void requestPage(int page, int count) {
		this.favoriteSource.loadWebFavorites(page, count, new FavoriteLoadCallback(this, page));
	}
}
