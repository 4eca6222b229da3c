package app.order.api;

import android.content.Context;
import android.os.Bundle;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ListParam;
import com.norbeza.zhoumo.data.SearchResults;
import com.norbeza.zhoumo.data.WeekItem;

import java.util.ArrayList;
import java.util.List;

import app.network.task.UpdateCheckTask;

/**
 * Activity endpoints, implemented by ActivityRequests. Each call returns its task already
 * running; results come back through the nested callbacks, which the response handlers call.
 */
public interface ActRepository {
    UpdateCheckTask followActivity(long id, String source, ActionCallback listener);

    UpdateCheckTask getHomeList(Context context, int offset, int pageSize, ActListCallback listener);

    UpdateCheckTask getActivityRecommend(long id, ActRecommendCallback listener);

    UpdateCheckTask getActivityList(Context context, ListParam params, int offset, int pageSize, ActListCallback listener);

    UpdateCheckTask getActivityDailyList(Context context, int offset, int pageSize, ActListCallback listener);

    UpdateCheckTask getSearchResult(Context context, String keyword, int offset, int pageSize, SearchResultCallback listener);

    UpdateCheckTask getNewActivityList(Context context, int offset, int pageSize, Bundle params, ActListCallback listener);

    UpdateCheckTask getDailyHot(Context context, long id, int offset, int pageSize, Bundle params, ActListCallback listener);

    UpdateCheckTask getShopActivityDetail(Context context, long id, int isShop, ActDetailCallback listener);

    UpdateCheckTask getActivityStyle(Context context, long id, ActsCallback listener);

    UpdateCheckTask cancelFollowActivity(long id, String source, ActionCallback listener);

    UpdateCheckTask getRecommendationActList(long id, ActRecommendCallback listener);

    UpdateCheckTask getActivityInterested(long id, int offset, int pageSize, UserListCallback listener);

    UpdateCheckTask getNearbyActivity(int genreId, String lat, String lon, int offset, int pageSize, String sort, ActListCallback listener);

    UpdateCheckTask getCalendarActivity(Context context, int offset, int pageSize, String sort, String date, int genreId, ActListCallback listener);

    UpdateCheckTask getGuessActivities(Context context, ActsCallback listener);

    UpdateCheckTask remindActivity(long id, String phone, String code, StringCallback listener);

    UpdateCheckTask getVerificationCode(StringCallback listener);

    UpdateCheckTask getHistoryActivities(int offset, int pageSize, ActListCallback listener);

    UpdateCheckTask cleanHistoryActivities(ActionCallback listener);

    interface ActionCallback extends ErrorCallback {
        void onSuccess();
    }

    interface ActListCallback extends ErrorCallback {
        void onSuccess(List<? extends WeekItem> items);
    }

    interface ActsCallback extends ErrorCallback {
        void onSuccess(ArrayList<Act> acts, String title);
    }

    interface ActArrayCallback extends ErrorCallback {
        void onSuccess(List<Act> acts);
    }

    interface ActRecommendCallback extends ActArrayCallback {
    }

    interface ActDetailCallback extends ErrorCallback {
        void onSuccess(Act act);
    }

    interface StringCallback extends ErrorCallback {
        void onSuccess(String result);
    }

    interface SearchResultCallback extends ErrorCallback {
        void onSuccess(List<? extends SearchResults> items);
    }
}
