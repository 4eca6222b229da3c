// Backend stand-in, start and main-tab area: device record, agreement, logins, advert, config,
// upgrade, analytics records, search hint, featured tabs, city by location, home list,
// followed-shop news, the genre list, hot tags, guess list, messages, user detail.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.num;
import static stubserver.Store.text;

public class StartHandler extends Area {

    @Override
    public void routes(Router r) {
        r.add("*", "user/RecordPhone", this::recordPhone)
                .add("GET", "user/agreement", this::agreement)
                .add("POST", "user/agreement/bind", this::bindAgreement)
                .add("*", "user/selfLogin", this::selfLogin)
                .add("*", "user/login", this::login)
                .add("*", "other/advert", this::advert)
                .add("GET", "system", this::system)
                .add("GET", "upgrade", this::upgrade)
                .add("POST", "system/record", this::record)
                .add("GET", "other/searchhint", this::searchHint)
                .add("GET", "other/featuretabs", this::featureTabs)
                .add("*", "other/LonlatAddress", this::lonlatAddress)
                .add("GET", "activity/homeList", this::homeList)
                .add("GET", "other/messxiaomo", this::xiaomo)
                .add("DELETE", "messxiaomo/{id}", this::readXiaomo)
                .add("GET", "genre/list", c -> new ActsHandler().genres(c)) // with each genre's children, as /genre
                .add("GET", "hottag/search", this::hotTags)
                .add("GET", "activity/guess", this::guess)
                .add("GET", "message/list", this::messages)
                .add("*", "user/detail", this::userDetail);
    }

    static JsonObject list(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("list", items);
        return o;
    }

    static boolean inArray(JsonObject o, String key, long id) {
        JsonArray a = o.getAsJsonArray(key);
        if (a != null) for (JsonElement e : a) if (e.getAsLong() == id) return true;
        return false;
    }

    Object recordPhone(Call c) throws Fail {
        String modelid = c.need("modelid");
        JsonArray devices = c.store.list("devices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (modelid.equals(text(devices.get(i).getAsJsonObject(), "modelid"))) devices.remove(i);
        }
        JsonObject d = c.params.deepCopy();
        d.addProperty("recorded_at", System.currentTimeMillis());
        JsonObject o = new JsonObject();
        o.addProperty("id", num(c.store.add("devices", d), "id"));
        return o;
    }

    /** The newest agreement of a type. */
    static JsonObject currentAgreement(Store s, long type) {
        JsonObject best = null;
        for (JsonElement e : s.obj("config").getAsJsonArray("agreements")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "type") == type && (best == null || num(a, "id") > num(best, "id"))) best = a;
        }
        return best;
    }

    Object agreement(Call c) throws Fail {
        JsonObject a = currentAgreement(c.store, c.lng("type", 1));
        if (a == null) throw new Fail("1004", "协议不存在");
        JsonObject o = a.deepCopy();
        o.remove("type");
        o.addProperty("agreementUrl", CityWebHandler.pageUrl(c, "agreement/" + num(a, "id") + ".html"));
        return o;
    }

    Object bindAgreement(Call c) throws Fail {
        long id = Long.parseLong(c.need("agreementId"));
        boolean known = false;
        for (JsonElement e : c.store.obj("config").getAsJsonArray("agreements")) {
            known |= num(e.getAsJsonObject(), "id") == id;
        }
        if (!known) throw new Fail("1004", "协议不存在");
        JsonObject b = new JsonObject();
        b.addProperty("userId", c.need("userId"));
        b.addProperty("agreementId", id);
        b.addProperty("appVersion", c.str("appVersion"));
        return c.store.add("agreement_binds", b);
    }

    static JsonObject loggedIn(Store s, JsonObject user) {
        JsonObject o = userView(s, user);
        o.addProperty("top_session", s.newSession(num(user, "id")));
        return o;
    }

    /** The user record with the counts the app shows. */
    static JsonObject userView(Store s, JsonObject user) {
        JsonObject o = Store.publicUser(user);
        long id = num(user, "id");
        int unread = 0;
        for (JsonElement e : s.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (num(m, "user_id") == id && num(m, "status") == 1) unread++;
        }
        JsonArray acts = user.getAsJsonArray("follow_acts");
        JsonArray shops = user.getAsJsonArray("followed_shops");
        o.addProperty("message_num", unread);
        o.addProperty("activity_num", acts == null ? 0 : acts.size());
        o.addProperty("shop_num", shops == null ? 0 : shops.size());
        o.addProperty("review_num", s.count("reviews", "user_id", id));
        o.addProperty("pending_pay_num", OrderHandler.count(s, id, 1));
        o.addProperty("pending_join_num", OrderHandler.count(s, id, 2));
        o.addProperty("pendingreview_num", OrderHandler.count(s, id, 7));
        o.addProperty("activity_history", ActsHandler.history(s, "user:" + id).size());
        // a shop owner's own shop, with its profile (ShopProfileActivity fills its form from it)
        JsonObject shop = user.has("shop") ? s.byId("shops", num(user.getAsJsonObject("shop"), "id")) : null;
        if (shop != null) for (String k : shop.keySet()) if (!o.getAsJsonObject("shop").has(k)) o.getAsJsonObject("shop").add(k, shop.get(k));
        return o;
    }

    Object selfLogin(Call c) throws Fail {
        String mobile = c.need("mobile");
        String passwd = c.need("passwd");
        for (JsonElement e : c.store.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (mobile.equals(text(u, "mobile"))) {
                if (!passwd.equals(text(u, "passwd"))) throw new Fail("1003", "密码错误");
                return loggedIn(c.store, u);
            }
        }
        throw new Fail("1002", "该手机号未注册");
    }

    Object login(Call c) throws Fail {
        String type = c.need("type");
        String uid = c.need("uid");
        for (JsonElement e : c.store.list("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonArray auths = u.getAsJsonArray("authlist");
            if (auths == null) continue;
            for (JsonElement a : auths) {
                JsonObject auth = a.getAsJsonObject();
                if (type.equals(text(auth, "type")) && uid.equals(text(auth, "uid"))) {
                    auth.addProperty("access_token", c.str("access_token"));
                    auth.addProperty("expires_in", c.str("expires_in"));
                    return loggedIn(c.store, u);
                }
            }
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("type", type);
        auth.addProperty("uid", uid);
        auth.addProperty("loginname", type + "_" + uid);
        auth.addProperty("access_token", c.str("access_token"));
        auth.addProperty("expires_in", c.str("expires_in"));
        auth.addProperty("createtime", System.currentTimeMillis() / 1000);
        JsonArray auths = new JsonArray();
        auths.add(auth);
        JsonObject u = new JsonObject();
        u.addProperty("id", c.store.nextId("users"));
        auth.addProperty("id", num(u, "id"));
        u.addProperty("type", type);
        u.addProperty("nick", type + "用户" + num(u, "id"));
        u.addProperty("mobile", "");
        u.addProperty("mobile_auth", 0);
        u.addProperty("parent_id", 0);
        u.add("authlist", auths);
        return loggedIn(c.store, c.store.add("users", u));
    }

    /** The advert running now for the city; an empty pic_show when none is. */
    Object advert(Call c) {
        long now = System.currentTimeMillis() / 1000, city = c.cityId();
        for (JsonElement e : c.store.obj("config").getAsJsonArray("adverts")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "start_time") <= now && now < num(a, "end_time")
                    && (num(a, "city_id") == 0 || num(a, "city_id") == city)) return a;
        }
        JsonObject none = new JsonObject();
        none.addProperty("id", 0);
        none.addProperty("pic_show", "");
        none.addProperty("url_show", "");
        return none;
    }

    /** rn_update flag: the client's bundle md5 differs from the one on offer. */
    static boolean rnOutdated(Call c) {
        JsonObject rn = c.store.obj("config").getAsJsonObject("upgrade").getAsJsonObject("rn_update");
        String md5 = text(rn, "bundle_md5"), mine = c.str("rn_app_md5");
        return mine != null && !md5.isEmpty() && !md5.equals(mine);
    }

    Object system(Call c) {
        JsonObject o = c.store.obj("config").getAsJsonObject("system").deepCopy();
        o.addProperty("max_version_code", num(c.store.obj("config").getAsJsonObject("upgrade"), "version_code"));
        o.addProperty("rn_update", rnOutdated(c) ? 1 : 0);
        // the online consult's service (im/token) is this stand-in, on the host the app called
        o.getAsJsonObject("stage_release").addProperty("consult_link", "http://" + c.header("Host"));
        return o;
    }

    Object upgrade(Call c) {
        JsonObject latest = c.store.obj("config").getAsJsonObject("upgrade");
        String code = c.header("APP_V_CODE");
        long mine = c.lng("version_code", 0);
        if (code != null && code.trim().matches("\\d+")) mine = Long.parseLong(code.trim());
        JsonObject o = latest.deepCopy();
        if (mine >= num(latest, "version_code")) {
            o.addProperty("changelog", "");
            o.addProperty("url", "");
        }
        if (!rnOutdated(c)) o.getAsJsonObject("rn_update").addProperty("update_type", 0);
        return o;
    }

    /** One analytics record (an event or a page view), kept with the user it came from. */
    Object record(Call c) throws Fail {
        JsonObject r = c.params.deepCopy();
        c.need("visit_page");
        JsonObject user = c.user();
        r.addProperty("user_id", user == null ? 0 : num(user, "id"));
        return c.store.add("records", r);
    }

    Object searchHint(Call c) {
        JsonObject cfg = c.store.obj("config");
        JsonObject o = new JsonObject();
        JsonArray tags = cityItems(c.store.list("hottags"), c.cityId());
        o.addProperty("searchhint", tags.size() > 0 ? text(tags.get(0).getAsJsonObject(), "title") : text(cfg, "searchhint"));
        JsonObject channel = cfg.getAsJsonObject("channel").deepCopy();
        // A link on this server is made absolute with the host the app called.
        if (text(channel, "link").startsWith("/")) channel.addProperty("link", "http://" + c.headers.getFirst("Host") + text(channel, "link"));
        o.add("channel", channel);
        JsonArray tips = cfg.getAsJsonArray("daily_tips");
        o.add("daily_tip", tips.size() == 0 ? new JsonObject() : tips.get(LocalDate.now().getDayOfYear() % tips.size()));
        return o;
    }

    /** Items of a city; city_id 0 means every city. */
    static JsonArray cityItems(JsonArray all, long city) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            long id = num(e.getAsJsonObject(), "city_id");
            if (id == 0 || id == city) out.add(e);
        }
        return out;
    }

    Object featureTabs(Call c) {
        JsonObject cfg = c.store.obj("config");
        long city = c.cityId();
        JsonObject ad = new JsonObject();
        ad.add("list", cityItems(cfg.getAsJsonArray("banners"), city));
        JsonObject o = new JsonObject();
        o.add("ad", ad);
        o.add("tabs", cityItems(cfg.getAsJsonArray("tabs"), city));
        return o;
    }

    Object lonlatAddress(Call c) {
        Double lat = c.dbl("lat"), lon = c.dbl("lon");
        JsonObject city = lat != null && lon != null ? c.store.nearestCity(lat, lon) : null;
        JsonObject o = new JsonObject();
        if (city == null) city = c.store.byId("cities", Store.DEFAULT_CITY);
        o.addProperty("city", text(city, "name"));
        o.addProperty("city_id", num(city, "id"));
        o.addProperty("is_lonlat", lat != null && lon != null ? 1 : 0);
        return o;
    }

    /** The city's online acts, filtered by genre_id, keyword and free=1, sorted by sort (ActsHandler.sort: newest start first by default). */
    static List<JsonObject> cityActs(Call c) {
        long city = c.cityId(), genre = c.lng("genre_id", 0);
        String keyword = c.str("keyword");
        List<JsonObject> acts = new ArrayList<>();
        for (JsonElement e : c.store.list("acts")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "city_id") != city || num(a, "status") != 0) continue;
            if (genre > 0 && num(a, "genre_id") != genre) continue;
            if (keyword != null && !(text(a, "title") + text(a, "intro_show") + text(a, "genre_name")).contains(keyword)) continue;
            if ("1".equals(c.str("free")) && num(a, "isfree") != 1) continue;
            acts.add(a);
        }
        ActsHandler.sort(c, acts, c.str("sort"));
        return acts;
    }

    Object homeList(Call c) {
        JsonObject user = c.user();
        JsonArray all = new JsonArray();
        for (JsonObject a : cityActs(c)) {
            JsonObject item = a.deepCopy();
            item.addProperty("item_type", "activity");
            item.addProperty("is_follow", user != null && inArray(user, "follow_acts", num(a, "id")) ? 1 : 0);
            all.add(item);
        }
        // the featured list (no filter) carries the city's master recommendations as its third item (the row shows five)
        JsonArray recommends = ActsHandler.cityList(c, "recommends");
        boolean filtered = false;
        for (String k : new String[]{"keyword", "genre_id", "free", "sort", "tag", "time"}) filtered |= c.str(k) != null;
        if (!filtered && recommends.size() >= 5) {
            JsonObject rec = new JsonObject();
            rec.addProperty("item_type", "oprecommend");
            rec.addProperty("id", 1);
            rec.addProperty("title", "达人推荐");
            rec.add("list", recommends);
            all.asList().add(Math.min(2, all.size()), rec);
        }
        JsonObject page = c.page(all);
        // a keyword search (SearchResultHandler) reads the acts as its "activity" section
        if (c.str("keyword") != null) page.add("activity", page.deepCopy());
        return page;
    }

    /** News of the shops the user follows, not yet read, newest first. */
    Object xiaomo(Call c) throws Fail {
        JsonObject user = c.needUser();
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement e : c.store.list("xiaomo")) {
            JsonObject x = e.getAsJsonObject();
            if (inArray(user, "followed_shops", num(x, "shop_id")) && !inArray(user, "xiaomo_read", num(x, "id"))) news.add(x);
        }
        news.sort((x, y) -> Long.compare(num(y, "createtime"), num(x, "createtime")));
        JsonArray out = new JsonArray();
        news.forEach(out::add);
        return list(out);
    }

    Object readXiaomo(Call c) throws Fail {
        JsonObject user = c.needUser();
        long id = c.lng("id", 0);
        if (c.store.byId("xiaomo", id) == null) throw new Fail("1004", "消息不存在");
        if (!user.has("xiaomo_read")) user.add("xiaomo_read", new JsonArray());
        if (!inArray(user, "xiaomo_read", id)) user.getAsJsonArray("xiaomo_read").add(id);
        return new JsonObject();
    }

    Object hotTags(Call c) {
        return list(cityItems(c.store.list("hottags"), c.cityId()));
    }

    /** Acts of the city that the user does not follow yet, most followed first. */
    Object guess(Call c) {
        JsonObject user = c.user();
        List<JsonObject> acts = cityActs(c);
        acts.removeIf(a -> user != null && inArray(user, "follow_acts", num(a, "id")));
        acts.sort((x, y) -> Long.compare(num(y, "follow_num"), num(x, "follow_num")));
        JsonArray out = new JsonArray();
        for (int i = 0; i < acts.size() && i < 10; i++) out.add(acts.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("title", "猜你喜欢");
        o.add("content", list(out));
        return o;
    }

    Object messages(Call c) throws Fail {
        long id = num(c.needUser(), "id");
        String type = c.str("message_type");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : c.store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (num(m, "user_id") == id && (type == null || type.equals(text(m, "message_type")))) mine.add(m);
        }
        mine.sort((x, y) -> text(y, "createtime").compareTo(text(x, "createtime")));
        JsonArray all = new JsonArray();
        mine.forEach(all::add);
        return c.page(all);
    }

    Object userDetail(Call c) throws Fail {
        long id = c.lng("user_id", 0);
        JsonObject me = c.user();
        // a visitor's own profile (no user_id, no session): an empty record, which the logged-out mine tab shows
        if (id <= 0 && c.session() == null) return new JsonObject();
        JsonObject u = id > 0 ? c.store.byId("users", id) : c.needUser();
        if (u == null) throw new Fail("1002", "用户不存在");
        JsonObject o = userView(c.store, u);
        if (u != me) {
            o.remove("mobile");
            o.remove("authlist");
        }
        return o;
    }
}
