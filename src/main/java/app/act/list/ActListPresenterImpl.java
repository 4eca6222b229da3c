/*
 * Drives the act list screen. readArguments takes the list type, optional custom-list info, list
 * parameters and cover height from the screen's arguments. loadPage then picks one of three
 * repository requests by type, each with a page size of 15. Results come back through the Type17,
 * Type33 or Type49 callbacks, which pass the items to the view tagged with that number. Sorting
 * updates listParam and asks the view to show it, and type 49 page views are reported to the view
 * as tracking data.
 */
package app.act.list;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.ListParam;
import com.norbeza.zhoumo.data.OPActs;

import app.common.util.AnalyticsTracker;
import app.order.api.ActRepository;
import app.order.api.ActivityRequests;

import java.util.HashMap;
import java.util.List;

public class ActListPresenterImpl implements ActListPresenter {
    public final Context context;
    public final ActListView view;
    public final ActRepository repository;

    /**
     * Read from the arguments. 33 and 49 select special loaders in loadPage; every other value,
     * including the default 0, uses the normal list.
     */
    public int type;
    /**
     * Set only when type is 49; trackPageView and loadCustomPage read it only for that type.
     */
    public OPActs actsInfo;
    public int coverHeight = 0;

    public ListParam listParam;
    public Bundle args;

    public ActListPresenterImpl(Context context, ActListView view) {
        this.context = context;
        this.view = view;
        this.repository = new ActivityRequests();
    }

    /**
     * Static accessor the list callbacks use to reach the view.
     */
    public static ActListView getView(ActListPresenterImpl presenter) {
        return presenter.view;
    }

    @Override
    public void trackPageView() {
        Bundle bundle = new Bundle();
        // Only type 49 adds data; for any other type the bundle stays empty and the view is not
        // called.
        if(type == 49) {
            bundle.putString("source", "idx_custom_page");
            bundle.putString("position", ""+actsInfo.getPosition());
        }
        if(!bundle.isEmpty()) {
            view.onTrackingData(bundle);
        }
    }

    @Override
    public void readArguments(Bundle args) {
        // Null arguments leave every field unchanged; if type is still 0, loadPage falls through
        // to the normal loader.
        if(args == null) return;
        type = args.getInt("type");

        if(type == 49) {
            actsInfo = (OPActs) args.getSerializable("opacts");
        }
        listParam = new ListParam(args);
        // Defaults to 0 when the argument is absent.
        coverHeight = args.getInt("cover_height", 0);
        this.args = args;
    }

    @Override
    public boolean isKeywordEmpty() {
        // Creates an empty ListParam on demand, so a call made before readArguments gets an answer
        // and no null dereference.
        if(listParam == null) listParam = new ListParam();
        return TextUtils.isEmpty(listParam.keyword);
    }

    @Override
    public void setListParam(ListParam listParam) {
        this.listParam = listParam;
    }

    @Override
    public void loadPage(int page) {
        switch (type) {
            case 33:
                loadHotPage(page);
                break;
            case 49:
                loadCustomPage(page);
                break;
            default:
                loadNormalPage(page);
        }
    }

    @Override
    public int getCoverHeight() {
        return coverHeight;
    }

    private void loadNormalPage(int page) {
        if(listParam == null) listParam = new ListParam();
        // The callback tags results with 17, though this branch serves every type other than 33
        // and 49.
        repository.getActivityList(context, listParam, page, 15, new Type17ListCallback(ActListPresenterImpl.this));
    }

    private void loadHotPage(int page) {
        // The hot list request gets the raw argument bundle instead of listParam.
        repository.getNewActivityList(context, page, 15, args, new Type33ListCallback(ActListPresenterImpl.this));
    }

    private void loadCustomPage(int page) {
        // Needs actsInfo, which readArguments sets only for type 49.
        repository.getDailyHot(context, actsInfo.getId(), page, 15, args, new Type49ListCallback(ActListPresenterImpl.this));
    }

    @Override
    public void applySort(List<Filter> list, int position) {
        // position must be a valid index into list, and listParam must be non-null here.
        Filter f = list.get(position);
        listParam.sort = f.key;

        // Logs the chosen sort key, with isfold fixed at "0".
        HashMap<String, String> map = new HashMap<String, String>(2);
        map.put("isfold", "0");
        map.put("sort", f.key);
        AnalyticsTracker.trackEvent("actcategory.activitylist.sort.click", map);

        // Hands the updated params to the view; this method loads no page itself.
        view.showParams(listParam);
    }
}
