/*
 * AsyncTask that fetches a user's chat token over HTTP for GriffinClient. doInBackground returns
 * the raw response body or null. onPostExecute, which AsyncTask runs on the main thread, parses
 * the token, caches it in the client's map and starts the chat, or reports an error.
 */
package app.griffin;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenFetchTask extends AsyncTask<Void, Void, String> {

	public final GriffinClient client;

	public final String userId;

	public final ResultCallback callback;

	public final Activity activity;

	public final String tid;

	public TokenFetchTask(GriffinClient client, String userId, ResultCallback callback, Activity activity, String tid) {
		this.client = client;
		this.userId = userId;
		this.callback = callback;
		this.activity = activity;
		this.tid = tid;
	}

	@Override
	public String doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			// The key id and user id go into the query without URL encoding.
			URL url = new URL("http://www.chat-service.example/im/token?k=" + GriffinClient.getAppKeyId(client) + "&u=" + userId);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");

			int respCode = conn.getResponseCode();
			// Any status other than 200, or an IOException, ends in null; the body's lines are
			// joined without line breaks.
			if (respCode == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				try {
					String line;
					StringBuffer buffer = new StringBuffer();
					while ((line = reader.readLine()) != null) {
						buffer.append(line);
					}
					return buffer.toString();
				} finally {
					reader.close();
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	@Override
	public void onPostExecute(String resp) {
		super.onPostExecute(resp);

		// A null or empty body maps to CODE_NETWORK_ERROR.
		if (TextUtils.isEmpty(resp)) {
			if (callback != null) {
				callback.onError(new GriffinResult(GriffinResult.CODE_NETWORK_ERROR));
			}
			return;
		}

		Log.e("tokenlog", "token response received");
		try {
			JSONObject jobj = new JSONObject(resp);
			// getString throws when "data" is missing, which falls through to CODE_PARSE_ERROR
			// just as an empty token does.
			String token = jobj.getString("data");
			if (!TextUtils.isEmpty(token)) {
				// Caching the token before launching lets the next openChat for this user skip the
				// fetch.
				GriffinClient.getTokens(client).put(userId, token);
				GriffinClient.launchChat(client, activity, token, userId, tid, callback);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (callback != null) {
			callback.onError(new GriffinResult(GriffinResult.CODE_PARSE_ERROR));
		}
	}
}
