/*
 * Builds an Apache HttpClient request from this object's url, method, params, headers and entity:
 * params become a query suffix, the method picks the request class, headers and the body are
 * applied, and the result is logged and recorded.
 */
package app.net;

import android.text.TextUtils;

import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.entity.StringEntity;

import app.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * A request that holds its own URL, method, params and headers, and builds them into an HttpRequestBase.
 */
public class SimpleRequest extends ApiRequest {

    public String url;

    public SimpleRequest() {
        super();
    }

    public SimpleRequest(String url, String method, Map<String, Object> params) {
        this();

        this.url = url;
        this.method = method;

        // The params argument must be non-null; its entries are copied into the inherited params
        // map.
        this.params.putAll(params);
    }

    public void setUrl(String path) {
        this.url = path;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public HttpRequestBase build() throws UnsupportedEncodingException, URISyntaxException, ApiException {
        String query  = buildQuery(params, true);
        String suffix = "";

        if (!TextUtils.isEmpty(query)) {
            suffix += "?"+query;
        }

        // The suffix ends up as "?" plus the query in every case, so an empty query still leaves a
        // trailing "?".
        suffix = "?"+query;
        URI   full = new URI(this.url + suffix);
        // The request targets the URI obtained by resolving the query suffix against the full URI,
        // not the full URI itself.
        URI   relative = full.resolve(suffix);

        AppLog.instance.verbose("[ZWSimpleRequest.construct] " + relative.toString());

        HttpRequestBase req;
        // The method is matched case-insensitively; a null or unrecognised method, such as
        // "PATCH", falls back to GET.
        if ("GET".equalsIgnoreCase(this.method)) {
            req = new HttpGet(relative);
        } else if ("POST".equalsIgnoreCase(this.method)) {
            req = new HttpPost(relative);
        } else if ("PUT".equalsIgnoreCase(this.method)) {
            req = new HttpPut(relative);
        } else if ("DELETE".equalsIgnoreCase(this.method)) {
            req = new cz.msebera.android.httpclient.client.methods.HttpDelete(relative);
        }
        else {
            req = new HttpGet(relative);
        }
        // The configured Content-Type is set first, so a custom header of the same name below
        // replaces it.
        req.setHeader("Content-Type", ApiConfig.contentType);

        if (this.headers != null && this.headers.size() > 0) {
            for (String name : headers.keySet()) {
                req.setHeader(name, this.headers.get(name));
            }
        }

        cz.msebera.android.httpclient.HttpEntity entity = this.entity;
        if (this.entity != null) {
            entity = this.entity;
        }

        if (entity != null) {
            // The entity is attached only when the request type is an HttpEntityEnclosingRequestBase. Its content type header
            // is still set further down.
            if (cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase.class.isAssignableFrom(req.getClass())) {
                cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase eReq = (cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase) req;
                eReq.setEntity(entity);
            }

            if (cz.msebera.android.httpclient.HttpEntity.class.isAssignableFrom(entity.getClass())) {
                // A StringEntity is relabelled as application/json, and the next line then copies
                // the entity's content type onto the request, replacing the earlier Content-Type
                // even on GET.
                if (entity instanceof StringEntity) {
                    StringEntity me = (StringEntity)entity;
                    me.setContentType(cz.msebera.android.httpclient.entity.ContentType.APPLICATION_JSON.getMimeType());
                }
                req.setHeader(entity.getContentType());
            }
        }

        for (cz.msebera.android.httpclient.Header header : req.getAllHeaders()) {
            AppLog.instance.debug("[ZWRSimpleRequest.construct] header:"+header.getName()+" = "+header.getValue());
        }
        // Every built request is also recorded in AppLog together with its params.
        AppLog.instance.recordRequest(path, this.params);
        return req;
    }
}
