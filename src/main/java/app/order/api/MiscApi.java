/*
 * Implements HomeApi with assorted app calls: error and visit reporting, event batches, ads,
 * feedback, file upload, search hints and tags, home data, shop follow, system and upgrade info,
 * and agreements. Most methods build an ApiRequest from a path or action, add parameters and start
 * an UpdateCheckTask. When a callback is given instead of a ResponseHandler, it is wrapped in a
 * handler object constructed with this instance. parseEvents differs: it gzips a JSON array and
 * returns the ApiResponse from NetClient.execute directly. requestCaptcha also differs: it runs an
 * ImTokenFetcher on a new thread and returns null.
 */
package app.order.api;

import android.text.TextUtils;

import com.norbeza.zhoumo.data.AgreementStatus;
import com.norbeza.zhoumo.data.Event;
import com.norbeza.zhoumo.data.UpdateInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import app.local.LocationHelper;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.NetClient;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;
import app.request.body.FileBody;
import app.util.AppLog;

public class MiscApi implements HomeApi {

    public static final String RECORD_PATH = "/user/share";

    public static final String SYSTEM_RECORD_PATH = "/system/record";

    public static final String SYSTEM_RECORD2_PATH = "/system/record2";

    public static final String ADVERT_ACTION = "other.advert";

    public static final String SUGGESTION_CREATE_ACTION = "other.CreateSuggestion";
    public static final String UPLOAD_ACTION = "system.upload";

    public static final String SEARCH_HINT_PATH = "/other/searchhint";

    public static final String HOME_DATA_PATH = "/other/featuretabs";

    public static final String SHOP_ATTENTIONS_ACTION = "/other/messxiaomo";

    public static final String HOT_TAG_PATH = "/hottag/search";
    public static final String SYSTEM_PATH = "/system";
    public static final String UPGRADE_PATH = "/upgrade";
    public static final String AGREEMENT_PATH = "/agreement";

    public static final String FOLLOW_SHOP = "/messxiaomo/%d";

    /**
     * Argument names differ from the keys sent: errorKey goes to category, errorMsg to
     * relation_id, data to content, classData to pic_url, and priority to status as a decimal
     * string (3 becomes "3"). The task has a null handler, so no caller receives the result.
     */
    @Override
    public UpdateCheckTask reportError(String type, String errorKey, String errorMsg, String data, String classData, int priority) {

        ApiRequest request = new ApiRequest(RECORD_PATH, "POST", false);

        request.putParam("type", type);
        request.putParam("category", errorKey);
        request.putParam("relation_id", errorMsg);
        request.putParam("content", data);
        request.putParam("pic_url", classData);
        request.putParam("status", String.valueOf(priority));

        UpdateCheckTask task = new UpdateCheckTask(null);
        task.execute(request);
        return task;
    }

    /**
     * duration is sent as visit_time, history as leave_time, data as visit_page and modelName as
     * visit_type.
     */
    @Override
    public UpdateCheckTask submitFeedback(long duration, long history, String data, String modelName, JSONObject resume) {

        ApiRequest request = new ApiRequest(SYSTEM_RECORD_PATH, "POST", false);
        request.putLong("visit_time", duration);
        request.putLong("leave_time", history);
        request.putParam("visit_page", data);
        request.putParam("visit_type", modelName);
        // A null resume still sends "{}", so visit_param is always present.
        if (resume == null)
            request.putParam("visit_param", "{}");
        else
            request.putParam("visit_param", resume.toString());

        UpdateCheckTask task = new UpdateCheckTask(null);
        task.execute(request);

        return task;
    }

    @Override
    public ApiResponse parseEvents(List<Event> navDetail) {

        // A null or empty list returns null before any request is built.
        if ((navDetail == null) || (navDetail.isEmpty())) {
            return null;
        }

        ApiRequest request = new ApiRequest(SYSTEM_RECORD2_PATH, "POST", false);

        JSONArray params = new JSONArray();
        // Events are serialized in list order, each through its own toJson.
        for (Event item : navDetail) {
            params.put(item.toJson());
        }

        AppLog.INSTANCE.debug("[ZWRequest.construct]" + SYSTEM_RECORD2_PATH + ":", params.toString());

        try {
            // The JSON text is UTF-8 encoded and gzipped in memory. The stream is finished and
            // closed before bos.toByteArray() so the byte array holds complete gzip data,
            // including the trailer.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream zos = new GZIPOutputStream(bos);
            zos.write(params.toString().getBytes(Charset.forName("UTF-8")));
            zos.flush();
            zos.finish();
            zos.close();

            // The body is labelled as JSON, and the gzip content encoding tells the receiver it is
            // compressed. It is sent chunked rather than with a fixed length.
            cz.msebera.android.httpclient.entity.AbstractHttpEntity entity = new cz.msebera.android.httpclient.entity.ByteArrayEntity(bos.toByteArray(), cz.msebera.android.httpclient.entity.ContentType.APPLICATION_JSON);
            entity.setContentEncoding("gzip");
            entity.setChunked(true);
            request.setEntity2(entity);
        } catch (IOException e) {
            // Failing to build the body also returns null, so a null result means either there
            // were no events or compression failed.
            return null;
        }

        return NetClient.execute(request, NetClient.getHttpClient());
    }

    /**
     * No task is created here. The work runs in ImTokenFetcher on a new thread, the result is left
     * to the callback passed to it, and null is returned, so callers get no task to hold.
     */
    @Override
    public UpdateCheckTask requestCaptcha(String type, String phoneNumber, CaptchaCallback callback) {
        ImTokenFetcher fetcher = new ImTokenFetcher(this, type, phoneNumber, callback);
        new Thread(fetcher).start();
        return null;
    }

    @Override
    public UpdateCheckTask loadAd(AdCallback callback) {

        ApiRequest request = new ApiRequest(ADVERT_ACTION, false);

        // AdResultHandler receives the raw response and this instance and turns it into a call on
        // the AdCallback.
        UpdateCheckTask task = new UpdateCheckTask(new AdResultHandler(this, callback));
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask submitComment(String way, String contact, String type, long timestamp, String communy, ResponseHandler handler) {

        // Sends a suggestion, not a comment: way goes to contact_type, contact to contact_way,
        // timestamp to relation_id and communy to content.
        ApiRequest request = new ApiRequest(SUGGESTION_CREATE_ACTION, false);
        request.setMethod("POST");

        request.putParam("contact_type", way);
        request.putParam("contact_way", contact);
        request.putParam("type", type);
        request.putLong("relation_id", timestamp);
        request.putParam("content", communy);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);

        return task;
    }

    @Override
    public UpdateCheckTask uploadFile(String hashCode, File shareFile, ResponseHandler hanlder) {

        ApiRequest request = new ApiRequest(UPLOAD_ACTION, false);
        request.setMethod("POST");

        // The file goes as a multipart body with a single part named "file". hashCode is sent as
        // the model parameter.
        request.setEntity2(cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder.create().addPart("file", new FileBody(shareFile, cz.msebera.android.httpclient.entity.ContentType.MULTIPART_FORM_DATA)).build());
        request.putParam("model", hashCode);

        UpdateCheckTask task = new UpdateCheckTask(hanlder);
        task.execute(request);

        return task;
    }

    public static final String USER_AVATAR_TYPE = "user_avatar";
    public static final String REVIEW_TYPE = "review";
    public static final String SHOP_TYPE = "shop";
    public static final String POI_TYPE = "poi";
    public static final String LISENCE_TYPE = "lisence";
    public static final String ACTIVITY_TYPE = "activity";

    @Override
    public UpdateCheckTask loadHotSearchTags(SearchHotTagCallback callback) {

        // The hot tag, daily tip and home data requests are the only ones here that add location
        // parameters through LocationHelper.fillParams.
        ApiRequest request = new ApiRequest(HOT_TAG_PATH,"GET",false);
        LocationHelper.fillParams(request);
        UpdateCheckTask task = new UpdateCheckTask(new SearchHotTagHandler(this, callback));
        task.execute(request);
        return task;

    }

    @Override
    public UpdateCheckTask loadDailyTip(DailyTipCallback callback) {

        // The daily tip comes from the search hint path and is parsed by HomeInfoHandler.
        ApiRequest request = new ApiRequest(SEARCH_HINT_PATH, "GET", false);
        LocationHelper.fillParams(request);

        UpdateCheckTask task = new UpdateCheckTask(new HomeInfoHandler(this, callback));
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask getHomeData(ResponseHandler handler) {

        ApiRequest request = new ApiRequest(HOME_DATA_PATH, "GET", false);
        LocationHelper.fillParams(request);

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);
        return task;

    }

    @Override
    public UpdateCheckTask loadXiaomo(XiaomoCallback callback) {

        // Uses true as the third ApiRequest argument, like followShop; the other path-based calls
        // pass false.
        ApiRequest request = new ApiRequest(SHOP_ATTENTIONS_ACTION, "GET", true);
        UpdateCheckTask task = new UpdateCheckTask(new XiaomoListHandler(this, callback));
        task.execute(request);
        return task;

    }

    @Override
    public UpdateCheckTask followShop(long id, FollowCallback callback) {
        // The shop id is formatted into the path, so id 42 gives "/messxiaomo/42", and the request
        // is sent with the DELETE method.
        ApiRequest request = new ApiRequest(String.format(FOLLOW_SHOP, id), "DELETE", true);
        UpdateCheckTask task = new UpdateCheckTask(new FollowResultHandler(this, callback));
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask loadDetailInfo(String checkMd5, DetailCallback callback) {

        ApiRequest request = new ApiRequest(SYSTEM_PATH, "GET", false);
        // rn_app_md5 is sent only when checkMd5 is neither null nor empty; TextUtils.isEmpty
        // covers both cases.
        if (!TextUtils.isEmpty(checkMd5)) {
            request.putParam("rn_app_md5", checkMd5);
        }

        UpdateCheckTask task = new UpdateCheckTask(new OrderStatusHandler(this, callback));
        task.execute(request);
        return task;
    }

    @Override
    public UpdateCheckTask loadUserSection(String checkMd5, UserSectionCallback callback) {

        // The shared UpdateInfo flag is set before the task starts, so it is already true while
        // the request runs; nothing in this method resets it.
        UpdateInfo.getInstance().isLoading = true;

        ApiRequest request = new ApiRequest(UPGRADE_PATH, "GET", false);
        if (!TextUtils.isEmpty(checkMd5)) {
            request.putParam("rn_app_md5", checkMd5);
        }

        UpdateCheckTask task = new UpdateCheckTask(new UpdateInfoHandler(this, callback));
        task.execute(request);

        return task;
    }

    @Override
    public UpdateCheckTask loadAgreements(AgreementCallback callback) {
        ApiRequest request = new ApiRequest(AGREEMENT_PATH, "GET", false);
        UpdateCheckTask task = new UpdateCheckTask(new AgreementHandler(this, callback));
        task.execute(request);

        return task;

    }

    @Override
    public UpdateCheckTask signAgreements(List<AgreementStatus> data, SuccessCallback callback) {

        ApiRequest request = new ApiRequest(AGREEMENT_PATH, "POST", false);

        // data must be non-null, because the loop dereferences it. Each AgreementStatus becomes
        // one JSON object, and all of them are sent together as a single JSONArray under is_agree.
        List<JSONObject> params = new ArrayList<JSONObject>();
        for (AgreementStatus item : data) {
            params.add(item.toJson());
        }

        try {
            request.putParam("is_agree", new JSONArray(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        UpdateCheckTask task = new UpdateCheckTask(new SimpleResultHandler(this, callback));
        task.execute(request);
        return task;

    }
}
