/*
 * Receives the genre list or an error message from GenreListCallback.
 */
package app.shop.certification;

import com.norbeza.zhoumo.data.Genre;

import java.util.List;

public interface GenreListView {
    void showGenres(List<Genre> data);

    void showError(String error);
}
