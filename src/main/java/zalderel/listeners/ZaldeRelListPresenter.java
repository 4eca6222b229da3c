/*
 * Drives the genre activity list: it reads setup from the fragment's argument bundle, then loads
 * pages of 15 items from an ActivityRequests repository. For list type 33 it loads by the saved
 * bundle; for any other type it loads by the current ListParam. Results come back through callback
 * objects, which reach the view through the static getView accessor. Call initFromBundle before
 * loading, because the bundle path passes the saved arguments to the repository.
 */
package zalderel.listeners;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.ListParam;

import app.order.api.ActRepository;
import app.order.api.ActivityRequests;

import java.util.List;

public class ZaldeRelListPresenter implements GenreListControl {

    public final Context context;
    public final ActRepository model;
    public final GenreListView view;

    public Bundle arguments;
    public int coverHeight = 0;
    public int listType;

    public ListParam listParam;
    public String genreId;
    public String subGenreId;

    public ZaldeRelListPresenter(Context context, GenreListView view) {
        this.context = context;
        this.view = view;
        model = new ActivityRequests();
    }

    public static GenreListView getView(ZaldeRelListPresenter presenter) {
        return presenter.view;
    }

    @Override
    public void loadPage(int page) {
        if (listType != 33) {
            loadPageByListParam(page);
        } else {
            loadPageByGenre(page);
        }
    }

    @Override
    public void loadPageByGenre(int page) {
        model.getNewActivityList(context, page, 15, arguments, new WeekAppendCallback(this));
    }

    @Override
    public void loadPageByListParam(int page) {
        // A missing ListParam, for example after initFromBundle received null, is replaced by a
        // default one.
        if (listParam == null) {
            listParam = new ListParam();
        }
        model.getActivityList(context, listParam, page, 15, new WeekRefreshCallback(this));
    }

    @Override
    public void initFromBundle(Bundle args) {
        if (args == null) return;

        listType = args.getInt("type");
        listParam = new ListParam(args);
        coverHeight = args.getInt("cover_height", 0);
        genreId = args.getString("genre_id");
        subGenreId = args.getString("sub_genre_id");
        arguments = args;
    }

    @Override
    public void setListParam(ListParam param) {
        this.listParam = param;
    }

    @Override
    public int getCoverHeight() {
        return coverHeight;
    }

    @Override
    public boolean isGenreSelected(List<Filter> filters, int position) {
        // An empty or null genre id means nothing is preselected; otherwise genreId "12" matches
        // only a filter whose id is 12. A non-numeric id throws NumberFormatException.
        return !TextUtils.isEmpty(genreId) && filters.get(position).id == Integer.valueOf(genreId).intValue();
    }
}
