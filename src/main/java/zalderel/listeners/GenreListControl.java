/*
 * Presenter operations for the genre list: setup from fragment arguments, replacing the list
 * filter, page loading by genre or by filter, and preselection checks.
 */
package zalderel.listeners;

import android.os.Bundle;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.ListParam;

import java.util.List;

public interface GenreListControl {

    void initFromBundle(Bundle arguments);

    void setListParam(ListParam param);

    void loadPage(int page);

    void loadPageByGenre(int page);

    void loadPageByListParam(int page);

    int getCoverHeight();

    boolean isGenreSelected(List<Filter> data, int position);
}
