/*
 * Fetches a token string from the service's /im/token endpoint, blocking whatever thread runs it
 * until the request ends. Key and user go into the query as k and u. A 200 body is read in full
 * and parsed as JSON, and its "data" string is passed to onSuccess. Parse failures, other statuses
 * and I/O errors each end in onFailure with a GriffinResult code, and an opened connection is
 * disconnected in finally.
 */
package app.order.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import app.startup.AppConfig;
import app.griffin.GriffinResult;

public class ImTokenFetcher implements Runnable {

    public final MiscApi api;
    public final String key;
    public final String user;
    public final HomeApi.CaptchaCallback callback;

    public ImTokenFetcher(MiscApi api, String key, String user, HomeApi.CaptchaCallback callback) {
        this.api = api;
        this.key = key;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            String path = AppConfig.serviceUrl + "/im/token?k=" + key + "&u=" + user;
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is limited to one second; no read timeout is set here.
            conn.setConnectTimeout(1000);
            // For any status other than 200, onFailure is called with a network error.
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                InputStreamReader in = new InputStreamReader(conn.getInputStream());
                BufferedReader reader = new BufferedReader(in);
                String resultString = "";
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line gets its newline back, since readLine strips it.
                    resultString += line + "\n";
                }
                in.close();
                try {
                    JSONObject jsonObject = new JSONObject(resultString);
                    // getString throws when "data" is missing or null, which also ends in the
                    // parse-error branch.
                    String tokens = jsonObject.getString("data");
                    callback.onSuccess(tokens);
                } catch (JSONException e) {
                    callback.onFailure(new GriffinResult(GriffinResult.CODE_PARSE_ERROR));
                }
            } else {
                callback.onFailure(new GriffinResult(GriffinResult.CODE_NETWORK_ERROR));
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(new GriffinResult(GriffinResult.CODE_NETWORK_ERROR));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
