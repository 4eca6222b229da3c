/*
 * Turns a successful response into a list of AgreementStatus values read from its "is_agree" array
 * and passes that list to the callback. An error response goes to onError with its code and
 * message instead.
 */
package app.order.api;

import com.norbeza.zhoumo.data.AgreementStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class AgreementHandler implements ResponseHandler {
    public final MiscApi api;
    public final HomeApi.AgreementCallback callback;

    public AgreementHandler(MiscApi api, HomeApi.AgreementCallback callback) {
        this.api = api;
        this.callback = callback;

    }
    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        } else {
            JSONArray agreementArray = response.jsonObject.optJSONArray("is_agree");
            // A missing array counts as zero entries, so the callback then gets an empty list
            // rather than null.
            int agreementCount = agreementArray == null ? 0 : agreementArray.length();
            List<AgreementStatus> agreement = new ArrayList<>();
            for (int idx = 0; idx < agreementCount; idx++) {
                try {
                    // An entry that is not a JSON object is logged and skipped, so the list can be
                    // shorter than the array.
                    agreement.add(new AgreementStatus(agreementArray.getJSONObject(idx)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            callback.onSuccess(agreement);
        }
    }
}
