package app.net;

import android.text.TextUtils;

import e.a.a.a.c.d.j_2;
import e.a.a.a.c.d.n_2;
import e.a.a.a.c.d.o;
import e.a.a.a.c.d.p;
import e.a.a.a.h.m_2;

import app.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * A request that holds its own URL, method, params and headers, and builds them into a p.
 */
public class SimpleRequest extends ApiRequest {

    public String url;

    public SimpleRequest() {
        super();
    }

    /**
     * params must be non-null, because Map.putAll rejects null. Its entries are copied into
     * this.params.
     */
    public SimpleRequest(String url, String method, Map<String, Object> params) {
        this();

        this.url = url;
        this.method = method;

        this.params.putAll(params);
    }

    public void setUrl(String path) {
        this.url = path;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public p build() throws UnsupportedEncodingException, URISyntaxException, ApiException {
        String query  = buildQuery(params, true);
        String suffix = "";

        if (!TextUtils.isEmpty(query)) {
            suffix += "?"+query;
            this.url += suffix;
        }

        suffix = "?"+query;
        URI   full = new URI(this.url + suffix);
        URI   relative = full.resolve(suffix);

        AppLog.instance.verbose("[ZWSimpleRequest.construct] " + relative.toString());

        p req;
        // The method match ignores case. A null or unknown method takes the same branch as GET.
        if ("GET".equalsIgnoreCase(this.method)) {
            req = new j_2(relative);
        } else if ("POST".equalsIgnoreCase(this.method)) {
            req = new n_2(relative);
        } else if ("PUT".equalsIgnoreCase(this.method)) {
            req = new o(relative);
        } else if ("DELETE".equalsIgnoreCase(this.method)) {
            req = new e.a.a.a.c.d.g_2(relative);
        }
        else {
            req = new j_2(relative);
        }
        // This is set before the custom headers, so a custom header with the same name is applied
        // after it.
        req.setHeader("Content-Type", ApiConfig.contentType);

        if (this.headers != null && this.headers.size() > 0) {
            for (String name : headers.keySet()) {
                req.setHeader(name, this.headers.get(name));
            }
        }

        e.a.a.a.n_2 entity = this.entity;
        if (this.entity != null) {
            entity = this.entity;
        }

        if (entity != null) {
            // The entity is attached only when the request type is an h_2. Its content type header
            // is still set further down.
            if (e.a.a.a.c.d.h_2.class.isAssignableFrom(req.getClass())) {
                e.a.a.a.c.d.h_2 eReq = (e.a.a.a.c.d.h_2) req;
                eReq.setEntity(entity);
            }

            if (e.a.a.a.n_2.class.isAssignableFrom(entity.getClass())) {
                if (entity instanceof m_2) {
                    m_2 me = (m_2)entity;
                    me.b(e.a.a.a.h.g_2.d.b());
                }
                req.setHeader(entity.getContentType());
            }
        }

        // Every header on the built request is logged at debug level.
        for (e.a.a.a.f_2 header : req.getAllHeaders()) {
            AppLog.instance.debug("[ZWRSimpleRequest.construct] header:"+header.getName()+" = "+header.getValue());
        }
        AppLog.instance.recordRequest(path, this.params);
        return req;
    }
}
