/*
 * Contract for the act list screen's presenter: it reads screen arguments, holds list parameters,
 * applies a chosen sort, loads pages and reports page views. The shown implementation expects
 * readArguments to run before loadPage.
 */
package app.act.list;

import android.os.Bundle;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.ListParam;

import java.util.List;

public interface ActListPresenter {
    void readArguments(Bundle args);

    boolean isKeywordEmpty();

    void setListParam(ListParam listParam);

    int getCoverHeight();

    /**
     * position indexes into sorts.
     */
    void applySort(List<Filter> sorts, int position);

    void loadPage(int page);

    void trackPageView();
}
