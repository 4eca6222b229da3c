// Backend stand-in, orders area: book info, tickets (with stock), dates and time slots of an act,
// discounts, orders (create takes stock and a coupon lowers the price; cancel gives both back),
// order list and detail, pay info and pay verify (unpaid unless the order is paid or free), the
// user's coupons, coupons for an order, redeem codes, and the phone bind of the order form.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.Store.num;
import static stubserver.Store.text;

public class OrderHandler extends Area {
    /** Seconds an unpaid order waits before it may be cancelled for timeout. */
    static final long PAY_SECONDS = 1800;
    static final int UNPAID = 1, PAID = 2, CANCELLED = 0;
    static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void routes(Router r) {
        r.add("GET", "activity/bookinfo", this::bookInfo)
                .add("GET", "activity/{id}/tickets", this::tickets)
                .add("GET", "activity/{id}/dates", this::dates)
                .add("GET", "activity/{id}/products", this::products)
                .add("GET", "activity/{id}/marketing", c -> c.page(new JsonArray()))
                .add("POST", "order/create", this::create)
                .add("*", "order/detail", c -> orderJson(c, myOrder(c)))
                .add("*", "order/cancel", this::cancel)
                .add("*", "order/list", this::list)
                .add("*", "order/payinfo", this::payInfo)
                .add("POST", "order/verify", this::verify)
                .add("*", "order/mobileBindCode", c -> {
                    c.needUser();
                    return UserHandler.sendCode(c, c.need("phone"), "order_bind", null);
                })
                .add("*", "order/mobileBind", this::mobileBind)
                .add("GET", "user/coupon", this::userCoupons)
                .add("GET", "coupon/list", this::orderCoupons)
                .add("POST", "coupon/convert", this::convert);
    }

    static JsonArray actTickets(Call c, long actId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : c.store.list("tickets")) {
            if (num(e.getAsJsonObject(), "activity_id") == actId) out.add(e);
        }
        return out;
    }

    static boolean has(JsonObject o, String arrayKey, String value) {
        for (JsonElement e : o.getAsJsonArray(arrayKey)) if (e.getAsString().equals(value)) return true;
        return false;
    }

    /** A ticket as the app reads it; available 1 when it has stock (and fits date/time when given). */
    static JsonObject ticketJson(JsonObject t, String date, long productId) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "price", "des", "stock", "limit"}) o.add(k, t.get(k));
        boolean fits = num(t, "stock") > 0 && (date == null || has(t, "dates", date));
        if (fits && productId > 0) {
            fits = false;
            for (JsonElement p : t.getAsJsonArray("products")) fits |= num(p.getAsJsonObject(), "id") == productId;
        }
        o.addProperty("available", fits ? 1 : 0);
        o.addProperty("status_show", num(t, "stock") > 0 ? "" : "已售罄");
        return o;
    }

    static long actId(Call c) throws Fail {
        long id = c.lng("id", c.lng("activity_id", 0));
        if (c.store.byId("acts", id) == null) throw new Fail("3001", "活动不存在");
        return id;
    }

    JsonObject bookInfo(Call c) throws Fail {
        long id = actId(c);
        JsonObject act = c.store.byId("acts", id);
        JsonObject u = c.user();
        JsonObject user = new JsonObject();
        user.addProperty("phone", u == null ? "" : text(u, "mobile"));
        user.addProperty("is_auth", u != null && num(u, "mobile_auth") == 1 ? 1 : 0);
        JsonArray dates = new JsonArray(), tickets = new JsonArray();
        for (JsonElement e : actTickets(c, id)) {
            JsonObject t = e.getAsJsonObject();
            tickets.add(ticketJson(t, null, 0));
            for (JsonElement d : t.getAsJsonArray("dates")) if (!dates.contains(d)) dates.add(d);
        }
        JsonObject o = new JsonObject();
        o.add("user", user);
        o.add("date", dates);
        o.addProperty("time_txt", text(act, "time_txt"));
        JsonArray info = new JsonArray();
        info.add(field("name", "姓名", "text", 1));
        info.add(field("phone", "手机", "phone", 1));
        o.add("info", info);
        o.add("tickets", tickets);
        o.add("feature", new JsonArray());
        return o;
    }

    static JsonObject field(String key, String name, String type, int required) {
        JsonObject f = new JsonObject();
        f.addProperty("key", key);
        f.addProperty("name", name);
        f.addProperty("type", type);
        f.addProperty("required", required);
        return f;
    }

    JsonObject tickets(Call c) throws Fail {
        JsonArray out = new JsonArray();
        String date = c.str("date");
        long product = c.lng("product_id", 0);
        for (JsonElement e : actTickets(c, actId(c))) out.add(ticketJson(e.getAsJsonObject(), date, product));
        JsonObject o = new JsonObject();
        o.add("tickets", out);
        return o;
    }

    /** The tickets of the act with the asked name and price (either may be left out). */
    static JsonArray matching(Call c, long actId) {
        JsonArray out = new JsonArray();
        String name = c.str("ticket_name");
        Double price = c.dbl("ticket_price");
        for (JsonElement e : actTickets(c, actId)) {
            JsonObject t = e.getAsJsonObject();
            if (name != null && !name.equals(text(t, "name"))) continue;
            if (price != null && t.get("price").getAsDouble() != price) continue;
            out.add(t);
        }
        return out;
    }

    JsonObject dates(Call c) throws Fail {
        JsonArray out = new JsonArray();
        for (JsonElement e : matching(c, actId(c))) {
            JsonObject t = e.getAsJsonObject();
            if (num(t, "stock") <= 0) continue;
            for (JsonElement d : t.getAsJsonArray("dates")) if (!out.contains(d)) out.add(d);
        }
        JsonObject o = new JsonObject();
        o.add("date", out);
        return o;
    }

    JsonObject products(Call c) throws Fail {
        JsonArray out = new JsonArray();
        String date = c.str("date");
        for (JsonElement e : matching(c, actId(c))) {
            JsonObject t = e.getAsJsonObject();
            if (date != null && !has(t, "dates", date)) continue;
            for (JsonElement p : t.getAsJsonArray("products")) if (!out.contains(p)) out.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("products", out);
        return o;
    }

    static JsonObject schedule(JsonObject ticket, long productId, String date) {
        JsonObject s = new JsonObject();
        s.addProperty("id", productId);
        s.addProperty("date", date);
        s.addProperty("my_list_date", date);
        for (JsonElement p : ticket.getAsJsonArray("products")) {
            JsonObject po = p.getAsJsonObject();
            if (num(po, "id") == productId) {
                s.add("time_start", po.get("time_start"));
                s.add("time_end", po.get("time_end"));
            }
        }
        return s;
    }

    static JsonObject coupon(Call c, JsonObject user, long id) {
        JsonObject k = c.store.byId("coupons", id);
        return k != null && num(k, "user_id") == num(user, "id") ? k : null;
    }

    static boolean usable(JsonObject coupon, double money) {
        return num(coupon, "status") == 0 && money >= coupon.get("min_money").getAsDouble();
    }

    JsonObject create(Call c) throws Fail {
        JsonObject user = c.needUser();
        long actId = actId(c);
        JsonObject ticket = c.store.byId("tickets", c.lng("ticket_id", 0));
        if (ticket == null || num(ticket, "activity_id") != actId) throw new Fail("3002", "票种不存在");
        int n = c.integer("num", 1);
        String date = c.str("play_time");
        if (n <= 0 || (num(ticket, "limit") > 0 && n > num(ticket, "limit"))) throw new Fail("3003", "购买数量不正确");
        if (date != null && !has(ticket, "dates", date)) throw new Fail("3004", "该日期不可预订");
        if (num(ticket, "stock") < n) throw new Fail("3005", "库存不足");
        double price = ticket.get("price").getAsDouble() * n, discount = 0;
        JsonObject coupon = null;
        long couponId = c.lng("coupon_id", 0);
        if (couponId > 0) {
            coupon = coupon(c, user, couponId);
            if (coupon == null || !usable(coupon, price)) throw new Fail("3006", "优惠券不可用");
            discount = Math.min(price, Double.parseDouble(text(coupon, "amount")));
            coupon.addProperty("status", 1);
        }
        ticket.addProperty("stock", num(ticket, "stock") - n);
        JsonObject o = new JsonObject();
        o.addProperty("order_num", String.format("%d%06d", System.currentTimeMillis(), RANDOM.nextInt(1000000)));
        o.addProperty("user_id", num(user, "id"));
        o.addProperty("activity_id", actId);
        o.addProperty("ticket_id", num(ticket, "id"));
        o.addProperty("ticket_num", n);
        o.add("schedule", schedule(ticket, c.lng("schedule_id", 0), date));
        o.addProperty("total_cost", price);
        o.addProperty("discount", discount);
        o.addProperty("cost", price - discount);
        o.addProperty("coupon_id", coupon == null ? 0 : couponId);
        o.addProperty("phone", c.str("phone"));
        o.addProperty("pay_type", c.integer("pay_type", 1));
        o.addProperty("status", UNPAID);
        o.addProperty("created", System.currentTimeMillis() / 1000);
        c.store.add("orders", o);
        return orderJson(c, o);
    }

    static JsonObject myOrder(Call c) throws Fail {
        JsonObject user = c.needUser();
        String no = c.need("order_num");
        for (JsonElement e : c.store.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (no.equals(text(o, "order_num")) && num(o, "user_id") == num(user, "id")) return o;
        }
        throw new Fail("3007", "订单不存在");
    }

    static final String[] STATUS_SHOW = {"已取消", "待支付", "待参加"};

    /** An order as the app reads it (OrderInfo); the pay time left counts down from creation. */
    static JsonObject orderJson(Call c, JsonObject o) {
        JsonObject j = o.deepCopy();
        int status = (int) num(o, "status");
        j.addProperty("status_show", STATUS_SHOW[status]);
        j.add("activity", c.store.byId("acts", num(o, "activity_id")));
        j.add("ticket", c.store.byId("tickets", num(o, "ticket_id")));
        if (num(o, "coupon_id") > 0) j.add("coupon", c.store.byId("coupons", num(o, "coupon_id")));
        long left = PAY_SECONDS - (System.currentTimeMillis() / 1000 - num(o, "created"));
        j.addProperty("pay_live_time", status == UNPAID ? Math.max(0, left) : 0);
        j.addProperty("pay_type_changeable", 1);
        j.addProperty("isfree", o.get("total_cost").getAsDouble() <= 0 ? 1 : 0);
        j.addProperty("service_number", "400-000-0000");
        j.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(num(o, "created") * 1000)));
        return j;
    }

    JsonObject cancel(Call c) throws Fail {
        JsonObject o = myOrder(c);
        if (num(o, "status") != UNPAID) throw new Fail("3008", "该订单不能取消");
        o.addProperty("status", CANCELLED);
        JsonObject ticket = c.store.byId("tickets", num(o, "ticket_id"));
        if (ticket != null) ticket.addProperty("stock", num(ticket, "stock") + num(o, "ticket_num"));
        JsonObject coupon = c.store.byId("coupons", num(o, "coupon_id"));
        if (coupon != null) coupon.addProperty("status", 0);
        JsonObject r = new JsonObject();
        r.addProperty("data", c.integer("automatic", 0) == 1 ? "订单超时未支付，已取消" : "取消订单成功");
        return r;
    }

    JsonObject list(Call c) throws Fail {
        JsonObject user = c.needUser();
        int want = c.integer("user_status", 9);
        JsonArray all = new JsonArray();
        JsonArray orders = c.store.list("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (num(o, "user_id") != num(user, "id")) continue;
            long s = num(o, "status");
            if (want == 1 && s != UNPAID || (want == 2 || want == 7) && s != PAID) continue;
            all.add(orderJson(c, o));
        }
        return c.page(all);
    }

    static String token() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    JsonObject payInfo(Call c) throws Fail {
        JsonObject o = myOrder(c);
        if (num(o, "status") != UNPAID) throw new Fail("3009", "订单状态不可支付");
        int type = c.integer("pay_type", 1);
        JsonObject sign = new JsonObject();
        if (type == 2 || type == 11) {
            sign.addProperty("partner_id", "stub-partner");
            sign.addProperty("prepay_id", token());
            sign.addProperty("package", "Sign=WXPay");
            sign.addProperty("nonce_str", token());
            sign.addProperty("timestamp", System.currentTimeMillis() / 1000);
            sign.addProperty("sign", token());
        } else if (type == 3) {
            sign.addProperty("tn", token());
        } else {
            sign.addProperty("order_string", "out_trade_no=" + text(o, "order_num") + "&total_fee=" + o.get("cost").getAsDouble() + "&sign=" + token());
        }
        o.addProperty("pay_type", type);
        JsonObject r = new JsonObject();
        r.addProperty("order_num", text(o, "order_num"));
        r.add("pay_sign", sign);
        return r;
    }

    /** A free order is confirmed here; any other stays unpaid until the order is marked paid. */
    JsonObject verify(Call c) throws Fail {
        JsonObject o = myOrder(c);
        if (num(o, "status") == UNPAID && o.get("cost").getAsDouble() <= 0) o.addProperty("status", PAID);
        if (num(o, "status") != PAID) throw new Fail("3010", "订单尚未支付");
        return orderJson(c, o);
    }

    JsonObject mobileBind(Call c) throws Fail {
        JsonObject user = c.needUser();
        String phone = c.need("phone");
        UserHandler.checkCode(c, phone, "order_bind", c.need("checkcode"));
        user.addProperty("mobile", phone);
        user.addProperty("mobile_auth", 1);
        return new JsonObject();
    }

    JsonObject userCoupons(Call c) throws Fail {
        JsonObject user = c.needUser();
        boolean unavailable = c.integer("unavailable", 0) == 1;
        JsonArray all = new JsonArray();
        for (JsonElement e : c.store.list("coupons")) {
            JsonObject k = e.getAsJsonObject();
            if (num(k, "user_id") == num(user, "id") && (num(k, "status") != 0) == unavailable) all.add(k);
        }
        return c.page(all);
    }

    /** The user's unused coupons; status 0 for those the order's money reaches, -5 for the rest. */
    JsonObject orderCoupons(Call c) throws Fail {
        JsonObject user = c.needUser();
        double money = c.dbl("money") == null ? 0 : c.dbl("money");
        JsonArray all = new JsonArray();
        for (JsonElement e : c.store.list("coupons")) {
            JsonObject k = e.getAsJsonObject();
            if (num(k, "user_id") != num(user, "id") || num(k, "status") != 0) continue;
            JsonObject j = k.deepCopy();
            if (!usable(k, money)) j.addProperty("status", -5);
            all.add(j);
        }
        JsonObject o = new JsonObject();
        o.add("list", all);
        o.addProperty("count", all.size());
        return o;
    }

    JsonObject convert(Call c) throws Fail {
        JsonObject user = c.needUser();
        String code = c.need("code");
        for (JsonElement e : c.store.list("coupon_codes")) {
            JsonObject k = e.getAsJsonObject();
            if (!code.equalsIgnoreCase(text(k, "code"))) continue;
            if (k.has("used_by") && k.getAsJsonArray("used_by").contains(user.get("id"))) throw new Fail("3011", "该兑换码已使用");
            if (!k.has("used_by")) k.add("used_by", new JsonArray());
            k.getAsJsonArray("used_by").add(user.get("id"));
            JsonObject n = k.deepCopy();
            n.remove("code");
            n.remove("used_by");
            n.addProperty("user_id", num(user, "id"));
            n.addProperty("status", 0);
            c.store.add("coupons", n);
            JsonArray list = new JsonArray();
            list.add(n);
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("count", 1);
            return o;
        }
        throw new Fail("3012", "兑换码无效");
    }
}
