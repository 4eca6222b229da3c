/*
 * View side of the favorites list: loading and load-more state, refresh marking, display of
 * fetched favorites or an error message, and an isActive check that callers make before updating
 * it.
 */
package app.fenrefen;

import android.support.annotation.NonNull;

import com.norbeza.zhoumo.data.FenreFenInfo;

import java.util.ArrayList;

public interface FavoriteListView {

	void setLoading(boolean isLoading);

	void setLoadMoreEnabled(boolean enabled, boolean disabled);

	boolean isActive();

	void setRefreshing(boolean markBeginOfList);

	void showFavorites(@NonNull ArrayList<FenreFenInfo> newFavorities);

	void showError(@NonNull String message);

}
