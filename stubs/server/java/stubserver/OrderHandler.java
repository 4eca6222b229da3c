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
    static final int UNPAID = 1, PAID = 2, ATTENDED = 3, CANCELLED = 0, REFUNDED = 5;
    static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void routes(Router r) {
        r.add("GET", "activity/bookinfo", this::bookInfo)
                .add("GET", "activity/{id}/tickets", this::tickets)
                .add("GET", "activity/{id}/dates", this::dates)
                .add("GET", "activity/{id}/products", this::products)
                .add("GET", "activity/{id}/marketing", this::marketing)
                .add("POST", "order/create", this::create)
                .add("*", "order/detail", c -> orderJson(c, myOrder(c)))
                .add("*", "order/cancel", this::cancel)
                .add("*", "order/refund", this::refund)
                .add("GET", "order/refundtips", this::refundTips)
                .add("*", "order/del", this::delete)
                .add("*", "order/sendverifycode", this::sendVerifyCode)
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

    /** A ticket as the app reads it; available: how many one person can still book (its stock within its limit), 0 unless it fits date/time when given. */
    static JsonObject ticketJson(JsonObject t, String date, long productId) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "price", "des", "stock", "limit"}) o.add(k, t.get(k));
        boolean fits = num(t, "stock") > 0 && (date == null || has(t, "dates", date));
        if (fits && productId > 0) {
            fits = false;
            for (JsonElement p : t.getAsJsonArray("products")) fits |= num(p.getAsJsonObject(), "id") == productId;
        }
        o.addProperty("available", !fits ? 0 : num(t, "limit") > 0 ? Math.min(num(t, "limit"), num(t, "stock")) : num(t, "stock"));
        o.addProperty("status_show", num(t, "stock") > 0 ? "预订" : "已售罄");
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
        info.add(field("name", "姓名", "string", 1));
        JsonObject phone = field("phone", "手机", "number", 1);
        phone.addProperty("private", "0");
        info.add(phone);
        o.add("info", info);
        o.add("tickets", tickets);
        // How one takes part (the order form shows its fields after the voucher's): a verify code.
        JsonObject voucher = new JsonObject();
        voucher.addProperty("title", "电子凭证");
        voucher.addProperty("type", 1);
        voucher.addProperty("dis", "凭短信验证码参加");
        voucher.addProperty("risk", 0);
        voucher.addProperty("dis_format", "短信验证码");
        voucher.addProperty("freight", 0);
        voucher.add("info", new JsonArray());
        JsonArray vouchers = new JsonArray();
        vouchers.add(voucher);
        o.add("voucher", vouchers);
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
            // Each time slot lists the asked tickets it holds ("ticket"), as the booking screen reads them.
            for (JsonElement p : t.getAsJsonArray("products")) {
                JsonObject slot = null;
                for (JsonElement o : out) if (num(o.getAsJsonObject(), "id") == num(p.getAsJsonObject(), "id")) slot = o.getAsJsonObject();
                if (slot == null) {
                    slot = p.getAsJsonObject().deepCopy();
                    slot.add("ticket", new JsonArray());
                    out.add(slot);
                }
                slot.getAsJsonArray("ticket").add(ticketJson(t, date, num(p.getAsJsonObject(), "id")));
            }
        }
        JsonObject o = new JsonObject();
        o.add("products", out);
        return o;
    }

    /** Whether list key of o is empty (no limit) or holds id. */
    static boolean allows(JsonObject o, String key, long id) {
        JsonArray a = o.getAsJsonArray(key);
        if (a == null || a.size() == 0 || id <= 0) return true;
        for (JsonElement e : a) if (e.getAsLong() == id) return true;
        return false;
    }

    /**
     * The running discounts of the act that fit the ticket and time slot; available is the number
     * of tickets a discount covers, 0 (shown, not selectable) when the money is under its minimum.
     */
    JsonObject marketing(Call c) throws Fail {
        long id = actId(c), ticketId = c.lng("ticket_id", 0), scheduleId = c.lng("schedule_id", 0);
        double money = c.dbl("money") == null ? 0 : c.dbl("money");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray all = new JsonArray();
        for (JsonElement e : c.store.list("marketing")) {
            JsonObject m = e.getAsJsonObject();
            if (num(m, "activity_id") != id || !allows(m, "ticket_ids", ticketId) || !allows(m, "schedule_ids", scheduleId)) continue;
            if (text(m, "end_date").compareTo(today) < 0) continue;
            JsonObject j = new JsonObject();
            for (String k : new String[]{"id", "title", "title_discount", "info_res", "link", "type", "discount", "pay_limit"}) j.add(k, m.get(k));
            j.addProperty("available", money >= m.get("min_money").getAsDouble() ? num(m, "units") : 0);
            all.add(j);
        }
        return c.page(all);
    }

    /** The rule of a discount's text ("threshold-amount" or "threshold*percent") as [threshold, value]. */
    static java.util.TreeMap<Double, Double> rules(JsonObject m, String sep) {
        java.util.TreeMap<Double, Double> tm = new java.util.TreeMap<>();
        for (JsonElement e : m.getAsJsonArray("discount")) {
            String[] sp = e.getAsString().split(sep);
            if (sp.length == 2) tm.put(Double.valueOf(sp[0]), Double.valueOf(sp[1]));
        }
        return tm;
    }

    /**
     * The money off a discount gives n tickets at price, by its type, as the app reckons it: it
     * covers at most "units" tickets; 1 and 4 take a percentage off the covered total once it
     * (1) or the ticket count (4) reaches a threshold, 2 takes the amount of the highest threshold
     * reached, 3 that amount scaled by how far the total passes the threshold, 5 looks the
     * threshold up by unit price.
     */
    static double discountOf(JsonObject m, double price, int n) {
        int min = (int) Math.min(num(m, "units"), n);
        double raw = min * price, off = 0;
        java.util.TreeMap<Double, Double> dash = rules(m, "-"), star = rules(m, "\\*");
        Double key;
        switch ((int) num(m, "type")) {
            case 1:
            case 4:
                key = star.floorKey(num(m, "type") == 4 ? (double) n : raw);
                if (key != null) off = raw - star.get(key) * price * 0.01 * min;
                break;
            case 2:
                key = dash.floorKey(raw);
                if (key != null) off = Math.min(raw, dash.get(key));
                break;
            case 3:
                key = dash.floorKey(raw);
                if (key != null) off = Math.min(raw, key == 0 ? dash.get(key) : dash.get(key) * raw / key);
                break;
            case 5:
                if (!dash.isEmpty() && (key = dash.floorKey(price)) != null) off = Math.min(price, dash.get(key)) * min;
                else if ((key = star.floorKey(price)) != null) off = raw - star.get(key) * 0.01 * price * min;
                break;
        }
        return Math.round(off * 100) / 100.0;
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
        }
        long marketingId = c.lng("marketing_id", 0);
        if (marketingId > 0) {
            JsonObject m = c.store.byId("marketing", marketingId);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (m == null || num(m, "activity_id") != actId || !allows(m, "ticket_ids", num(ticket, "id"))
                    || !allows(m, "schedule_ids", c.lng("schedule_id", 0)) || text(m, "end_date").compareTo(today) < 0
                    || price < m.get("min_money").getAsDouble()) {
                throw new Fail("3016", "优惠活动不可用");
            }
            discount += discountOf(m, ticket.get("price").getAsDouble(), n);
        }
        discount = Math.min(price, discount);
        // the coupon is used once nothing can refuse the order any more
        if (coupon != null) coupon.addProperty("status", 1);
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
        o.addProperty("marketing_id", marketingId);
        o.addProperty("phone", c.str("phone"));
        // The booking form's fields (bookinfo "info") as the order detail lists them.
        JsonArray book = new JsonArray();
        for (String[] f : new String[][]{{"name", "姓名"}, {"phone", "手机"}}) {
            if (c.str(f[0]) == null) continue;
            JsonObject p = new JsonObject();
            p.addProperty("key", f[0]);
            p.addProperty("name", f[1]);
            p.addProperty("value", c.str(f[0]));
            book.add(p);
        }
        o.add("book_info", book);
        o.addProperty("pay_type", c.integer("pay_type", 1));
        o.addProperty("status", UNPAID);
        o.addProperty("created", System.currentTimeMillis() / 1000);
        c.store.add("orders", o);
        return orderJson(c, o);
    }

    static JsonObject myOrder(Call c) throws Fail {
        JsonObject user = c.needUser();
        // The older screens name an order by its id (order_id), the newer by its number.
        long id = c.lng("order_id", 0);
        String no = id > 0 ? null : c.need("order_num");
        for (JsonElement e : c.store.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "user_id") != num(user, "id") || num(o, "deleted") == 1) continue;
            if (no == null ? num(o, "id") == id : no.equals(text(o, "order_num"))) return o;
        }
        throw new Fail("3007", "订单不存在");
    }

    /** Attended and not reviewed yet (review/create leaves the review on the order). */
    static boolean toReview(JsonObject o) {
        return num(o, "status") == ATTENDED && !o.has("review");
    }

    static final String[] STATUS_SHOW = {"已取消", "待支付", "待参加", "已参加", "已过期", "已退款"};

    /** An order as the app reads it (OrderInfo); the pay time left counts down from creation. */
    static JsonObject orderJson(Call c, JsonObject o) {
        JsonObject j = o.deepCopy();
        int status = (int) num(o, "status");
        j.addProperty("status_show", STATUS_SHOW[status]);
        // An order to review offers its review (the list's 评价 button).
        if (toReview(o)) j.addProperty("review_status", "valid");
        JsonObject orderAct = c.store.byId("acts", num(o, "activity_id"));
        // The order's act comes with its shop, as the act detail gives it (the order poster reads its phone).
        j.add("activity", orderAct == null ? null : new ActDetailHandler().view(c, orderAct));
        j.add("ticket", c.store.byId("tickets", num(o, "ticket_id")));
        if (num(o, "coupon_id") > 0) j.add("coupon", c.store.byId("coupons", num(o, "coupon_id")));
        long left = PAY_SECONDS - (System.currentTimeMillis() / 1000 - num(o, "created"));
        j.addProperty("pay_live_time", status == UNPAID ? Math.max(0, left) : 0);
        j.addProperty("pay_type_changeable", 1);
        // How the order is used: the booking's voucher, a verify code sent by SMS.
        if (!j.has("consume")) {
            JsonObject consume = new JsonObject();
            consume.addProperty("type", 1);
            consume.addProperty("name", "电子凭证");
            consume.addProperty("content", "凭短信验证码参加");
            consume.addProperty("tips", "");
            consume.addProperty("freight", 0);
            j.add("consume", consume);
        }
        JsonObject act = c.store.byId("acts", num(o, "activity_id"));
        j.addProperty("unsubscribe", act != null && act.has("unsubscribe") ? num(act, "unsubscribe") : 1);
        j.addProperty("isfree", o.get("total_cost").getAsDouble() <= 0 ? 1 : 0);
        j.addProperty("service_number", "400-000-0000");
        j.addProperty("service_content", "如有疑问请致电客服 400-000-0000");
        j.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(num(o, "created") * 1000)));
        return j;
    }

    /**
     * An unpaid order, or a free one that was confirmed, is cancelled; the newer order detail also
     * cancels a paid one, which refunds it where the act allows.
     */
    JsonObject cancel(Call c) throws Fail {
        JsonObject o = myOrder(c);
        boolean free = num(o, "status") == PAID && o.get("cost").getAsDouble() <= 0;
        if (num(o, "status") == PAID && !free) return refund(c);
        if (num(o, "status") != UNPAID && !free) throw new Fail("3008", "该订单不能取消");
        o.addProperty("status", CANCELLED);
        giveBack(c, o);
        JsonObject r = new JsonObject();
        r.addProperty("data", c.integer("automatic", 0) == 1 ? "订单超时未支付，已取消" : "取消订单成功");
        return r;
    }

    /** The order's tickets go back to stock and its coupon becomes usable again. */
    static void giveBack(Call c, JsonObject o) {
        JsonObject ticket = c.store.byId("tickets", num(o, "ticket_id"));
        if (ticket != null) ticket.addProperty("stock", num(ticket, "stock") + num(o, "ticket_num"));
        JsonObject coupon = c.store.byId("coupons", num(o, "coupon_id"));
        if (coupon != null) coupon.addProperty("status", 0);
    }

    /** A paid order of an act that allows it is refunded; stock and coupon come back. */
    JsonObject refund(Call c) throws Fail {
        JsonObject o = myOrder(c);
        JsonObject act = c.store.byId("acts", num(o, "activity_id"));
        if (num(o, "status") != PAID || (act != null && act.has("unsubscribe") && num(act, "unsubscribe") != 1)) {
            throw new Fail("3013", "该订单不能退款");
        }
        o.addProperty("status", REFUNDED);
        giveBack(c, o);
        JsonObject r = new JsonObject();
        r.addProperty("data", "退款申请已提交");
        return r;
    }

    JsonObject refundTips(Call c) throws Fail {
        JsonObject o = myOrder(c);
        JsonObject r = new JsonObject();
        r.addProperty("tips", "退款后将退回实付金额￥" + o.get("cost").getAsDouble() + "，所用优惠券一并退回，确认申请退款？");
        return r;
    }

    /** Only a cancelled or refunded order may be deleted; it then leaves the list and detail. */
    JsonObject delete(Call c) throws Fail {
        JsonObject o = myOrder(c);
        if (num(o, "status") != CANCELLED && num(o, "status") != REFUNDED) throw new Fail("3014", "该订单不能删除");
        o.addProperty("deleted", 1);
        return new JsonObject();
    }

    /** A paid order gets a new six-digit verify code, which the detail then shows. */
    JsonObject sendVerifyCode(Call c) throws Fail {
        JsonObject o = myOrder(c);
        if (num(o, "status") != PAID) throw new Fail("3015", "该订单没有验证码");
        o.addProperty("order_code", String.format("%06d", RANDOM.nextInt(1000000)));
        JsonObject r = new JsonObject();
        r.addProperty("data", "验证码已发送至 " + text(o, "phone"));
        return r;
    }

    JsonObject list(Call c) throws Fail {
        JsonObject user = c.needUser();
        int want = c.integer("user_status", 9);
        JsonArray all = new JsonArray();
        JsonArray orders = c.store.list("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (mine(o, num(user, "id"), want)) all.add(orderJson(c, o));
        }
        return c.page(all);
    }

    /** A user's order in the list's tab (user_status 1 unpaid, 2 paid, 7 to review, else all). */
    static boolean mine(JsonObject o, long userId, int want) {
        if (num(o, "user_id") != userId || num(o, "deleted") == 1) return false;
        long s = num(o, "status");
        return !(want == 1 && s != UNPAID || want == 2 && s != PAID || want == 7 && !toReview(o));
    }

    /** How many orders the user has in a tab (the mine tab's badges). */
    static int count(Store s, long userId, int want) {
        int n = 0;
        for (JsonElement e : s.list("orders")) if (mine(e.getAsJsonObject(), userId, want)) n++;
        return n;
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

    /**
     * The user's unused coupons; status 0 for those the order's money reaches, 3 (shown greyed)
     * with weight -1 for the rest, so they sort below the app's "not usable" divider (weight 0).
     */
    JsonObject orderCoupons(Call c) throws Fail {
        JsonObject user = c.needUser();
        double money = c.dbl("money") == null ? 0 : c.dbl("money");
        JsonArray all = new JsonArray();
        for (JsonElement e : c.store.list("coupons")) {
            JsonObject k = e.getAsJsonObject();
            if (num(k, "user_id") != num(user, "id") || num(k, "status") != 0) continue;
            JsonObject j = k.deepCopy();
            if (!usable(k, money)) {
                j.addProperty("status", 3);
                j.addProperty("weight", -1);
            }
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
