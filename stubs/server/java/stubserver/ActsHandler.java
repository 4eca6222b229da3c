// Backend stand-in, home and discovery area: daily, nearby, calendar, daily-hot and followed-shop
// act lists, filter and sort options, topics, marketing pages, headlines, master recommendations,
// browsing history and the home-screen widget. Seed data: data/discovery.json (+ acts, genres,
// hottags). The act lists reuse StartHandler.cityActs (city, genre_id, keyword, free, sort).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Store.num;
import static stubserver.Store.text;

public class ActsHandler extends Area {

    @Override
    public void routes(Router r) {
        r.add("GET", "activity/dailylist", this::dailyList)
                .add("GET", "user/newact", this::newActs)
                .add("GET", "activity/dailyhot", this::dailyHot)
                .add("GET", "activity/nearby", this::nearby)
                .add("GET", "poi/nearby", this::nearbyPois)
                .add("GET", "activity", this::calendar)
                .add("GET", "system/discover", this::discover)
                .add("GET", "other/sort", c -> sorts(c, "sorts"))
                .add("GET", "system/nearbysort", c -> sorts(c, "nearby_sorts"))
                .add("GET", "genre", this::genres)
                .add("GET", "other/genrelist", c -> StartHandler.list(c.store.list("genres")))
                .add("GET", "topic", this::topics)
                .add("GET", "topic/list", this::topics)
                .add("GET", "topic/detail", this::topicDetail)
                .add("GET", "marketing/{id}", this::marketing)
                .add("GET", "marketing/{id}/activity", this::marketingActs)
                .add("GET", "headlines", this::headlines)
                .add("GET", "master/recommend", this::recommends)
                .add("GET", "history/activity", this::history)
                .add("DELETE", "history/activity", this::clearHistory)
                .add("GET", "widget/popfeature", this::popFeature);
    }

    static JsonObject seed(Call c) {
        return c.store.obj("discovery");
    }

    /** A list item of an act: a copy with item_type, is_follow and, when the request has lat/lon, distance_show. */
    static JsonObject item(Call c, JsonObject act) {
        JsonObject o = act.deepCopy();
        JsonObject user = c.user();
        o.addProperty("item_type", "activity");
        o.addProperty("is_follow", user != null && StartHandler.inArray(user, "follow_acts", num(act, "id")) ? 1 : 0);
        Double lat = c.dbl("lat"), lon = c.dbl("lon");
        if (lat != null && lon != null) {
            long m = Math.round(distance(lat, lon, act.get("lat").getAsDouble(), act.get("lon").getAsDouble()));
            o.addProperty("distance", m);
            o.addProperty("distance_show", m < 1000 ? m + "m" : String.format("%.1fkm", m / 1000.0));
        }
        return o;
    }

    /** Metres between two points (equirectangular; fine within a city). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    /**
     * Sorts acts by a sort key: follownum / multi_dimension (most followed), price (lowest first),
     * distance (nearest to lat/lon), anything else newest start first.
     */
    static void sort(Call c, List<JsonObject> acts, String key) {
        Double lat = c.dbl("lat"), lon = c.dbl("lon");
        Comparator<JsonObject> cmp;
        if ("follownum".equals(key) || "multi_dimension".equals(key)) {
            cmp = Comparator.comparingLong((JsonObject a) -> num(a, "follow_num")).reversed();
        } else if ("price".equals(key)) {
            cmp = Comparator.comparingLong((JsonObject a) -> a.has("price_show") ? num(a.getAsJsonObject("price_show"), "l") : 0);
        } else if ("distance".equals(key) && lat != null && lon != null) {
            cmp = Comparator.comparingDouble((JsonObject a) -> distance(lat, lon, a.get("lat").getAsDouble(), a.get("lon").getAsDouble()));
        } else {
            cmp = Comparator.comparingLong((JsonObject a) -> num(a, "start_time")).reversed();
        }
        acts.sort(cmp);
    }

    /** One page of acts as list items. */
    static JsonObject page(Call c, List<JsonObject> acts) {
        JsonArray all = new JsonArray();
        for (JsonObject a : acts) all.add(item(c, a));
        return c.page(all);
    }

    /** The online acts with the given ids, in that order. */
    static List<JsonObject> actsById(Call c, JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        if (ids != null) for (JsonElement e : ids) {
            JsonObject a = c.store.byId("acts", e.getAsLong());
            if (a != null && num(a, "status") == 0) out.add(a);
        }
        return out;
    }

    /** Seed entries of a city (city_id 0: every city). */
    static JsonArray cityList(Call c, String key) {
        JsonArray all = seed(c).getAsJsonArray(key);
        return StartHandler.cityItems(all == null ? new JsonArray() : all, c.cityId());
    }

    static JsonObject byId(JsonArray list, long id) throws Fail {
        for (JsonElement e : list) if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        throw new Fail("1004", "内容不存在");
    }

    /** The day's top list: the city's most followed acts. */
    Object dailyList(Call c) {
        List<JsonObject> acts = StartHandler.cityActs(c);
        sort(c, acts, "follownum");
        return page(c, acts);
    }

    /** New acts of the shops the user follows, newest first. */
    Object newActs(Call c) throws Fail {
        JsonObject user = c.needUser();
        if (c.lng("offset", 0) == 0) user.addProperty("newact_seen", System.currentTimeMillis() / 1000);
        List<JsonObject> acts = new ArrayList<>();
        for (JsonElement e : c.store.list("acts")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "status") == 0 && StartHandler.inArray(user, "followed_shops", num(a, "shop_id"))) acts.add(a);
        }
        sort(c, acts, null);
        return page(c, acts);
    }

    Object dailyHot(Call c) throws Fail {
        JsonObject group = byId(seed(c).getAsJsonArray("dailyhot"), c.lng("id", 0));
        return page(c, actsById(c, group.getAsJsonArray("act_ids")));
    }

    /** Acts of the city nearest to lat/lon, in a genre when genre_id > 0, nearest first unless sort says otherwise. */
    Object nearby(Call c) {
        List<JsonObject> acts = StartHandler.cityActs(c);
        String sort = c.str("sort");
        sort(c, acts, sort == null ? "distance" : sort);
        return page(c, acts);
    }

    /** The ten places nearest to lat/lon. */
    Object nearbyPois(Call c) throws Fail {
        double lat = Double.parseDouble(c.need("lat")), lon = Double.parseDouble(c.need("lon"));
        List<JsonObject> pois = new ArrayList<>();
        for (JsonElement e : seed(c).getAsJsonArray("pois")) pois.add(e.getAsJsonObject());
        pois.sort(Comparator.comparingDouble((JsonObject p) -> distance(lat, lon, p.get("lat").getAsDouble(), p.get("lon").getAsDouble())));
        JsonArray out = new JsonArray();
        for (int i = 0; i < pois.size() && i < 10; i++) out.add(pois.get(i));
        return out;
    }

    /**
     * Calendar: the city's acts running on calendar_date (yyyy-MM-dd; default today), i.e. started
     * by the end of that day and not ended (end_time) before it.
     */
    Object calendar(Call c) throws Fail {
        LocalDate day;
        try {
            day = c.str("calendar_date") == null ? LocalDate.now() : LocalDate.parse(c.str("calendar_date"));
        } catch (RuntimeException e) {
            throw new Fail("1001", "日期格式错误");
        }
        ZoneId zone = ZoneId.of("Asia/Shanghai");
        long from = day.atStartOfDay(zone).toEpochSecond(), to = day.plusDays(1).atStartOfDay(zone).toEpochSecond();
        List<JsonObject> acts = StartHandler.cityActs(c);
        acts.removeIf(a -> num(a, "start_time") >= to || (a.has("end_time") && num(a, "end_time") < from));
        sort(c, acts, c.str("sort"));
        return page(c, acts);
    }

    /** Discover filters: hot tags, the act list's sort choices, local links, daily list name. */
    Object discover(Call c) {
        JsonObject d = seed(c), o = new JsonObject();
        JsonObject tag = new JsonObject(), genre = new JsonObject(), links = new JsonObject();
        JsonArray tags = new JsonArray();
        for (JsonElement e : StartHandler.cityItems(c.store.list("hottags"), c.cityId())) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("name", text(t, "title"));
            tags.add(t);
        }
        tag.add("list", tags);
        genre.add("list", c.store.list("genres"));
        links.add("list", cityList(c, "local_featured"));
        o.add("tag", tag);
        o.add("genre", genre);
        o.add("local_featured", links);
        o.addProperty("daily_list_cover", text(d, "daily_list_cover"));
        // the big picture of the find tab: the daily list, under its cover name
        JsonObject daily = new JsonObject();
        daily.addProperty("title", text(d, "daily_list_cover"));
        daily.addProperty("icon", "http://" + c.header("Host") + "/assets/daily_list.png");
        daily.addProperty("link", "inapp://dailylist");
        o.add("daily_list", daily);
        // the headlines strip: the city's three newest
        JsonArray news = new JsonArray();
        JsonArray all = ((JsonObject) headlines(c)).getAsJsonArray("list");
        for (int i = 0; i < all.size() && i < 3; i++) news.add(all.get(i));
        o.add("headlines", news);
        return o;
    }

    Object sorts(Call c, String key) {
        JsonObject o = new JsonObject();
        o.add("sort", seed(c).getAsJsonArray(key));
        return o;
    }

    /** Genres with their sub-genres as children. */
    Object genres(Call c) {
        JsonObject subs = seed(c).getAsJsonObject("subgenres");
        JsonArray out = new JsonArray();
        for (JsonElement e : c.store.list("genres")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            JsonArray children = subs.getAsJsonArray(String.valueOf(num(g, "id")));
            g.add("children", children == null ? new JsonArray() : children);
            out.add(g);
        }
        JsonObject o = StartHandler.list(out);
        o.addProperty("count", out.size());
        return o;
    }

    /** The city's topics as links. */
    Object topics(Call c) {
        JsonArray all = new JsonArray();
        for (JsonElement e : cityList(c, "topics")) {
            JsonObject t = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("id", num(t, "id"));
            o.addProperty("title", text(t, "title"));
            o.addProperty("pic", text(t, "pic_show"));
            o.addProperty("icon", text(t, "icon"));
            o.addProperty("link", "inapp://topic?id=" + num(t, "id"));
            all.add(o);
        }
        return c.page(all);
    }

    /** A topic with its acts as ap_list entries. */
    Object topicDetail(Call c) throws Fail {
        JsonObject t = byId(seed(c).getAsJsonArray("topics"), c.lng("id", 0)).deepCopy();
        JsonArray apList = new JsonArray();
        for (JsonObject a : actsById(c, t.getAsJsonArray("act_ids"))) {
            JsonObject it = item(c, a), ap = new JsonObject();
            ap.addProperty("ap_id", num(a, "id"));
            ap.addProperty("activity.title", text(a, "title"));
            ap.addProperty("activity.poi_name_app", text(a, "address"));
            ap.addProperty("activity.statis.follow_num", num(a, "follow_num"));
            ap.addProperty("intro", text(a, "intro_show"));
            ap.add("is_follow", it.get("is_follow"));
            ap.addProperty("distance_show", text(it, "distance_show"));
            ap.addProperty("date_tag", text(a, "time_txt"));
            ap.add("price_show", a.get("price_show"));
            JsonArray pics = new JsonArray();
            if (!text(a, "pic_list_img").isEmpty()) pics.add(text(a, "pic_list_img"));
            ap.add("activity.pic_list_show", pics);
            apList.add(ap);
        }
        t.remove("act_ids");
        t.addProperty("link", "inapp://topic?id=" + num(t, "id"));
        t.add("ap_list", apList);
        return t;
    }

    Object marketing(Call c) throws Fail {
        JsonObject m = byId(seed(c).getAsJsonArray("marketing"), c.lng("id", 0)).deepCopy();
        m.remove("act_ids");
        m.addProperty("link", "inapp://marketing?id=" + num(m, "id") + "&title=" + text(m, "title"));
        return m;
    }

    Object marketingActs(Call c) throws Fail {
        JsonObject m = byId(seed(c).getAsJsonArray("marketing"), c.lng("id", 0));
        return page(c, actsById(c, m.getAsJsonArray("act_ids")));
    }

    /** The city's headlines, newest first. */
    Object headlines(Call c) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : cityList(c, "headlines")) items.add(e.getAsJsonObject());
        items.sort(Comparator.comparingLong((JsonObject h) -> num(h, "createtime")).reversed());
        JsonArray all = new JsonArray();
        items.forEach(all::add);
        return c.page(all);
    }

    Object recommends(Call c) {
        return c.page(cityList(c, "recommends"));
    }

    /** Whose history a request reads: the logged-in user, else the device (UUID). */
    static String historyOwner(Call c) throws Fail {
        JsonObject user = c.user();
        if (user != null) return "user:" + num(user, "id");
        return "device:" + c.need("UUID");
    }

    /** Records that the request's user or device viewed an act (the act detail handler calls this). */
    public static void viewed(Call c, long actId) {
        try {
            String owner = historyOwner(c);
            JsonArray history = seed(c).getAsJsonArray("history");
            for (int i = history.size() - 1; i >= 0; i--) {
                JsonObject h = history.get(i).getAsJsonObject();
                if (owner.equals(text(h, "owner")) && num(h, "act_id") == actId) history.remove(i);
            }
            JsonObject h = new JsonObject();
            h.addProperty("owner", owner);
            h.addProperty("act_id", actId);
            h.addProperty("time", System.currentTimeMillis() / 1000);
            history.add(h);
        } catch (Fail ignored) {
            // neither a user nor a device: nothing to record
        }
    }

    /** The acts viewed in the last 15 days, last viewed first. */
    Object history(Call c) throws Fail {
        return page(c, history(c.store, historyOwner(c)));
    }

    /** The acts an owner viewed in the last 15 days, last viewed first (also the user's 浏览 count). */
    static List<JsonObject> history(Store s, String owner) {
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> views = new ArrayList<>();
        for (JsonElement e : s.obj("discovery").getAsJsonArray("history")) {
            JsonObject h = e.getAsJsonObject();
            // seeded views say how many days ago they were
            if (!h.has("time")) h.addProperty("time", now - num(h, "days_ago") * 24 * 3600);
            if (owner.equals(text(h, "owner")) && num(h, "time") >= now - 15L * 24 * 3600) views.add(h);
        }
        views.sort(Comparator.comparingLong((JsonObject h) -> num(h, "time")).reversed());
        List<JsonObject> acts = new ArrayList<>();
        for (JsonObject h : views) {
            JsonObject a = s.byId("acts", num(h, "act_id"));
            if (a != null) acts.add(a);
        }
        return acts;
    }

    Object clearHistory(Call c) throws Fail {
        String owner = historyOwner(c);
        JsonArray history = seed(c).getAsJsonArray("history");
        for (int i = history.size() - 1; i >= 0; i--) {
            if (owner.equals(text(history.get(i).getAsJsonObject(), "owner"))) history.remove(i);
        }
        return new JsonObject();
    }

    /** The widget's featured act: the city's most followed one. */
    Object popFeature(Call c) throws Fail {
        List<JsonObject> acts = StartHandler.cityActs(c);
        if (acts.isEmpty()) throw new Fail("1004", "暂无推荐活动");
        sort(c, acts, "follownum");
        JsonObject a = acts.get(0), o = new JsonObject();
        o.addProperty("title", text(a, "title"));
        o.addProperty("link", "inapp://act?id=" + num(a, "id"));
        o.addProperty("pic_show", text(a, "pic_list_img"));
        return o;
    }
}
