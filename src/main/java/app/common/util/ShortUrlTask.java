/*
 * Shortens a share URL through the Weibo short-URL API, then shares to Sina Weibo on the UI
 * thread. run makes a blocking HTTP request, so it must execute off the main thread. When no
 * IOException occurs it posts WeiboShareSuccessTask with the short or original URL, and on an
 * IOException it posts WeiboShareFallbackTask. The other fields are share arguments those tasks
 * read back.
 */
package app.common.util;

import android.app.Activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShortUrlTask implements Runnable {

    public final String longUrl;

    public final Activity activity;

    public final UMImage image;

    public final String title;

    public final String content;

    public final UMShareListener listener;

    public ShortUrlTask(final String longUrl, final Activity activity, final UMImage image,
                 final String title, final String content, final UMShareListener listener) {
        this.longUrl = longUrl;
        this.activity = activity;
        this.image = image;
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // A null longUrl is encoded as the text "null", since String.valueOf is applied first.
            final String urlLong = URLEncoder.encode(String.valueOf(this.longUrl), "UTF-8");
            final URL url = new URL("https://api.weibo.com/2/short_url/shorten.json" +
                    "?source=WEIBO_APP_KEY" + "&url_long=" + urlLong);
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set here; no read timeout is set.
            connection.setConnectTimeout(1000);
            // Stays the original URL on a non-200 response, an empty urls array, a missing
            // url_short or a JSON error.
            String shortUrl = this.longUrl;
            try {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                final InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());
                final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String temp = "";
                String line;
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        temp += line + '\n';
                    }
                } finally {
                    inputStreamReader.close();
                }
                try {
                    JSONObject responseData = new JSONObject(temp);
                    // Throws JSONException when the body has no "urls" array; the exception is
                    // caught below and the original URL is kept.
                    JSONArray urls = responseData.getJSONArray("urls");
                    if (urls.length() > 0) {
                        JSONObject shortUrlData = urls.optJSONObject(0);
                        if (shortUrlData != null) {
                            shortUrl = shortUrlData.optString("url_short", this.longUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            } finally {
                // Disconnects whether or not reading succeeded.
                connection.disconnect();
            }
            this.activity.runOnUiThread(new WeiboShareSuccessTask(ShortUrlTask.this, shortUrl));
        } catch (IOException e) {
            e.printStackTrace();
            // IOException covers encoding, connecting and reading, and the fallback shares the
            // original long URL.
            this.activity.runOnUiThread(new WeiboShareFallbackTask(ShortUrlTask.this));
        }
    }

}
