// Backend stand-in, merchant area: shop page (detail, acts, follow), shop register/edit and icon
// upload, settlement data (shopauthen) with its SMS check, qualification certification per genre,
// the shop's own acts (list, preview, online/offline, draft delete), consume-code verify and
// consume, the shop's messages and consult replies, and how many acts of the shops a user follows
// are new to them (UserHandler's /user/shoplist tells it; ActsHandler's /user/newact marks them
// seen). Own seed: shop_acts.json (drafts and offline acts), shop_orders.json (paid bookings with
// consume codes), shop_messages.json, shop_pois.json (the shops' own act venues).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.Store.num;
import static stubserver.Store.text;

public class ShopHandler extends Area {
    static final int ONLINE = 0, OFFLINE = 1, DRAFT = 4;
    static final String[][] CERT_ITEMS = {{"id_front", "身份证正面"}, {"id_back", "身份证反面"}, {"license", "营业执照"}, {"permit", "行业许可证"}};

    @Override
    public void routes(Router r) {
        r.add("GET", "shop/detail", this::detail)
                .add("GET", "shop/actlist", this::actList)
                .add("POST", "shop/follow", this::follow)
                .add("GET", "shop/recommend", c -> c.page(cityShops(c)))
                .add("POST", "shop/edit", this::edit)
                .add("POST", "system/upload", this::upload)
                .add("GET", "shopauthen/verifycode", this::sendCode)
                .add("POST", "shopauthen/verify", this::checkCode)
                .add("GET", "shopauthen", c -> authen(c, myShop(c)))
                .add("PUT", "shopauthen", this::updateAuthen)
                .add("GET", "shopcertification", this::genres)
                .add("GET", "shopcertification/{id}", c -> certification(c, myShop(c), c.lng("id", 0)))
                .add("PUT", "shopcertification/{id}", this::certify)
                .add("GET", "shopactivity", this::ownActs)
                .add("GET", "shopactivity/template", this::templates)
                .add("POST", "shopactivity", this::createAct)
                .add("PUT", "shopactivity/{id}", this::saveAct)
                .add("POST", "shopactivity/preview", this::previewTimes)
                .add("GET", "shopactivity/{id}/preview", c -> ownAct(c, myShop(c)))
                .add("GET", "shopactivity/{id}", c -> ownAct(c, myShop(c)))
                .add("PUT", "shopactivity/{id}/online", c -> setStatus(c, ONLINE))
                .add("PUT", "shopactivity/{id}/offline", c -> setStatus(c, OFFLINE))
                .add("PUT", "shopactivity/{id}/draftdel", this::deleteDraft)
                .add("POST", "shoporder/verify", c -> verify(c, false))
                .add("POST", "shoporder/consume", c -> verify(c, true))
                .add("GET", "shopmessage", this::messages)
                .add("PUT", "shopmessage/{id}", this::readMessage)
                .add("PUT", "shopconsult/{id}/reply", this::reply)
                .add("GET", "shoppoi", this::venues)
                .add("POST", "shoppoi", this::addVenue);
    }

    /** The shop's own act venues (seed shop_pois.json), filtered by title and paged. */
    Object venues(Call c) throws Fail {
        JsonObject shop = myShop(c);
        String title = c.str("title");
        JsonArray out = new JsonArray();
        for (JsonElement e : c.store.list("shop_pois")) {
            JsonObject p = e.getAsJsonObject();
            if (num(p, "shop_id") == num(shop, "id") && (title == null || text(p, "title").contains(title))) out.add(p);
        }
        return c.page(out);
    }

    /** A venue picked on the map, kept for the shop. */
    Object addVenue(Call c) throws Fail {
        JsonObject shop = myShop(c);
        Double lat = c.dbl("lat"), lon = c.dbl("lon");
        if (lat == null || lon == null) throw Fail.missing("lat");
        JsonObject p = new JsonObject();
        p.addProperty("id", c.store.nextId("shop_pois"));
        p.addProperty("shop_id", num(shop, "id"));
        p.addProperty("title", c.need("title"));
        p.addProperty("address", c.str("address") == null ? "" : c.str("address"));
        p.addProperty("lat", lat);
        p.addProperty("lon", lon);
        p.addProperty("city", c.str("city") == null ? "" : c.str("city"));
        c.store.add("shop_pois", p);
        return p;
    }

    static JsonObject myShop(Call c) throws Fail {
        JsonObject u = c.needUser();
        JsonObject shop = c.store.byId("shops", num(u.getAsJsonObject("shop"), "id"));
        if (num(u, "isShop") != 1 || shop == null) throw new Fail("4100", "你还不是商户");
        return shop;
    }

    static JsonObject shopView(Call c, JsonObject shop) {
        JsonObject s = shop.deepCopy();
        JsonObject u = c.user();
        s.addProperty("is_follow", u != null && StartHandler.inArray(u, "followed_shops", num(shop, "id")) ? 1 : 0);
        s.addProperty("activity_num", shopActs(c, num(shop, "id"), true).size());
        int reviews = 0, stars = 0;
        for (JsonElement e : c.store.list("reviews")) if (num(e.getAsJsonObject(), "shop_id") == num(shop, "id")) { reviews++; stars += num(e.getAsJsonObject(), "stars"); }
        s.addProperty("review_num", reviews);
        if (reviews > 0) s.addProperty("mark", Math.round(stars * 10.0 / reviews) / 10.0);
        JsonObject city = c.store.byId("cities", num(shop, "city_id"));
        if (city != null && !s.has("city_name")) s.addProperty("city_name", text(city, "name"));
        return s;
    }

    /** The shop's acts: the public ones (status 0) only, or all of them with its drafts. */
    static JsonArray shopActs(Call c, long shopId, boolean publicOnly) {
        JsonArray out = new JsonArray();
        for (String list : new String[]{"acts", "shop_acts"}) {
            for (JsonElement e : c.store.list(list)) {
                JsonObject a = e.getAsJsonObject();
                if (num(a, "shop_id") == shopId && (!publicOnly || num(a, "status") == ONLINE)) out.add(a);
            }
        }
        return out;
    }

    /** Online acts of the shops u follows that came online after u last opened their list (all of them before the first look). */
    static int newActCount(Call c, JsonObject u) {
        long seen = u.has("newact_seen") ? num(u, "newact_seen") : -1;
        int n = 0;
        for (JsonElement e : c.store.list("acts")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "status") == ONLINE && num(a, "create_time") > seen && StartHandler.inArray(u, "followed_shops", num(a, "shop_id"))) n++;
        }
        return n;
    }

    Object detail(Call c) throws Fail {
        JsonObject shop = c.store.byId("shops", c.lng("id", 0));
        if (shop == null) throw new Fail("4101", "商户不存在");
        return shopView(c, shop);
    }

    Object actList(Call c) throws Fail {
        if (c.store.byId("shops", c.lng("id", 0)) == null) throw new Fail("4101", "商户不存在");
        return c.page(shopActs(c, c.lng("id", 0), true));
    }

    JsonArray cityShops(Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : c.store.list("shops")) {
            if (num(e.getAsJsonObject(), "city_id") == c.cityId()) out.add(shopView(c, e.getAsJsonObject()));
        }
        return out;
    }

    Object follow(Call c) throws Fail {
        JsonObject u = c.needUser();
        JsonObject shop = c.store.byId("shops", c.lng("id", 0));
        if (shop == null) throw new Fail("4101", "商户不存在");
        if (!u.has("followed_shops")) u.add("followed_shops", new JsonArray());
        JsonArray ids = u.getAsJsonArray("followed_shops");
        boolean was = StartHandler.inArray(u, "followed_shops", num(shop, "id"));
        boolean want = c.integer("status", 1) == 1;
        if (want && !was) {
            ids.add(num(shop, "id"));
            shop.addProperty("follow_num", num(shop, "follow_num") + 1);
        } else if (!want && was) {
            for (int i = ids.size() - 1; i >= 0; i--) if (ids.get(i).getAsLong() == num(shop, "id")) ids.remove(i);
            shop.addProperty("follow_num", Math.max(0, num(shop, "follow_num") - 1));
        }
        return new JsonObject();
    }

    /** First registration creates the user's shop; later calls edit it. */
    Object edit(Call c) throws Fail {
        JsonObject u = c.needUser();
        String title = c.need("title");
        JsonObject shop = c.store.byId("shops", num(u.getAsJsonObject("shop"), "id"));
        if (shop == null) {
            shop = new JsonObject();
            shop.addProperty("user_id", num(u, "id"));
            shop.addProperty("follow_num", 0);
            shop.addProperty("authen", 0);
            c.store.add("shops", shop);
            JsonObject ref = new JsonObject();
            ref.addProperty("id", num(shop, "id"));
            u.add("shop", ref);
            u.addProperty("isShop", 1);
        }
        shop.addProperty("name", title);
        u.getAsJsonObject("shop").addProperty("name", title);
        String[][] keys = {{"icon", "icon"}, {"summary", "intro"}, {"tel", "tel"}, {"address", "address"},
                {"province", "province"}, {"city_name", "city_name"}, {"genre_id", "genre_id"}};
        for (String[] k : keys) if (c.str(k[0]) != null) shop.addProperty(k[1], c.str(k[0]));
        JsonObject genre = c.store.byId("genres", num(shop, "genre_id"));
        if (genre != null) shop.addProperty("genre_name", text(genre, "name"));
        for (JsonElement e : c.store.list("cities")) {
            if (c.str("city_name") != null && c.str("city_name").startsWith(text(e.getAsJsonObject(), "name"))) shop.addProperty("city_id", num(e.getAsJsonObject(), "id"));
        }
        return shopView(c, shop);
    }

    /** A logged-in user's multipart upload (its part "file", as UserHandler.editIcon takes the avatar): kept and served. */
    Object upload(Call c) throws Fail {
        c.needUser();
        byte[] file = c.part("file");
        if (file == null || file.length == 0) throw new Fail("1015", "请上传图片");
        String model = c.str("model") == null ? "file" : c.str("model");
        long n = c.store.nextId("uploads");
        JsonObject f = new JsonObject();
        f.addProperty("id", n);
        f.addProperty("path", model + "/" + n + ".jpg");
        f.addProperty("url", "http://" + c.header("Host") + "/upload/" + model + "/" + n + ".jpg");
        c.store.keepUpload("upload/" + f.get("path").getAsString(), file);
        c.store.add("uploads", f);
        return f;
    }

    /** Sends a code to the shop owner's mobile (UserHandler's SMS codes, purpose "shopauthen"). */
    Object sendCode(Call c) throws Fail {
        myShop(c);
        String mobile = text(c.needUser(), "mobile");
        if (mobile.isEmpty()) throw new Fail("4102", "请先绑定手机号");
        return UserHandler.sendCode(c, mobile, "shopauthen", null);
    }

    Object checkCode(Call c) throws Fail {
        myShop(c);
        UserHandler.checkCode(c, text(c.needUser(), "mobile"), "shopauthen", c.need("verify_code"));
        c.needUser().addProperty("shopauthen_verified", System.currentTimeMillis() / 1000);
        return new JsonObject();
    }

    static Object authen(Call c, JsonObject shop) {
        JsonObject a = shop.getAsJsonObject("authen_data");
        return a == null ? new JsonObject() : a;
    }

    /** Changing saved settlement data needs a passed SMS check in the last 30 minutes. */
    Object updateAuthen(Call c) throws Fail {
        JsonObject shop = myShop(c);
        JsonObject a = shop.getAsJsonObject("authen_data");
        if (a != null && System.currentTimeMillis() / 1000 - num(c.needUser(), "shopauthen_verified") > 1800) {
            throw new Fail("4104", "请先完成安全验证");
        }
        if (a == null) a = new JsonObject();
        String[][] keys = {{"bank_name", "bank"}, {"bank_branch", "branch"}, {"card_number", "bank_card_no"}, {"card_name", "bank_card_name"},
                {"contacts", "finance_name"}, {"tel", "finance_phone"}, {"province", "province_name"}, {"city", "city_name"}};
        for (String[] k : keys) if (c.str(k[0]) != null) a.addProperty(k[1], c.str(k[0]));
        for (String[] k : keys) if (!a.has(k[1])) throw Fail.missing(k[0]);
        if (!text(a, "bank_card_no").matches("\\d{12,19}")) throw new Fail("4105", "银行卡号格式不正确");
        shop.add("authen_data", a);
        shop.addProperty("authen", 1);
        return a;
    }

    static JsonObject cert(JsonObject shop, long genreId) {
        if (!shop.has("certifications")) shop.add("certifications", new JsonObject());
        JsonObject all = shop.getAsJsonObject("certifications");
        JsonObject x = all.getAsJsonObject(String.valueOf(genreId));
        if (x == null) {
            x = new JsonObject();
            x.addProperty("status", -1);
            x.addProperty("subject", 0);
            x.addProperty("change_status", 0);
            x.addProperty("reason", "");
            all.add(String.valueOf(genreId), x);
        }
        return x;
    }

    /** Certification status as the app reads it: -1 never applied, 0 certified, 1 refused, 2 under review. */
    static final int CERTIFIED = 0, REVIEWING = 2;

    /** certify_status 1: genres whose certification passed; 0: the others. */
    Object genres(Call c) throws Fail {
        JsonObject shop = myShop(c);
        boolean certified = c.integer("certify_status", 0) == 1;
        String[] tips = {"已认证", "未通过", "审核中"};
        JsonArray out = new JsonArray();
        for (JsonElement e : c.store.list("genres")) {
            JsonObject g = e.getAsJsonObject();
            long status = num(cert(shop, num(g, "id")), "status");
            if ((status == CERTIFIED) != certified) continue;
            JsonObject o = new JsonObject();
            o.addProperty("genre_id", num(g, "id"));
            o.addProperty("genre_name", text(g, "name"));
            o.addProperty("genre_icon", text(g, "icon"));
            o.addProperty("status", status);
            o.addProperty("tip", status < 0 ? "未提交" : tips[(int) status]);
            out.add(o);
        }
        return c.page(out);
    }

    static JsonArray items(JsonObject x, String key, int from, int to) {
        JsonArray saved = x.getAsJsonArray(key), out = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("key", CERT_ITEMS[i][0]);
            d.addProperty("title", CERT_ITEMS[i][1]);
            d.addProperty("is_must", i < 3 ? 1 : 0);
            d.addProperty("img_url", "");
            if (saved != null) for (JsonElement e : saved) {
                if (CERT_ITEMS[i][0].equals(text(e.getAsJsonObject(), "key"))) d.addProperty("img_url", text(e.getAsJsonObject(), "img_url"));
            }
            out.add(d);
        }
        return out;
    }

    static Object certification(Call c, JsonObject shop, long genreId) throws Fail {
        if (c.store.byId("genres", genreId) == null) throw new Fail("4106", "类别不存在");
        JsonObject x = cert(shop, genreId).deepCopy();
        x.add("person_data", items(x, "person_data", 0, 2));
        JsonArray company = items(x, "company_data", 2, 4);
        x.add("company_data", company);
        return x;
    }

    /** Submits a certification: every required item needs a picture; it then waits for review. */
    Object certify(Call c) throws Fail {
        JsonObject shop = myShop(c);
        long genreId = c.lng("id", 0);
        if (c.store.byId("genres", genreId) == null) throw new Fail("4106", "类别不存在");
        int subject = c.integer("subject", 1);
        String key = subject == 2 ? "company_data" : "person_data";
        JsonElement given = c.params.get(key);
        JsonArray data = given == null ? new JsonArray() : given.isJsonArray() ? given.getAsJsonArray() : JsonParser.parseString(given.getAsString()).getAsJsonArray();
        JsonObject x = cert(shop, genreId);
        if (num(x, "status") == REVIEWING) throw new Fail("4107", "认证审核中，请勿重复提交");
        JsonArray need = items(new JsonObject(), key, subject == 2 ? 2 : 0, subject == 2 ? 4 : 2);
        for (JsonElement n : need) {
            if (num(n.getAsJsonObject(), "is_must") != 1) continue;
            boolean found = false;
            for (JsonElement d : data) {
                JsonObject o = d.getAsJsonObject();
                found |= text(o, "key").equals(text(n.getAsJsonObject(), "key")) && !text(o, "img_url").isEmpty();
            }
            if (!found) throw new Fail("4108", "请上传" + text(n.getAsJsonObject(), "title"));
        }
        x.add(key, data);
        x.addProperty("subject", subject);
        x.addProperty("status", REVIEWING);
        x.addProperty("change_status", num(x, "change_status") + 1);
        return "认证资料已提交，我们会尽快审核";
    }

    static final String[] STATUS_SHOW = {"进行中", "已下线", "", "", "草稿", "", "审核未通过", "审核中", "已结束"};

    static JsonObject ownView(Call c, JsonObject a) {
        JsonObject j = a.deepCopy();
        if (!j.has("input_activity_id")) j.addProperty("input_activity_id", num(a, "id"));
        int s = (int) num(a, "status");
        j.addProperty("status_show", s >= 0 && s < STATUS_SHOW.length ? STATUS_SHOW[s] : "");
        if (!j.has("action")) j.add("action", actions(c, a));
        return j;
    }

    /** The action band of a published act in the own-act list: its reviews, which the app opens as the review list. */
    static JsonArray actions(Call c, JsonObject a) {
        JsonObject review = new JsonObject();
        review.addProperty("title", "点评(" + c.store.count("reviews", "activity_id", num(a, "id")) + ")");
        review.addProperty("link", "inapp://reviewlist?id=" + num(a, "id"));
        JsonArray out = new JsonArray();
        out.add(review);
        return out;
    }

    Object ownActs(Call c) throws Fail {
        JsonObject shop = myShop(c);
        String title = c.str("title");
        JsonArray out = new JsonArray();
        for (JsonElement e : shopActs(c, num(shop, "id"), false)) {
            if (title == null || text(e.getAsJsonObject(), "title").contains(title)) out.add(ownView(c, e.getAsJsonObject()));
        }
        return c.page(out);
    }

    static JsonObject findOwn(Call c, JsonObject shop) throws Fail {
        long id = c.lng("id", 0);
        for (JsonElement e : shopActs(c, num(shop, "id"), false)) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "id") == id || num(a, "input_activity_id") == id) return a;
        }
        throw new Fail("4110", "活动不存在");
    }

    static Object ownAct(Call c, JsonObject shop) throws Fail {
        return ownView(c, findOwn(c, shop));
    }

    /** Online from offline or draft; offline (with a reason) from online. */
    Object setStatus(Call c, int to) throws Fail {
        JsonObject a = findOwn(c, myShop(c));
        long from = num(a, "status");
        if (to == ONLINE && from != OFFLINE && from != DRAFT) throw new Fail("4111", "该活动不能上线");
        if (to == OFFLINE) {
            if (from != ONLINE) throw new Fail("4112", "该活动不在线上");
            a.addProperty("offline_reason", c.need("offline_reason"));
        }
        a.addProperty("status", to);
        JsonArray drafts = c.store.list("shop_acts");
        if (to == ONLINE && drafts.contains(a)) {
            // it keeps its id (drafts take theirs from both lists), so the app's links to it stay good
            drafts.remove(a);
            a.addProperty("create_time", System.currentTimeMillis() / 1000);
            c.store.add("acts", a);
        }
        return ownView(c, a);
    }

    /** The rows of the create-act form for a category: items limited to some genres show only for those. */
    Object templates(Call c) throws Fail {
        myShop(c);
        long genre = c.lng("genre_id", 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.list("act_templates")) {
            JsonObject group = e.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement i : group.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                if (!item.has("genres") || item.getAsJsonArray("genres").contains(new com.google.gson.JsonPrimitive(genre))) items.add(item);
            }
            group.add("items", items);
            list.add(group);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** The form's fields (all but ids, shop and status) copied onto an own act. */
    static void copyForm(Call c, JsonObject a) throws Fail {
        if (c.str("title") == null) throw Fail.missing("title");
        for (String k : c.params.keySet()) {
            if (!k.equals("id") && !k.equals("input_activity_id") && !k.equals("shop_id") && !k.equals("status") && !k.equals("draft")) a.add(k, c.params.get(k));
        }
        a.addProperty("title_list_show", text(a, "title"));
        JsonObject genre = c.store.byId("genres", num(a, "genre_id"));
        if (genre != null) a.addProperty("genre_name", text(genre, "name"));
    }

    /** A new act of the shop, kept as a draft until it goes online. */
    Object createAct(Call c) throws Fail {
        JsonObject shop = myShop(c);
        JsonObject a = new JsonObject();
        copyForm(c, a);
        long id = Math.max(c.store.nextId("acts"), c.store.nextId("shop_acts"));
        a.addProperty("id", id);
        a.addProperty("input_activity_id", id);
        a.addProperty("shop_id", num(shop, "id"));
        a.addProperty("status", DRAFT);
        if (!a.has("city_id")) a.addProperty("city_id", num(shop, "city_id"));
        c.store.add("shop_acts", a);
        return ownView(c, a);
    }

    /** Saves the form onto one of the shop's acts; its status stays as it is. */
    Object saveAct(Call c) throws Fail {
        JsonObject a = findOwn(c, myShop(c));
        copyForm(c, a);
        return ownView(c, a);
    }

    Object deleteDraft(Call c) throws Fail {
        JsonObject a = findOwn(c, myShop(c));
        if (num(a, "status") != DRAFT || !c.store.list("shop_acts").remove(a)) throw new Fail("4113", "只能删除草稿");
        return new JsonObject();
    }

    /** The times of a draft's products as shown in the preview. */
    Object previewTimes(Call c) throws Fail {
        JsonElement p = c.params.get("product");
        JsonArray products = p == null ? new JsonArray() : p.isJsonArray() ? p.getAsJsonArray() : JsonParser.parseString(p.getAsString()).getAsJsonArray();
        StringBuilder txt = new StringBuilder(), detail = new StringBuilder();
        for (JsonElement e : products) {
            JsonObject o = e.getAsJsonObject();
            String d = text(o, "date_start") + (text(o, "date_end").isEmpty() || text(o, "date_end").equals(text(o, "date_start")) ? "" : "至" + text(o, "date_end"));
            String t = text(o, "time_start").isEmpty() ? "" : " " + text(o, "time_start") + "-" + text(o, "time_end");
            if (txt.length() > 0) txt.append("，");
            txt.append(d).append(t);
            detail.append(text(o, "name")).append(" ").append(d).append(t).append("\n");
        }
        JsonObject o = new JsonObject();
        o.addProperty("time_txt", txt.toString());
        o.addProperty("time_detail", detail.toString().trim());
        return o;
    }

    /** Finds a paid booking of this shop by its consume code; consume marks it used and its user attended. */
    Object verify(Call c, boolean consume) throws Fail {
        JsonObject shop = myShop(c);
        String code = c.need("verify_code").trim();
        for (String list : new String[]{"shop_orders", "orders"}) {
            for (JsonElement e : c.store.list(list)) {
                JsonObject o = e.getAsJsonObject();
                if (!code.equals(text(o, "order_code"))) continue;
                JsonObject act = c.store.byId("acts", num(o, "activity_id"));
                if (act == null || num(act, "shop_id") != num(shop, "id")) throw new Fail("4121", "该验证码不属于本店的活动");
                if (num(o, "consume_status") == 1) throw new Fail("4123", "该验证码已于" + text(o, "consume_time") + "使用");
                if (num(o, "status") != OrderHandler.PAID) throw new Fail("4122", "订单未支付或已取消");
                if (consume) {
                    o.addProperty("consume_status", 1);
                    o.addProperty("status", OrderHandler.ATTENDED);
                    o.addProperty("consume_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    return new JsonObject();
                }
                JsonObject j = o.deepCopy();
                j.add("activity", act);
                j.add("ticket", c.store.byId("tickets", num(o, "ticket_id")));
                j.addProperty("status_show", "待消费");
                return j;
            }
        }
        throw new Fail("4120", "验证码不存在");
    }

    Object messages(Call c) throws Fail {
        JsonObject shop = myShop(c);
        String type = c.need("type");
        JsonArray out = new JsonArray();
        JsonArray all = c.store.list("shop_messages");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = all.get(i).getAsJsonObject();
            if (num(m, "shop_id") == num(shop, "id") && type.equals(text(m, "category"))) out.add(m);
        }
        return c.page(out);
    }

    Object readMessage(Call c) throws Fail {
        JsonObject shop = myShop(c);
        for (JsonElement e : c.store.list("shop_messages")) {
            JsonObject m = e.getAsJsonObject();
            if (num(m, "id") == c.lng("id", 0) && num(m, "shop_id") == num(shop, "id")) {
                m.addProperty("status", 2);
                return new JsonObject();
            }
        }
        throw new Fail("4130", "消息不存在");
    }

    /** The shop answers a question about one of its acts; the asker's consult shows the reply. */
    Object reply(Call c) throws Fail {
        JsonObject shop = myShop(c);
        String content = c.need("content").trim();
        for (JsonElement e : c.store.list("shop_messages")) {
            JsonObject consult = e.getAsJsonObject().getAsJsonObject("consult");
            if (consult == null || num(consult, "id") != c.lng("id", 0) || num(e.getAsJsonObject(), "shop_id") != num(shop, "id")) continue;
            if (!text(consult, "reply_content").isEmpty()) throw new Fail("4131", "该咨询已回复");
            consult.addProperty("reply_content", content);
            consult.addProperty("reply_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            JsonObject answer = new JsonObject();
            answer.addProperty("id", num(shop, "id"));
            answer.addProperty("name", text(shop, "name"));
            answer.addProperty("icon", text(shop, "icon"));
            consult.add("answer", answer);
            return consult;
        }
        throw new Fail("4132", "咨询不存在");
    }
}
