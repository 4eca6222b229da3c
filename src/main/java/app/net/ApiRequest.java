/*
 * Describes one API call and turns it into a signed HTTP request for the shared client. Callers
 * set path, method and session need in a constructor, add parameters through the put methods into
 * a sorted map, optionally add headers or a body entity, then call build(). build merges fixed
 * base parameters with the caller's, signs them with MD5 over the app key and secret, and picks
 * the host. It decides by method where parameters travel, then sets app, version, session and
 * custom headers. NetClient.execute calls build once per send, and RequestTask calls it again
 * afterwards.
 */
package app.net;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.norbeza.lib.ZWApp;

import app.device2.DeviceIdProvider;

import app.util.AppLog;
import app.util.AppUtil;
import app.util.DeviceIdUtils;
import app.util.Md5Utils;
import app.util.StringUtils;

import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 封装Http请求。 <br>
 * <br>
 * 以下所有path表示相对路径，全路径表示域名+path <br>
 * <br>
 * 功能：设置request的类型、包括GET/POST/PUT/DELETE，设置path属性、设置params, 会携带session <br>
 */
public class ApiRequest {
    public static final String TIMESTAMP_KEY = "last_request_timestamp";
    public String method;
    public String tag = null;

    /**
     * A TreeMap, so keys iterate in String order; the put methods never store null values or empty
     * keys.
     */
    public SortedMap<String, Object> params = null;

    /**
     * Created on the first addHeader call; build applies these after the standard headers, so a
     * custom header with the same name replaces them.
     */
    public Map<String, String> headers;

    /**
     * 域名
     */
    public String host = null;

    /**
     * 相应路径
     */
    public String path;

    /**
     * 使用.替换的路径
     */
    @Deprecated
    public String dottedPath;

    /**
     * 是否需要session，没有session时请求会抛出异常
     */
    public boolean sessionRequired;
    /**
     * When set, build sends this instead of a generated JSON body, and for POST or PUT the params
     * then travel in the signed query string.
     */
    public HttpEntity entity = null;

    /**
     * 设置请求实体
     * 
     * @param httpentity
     */
    public void setEntity2(HttpEntity httpentity) {
        entity = httpentity;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public ApiRequest() {
        params = new TreeMap<String, Object>();
    }

    private String ensureLeadingSlash(String path) {
        return !path.startsWith("/") ? "/" + path : path;
    }

    /**
     * 以.分隔的路径，比如
     * 
     * user.getUserById
     * 
     * @param dottedPath
     *            以.分隔的路径，比如user.getUserById
     * @param sessionRequired
     *            是否要求必须登录
     */
    @Deprecated
    public ApiRequest(String dottedPath, boolean sessionRequired) {
        this();
        this.dottedPath = dottedPath;
        // Each dot becomes a slash, e.g. user.getUserById gives the path user/getUserById; the
        // original stays in dottedPath, and the method is always GET.
        this.path = dottedPath.replace('.', '/');

        this.sessionRequired = sessionRequired;
        this.method = "GET";
    }

    /**
     * 以路径指定操作，比如
     * 
     * @param path
     *            路径
     * @param method
     *            HTTP方法，可以是POST、PUT、GET或DELETE，为null时使用GET
     * @param sessionRequired
     *            是否要求必须登录
     */
    public ApiRequest(String path, String method, boolean sessionRequired) {
        this();
        this.path = path;
        // A null method falls back to GET here; setMethod(null) instead leaves it null, which
        // build also sends as GET.
        if (method == null) {
            this.method = "GET";
        } else {
            this.method = method;
        }

        this.sessionRequired = sessionRequired;
    }

    /**
     * 添加Http请求Header
     * 
     * @see #build()
     * @param name
     * @param value
     */
    public void addHeader(String name, String value) {
        // A header with the same name overwrites the earlier one.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(name, value);
    }

    /**
     * 设置Http请求方法，可以是POST、PUT、GET或DELETE
     * 
     * @param method
     * @see #build()
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * 取路径值
     * 
     * @see #ApiRequest(String, boolean)
     * @see #build()
     * @return
     */
    public String getPath() {
        return path;
    }

    /**
     * 已被废弃
     * 
     * @return
     */
    @Deprecated
    public String getRequestPath() {
        // Prefers the dotted form when the deprecated constructor was used.
        if (dottedPath != null) {
            return dottedPath;
        }
        return getPath();
    }

    /**
     * 取Http请求方法
     * 
     * @see #setMethod(String)
     * @see #build()
     * @return String 请求方法, 可能是POST、PUT、GET或DELETE
     */
    public String getMethod() {
        return method;
    }

    /**
     * 设置非空参数（忽略null和转为字符串后为空的值）
     * 
     * @param name
     * @param value
     * @see #build()
     */
    public void putNonEmptyParam(String name, Object value) {
        // Emptiness is judged on toString(), so an empty StringBuilder is skipped as well as an
        // empty String.
        if (!TextUtils.isEmpty(name) && value != null && !TextUtils.isEmpty(value.toString())) {
            this.params.put(name, value);
        }
    }

    /**
     * 设置参数（忽略null，不忽略空字符串）
     * 
     * @param name
     * @param value
     * @see #build()
     */
    public void putParam(String name, Object value) {
        if (name == null || name.length() == 0 || value == null) {
            return;
        }
        this.params.put(name, value);
    }

    /**
     * 取参数值
     * 
     * @param name
     * @return String of param
     */
    public String getParam(String name) {
        // Returns the stored value's toString(), or null when the name is absent.
        Object o = this.params.get(name);
        if (o == null) {
            return null;
        }
        return o.toString();
    }

    /**
     * 设置int型参数值，负数不设置
     * 
     * @param name
     * @param value
     * @see #putParam(String, Object)
     * @see #build()
     */
    public final void putInt(String name, int value) {
        if (name == null || name.length() == 0) {
            return;
        }
        // Zero is kept and negatives are dropped; the number is stored as its decimal string, e.g.
        // 42 as "42".
        if (value < 0) {
            return;
        }
        putParam(name, String.valueOf(value));
    }

    /**
     * 设置long型参数值，负数不设置
     * 
     * @param name
     * @param value
     * @see #putParam(String, Object)
     * @see #build()
     */
    public final void putLong(String name, long value) {
        if (name == null || name.length() == 0) {
            return;
        }
        if (value < 0) {
            return;
        }
        putParam(name, String.valueOf(value));
    }

    /**
     * 设置列表类型参数值
     * 
     * @param name
     * @param value
     * @see #putParam(String, Object)
     * @see #build()
     */
    public final void putList(String name, List value) {
        if (name == null || name.length() == 0) {
            return;
        }
        // A null or empty list is skipped; otherwise the elements go through putArray and are
        // joined into one string.
        if (value == null || value.size() < 1) {
            return;
        }
        putArray(name, value.toArray(new Object[value.size()]));
    }

    /**
     * 设置数组类型参数值
     * 
     * @param name
     * @param value
     * @see #putParam(String, Object)
     * @see #build()
     */
    public final void putArray(String name, Object... value) {
        if (name == null || name.length() == 0) {
            return;
        }
        // An empty varargs array is skipped; the values are joined by StringUtils.joinValues into
        // a single string parameter.
        if (value.length < 1) {
            return;
        }
        putParam(name, StringUtils.joinValues(value));
    }

    /**
     * 生成Http请求
     * 
     * @return
     * @throws UnsupportedEncodingException
     * @throws URISyntaxException
     * @throws ApiException
     */
    public HttpRequestBase build() throws UnsupportedEncodingException, URISyntaxException, ApiException {
        // 先记录，这样的话logid会一致。
        String requestPath = getPath();
        // The random number from 0 to 98 tags all log lines of this build so they can be matched
        // up.
        String logPrefix = "[ZWRequest.construct]" + new Random().nextInt(99) + requestPath + ":";

        AppLog.instance.verbose(logPrefix);

        HttpRequestBase httpRequest = null;

        // Every request carries v, timestamp and UUID. They sit in the same sorted map as the
        // caller's params, so signature and query see one ordering, and a caller param with the
        // same name replaces them.
        SortedMap<String, Object> baseParams = new TreeMap<String, Object>();
        baseParams.put("v", ApiConfig.API_VERSION);
        baseParams.put("timestamp", ApiConfig.currentTimestamp());
        baseParams.put("UUID", DeviceIdUtils.getDeviceUuid(ZWApp.getInstance()));
        StringEntity postEntity = null;
        // Unless the request is a POST or PUT, all params go into the signed query string.
        if (!"POST".equalsIgnoreCase(method) && !"PUT".equalsIgnoreCase(method)) {
            baseParams.putAll(params);
        } else if (params != null && !params.isEmpty()) {
            // For POST or PUT with params and no entity, the params become a UTF-8 JSON body and
            // are left out of both query and signature. With an entity they join the query
            // instead. POST or PUT without params sends only the base parameters.
            if (entity == null) {
                JSONObject parameters = new JSONObject(params);
                AppLog.instance.info(logPrefix + "parameters", parameters.toString());
                postEntity = new StringEntity(parameters.toString(), cz.msebera.android.httpclient.Consts.UTF_8);
                postEntity.setContentType(cz.msebera.android.httpclient.entity.ContentType.APPLICATION_JSON.getMimeType());
            } else {
                AppLog.instance.info(logPrefix + "entity", entity.toString());
                baseParams.putAll(params);
            }
        }

        // Signed over exactly the parameters that go into the URL, before encoding.
        String sign = createSignature(baseParams);

        // Host precedence: this request's host, then ApiConfig.customHost, then ApiConfig.HOST;
        // empty strings count as unset.
        String theHost = TextUtils.isEmpty(ApiConfig.customHost) ? ApiConfig.HOST : ApiConfig.customHost;
        if (!TextUtils.isEmpty(host)) {
            theHost = host;
        }

        // Same map as the signature but URL-encoded, e.g. a value "a b" becomes a+b.
        String urlQuery = buildQuery(baseParams, true);

        // A path given as user/get becomes /user/get.
        String fullPath = this.path;
        if (!fullPath.startsWith("/")) {
            fullPath = "/" + fullPath;
        }

        // urlQuery is already encoded: the one-string constructor keeps its escapes (the five-part one would quote each '%' again).
        URI uri = new URI(ApiConfig.SCHEME + "://" + theHost + fullPath + (urlQuery.isEmpty() ? "" : "?" + urlQuery));

        AppLog.instance.verbose(logPrefix, uri.toString());

        // Method names match case-insensitively; null or any other name, such as PATCH, builds a
        // GET.
        if ("GET".equalsIgnoreCase(method)) {
            httpRequest = new HttpGet(uri);
        } else if ("POST".equalsIgnoreCase(method)) {
            httpRequest = new cz.msebera.android.httpclient.client.methods.HttpPost(uri);
        } else if ("PUT".equalsIgnoreCase(method)) {
            httpRequest = new HttpPut(uri);
        } else if ("DELETE".equalsIgnoreCase(method)) {
            httpRequest = new cz.msebera.android.httpclient.client.methods.HttpDelete(uri);
        } else {
            httpRequest = new HttpGet(uri);
        }

        // HTTP头中
        httpRequest.setHeader("Content-Type", ApiConfig.CONTENT_TYPE);
        // The signature travels in a header, not in the query.
        httpRequest.setHeader("HTTP_X_REST_APPKEY", ApiConfig.APP_KEY);
        httpRequest.setHeader("HTTP_X_REST_APPSIGN", sign);

        httpRequest.setHeader("RN_VERSION", AppUtil.version);
        httpRequest.setHeader("OS", ApiConfig.OS_NAME);
        // Version and channel headers come from the package manager and the channel meta-data. Any
        // failure here is ignored, and the headers already set before it stay.
        try {
            PackageInfo version = ZWApp.getInstance().getPackageManager().getPackageInfo(ZWApp.getInstance().getPackageName(), 0);
            httpRequest.setHeader("APP_V_NAME", version.versionName);
            httpRequest.setHeader("APP_V_CODE", String.valueOf(version.versionCode));
            String channelName = AppUtil.getMetaData(ZWApp.getInstance(), "channel");
            httpRequest.setHeader("CHANNEL", channelName);
        } catch (Exception e) {

        }

        /* 设置TOP_SESSION与不需要 TOP_SESSION */
        String topSession = DeviceIdProvider.getInstance().customId;
        // With no session id and sessionRequired set, this throws ApiException carrying
        // CODE_SESSION_REQUIRED as its message. With no session and no requirement, the request
        // goes out without TOP_SESSION.
        if (topSession == null) {
            if (this.sessionRequired) {
                throw new ApiException(ApiException.CODE_SESSION_REQUIRED);
            }
        } else {
            httpRequest.setHeader("TOP_SESSION", topSession);
        }

        // 自定义上传其他的
        if (headers != null && headers.size() > 0) {
            Iterator<String> it = headers.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = headers.get(key);
                httpRequest.setHeader(key, value);
            }
        }

        // An entity set by the caller wins over the generated JSON body.
        HttpEntity httpEntity = entity;
        if (httpEntity == null && postEntity != null) {
            httpEntity = postEntity;
        }
        if (httpEntity != null) {
            // The entity is attached only when the request is an HttpEntityEnclosingRequestBase. Its content headers are
            // applied either way.
            if (cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase.class.isAssignableFrom(httpRequest.getClass())) {
                cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase h = (cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase) httpRequest;
                h.setEntity(httpEntity);
            }

            if (HttpEntity.class.isAssignableFrom(httpEntity.getClass())) {
                // Any StringEntity, a caller's included, gets the JSON MIME type; its Content-Type
                // and Content-Encoding then replace the Content-Type header set earlier.
                if (httpEntity instanceof StringEntity) {
                    StringEntity me = (StringEntity) httpEntity;
                    me.setContentType(cz.msebera.android.httpclient.entity.ContentType.APPLICATION_JSON.getMimeType());
                }

                if (httpEntity.getContentType() != null) {
                    httpRequest.setHeader(httpEntity.getContentType());
                }

                if (httpEntity.getContentEncoding() != null) {
                    httpRequest.setHeader(httpEntity.getContentEncoding());
                }
            }
        }

        for (cz.msebera.android.httpclient.Header h : httpRequest.getAllHeaders()) {
            // 会话令牌不写入日志
            String headerValue = "TOP_SESSION".equals(h.getName()) ? "***" : h.getValue();
            AppLog.instance.debug(logPrefix + "header", h.getName() + " = " + headerValue);
        }

        // Records the caller's params, not the base parameters added above.
        AppLog.instance.recordRequest(fullPath, params);

        return httpRequest;
    }

    /**
     * 生成签名
     * 
     * @param params
     * @return String
     * @throws UnsupportedEncodingException
     */
    public static String createSignature(Map<String, Object> params) throws UnsupportedEncodingException {
        // Copies into a TreeMap so the order is fixed whatever map is passed, then adds app_key.
        // String order puts capitals first, so UUID precedes app_key, timestamp and v.
        TreeMap<String, Object> sortedMap = new TreeMap<String, Object>(params);
        sortedMap.put("app_key", ApiConfig.APP_KEY);

        String sortedQuery = buildQuery(sortedMap, false);

        // The signed text is the unencoded query, an ampersand, then the app secret, hashed by
        // Md5Utils; e.g. {v=1} signs "app_key=KEY&v=1&SECRET", with KEY and SECRET taken from
        // ApiConfig.
        String signString = String.format("%s&%s", sortedQuery, ApiConfig.APP_SECRET);
        return Md5Utils.md5(signString);
    }

    /**
     * 通过Map产生String格式参数
     * 
     * @param params
     * @param urlEncode
     * @return String
     * @throws UnsupportedEncodingException
     */
    public static String buildQuery(Map<String, Object> params, boolean urlEncode)
            throws UnsupportedEncodingException {
        // Iterates in the map's own order; both callers pass TreeMaps, which keeps query and
        // signature aligned.
        StringBuilder query = new StringBuilder();
        Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            String key = entry.getKey();
            String value = entry.getValue().toString();
            // Unencoded (signing) mode skips entries with empty values, while encoded (URL) mode
            // keeps them as key=. Example: {a="x y", b="2"} gives a=x y&b=2 unencoded and
            // a=x+y&b=2 encoded.
            if (key != null && (key.length() > 0) && ((value != null && value.length() > 0) || urlEncode)) {
                if (urlEncode) {
                    key = URLEncoder.encode(key, "UTF-8");
                }
                query.append(key).append("=");
                if (urlEncode) {
                    value = URLEncoder.encode(value, "UTF-8");
                }
                query.append(value);
                if (iter.hasNext()) {
                    query.append("&");
                }
            }
        }
        return query.toString();
    }
}
