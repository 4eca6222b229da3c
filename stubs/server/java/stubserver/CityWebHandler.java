// Backend stand-in, city / web / analytics area: the app version check of every request, all
// cities with the hot ones and the one located from lat/lon, city list of the search page
// (poi.List, des_type 2), hot cities, batched analytics events (/system/record2, a gzip JSON
// array) and the plain web pages under /assets/ (agreements).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Store.num;
import static stubserver.Store.text;

public class CityWebHandler extends Area {

    @Override
    public void routes(Router r) {
        r.guard(this::versionCheck);
        r.add("GET", "other/allcity", this::allCities)
                .add("GET", "other/HotCity", this::hotCities)
                .add("GET", "poi/List", this::poiList)
                .add("POST", "system/record2", this::records)
                .add("PUT", "webview/{id}/follow", c -> favorite(c, true))
                .add("PUT", "webview/{id}/cancelfollow", c -> favorite(c, false))
                .add("GET", "webviewfavorite", this::favorites)
                .add("GET", "assets/agreement/{file}", this::agreementPage);
    }

    /**
     * Refuses a request from an app older than the oldest the service still serves, judged by the
     * version code it sends (APP_V_CODE): 10000 (upgrade needed) on every path but the start's
     * system and upgrade checks; VERSION_UPGRADE on the merchant paths (shop…/) below the merchant
     * side's oldest version.
     */
    Object versionCheck(Call c) throws Fail {
        String code = c.header("APP_V_CODE");
        if (code == null || !code.trim().matches("\\d+") || c.path.equals("upgrade") || c.path.equals("system")) return null;
        long mine = Long.parseLong(code.trim());
        JsonObject upgrade = c.store.obj("config").getAsJsonObject("upgrade");
        if (mine < num(upgrade, "min_version_code")) throw new Fail("10000", "当前版本过低，请升级到最新版本");
        if (c.path.matches("shop[a-z]+(/.*)?") && mine < num(upgrade, "shop_min_version_code")) {
            throw new Fail("VERSION_UPGRADE", "商家功能需要升级到最新版本");
        }
        return null;
    }

    /** The address of a page this stand-in serves under /assets/, on the host the request came to. */
    static String pageUrl(Call c, String path) {
        return "http://" + c.header("Host") + "/assets/" + path;
    }

    /** An agreement ({id}.html) as a web page: its content in a plain HTML document. */
    Object agreementPage(Call c) throws Fail {
        String file = c.vars.get("file");
        if (file.endsWith(".html")) {
            for (JsonElement e : c.store.obj("config").getAsJsonArray("agreements")) {
                JsonObject a = e.getAsJsonObject();
                if (file.equals(num(a, "id") + ".html")) {
                    return new Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                            + text(a, "agreementContent") + "</body></html>");
                }
            }
        }
        throw new Fail("404", "no such page: /assets/agreement/" + file);
    }

    /** A city as the app reads it: id, name, pinyin. */
    static JsonObject view(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(c, "id"));
        o.addProperty("name", text(c, "name"));
        o.addProperty("pinyin", text(c, "pinyin"));
        return o;
    }

    static JsonArray sorted(Store s, boolean hotOnly) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.list("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (!hotOnly || num(c, "hot") == 1) all.add(c);
        }
        if (!hotOnly) all.sort(Comparator.comparing(c -> text(c, "pinyin")));
        JsonArray out = new JsonArray();
        for (JsonObject c : all) out.add(view(c));
        return out;
    }

    /** The hot cities, with the city nearest to lat/lon under "poi" when a location is sent. */
    Object hotCities(Call c) {
        JsonObject o = new JsonObject();
        o.add("hotcity", sorted(c.store, true));
        Double lat = c.dbl("lat"), lon = c.dbl("lon");
        JsonObject near = lat != null && lon != null ? c.store.nearestCity(lat, lon) : null;
        o.add("poi", near == null ? new JsonObject() : view(near));
        return o;
    }

    Object allCities(Call c) {
        JsonObject o = (JsonObject) hotCities(c);
        if (o.getAsJsonObject("poi").size() == 0) o.remove("poi");
        o.add("allcity", sorted(c.store, false));
        return o;
    }

    /** Destinations of a type (2 = city), sorted by pinyin, one page of offset/pagesize. */
    Object poiList(Call c) throws Fail {
        if (c.lng("des_type", 2) != 2) throw new Fail("1004", "不支持的类型");
        JsonArray all = sorted(c.store, false);
        JsonArray list = new JsonArray();
        long from = c.offset(), size = c.lng("pagesize", 20);
        for (long i = from; i < all.size() && i < from + Math.max(size, 1); i++) list.add(all.get((int) i));
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("count", all.size());
        return o;
    }

    /** Adds or drops the user's favourite of web page {id} (type as sent); one record per user and page. */
    Object favorite(Call c, boolean on) throws Fail {
        JsonObject user = c.needUser();
        long id = Long.parseLong(c.vars.get("id"));
        JsonArray all = c.store.list("web_favorites");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject f = all.get(i).getAsJsonObject();
            if (num(f, "id") == id && num(f, "user_id") == num(user, "id")) all.remove(i);
        }
        if (on) {
            JsonObject f = new JsonObject();
            f.addProperty("id", id);
            f.addProperty("type", c.str("type") == null ? "" : c.str("type"));
            f.addProperty("favorite", 1);
            f.addProperty("user_id", num(user, "id"));
            c.store.add("web_favorites", f);
        }
        JsonObject o = new JsonObject();
        o.addProperty("favorite", on ? 1 : 0);
        return o;
    }

    /** The user's web page favourites, newest first, one page of offset/pagesize. */
    Object favorites(Call c) throws Fail {
        JsonObject user = c.needUser();
        JsonArray mine = new JsonArray();
        JsonArray all = c.store.list("web_favorites");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject f = all.get(i).getAsJsonObject();
            if (num(f, "user_id") == num(user, "id")) mine.add(f);
        }
        return c.page(mine);
    }

    /** A batch of analytics events: each kept as a record of the session user. */
    Object records(Call c) throws Fail {
        JsonElement list = c.params.get("list");
        if (list == null || !list.isJsonArray()) throw Fail.missing("list");
        JsonObject user = c.user();
        int n = 0;
        for (JsonElement e : list.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            JsonObject r = e.getAsJsonObject().deepCopy();
            if (!r.has("user_id") || num(r, "user_id") == 0) r.addProperty("user_id", user == null ? 0 : num(user, "id"));
            c.store.add("records", r);
            n++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return o;
    }
}
