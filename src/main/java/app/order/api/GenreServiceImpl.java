/*
 * Requests the genre filter list with GET /genre. The response goes to a GenreListHandler that
 * reports to the given callback.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public class GenreServiceImpl implements FilterApi{

    public static final String PATH_GENRE = "/genre";

    @Override
    public UpdateCheckTask getFilters(final FilterListCallback callback) {
        ApiRequest request = new ApiRequest(PATH_GENRE, "GET", false);
        ResponseHandler responseHandler = new GenreListHandler(this, callback);
        UpdateCheckTask task = new UpdateCheckTask(responseHandler);
        task.execute(request);
        return task;
    }

}
