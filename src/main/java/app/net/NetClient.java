/*
 * Builds a shared HTTP client that trusts a certificate bundled in the app assets, and runs
 * ApiRequests through it. getHttpClient creates the client lazily and caches it in the static
 * field. execute builds and sends the request, then maps the HTTP status, the JSON envelope's
 * status and result fields, and any exceptions to data or errorCode and errorMessage. A non-200
 * reply clears the cached client, so the next getHttpClient call creates a fresh one.
 */
package app.net;

import android.content.res.AssetManager;

import com.norbeza.lib.ZWApp;

import app.util.AppLog;

import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.conn.tsccm.ThreadSafeClientConnManager;
import cz.msebera.android.httpclient.params.HttpProtocolParams;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问客户端
 */
public class NetClient {
    /**
     * Shared client cache; null until the first successful build and again after execute sees a
     * non-200 status.
     */
    public static HttpClient client;
    public static HttpClient getHttpClient() {
        HttpClient current = client;
        if (current == null) {
            AppLog.instance.verbose("[ZWClient.getHttpClient] create HttpClient");
            AssetManager assetManager=ZWApp.getInstance().getAssets();
            InputStream cerInputStream=null;
            try {
                // The trusted certificate is read from the asset cert2.cer and parsed as X.509.
                cerInputStream=assetManager.open("cert2.cer");
                CertificateFactory certificateFactory=CertificateFactory.getInstance("X.509");
                java.security.cert.Certificate caCert=certificateFactory.generateCertificate(cerInputStream);
                // load(null, null) creates an empty PKCS12 store from the BC provider, which is
                // then given the certificate as a trusted entry named trust; this store feeds
                // KeyStoreSslSocketFactory.
                KeyStore keystore=KeyStore.getInstance("PKCS12", "BC");
                keystore.load(null,null);
                keystore.setCertificateEntry("trust",caCert);

                cz.msebera.android.httpclient.params.BasicHttpParams httpParams = new cz.msebera.android.httpclient.params.BasicHttpParams();
                HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
                HttpProtocolParams.setUseExpectContinue(httpParams, true);
                // Both the socket read and connect timeouts are 60000 ms, i.e. 60 seconds.
                cz.msebera.android.httpclient.params.HttpConnectionParams.setSoTimeout(httpParams, 60000);
                cz.msebera.android.httpclient.params.HttpConnectionParams.setConnectionTimeout(httpParams, 60000);

                cz.msebera.android.httpclient.conn.scheme.SchemeRegistry registry = new cz.msebera.android.httpclient.conn.scheme.SchemeRegistry();
                cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory keystoreSSlSocketFactory=new KeyStoreSslSocketFactory(keystore);
                // Strict hostname verification is set on the https factory; plain http is
                // registered on port 80 and https on port 443.
                keystoreSSlSocketFactory.setHostnameVerifier(cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                registry.register(new cz.msebera.android.httpclient.conn.scheme.Scheme("http", cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new cz.msebera.android.httpclient.conn.scheme.Scheme("https", keystoreSSlSocketFactory, 443));
                ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams, registry);
                client = current = new DefaultHttpClient(manager, httpParams);
            } catch(CertificateException|UnrecoverableKeyException|NoSuchAlgorithmException|KeyManagementException|KeyStoreException|IOException|NoSuchProviderException e){
                e.printStackTrace();
            } finally{
                // The asset stream is closed whether or not building succeeded.
                if(cerInputStream!=null) {
                    try{
                        cerInputStream.close();}
                        catch(IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return current;
    }

    public static ApiResponse execute(ApiRequest request, HttpClient httpClient) {
        String requestPath = request.getPath();
        String logPrefix = "[ZWResponse.request]" + new Random().nextInt(99) + requestPath + ":";

        // Callers may pass null to use the shared client; if that is still null, the execute call
        // below fails into the generic catch.
        if (httpClient == null) {
            // 保证 httpClient 不为空的
            httpClient = NetClient.getHttpClient();
        }
        ApiResponse r = new ApiResponse();
        try {
            // If build() throws an ApiException for a missing session, it lands in the generic
            // branch with the network message.
            HttpResponse httpResponse = httpClient.execute(request.build());
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                // 重置全局的client
                NetClient.client = null;
                HttpEntity entity = httpResponse.getEntity();
                String errorString = null;
                // Status 500 gets a fixed message; any other non-200 status, e.g. 404, shows the
                // code and reason phrase. The body is read only for the debug log, and errorCode
                // is "-1" either way.
                if (statusCode == 500) {
                    r.errorMessage = "哎呀，服务器挂了~ \n 程序猿正在努力抢救啦!  ";
                } else {
                    r.errorMessage = "http错误,错误码" + statusCode + ", " + httpResponse.getStatusLine().getReasonPhrase();
                }
                errorString = cz.msebera.android.httpclient.util.EntityUtils.toString(entity, "utf-8");
                r.errorCode = "-1";

                AppLog.instance.debug(logPrefix + "actually error:", errorString);
                AppLog.instance.debug(logPrefix + "statuscode != 200:", r.errorMessage);
            } else {
                String jsonString = cz.msebera.android.httpclient.util.EntityUtils.toString(httpResponse.getEntity());

                AppLog.instance.verbose(logPrefix + "response jsonString:", jsonString);

                try {
                    // The envelope must hold status and result. getString and get throw
                    // JSONException when either is absent, which leads to the parse-error branch,
                    // as does a body that is not a JSON object.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String resultStatus = jsonObject.getString("status");
                    Object result = jsonObject.get("result");

                    // On success errors are cleared and data holds the raw result; jsonObject or
                    // jsonArray is filled only when result is an object or an array.
                    if ("success".equals(resultStatus)) {
                        r.data = result;
                        if (result instanceof JSONObject) {
                            r.jsonObject = (JSONObject) result;
                        } else if (result instanceof JSONArray) {
                            r.jsonArray = (JSONArray) result;
                        }
                        r.errorCode = null;
                        r.errorMessage = null;
                    } else {
                        r.data = result;
                        // "-1" stays when result is not an object or error_code is absent.
                        // Otherwise error_code replaces it.
                        r.errorCode = "-1";
                        if (result instanceof JSONObject) {
                            JSONObject resultObject = (JSONObject) result;
                            // error_msg falls back to an empty string when absent.
                            r.errorCode = resultObject.optString("error_code", "-1");
                            r.errorMessage = resultObject.optString("error_msg");
                            AppLog.instance.debug(logPrefix + "response error_msg:", r.errorMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The unparsed body is kept in data.
                    r.data = jsonString;
                    r.errorCode = "-1";
                    r.errorMessage = "返回数据错误，解析出错";
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            r.errorCode = "-1";
            r.errorMessage = "请求出错，地址错误";
        } catch (cz.msebera.android.httpclient.client.ClientProtocolException e) {
            e.printStackTrace();
            r.errorCode = "-1";
            r.errorMessage = "请求出错，协议错误";
        } catch (Exception e) {
            e.printStackTrace();
            r.errorCode = "-1";
            r.errorMessage = "网络出错";
        }
        // Logged on every path; the message is null after a success.
        AppLog.instance.debug(logPrefix + "exception error_msg:", r.errorMessage);
        return r;
    }
}
