// Backend stand-in, user and account area: SMS codes (kept in the store's "sms_codes" list so tests
// can read them), login by code, register, password reset, mobile bind/verify/change, third-party
// bind and merge, unregister, settings, profile edit and avatar (uploads kept and served under upload/), nickname scan, feedback, message
// read state and delete, a user's followed acts and shops, shop-join agreements and order complaints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

import static stubserver.Store.num;
import static stubserver.Store.text;

public class UserHandler extends Area {
    static final long CODE_TTL_SECONDS = 600;
    static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void routes(Router r) {
        r.add("GET", "user/mobileLoginCode", c -> sendCode(c, c.need("mobile"), "login", null))
                .add("POST", "user/selfMessageLogin", this::messageLogin)
                .add("*", "user/selfRegCode", c -> sendCode(c, c.need("mobile"), "reg", false))
                .add("*", "user/selfReg", this::register)
                .add("POST", "user/bindSelfReg", this::bindSelfReg)
                .add("*", "user/passwdCode", c -> sendCode(c, c.need("mobile"), "passwd", true))
                .add("*", "user/passwdCheck", this::passwdCheck)
                .add("POST", "user/passwdFind", this::passwdFind)
                .add("*", "user/third_account_mobile_bind_code", this::thirdBindCode)
                .add("*", "user/mobileBindCode", c -> {
                    c.needUser();
                    return sendCode(c, c.need("mobile"), "bind", false);
                })
                .add("*", "user/mobileBind", this::mobileBind)
                .add("*", "user/merge", this::merge)
                .add("*", "user/mobileVerifyCode", this::verifyCode)
                .add("*", "user/mobileVerify", this::mobileVerify)
                .add("*", "user/changeMobileCode", this::changeCode)
                .add("*", "user/changeMobile", this::changeMobile)
                .add("POST", "user/unregister", this::unregister)
                .add("*", "user/setting", this::setting)
                .add("*", "user/settingEdit", this::settingEdit)
                .add("PUT", "userprompt/read", c -> {
                    c.needUser().remove("prompt");
                    return new JsonObject();
                })
                .add("*", "user/edit", this::edit)
                .add("POST", "user/editIcon", this::editIcon)
                .add("GET", "upload/{model}/{file}", this::uploaded)
                .add("POST", "green/text/scan", this::scan)
                .add("*", "other/CreateSuggestion", this::suggestion)
                .add("*", "message/status", this::messageStatus)
                .add("POST", "message/delete", this::deleteMessages)
                .add("GET", "user/activityList", this::activityList)
                .add("GET", "user/shoplist", this::shopList)
                .add("GET", "agreement", this::agreements)
                .add("POST", "agreement", this::signAgreements)
                .add("GET", "ordercomplaint/types", this::complaintTypes)
                .add("POST", "ordercomplaint", this::complain)
                .add("GET", "ordercomplaint/{order_num}", this::complaint);
    }

    static JsonObject userByMobile(Store s, String mobile) {
        for (JsonElement e : s.list("users")) {
            if (mobile.equals(text(e.getAsJsonObject(), "mobile"))) return e.getAsJsonObject();
        }
        return null;
    }

    static void checkMobile(String mobile) throws Fail {
        if (!mobile.matches("1\\d{10}")) throw new Fail("1005", "手机号格式不正确");
    }

    static void checkPasswd(String passwd) throws Fail {
        if (passwd.length() < 6) throw new Fail("1006", "密码至少6位");
    }

    /** Issues a 6-digit code for mobile and purpose; registered says whether the number must (true) or must not (false) belong to a user. */
    static JsonObject sendCode(Call c, String mobile, String purpose, Boolean registered) throws Fail {
        checkMobile(mobile);
        JsonObject owner = userByMobile(c.store, mobile);
        if (Boolean.TRUE.equals(registered) && owner == null) throw new Fail("1002", "该手机号未注册");
        if (Boolean.FALSE.equals(registered) && owner != null && owner != c.user()) throw new Fail("1007", "该手机号已注册");
        JsonObject code = new JsonObject();
        code.addProperty("mobile", mobile);
        code.addProperty("purpose", purpose);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        code.addProperty("createtime", System.currentTimeMillis() / 1000);
        code.addProperty("used", false);
        c.store.add("sms_codes", code);
        return new JsonObject();
    }

    /** Uses up the newest unused code of mobile and purpose when it matches and is fresh. */
    static void checkCode(Call c, String mobile, String purpose, String given) throws Fail {
        JsonArray codes = c.store.list("sms_codes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject code = codes.get(i).getAsJsonObject();
            if (!mobile.equals(text(code, "mobile")) || !purpose.equals(text(code, "purpose")) || code.get("used").getAsBoolean()) continue;
            if (System.currentTimeMillis() / 1000 - num(code, "createtime") > CODE_TTL_SECONDS) break;
            if (!text(code, "code").equals(given)) throw new Fail("1008", "验证码错误");
            code.addProperty("used", true);
            return;
        }
        throw new Fail("1009", "验证码已失效，请重新获取");
    }

    static JsonObject newSelfUser(Store s, String mobile, String passwd, int isShop) {
        JsonObject u = new JsonObject();
        u.addProperty("type", "self");
        u.addProperty("nick", "用户" + mobile.substring(mobile.length() - 4));
        u.addProperty("name", text(u, "nick"));
        u.addProperty("icon", "");
        u.addProperty("gender", "");
        u.addProperty("mobile", mobile);
        u.addProperty("passwd", passwd == null ? "" : passwd);
        u.addProperty("mobile_auth", 1);
        u.addProperty("parent_id", 0);
        u.addProperty("isShop", isShop);
        u.addProperty("have_login_password", passwd == null ? 0 : 1);
        u.add("follow_acts", new JsonArray());
        u.add("followed_shops", new JsonArray());
        u.add("authlist", new JsonArray());
        return s.add("users", u);
    }

    Object messageLogin(Call c) throws Fail {
        String mobile = c.need("mobile");
        checkCode(c, mobile, "login", c.need("message_code"));
        JsonObject u = userByMobile(c.store, mobile);
        return StartHandler.loggedIn(c.store, u != null ? u : newSelfUser(c.store, mobile, null, 0));
    }

    Object register(Call c) throws Fail {
        String mobile = c.need("mobile"), passwd = c.need("passwd");
        checkPasswd(passwd);
        if (userByMobile(c.store, mobile) != null) throw new Fail("1007", "该手机号已注册");
        checkCode(c, mobile, "reg", c.need("reg_code"));
        JsonObject u = newSelfUser(c.store, mobile, passwd, c.integer("is_shop", 0));
        // a new player gets the newcomers' coupon, and the user detail carries its prompt until PUT userprompt/read
        JsonObject coupon = c.store.byId("coupons", 1).deepCopy();
        coupon.remove("id");
        coupon.addProperty("user_id", num(u, "id"));
        c.store.add("coupons", coupon);
        u.addProperty("coupon_num", 1);
        JsonObject prompt = new JsonObject();
        prompt.addProperty("title", "你获得了一张" + text(coupon, "title"));
        prompt.addProperty("link", "inapp://coupon");
        u.add("prompt", prompt);
        return StartHandler.loggedIn(c.store, u);
    }

    /** A third-party user sets a mobile and password, so it can log in by itself. */
    Object bindSelfReg(Call c) throws Fail {
        JsonObject u = c.needUser();
        String mobile = c.need("mobile"), passwd = c.need("passwd");
        checkPasswd(passwd);
        JsonObject owner = userByMobile(c.store, mobile);
        if (owner != null && owner != u) throw new Fail("1007", "该手机号已注册");
        checkCode(c, mobile, "reg", c.need("reg_code"));
        u.addProperty("mobile", mobile);
        u.addProperty("passwd", passwd);
        u.addProperty("mobile_auth", 1);
        u.addProperty("have_login_password", 1);
        u.addProperty("is_self_bind", 1);
        u.addProperty("isShop", c.integer("is_shop", (int) num(u, "isShop")));
        JsonObject o = StartHandler.userView(c.store, u);
        o.addProperty("top_session", c.session());
        return o;
    }

    Object passwdCheck(Call c) throws Fail {
        String mobile = c.need("mobile");
        JsonObject u = userByMobile(c.store, mobile);
        if (u == null) throw new Fail("1002", "该手机号未注册");
        checkCode(c, mobile, "passwd", c.need("checkcode"));
        JsonObject token = new JsonObject();
        token.addProperty("passwd_token", UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("user_id", num(u, "id"));
        c.store.add("passwd_tokens", token);
        JsonObject o = new JsonObject();
        o.addProperty("passwd_token", text(token, "passwd_token"));
        return o;
    }

    Object passwdFind(Call c) throws Fail {
        String token = c.need("passwd_token"), passwd = c.need("passwd");
        checkPasswd(passwd);
        JsonArray tokens = c.store.list("passwd_tokens");
        for (int i = 0; i < tokens.size(); i++) {
            JsonObject t = tokens.get(i).getAsJsonObject();
            if (!token.equals(text(t, "passwd_token"))) continue;
            tokens.remove(i);
            JsonObject u = c.store.byId("users", num(t, "user_id"));
            if (u == null) break;
            u.addProperty("passwd", passwd);
            u.addProperty("have_login_password", 1);
            return new JsonObject();
        }
        throw new Fail("1010", "重置凭证无效，请重新验证手机号");
    }

    /** Says whether mobile already belongs to another (self) account, which the third-party user may merge into; sends a code when asked. */
    Object thirdBindCode(Call c) throws Fail {
        String mobile = c.need("mobile");
        checkMobile(mobile);
        JsonObject owner = userByMobile(c.store, mobile);
        if (owner != null && owner == c.user()) owner = null;
        if (c.integer("send_verify_code", 0) == 1) sendCode(c, mobile, "bind", null);
        JsonObject o = new JsonObject();
        o.addProperty("mobile", owner == null ? "" : mobile);
        o.addProperty("parentId", owner == null ? "" : String.valueOf(num(owner, "id")));
        return o;
    }

    Object mobileBind(Call c) throws Fail {
        JsonObject u = c.needUser();
        String mobile = c.need("mobile");
        JsonObject owner = userByMobile(c.store, mobile);
        if (owner != null && owner != u) throw new Fail("1007", "该手机号已绑定其他账号");
        checkCode(c, mobile, "bind", c.need("checkcode"));
        u.addProperty("mobile", mobile);
        u.addProperty("mobile_auth", 1);
        return StartHandler.userView(c.store, u);
    }

    /** The logged-in third-party user joins the account that owns mobile: its logins move there. */
    Object merge(Call c) throws Fail {
        JsonObject u = c.needUser();
        String mobile = c.need("mobile");
        JsonObject parent = userByMobile(c.store, mobile);
        if (parent == null || parent == u || num(parent, "id") != c.lng("parentId", -1)) throw new Fail("1011", "要合并的账号不存在");
        checkCode(c, mobile, "bind", c.need("checkcode"));
        if (!parent.has("authlist")) parent.add("authlist", new JsonArray());
        if (u.has("authlist")) parent.getAsJsonArray("authlist").addAll(u.getAsJsonArray("authlist"));
        c.store.list("users").remove(u);
        return StartHandler.loggedIn(c.store, parent);
    }

    Object verifyCode(Call c) throws Fail {
        JsonObject u = c.needUser();
        if (text(u, "mobile").isEmpty()) throw new Fail("1012", "尚未绑定手机号");
        return sendCode(c, text(u, "mobile"), "verify", null);
    }

    Object mobileVerify(Call c) throws Fail {
        JsonObject u = c.needUser();
        checkCode(c, text(u, "mobile"), "verify", c.need("checkcode"));
        u.addProperty("mobile_auth", 1);
        return StartHandler.userView(c.store, u);
    }

    Object changeCode(Call c) throws Fail {
        JsonObject u = c.needUser();
        if (!c.need("oldmobile").equals(text(u, "mobile"))) throw new Fail("1013", "原手机号不正确");
        return sendCode(c, c.need("newmobile"), "change", false);
    }

    Object changeMobile(Call c) throws Fail {
        JsonObject u = c.needUser();
        String mobile = c.need("newmobile");
        if (!c.need("oldmobile").equals(text(u, "mobile"))) throw new Fail("1013", "原手机号不正确");
        JsonObject owner = userByMobile(c.store, mobile);
        if (owner != null && owner != u) throw new Fail("1007", "该手机号已注册");
        checkCode(c, mobile, "change", c.need("checkcode"));
        u.addProperty("mobile", mobile);
        u.addProperty("mobile_auth", 1);
        return StartHandler.userView(c.store, u);
    }

    /** Deletes the account; its sessions then find no user (601). */
    Object unregister(Call c) throws Fail {
        c.store.list("users").remove(c.needUser());
        return new JsonObject();
    }

    Object setting(Call c) throws Fail {
        JsonObject u = c.needUser();
        JsonObject o = new JsonObject();
        o.addProperty("pic_down", u.has("pic_down") ? num(u, "pic_down") : 1);
        o.addProperty("msg_receive", u.has("msg_receive") ? num(u, "msg_receive") : 1);
        return o;
    }

    Object settingEdit(Call c) throws Fail {
        JsonObject u = c.needUser();
        u.addProperty("pic_down", c.integer("pic_down", 1));
        u.addProperty("msg_receive", c.integer("msg_receive", 1));
        return setting(c);
    }

    Object edit(Call c) throws Fail {
        JsonObject u = c.needUser();
        String nick = c.str("nick"), gender = c.str("gender");
        if (nick != null) {
            for (JsonElement e : c.store.list("users")) {
                if (e.getAsJsonObject() != u && nick.equals(text(e.getAsJsonObject(), "nick"))) throw new Fail("USER_NICK_EXIST", "昵称已被使用");
            }
            u.addProperty("nick", nick);
            u.addProperty("name", nick);
        }
        if (gender != null) {
            if (!gender.matches("male|female")) throw new Fail("1014", "性别不正确");
            u.addProperty("gender", gender);
        }
        if (c.str("address_id") != null) {
            // checked before anything is written: a placeholder row of the city search has id -1
            long addressId = c.lng("address_id", 0);
            String address = c.need("address");
            if (addressId <= 0) throw new Fail("1017", "请选择城市");
            u.addProperty("address_id", addressId);
            u.addProperty("address", address);
        }
        return StartHandler.userView(c.store, u);
    }

    /** A multipart upload of the avatar (its part "file"): kept, and the user's icon becomes its address on this host. */
    Object editIcon(Call c) throws Fail {
        JsonObject u = c.needUser();
        byte[] file = c.part("file");
        if (file == null || file.length == 0) throw new Fail("1015", "请上传图片");
        long n = num(u, "icon_version") + 1;
        String path = "upload/avatar/" + num(u, "id") + "_" + n + ".jpg";
        c.store.keepUpload(path, file);
        u.addProperty("icon_version", n);
        u.addProperty("icon", "http://" + c.header("Host") + "/" + path);
        JsonObject o = new JsonObject();
        o.addProperty("icon", text(u, "icon"));
        return o;
    }

    /** A kept upload (editIcon's avatar, system/upload's file), at the address its upload answered. */
    Object uploaded(Call c) throws Fail {
        byte[] file = c.store.upload(c.path);
        if (file == null) throw new Fail("404", "no such file: /" + c.path);
        return new Picture(file);
    }

    Object scan(Call c) throws Fail {
        String content = c.need("content");
        boolean sensitive = false;
        for (JsonElement e : c.store.list("sensitive_words")) sensitive |= content.contains(e.getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("sensitive", sensitive);
        return o;
    }

    Object suggestion(Call c) throws Fail {
        JsonObject s = new JsonObject();
        s.addProperty("content", c.need("content"));
        s.addProperty("contact_type", c.str("contact_type"));
        s.addProperty("contact_way", c.str("contact_way"));
        s.addProperty("type", c.str("type"));
        JsonObject u = c.user();
        s.addProperty("user_id", u == null ? 0 : num(u, "id"));
        s.addProperty("createtime", System.currentTimeMillis() / 1000);
        return c.store.add("suggestions", s);
    }

    /** status 0 deletes the user's message (the list's delete), any other value is stored (2 = read). */
    Object messageStatus(Call c) throws Fail {
        long uid = num(c.needUser(), "id");
        JsonObject m = c.store.byId("messages", c.lng("id", 0));
        if (m == null || num(m, "user_id") != uid) throw new Fail("1004", "消息不存在");
        int status = c.integer("status", 2);
        if (status == 0) c.store.list("messages").remove(m);
        else m.addProperty("status", status);
        return new JsonObject();
    }

    /** Clears the user's messages (of message_type when given). */
    Object deleteMessages(Call c) throws Fail {
        long uid = num(c.needUser(), "id");
        String type = c.str("message_type");
        JsonArray all = c.store.list("messages");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = all.get(i).getAsJsonObject();
            if (num(m, "user_id") == uid && (type == null || type.equals(text(m, "message_type")))) all.remove(i);
        }
        return new JsonObject();
    }

    /** The user given by user_id, else the logged-in one. */
    static JsonObject subject(Call c) throws Fail {
        long id = c.lng("user_id", 0);
        JsonObject u = id > 0 ? c.store.byId("users", id) : c.needUser();
        if (u == null) throw new Fail("1002", "用户不存在");
        return u;
    }

    Object activityList(Call c) throws Fail {
        JsonObject u = subject(c), me = c.user();
        JsonArray out = new JsonArray();
        JsonArray ids = u.getAsJsonArray("follow_acts");
        if (ids != null) for (JsonElement id : ids) {
            JsonObject a = c.store.byId("acts", id.getAsLong());
            if (a == null) continue;
            JsonObject item = a.deepCopy();
            item.addProperty("is_follow", me != null && StartHandler.inArray(me, "follow_acts", id.getAsLong()) ? 1 : 0);
            // The app's UserAct reads the act under flat dotted keys.
            item.addProperty("activity.id", num(a, "id"));
            item.addProperty("activity.title", text(a, "title"));
            item.addProperty("activity.address", text(a, "address"));
            item.addProperty("activity.poi_name_app", text(a, "address"));
            item.addProperty("statis.follow_num", num(a, "follow_num"));
            JsonArray pics = new JsonArray();
            if (!text(a, "pic_list_img").isEmpty()) pics.add(text(a, "pic_list_img"));
            item.add("activity.pic_list_show", pics);
            out.add(item);
        }
        return c.page(out);
    }

    Object shopList(Call c) throws Fail {
        JsonObject u = subject(c);
        JsonArray out = new JsonArray();
        JsonArray ids = u.getAsJsonArray("followed_shops");
        if (ids != null) for (JsonElement id : ids) {
            JsonObject s = c.store.byId("shops", id.getAsLong());
            if (s != null) out.add(s);
        }
        JsonObject o = c.page(out);
        if (u == c.user()) o.addProperty("new_act_count", ShopHandler.newActCount(c, u));
        return o;
    }

    /** The user's signing state of the shop agreements (type 0..3; status 1 = signed; the app signs with 4, which it also reads as signed). */
    Object agreements(Call c) throws Fail {
        JsonObject u = c.needUser();
        JsonArray out = new JsonArray();
        for (int type = 0; type < 4; type++) {
            JsonObject a = new JsonObject();
            a.addProperty("type", type);
            a.addProperty("status", StartHandler.inArray(u, "signed_agreements", type) ? 1 : 0);
            out.add(a);
        }
        JsonObject o = new JsonObject();
        o.add("is_agree", out);
        return o;
    }

    Object signAgreements(Call c) throws Fail {
        JsonObject u = c.needUser();
        if (!u.has("signed_agreements")) u.add("signed_agreements", new JsonArray());
        JsonElement given = c.params.get("is_agree");
        JsonArray list = given == null ? new JsonArray()
                : given.isJsonArray() ? given.getAsJsonArray() : com.google.gson.JsonParser.parseString(given.getAsString()).getAsJsonArray();
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            long type = num(a, "type");
            if ((num(a, "status") == 1 || num(a, "status") == 4) && !StartHandler.inArray(u, "signed_agreements", type)) u.getAsJsonArray("signed_agreements").add(type);
        }
        return new JsonObject();
    }

    Object complaintTypes(Call c) throws Fail {
        c.needUser();
        JsonObject o = new JsonObject();
        o.add("list", c.store.list("complaint_types"));
        return o;
    }

    static JsonObject complaintOf(Call c, JsonObject order) {
        for (JsonElement e : c.store.list("complaints")) {
            if (text(order, "order_num").equals(text(e.getAsJsonObject(), "order_num"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** One complaint per order of the user: a type from complaint_types or a text, and a contact phone. */
    Object complain(Call c) throws Fail {
        JsonObject order = OrderHandler.myOrder(c);
        String content = c.str("content"), phone = c.need("contact_number");
        int type = c.integer("type", -1);
        String typeName = null;
        for (JsonElement e : c.store.list("complaint_types")) {
            if (String.valueOf(type).equals(text(e.getAsJsonObject(), "type"))) typeName = text(e.getAsJsonObject(), "name");
        }
        if (type != -1 && typeName == null) throw new Fail("1016", "投诉类型不正确");
        if (typeName == null && (content == null || content.trim().isEmpty())) throw new Fail("1017", "请选择投诉类型或填写投诉内容");
        if (content != null && content.length() > 500) throw new Fail("1018", "投诉内容不能超过500字");
        if (!phone.matches("1\\d{10}")) throw new Fail("1005", "手机号格式不正确");
        if (complaintOf(c, order) != null) throw new Fail("1019", "该订单已投诉，请勿重复提交");
        JsonObject m = new JsonObject();
        m.addProperty("order_num", text(order, "order_num"));
        m.addProperty("user_id", num(order, "user_id"));
        m.addProperty("type", type);
        m.addProperty("type_show", typeName == null ? "其他" : typeName);
        m.addProperty("content", content == null ? "" : content);
        m.addProperty("contact_number", phone);
        m.addProperty("createtime", System.currentTimeMillis() / 1000);
        return c.store.add("complaints", m);
    }

    /** The user's complaint about an order, with the act's title and the service's answer (its hotline). */
    Object complaint(Call c) throws Fail {
        JsonObject order = OrderHandler.myOrder(c);
        JsonObject m = complaintOf(c, order);
        if (m == null) throw new Fail("1020", "该订单暂无投诉");
        JsonObject o = m.deepCopy();
        JsonObject act = c.store.byId("acts", num(order, "activity_id"));
        JsonObject a = new JsonObject();
        a.addProperty("id", num(order, "activity_id"));
        a.addProperty("title", act == null ? "" : text(act, "title"));
        o.add("activity", a);
        JsonObject contact = c.store.obj("config").getAsJsonObject("system").getAsJsonObject("contact");
        JsonObject service = new JsonObject();
        service.addProperty("nick", "客服");
        service.addProperty("icon", "");
        JsonObject reply = new JsonObject();
        reply.add("user", service);
        reply.addProperty("contact_number", text(contact, "customer_service_phone"));
        reply.addProperty("content", text(contact, "service_message"));
        reply.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(num(m, "createtime") * 1000)));
        o.add("reply", reply);
        return o;
    }
}
