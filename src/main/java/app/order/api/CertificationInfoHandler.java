/*
 * Turns the certification-detail response into a ShopCertification built from the whole JSON
 * object, plus two CertificationData lists, one from "person_data" and one from "company_data". It
 * passes all three to the callback in a single onCertificationLoaded call. On an error response
 * only onError runs, with the response's code and message, and nothing is parsed.
 * ShopService.loadShopCertification creates this handler with itself and the caller's callback.
 */
package app.order.api;

import com.norbeza.zhoumo.data.CertificationData;
import com.norbeza.zhoumo.data.ShopCertification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class CertificationInfoHandler implements ResponseHandler {

    public final ShopService shopService;
    public final ShopRepository.CertificationCallback callback;

    public CertificationInfoHandler(ShopService service, ShopRepository.CertificationCallback callback) {
        this.shopService = service;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        } else {
            ShopCertification certification = new ShopCertification(response.jsonObject);

            JSONArray jsonShops = response.jsonObject.optJSONArray("person_data");
            // A missing or non-array "person_data" becomes an empty array, so the callback gets an
            // empty list rather than null.
            if (jsonShops == null) {
                jsonShops = new JSONArray();
            }
            ArrayList<CertificationData> personalCertification = new ArrayList<>(jsonShops.length());
            for (int i = 0; i < jsonShops.length(); i++) {
                try {
                    final JSONObject jsonObject = jsonShops.getJSONObject(i);
                    CertificationData data = new CertificationData(jsonObject);
                    personalCertification.add(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONArray jsonCompanies = response.jsonObject.optJSONArray("company_data");
            // This is the same fallback as for "person_data": absent company data yields an empty
            // list.
            if (jsonCompanies == null) {
                jsonCompanies = new JSONArray();
            }
            ArrayList<CertificationData> companyCertification = new ArrayList<>(jsonCompanies.length());
            for (int i = 0; i < jsonCompanies.length(); i++) {
                try {
                    final JSONObject jsonObject = jsonCompanies.getJSONObject(i);
                    CertificationData data = new CertificationData(jsonObject);
                    companyCertification.add(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            callback.onCertificationLoaded(certification, personalCertification, companyCertification);
        }
    }
}
