// Backend stand-in, act detail area: detail, related acts, follow/unfollow an act, booking
// reminders with a captcha, interested users, reviews and their comments, evaluations, share
// records. Reviews are seeded from data/reviews.json, evaluations from data/evaluations.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.Store.num;
import static stubserver.Store.text;

public class ActDetailHandler extends Area {

    @Override
    public void routes(Router r) {
        r.add("GET", "activity/detail", this::detail)
                .add("GET", "activity/{id}/style", this::style)
                .add("POST", "activity/follow", c -> follow(c, true))
                .add("POST", "activity/cancelfollow", c -> follow(c, false))
                .add("GET", "activity/verificationcode", this::captcha)
                .add("POST", "activity/remind", this::remind)
                .add("GET", "activity/interested", this::interested)
                .add("GET", "review/list", this::reviews)
                .add("GET", "user/review", c -> c.page(filter(c.store.list("reviews"), "user_id", num(c.needUser(), "id"))))
                .add("GET", "review/detail", c -> review(c, c.lng("review_id", 0)))
                .add("GET", "review/commentlist", c -> c.page(filter(c.store.list("review_comments"), "review_id", c.lng("review_id", 0))))
                .add("POST", "review/comment", this::comment)
                .add("POST", "review/useful", this::useful)
                .add("GET", "evaluation", c -> c.page(filter(c.store.list("evaluations"), "activity_id", c.lng("activity_id", 0))))
                .add("POST", "user/share", this::share);
    }

    static JsonArray filter(JsonArray all, String key, long id) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) if (num(e.getAsJsonObject(), key) == id) out.add(e);
        return out;
    }

    JsonObject act(Call c, long id) throws Fail {
        JsonObject a = c.store.byId("acts", id);
        if (a == null) throw new Fail("404", "活动不存在");
        return a;
    }

    JsonObject view(Call c, JsonObject a) {
        JsonObject o = a.deepCopy();
        JsonObject u = c.user();
        o.addProperty("is_follow", u != null && StartHandler.inArray(u, "followed_acts", num(a, "id")) ? 1 : 0);
        JsonObject shop = c.store.byId("shops", num(a, "shop_id"));
        if (shop != null) {
            JsonObject s = shop.deepCopy();
            s.addProperty("is_follow", u != null && StartHandler.inArray(u, "followed_shops", num(shop, "id")) ? 1 : 0);
            o.add("shop", s);
        }
        JsonArray reviews = filter(c.store.list("reviews"), "activity_id", num(a, "id"));
        o.add("reviews", reviews);
        o.addProperty("review_count", reviews.size());
        return o;
    }

    Object detail(Call c) throws Fail {
        return view(c, act(c, c.lng("id", 0)));
    }

    /** Other acts of the same genre in the same city. */
    Object style(Call c) throws Fail {
        JsonObject a = act(c, Long.parseLong(c.vars.get("id")));
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.list("acts")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "id") != num(a, "id") && num(o, "genre_id") == num(a, "genre_id") && num(o, "city_id") == num(a, "city_id")) list.add(o);
        }
        JsonObject content = new JsonObject();
        content.add("list", list);
        JsonObject out = new JsonObject();
        out.addProperty("title", "同类活动");
        out.add("content", content);
        return out;
    }

    Object follow(Call c, boolean on) throws Fail {
        JsonObject u = c.needUser();
        JsonObject a = act(c, c.lng("activity_id", 0));
        long id = num(a, "id");
        if (!u.has("followed_acts")) u.add("followed_acts", new JsonArray());
        JsonArray followed = u.getAsJsonArray("followed_acts");
        boolean was = StartHandler.inArray(u, "followed_acts", id);
        if (on && !was) {
            followed.add(id);
            a.addProperty("follow_num", num(a, "follow_num") + 1);
        } else if (!on && was) {
            for (int i = followed.size() - 1; i >= 0; i--) if (followed.get(i).getAsLong() == id) followed.remove(i);
            a.addProperty("follow_num", Math.max(0, num(a, "follow_num") - 1));
        }
        JsonObject o = new JsonObject();
        o.addProperty("follow_num", num(a, "follow_num"));
        return o;
    }

    Object captcha(Call c) {
        String code = String.valueOf(1000 + (int) (Math.random() * 9000));
        c.store.obj("captcha").addProperty("code", code);
        JsonObject o = new JsonObject();
        o.addProperty("image_url", "http://" + c.header("Host") + "/static/captcha/" + code + ".png");
        return o;
    }

    Object remind(Call c) throws Fail {
        JsonObject a = act(c, c.lng("act_id", 0));
        String phone = c.need("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail("400", "手机号格式不正确");
        String expected = text(c.store.obj("captcha"), "code");
        if (expected.isEmpty() || !expected.equals(c.str("verification_code"))) throw new Fail("400", "验证码错误");
        c.store.obj("captcha").remove("code");
        JsonObject rec = new JsonObject();
        rec.addProperty("act_id", num(a, "id"));
        rec.addProperty("phone", phone);
        c.store.add("reminds", rec);
        JsonObject o = new JsonObject();
        o.addProperty("message", "开抢前将短信提醒您");
        return o;
    }

    /** Users who follow the act. */
    Object interested(Call c) throws Fail {
        long id = num(act(c, c.lng("id", 0)), "id");
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.list("users")) {
            if (StartHandler.inArray(e.getAsJsonObject(), "followed_acts", id)) list.add(Store.publicUser(e.getAsJsonObject()));
        }
        return c.page(list);
    }

    Object reviews(Call c) {
        JsonArray all = c.store.list("reviews");
        for (String key : new String[]{"activity_id", "user_id", "shop_id"}) {
            if (c.str(key) != null) all = filter(all, key, c.lng(key, 0));
        }
        return c.page(all);
    }

    JsonObject review(Call c, long id) throws Fail {
        JsonObject r = c.store.byId("reviews", id);
        if (r == null) throw new Fail("404", "评价不存在");
        return r;
    }

    Object comment(Call c) throws Fail {
        JsonObject u = c.needUser();
        JsonObject r = review(c, c.lng("review_id", 0));
        JsonObject o = new JsonObject();
        o.addProperty("review_id", num(r, "id"));
        o.addProperty("content", c.need("content"));
        o.addProperty("createtime", java.time.LocalDateTime.now().toString().replace('T', ' ').substring(0, 16));
        o.add("user", Store.publicUser(u));
        c.store.add("review_comments", o);
        r.addProperty("comment_count", num(r, "comment_count") + 1);
        return o;
    }

    Object useful(Call c) throws Fail {
        JsonObject u = c.needUser();
        JsonObject r = review(c, c.lng("review_id", 0));
        if (!StartHandler.inArray(u, "useful_reviews", num(r, "id"))) {
            if (!u.has("useful_reviews")) u.add("useful_reviews", new JsonArray());
            u.getAsJsonArray("useful_reviews").add(num(r, "id"));
            r.addProperty("useful", num(r, "useful") + 1);
        }
        JsonObject o = new JsonObject();
        o.addProperty("useful", num(r, "useful"));
        return o;
    }

    Object share(Call c) {
        JsonObject rec = c.params.deepCopy();
        JsonObject u = c.user();
        if (u != null) rec.addProperty("user_id", num(u, "id"));
        return c.store.add("shares", rec);
    }
}
