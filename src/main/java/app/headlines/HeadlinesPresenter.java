/*
 * Builds and sends the GET request for one page of headlines, with location parameters added by
 * LocationHelper. A HeadlinesCallback that remembers the offset receives the response and updates
 * the stored view.
 */
package app.headlines;

import app.local.LocationHelper;
import app.net.ApiRequest;
import app.net.RequestTask;

public class HeadlinesPresenter implements HeadlinesModel {
    public HeadlinesView view;
    public String path = "/headlines";

    public HeadlinesPresenter(HeadlinesView view) {
        this.view = view;
    }

    /**
     * Static accessor that lets HeadlinesCallback reach the view to show results or errors.
     */
    public static HeadlinesView getView(HeadlinesPresenter presenter) {
        return presenter.view;
    }

    @Override
    public void loadPage(int offset, int pagesize) {
        HeadlinesCallback callback = new HeadlinesCallback(this, offset);
        ApiRequest req = new ApiRequest(path, "GET", false);
        LocationHelper.fillParams(req);
        req.putInt("pagesize", pagesize);
        req.putInt("offset", offset);
        new RequestTask(callback).execute(req);
    }
}
