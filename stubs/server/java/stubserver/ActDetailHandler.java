// Backend stand-in, act detail area: detail, related acts, follow/unfollow an act, booking
// reminders with a captcha (and its picture), interested users, reviews and their comments, evaluations, share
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
                .add("GET", "activity/{id}/bookdata", this::bookData)
                .add("POST", "activity/follow", c -> follow(c, true))
                .add("POST", "activity/cancelfollow", c -> follow(c, false))
                .add("GET", "activity/verificationcode", this::captcha)
                .add("GET", "static/captcha/{file}", this::captchaPicture)
                .add("POST", "activity/remind", this::remind)
                .add("GET", "activity/interested", this::interested)
                .add("GET", "activity/ticket", this::actTickets)
                .add("GET", "shopfollow", this::fans)
                .add("GET", "review/list", this::reviews)
                .add("GET", "review", this::reviews)
                .add("GET", "order/reviewlist", c -> c.page(filter(filter(c.store.list("reviews"), "activity_id", c.lng("id", 0)), "user_id", c.lng("user_id", 0))))
                .add("GET", "user/review", c -> c.page(filter(c.store.list("reviews"), "user_id", num(c.needUser(), "id"))))
                .add("GET", "review/detail", c -> review(c, c.lng("review_id", 0)))
                .add("GET", "review/commentlist", c -> c.page(filter(c.store.list("review_comments"), "review_id", c.lng("review_id", 0))))
                .add("POST", "review/comment", this::comment)
                .add("POST", "review/commentdelete", this::deleteComment)
                .add("GET", "consult/list", this::consults)
                .add("GET", "user/consult", this::userConsults)
                .add("POST", "consult/create", this::createConsult)
                .add("POST", "review/useful", this::useful)
                .add("GET", "reviewtag", c -> { JsonObject o = new JsonObject(); o.add("list", c.store.list("review_tags")); return o; })
                .add("POST", "review/create", this::createReview)
                .add("POST", "review/{id}/subreview", this::appendReview)
                .add("POST", "shopreview", this::actReview)
                .add("GET", "evaluation", this::evaluations)
                .add("PUT", "evaluation/{id}/zan", this::zan)
                .add("POST", "user/share", this::share)
                .add("GET", "im/token", this::imToken);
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
        // The shop's own screens (online/offline) address the act by its input id.
        if (!o.has("input_activity_id")) o.addProperty("input_activity_id", num(a, "id"));
        JsonObject u = c.user();
        o.addProperty("is_follow", u != null && StartHandler.inArray(u, "follow_acts", num(a, "id")) ? 1 : 0);
        JsonObject shop = c.store.byId("shops", num(a, "shop_id"));
        if (shop != null) {
            JsonObject s = shop.deepCopy();
            s.addProperty("is_follow", u != null && StartHandler.inArray(u, "followed_shops", num(shop, "id")) ? 1 : 0);
            o.add("shop", s);
        } else {
            // The detail always shows an organiser: acts listed by the platform itself (shop_id 0) carry it as their shop.
            JsonObject s = new JsonObject();
            s.addProperty("id", 0);
            s.addProperty("name", "周末活动");
            s.addProperty("city_id", num(a, "city_id"));
            s.addProperty("is_follow", 0);
            o.add("shop", s);
        }
        JsonArray reviews = filter(c.store.list("reviews"), "activity_id", num(a, "id"));
        JsonObject review = new JsonObject();
        review.add("list", reviews);
        review.addProperty("count", reviews.size());
        o.add("review", review);
        if (u != null) for (JsonElement e : reviews) {
            if (num(e.getAsJsonObject(), "user_id") == num(u, "id")) o.add("shop_review", e);
        }
        // who follows the act: their count and the first of them
        JsonArray fans = new JsonArray();
        int count = 0;
        for (JsonElement e : c.store.list("users")) {
            if (StartHandler.inArray(e.getAsJsonObject(), "follow_acts", num(a, "id")) && count++ < 10) fans.add(Store.publicUser(e.getAsJsonObject()));
        }
        JsonObject interested = new JsonObject();
        interested.addProperty("count", count);
        interested.add("list", fans);
        o.add("interested", interested);
        // An act with tickets is booked (book_status 1, or 3 when sold out): buy type 2 on the React
        // booking page, buy type 1 by its order link, which opens that page too.
        JsonArray tickets = OrderHandler.actTickets(c, num(a, "id"));
        if (tickets.size() > 0) {
            boolean inStock = false;
            for (JsonElement e : tickets) inStock |= num(e.getAsJsonObject(), "stock") > 0;
            o.addProperty("book_status", inStock ? 1 : 3);
            if (num(a, "buy_type") == 1) o.addProperty("order_url", "inapp://rn?path=book&id=" + num(a, "id"));
        }
        return o;
    }

    Object detail(Call c) throws Fail {
        JsonObject a = act(c, c.lng("id", 0));
        ActsHandler.viewed(c, num(a, "id"));
        return view(c, a);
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

    /** The act's tickets ("list"), for the older price list. */
    Object actTickets(Call c) throws Fail {
        JsonArray list = new JsonArray();
        for (JsonElement e : OrderHandler.actTickets(c, num(act(c, c.lng("id", 0)), "id"))) list.add(OrderHandler.ticketJson(e.getAsJsonObject(), null, 0));
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /**
     * The act's tickets for the price list, each available when it has stock and a date within
     * begin_date..end_date (either may be left out); "refund" comes with the act when it has one.
     */
    Object bookData(Call c) throws Fail {
        JsonObject a = act(c, Long.parseLong(c.vars.get("id")));
        String begin = c.str("begin_date"), end = c.str("end_date");
        JsonArray tickets = new JsonArray();
        for (JsonElement e : OrderHandler.actTickets(c, num(a, "id"))) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = OrderHandler.ticketJson(t, null, 0);
            boolean inRange = false;
            for (JsonElement d : t.getAsJsonArray("dates")) {
                String day = d.getAsString();
                inRange |= (begin == null || day.compareTo(begin) >= 0) && (end == null || day.compareTo(end) <= 0);
            }
            if (!inRange) o.addProperty("available", 0);
            tickets.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("tickets", tickets);
        if (a.has("refund")) out.add("refund", a.get("refund"));
        return out;
    }

    Object follow(Call c, boolean on) throws Fail {
        JsonObject u = c.needUser();
        JsonObject a = act(c, c.lng("activity_id", 0));
        long id = num(a, "id");
        if (!u.has("follow_acts")) u.add("follow_acts", new JsonArray());
        JsonArray followed = u.getAsJsonArray("follow_acts");
        boolean was = StartHandler.inArray(u, "follow_acts", id);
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

    /** The picture of the current captcha ({code}.png): its characters, dark on a light panel. */
    Object captchaPicture(Call c) throws Fail {
        String code = text(c.store.obj("captcha"), "code");
        if (code.isEmpty() || !c.vars.get("file").equals(code + ".png")) throw new Fail("404", "验证码已失效");
        System.setProperty("java.awt.headless", "true");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xEEEEEE));
        g.fillRect(0, 0, 120, 48);
        g.setColor(new java.awt.Color(0x333333));
        g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 32));
        g.drawString(code, 14, 36);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new Picture(png.toByteArray());
    }

    Object remind(Call c) throws Fail {
        JsonObject a = act(c, c.lng("act_id", 0));
        String phone = c.need("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail("400", "手机号格式不正确");
        String expected = text(c.store.obj("captcha"), "code");
        String given = c.str("verification_code");
        // Without a code the app shows the captcha (E_SERVER_416) and the user sends its code.
        if (given == null || given.isEmpty()) throw new Fail("E_SERVER_416", "请输入图片验证码");
        if (expected.isEmpty() || !expected.equals(given)) throw new Fail("400", "验证码错误");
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
            if (StartHandler.inArray(e.getAsJsonObject(), "follow_acts", id)) list.add(Store.publicUser(e.getAsJsonObject()));
        }
        return c.page(list);
    }

    /** Users who follow the shop (its fans). */
    Object fans(Call c) throws Fail {
        JsonObject shop = c.store.byId("shops", c.lng("shop_id", 0));
        if (shop == null) throw new Fail("404", "商家不存在");
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.list("users")) {
            if (StartHandler.inArray(e.getAsJsonObject(), "followed_shops", num(shop, "id"))) list.add(Store.publicUser(e.getAsJsonObject()));
        }
        return c.page(list);
    }

    Object reviews(Call c) {
        JsonArray all = c.store.list("reviews");
        for (String key : new String[]{"activity_id", "user_id", "shop_id"}) {
            if (c.str(key) != null) all = filter(all, key, c.lng(key, 0));
        }
        // The older review.list names the act act_id.
        if (c.str("act_id") != null) all = filter(all, "activity_id", c.lng("act_id", 0));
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
        o.add("commentby", Store.publicUser(u));
        JsonObject replied = c.lng("reply_comment", 0) > 0 ? c.store.byId("review_comments", c.lng("reply_comment", 0)) : null;
        if (replied != null && replied.has("commentby")) o.add("replyto", replied.get("commentby"));
        c.store.add("review_comments", o);
        r.addProperty("comment_count", num(r, "comment_count") + 1);
        return o;
    }

    static String now() {
        return java.time.LocalDateTime.now().toString().replace('T', ' ').substring(0, 16);
    }

    /** A list param: a JSON array, or "a,b" (pics of review/create and subreview). */
    static JsonArray array(Call c, String key) {
        JsonElement e = c.params.get(key);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        String s = c.str(key);
        JsonArray out = new JsonArray();
        if (s == null || s.trim().isEmpty()) return out;
        if (s.trim().startsWith("[")) return com.google.gson.JsonParser.parseString(s).getAsJsonArray();
        for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    static JsonArray pics(Call c) {
        return array(c, "pics");
    }

    JsonObject newReview(Call c, JsonObject u, JsonObject a, int stars) {
        JsonObject r = new JsonObject();
        r.addProperty("id", c.store.nextId("reviews"));
        r.addProperty("activity_id", num(a, "id"));
        r.addProperty("shop_id", num(a, "shop_id"));
        r.addProperty("user_id", num(u, "id"));
        r.addProperty("stars", stars);
        r.addProperty("comment", c.str("comment") == null ? "" : c.str("comment"));
        r.addProperty("createtime", now());
        r.addProperty("useful", 0);
        r.addProperty("comment_count", 0);
        r.add("pics", pics(c));
        r.add("user", Store.publicUser(u));
        JsonObject act = new JsonObject();
        act.addProperty("id", num(a, "id"));
        act.addProperty("title", text(a, "title"));
        r.add("activity", act);
        r.addProperty("reward", "评价成功！");
        return r;
    }

    /** Reviews a paid or attended order of the signed-in user, once. */
    Object createReview(Call c) throws Fail {
        JsonObject order = OrderHandler.myOrder(c);
        if (num(order, "status") != OrderHandler.PAID && num(order, "status") != OrderHandler.ATTENDED) throw new Fail("400", "该订单不能评价");
        if (order.has("review")) throw new Fail("400", "该订单已评价");
        int stars = c.integer("stars", 0);
        if (stars < 1 || stars > 5) throw new Fail("400", "请选择评分");
        JsonObject r = newReview(c, c.needUser(), act(c, num(order, "activity_id")), stars);
        r.add("tags", array(c, "tags"));
        JsonObject o = new JsonObject();
        o.addProperty("order_num", text(order, "order_num"));
        r.add("order", o);
        c.store.add("reviews", r);
        order.add("review", r);
        order.addProperty("review_status", "append");
        return r;
    }

    /** Appends to the signed-in user's own review, once. */
    Object appendReview(Call c) throws Fail {
        JsonObject u = c.needUser();
        JsonObject r = review(c, Long.parseLong(c.vars.get("id")));
        if (num(r, "user_id") != num(u, "id")) throw new Fail("403", "只能追加自己的评价");
        if (r.has("append")) throw new Fail("400", "已经追加过评价");
        JsonObject a = new JsonObject();
        a.addProperty("comment", c.str("comment") == null ? "" : c.str("comment"));
        a.add("pics", pics(c));
        a.addProperty("createtime", now());
        r.add("append", a);
        r.addProperty("append_time", text(a, "createtime"));
        return r;
    }

    /** Reviews an act directly (no order): one review a user and act. */
    Object actReview(Call c) throws Fail {
        JsonObject u = c.needUser();
        JsonObject a = act(c, c.lng("act_id", 0));
        for (JsonElement e : filter(c.store.list("reviews"), "activity_id", num(a, "id"))) {
            if (num(e.getAsJsonObject(), "user_id") == num(u, "id")) throw new Fail("400", "已经评价过该活动");
        }
        if ((c.str("comment") == null || c.str("comment").trim().isEmpty()) && pics(c).size() == 0) throw new Fail("400", "请填写评价内容");
        JsonObject r = newReview(c, u, a, 0);
        r.addProperty("from", "shop");
        return c.store.add("reviews", r);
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

    /** An act's evaluations; zan_status tells whether the signed-in user supported each. */
    Object evaluations(Call c) {
        JsonObject u = c.user();
        JsonArray list = new JsonArray();
        for (JsonElement e : filter(c.store.list("evaluations"), "activity_id", c.lng("activity_id", 0))) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("zan_status", u != null && StartHandler.inArray(u, "zan_evaluations", num(o, "id")) ? 1 : 0);
            list.add(o);
        }
        return c.page(list);
    }

    /** Supports an expert evaluation once per user. */
    Object zan(Call c) throws Fail {
        JsonObject u = c.needUser();
        JsonObject e = c.store.byId("evaluations", Long.parseLong(c.vars.get("id")));
        if (e == null) throw new Fail("404", "评测不存在");
        if (StartHandler.inArray(u, "zan_evaluations", num(e, "id"))) throw new Fail("400", "已经赞过了");
        if (!u.has("zan_evaluations")) u.add("zan_evaluations", new JsonArray());
        u.getAsJsonArray("zan_evaluations").add(num(e, "id"));
        e.addProperty("zan_num", num(e, "zan_num") + 1);
        JsonObject o = new JsonObject();
        o.addProperty("zan_num", num(e, "zan_num"));
        return o;
    }

    /**
     * The support chat's token for app key k and user u (ImTokenFetcher): one token a user, kept
     * in the user's record. The app reads it from a top-level "data".
     */
    Object imToken(Call c) throws Fail {
        if (!"zhoumo_android".equals(c.str("k"))) throw new Fail("401", "unknown app key");
        JsonObject u = c.store.byId("users", c.lng("u", 0));
        if (u == null) throw new Fail("404", "unknown user");
        if (!u.has("im_token")) u.addProperty("im_token", Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(num(u, "id")));
        JsonObject o = new JsonObject();
        o.addProperty("data", text(u, "im_token"));
        // the chat service answers its own form, {"data": token}, outside the API envelope (ImTokenFetcher reads it so)
        return new Page(o.toString());
    }

    Object share(Call c) {
        JsonObject rec = c.params.deepCopy();
        JsonObject u = c.user();
        if (u != null) rec.addProperty("user_id", num(u, "id"));
        return c.store.add("shares", rec);
    }

    /** Deletes the signed-in user's own comment; review_id carries the comment's id. */
    Object deleteComment(Call c) throws Fail {
        JsonObject u = c.needUser();
        JsonArray all = c.store.list("review_comments");
        for (int i = 0; i < all.size(); i++) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (num(o, "id") != c.lng("review_id", 0)) continue;
            if (num(o.getAsJsonObject("commentby"), "id") != num(u, "id")) throw new Fail("403", "只能删除自己的回复");
            all.remove(i);
            JsonObject r = c.store.byId("reviews", num(o, "review_id"));
            if (r != null) r.addProperty("comment_count", Math.max(0, num(r, "comment_count") - 1));
            return new JsonObject();
        }
        throw new Fail("404", "回复不存在");
    }

    /** Consults are the shops' consult messages (ShopHandler's shop_messages), newest first. */
    static JsonArray consultsOf(Call c, long actId, long askerId) {
        JsonArray out = new JsonArray();
        JsonArray all = c.store.list("shop_messages");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject consult = all.get(i).getAsJsonObject().getAsJsonObject("consult");
            if (consult == null) continue;
            if (actId > 0 && num(consult.getAsJsonObject("activity"), "id") != actId) continue;
            if (askerId > 0 && num(consult.getAsJsonObject("asker"), "id") != askerId) continue;
            out.add(consult);
        }
        return out;
    }

    /** consult_type "act" with expect_id = the act id. */
    Object consults(Call c) {
        return c.page(consultsOf(c, c.lng("expect_id", 0), 0));
    }

    /** A user's consults (the signed-in user without user_id), each wrapped in item_data. */
    Object userConsults(Call c) throws Fail {
        long uid = c.lng("user_id", 0);
        if (uid == 0) uid = num(c.needUser(), "id");
        JsonArray list = new JsonArray();
        for (JsonElement e : consultsOf(c, c.lng("act_id", 0), uid)) {
            JsonObject item = new JsonObject();
            item.add("item_data", e);
            list.add(item);
        }
        return c.page(list);
    }

    /** Asks the act's shop a question: it lands in the shop's messages. */
    Object createConsult(Call c) throws Fail {
        JsonObject u = c.needUser();
        JsonObject a = act(c, c.lng("act_id", 0));
        String content = c.need("consult_content").trim();
        if (content.isEmpty()) throw new Fail("400", "请输入咨询内容");
        String now = java.time.LocalDateTime.now().toString().replace('T', ' ').substring(0, 16);
        long id = 1;
        for (JsonElement e : consultsOf(c, 0, 0)) id = Math.max(id, num(e.getAsJsonObject(), "id") + 1);
        JsonObject consult = new JsonObject();
        consult.addProperty("id", id);
        consult.addProperty("question_content", content);
        consult.addProperty("question_time", now);
        consult.addProperty("reply_content", "");
        consult.addProperty("reply_time", "");
        JsonObject asker = new JsonObject();
        asker.addProperty("id", num(u, "id"));
        asker.addProperty("name", text(u, "name"));
        asker.addProperty("icon", text(u, "icon"));
        consult.add("asker", asker);
        JsonObject act = new JsonObject();
        act.addProperty("id", num(a, "id"));
        act.addProperty("title", text(a, "title"));
        consult.add("activity", act);
        JsonObject m = new JsonObject();
        m.addProperty("shop_id", num(a, "shop_id"));
        m.addProperty("category", "interact");
        m.addProperty("type", "consult");
        m.addProperty("status", 1);
        m.addProperty("createtime", now);
        m.add("consult", consult);
        c.store.add("shop_messages", m);
        return consult;
    }
}
