// Backend stand-in: one request as the handlers see it: query and JSON-body params merged,
// path variables, headers, the session user and paging helpers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

public class Call {
    public final String method;
    public final String path;
    public final JsonObject params;
    public final Map<String, String> vars;
    public final Headers headers;
    public final Store store;
    /** The raw body (a multipart upload's bytes), as StubServer read it. */
    public byte[] body = new byte[0];

    public Call(String method, String path, JsonObject params, Map<String, String> vars, Headers headers, Store store) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.vars = vars;
        this.headers = headers;
        this.store = store;
    }

    /** A param (or path variable) as text; null when absent or empty. */
    public String str(String name) {
        String v = vars.get(name);
        if (v == null) {
            JsonElement e = params.get(name);
            if (e == null || e.isJsonNull()) return null;
            v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return v.isEmpty() ? null : v;
    }

    public String need(String name) throws Fail {
        String v = str(name);
        if (v == null) throw Fail.missing(name);
        return v;
    }

    public long lng(String name, long def) {
        try {
            String v = str(name);
            return v == null ? def : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int integer(String name, int def) {
        return (int) lng(name, def);
    }

    /** A number param, null when absent, unparsable or 0 (the app treats 0 as no location). */
    public Double dbl(String name) {
        try {
            String v = str(name);
            double d = v == null ? 0 : Double.parseDouble(v);
            return d == 0 ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The content of the multipart body's part called name, or null when there is none. */
    public byte[] part(String name) {
        String type = header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int at = text.indexOf(boundary); at >= 0; ) {
            int next = text.indexOf("\r\n" + boundary, at + boundary.length());
            int head = text.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) return null;
            if (text.substring(at, head).contains("name=\"" + name + "\"")) return Arrays.copyOfRange(body, head + 4, next);
            at = next + 2;
        }
        return null;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public int offset() {
        return Math.max(0, integer("offset", 0));
    }

    public int pagesize() {
        int n = integer("pagesize", 20);
        return n <= 0 ? 20 : Math.min(n, 100);
    }

    /** The city of the request: city_id, else the seeded city nearest to lat/lon, else Shanghai. */
    public long cityId() {
        long id = lng("city_id", 0);
        if (id > 0 && store.byId("cities", id) != null) return id;
        Double lat = dbl("lat"), lon = dbl("lon");
        if (lat != null && lon != null) {
            JsonObject c = store.nearestCity(lat, lon);
            if (c != null) return Store.num(c, "id");
        }
        return Store.DEFAULT_CITY;
    }

    public String session() {
        String s = header("TOP_SESSION");
        return s == null || s.isEmpty() ? null : s;
    }

    /** The logged-in user's record, or null. */
    public JsonObject user() {
        return store.userBySession(session());
    }

    public JsonObject needUser() throws Fail {
        JsonObject u = user();
        if (u == null) throw Fail.notLoggedIn();
        return u;
    }

    /** One page of a list: {"list":[…], "count":total}. */
    public JsonObject page(JsonArray all) {
        JsonArray list = new JsonArray();
        int from = offset(), to = Math.min(all.size(), from + pagesize());
        for (int i = from; i < to; i++) list.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("count", all.size());
        return o;
    }
}
