package com.norbeza.zhoumo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.shop.ShopActivity;
import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;
import com.norbeza.zhoumo.ui.activity.ShopIntroduceActivity;
import com.norbeza.zhoumo.ui.activity.ShopMobileVerifyActivity;
import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;
import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.user.UserSession;
import stubserver.StubServer;

import static com.norbeza.zhoumo.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merchant side: shop page, the shop owner's screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    static final String OWNER = "13900139000", OWNER_PASSWORD = "shop123";

    static final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        started.clear();
    }

    static <T extends Activity> T setup(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Logs in the way the login screen does (mobile and password) and waits for the session. */
    static void login(String mobile, String password) {
        UserSession.getInstance().selfLogin(mobile, password);
        assertTrue("logged in", pumpUntil(() -> UserSession.getInstance().isLoggedIn(), 15000));
    }

    static JsonObject seedUser(String mobile) {
        for (com.google.gson.JsonElement e : AppTestSupport.server().store().list("users")) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no seed user " + mobile);
    }

    /** Job 1: an act's shop block opens the shop page with the act's shop; it shows the shop and its acts, and follows it. */
    @Test
    public void shopPageShowsTheShopItsActsAndFollows() throws Exception {
        login("13800138000", "zhoumo123");
        StubServer server = AppTestSupport.server();
        JsonObject seed = server.store().byId("shops", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra("shop", new Shop(new JSONObject(seed.toString())));
        ShopActivity page = setup(ShopActivity.class, intent);
        View root = page.getWindow().getDecorView();
        assertTrue("the acts of the shop show", pumpUntil(() -> page.fragment.getLoadedCount() > 0, 15000));
        assertTrue(AppTestSupport.visibleTexts(root).contains("西湖手作坊"));
        long before = Store_num(seed, "follow_num");
        page.findViewById(R.id.shop_follow_btn).performClick();
        assertTrue("the stand-in keeps the follow", pumpUntil(() ->
                seedUser("13800138000").getAsJsonArray("followed_shops").contains(new com.google.gson.JsonPrimitive(3L)), 15000));
        assertEquals(before + 1, Store_num(seed, "follow_num"));
        assertTrue(pumpUntil(() -> AppTestSupport.visibleTexts(root).contains(page.getString(R.string.is_followed)), 5000));
    }

    /** Job 2: the mine tab's "become a merchant" opens the intro; next leads through both agreements to the first shop profile. */
    @Test
    public void becomeMerchantSignsBothAgreementsThenOpensTheFirstProfile() {
        login("13800138000", "zhoumo123");
        ShopIntroduceActivity intro = setup(ShopIntroduceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopIntroduceActivity.class));
        intro.findViewById(R.id.btn_next).performClick();
        assertTrue("the agreements load", pumpUntil(() -> shadowOf(intro).peekNextStartedActivity() != null, 15000));
        Intent first = shadowOf(intro).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(2, first.getIntExtra("key:sign:agreement:type", -1));
        assertTrue(intro.isFinishing());

        UserAgreementActivity join = setup(UserAgreementActivity.class, first);
        join.findViewById(R.id.agreement_btn).performClick();
        assertTrue("the join agreement is signed", pumpUntil(join::isFinishing, 15000));
        Intent second = shadowOf(join).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(3, second.getIntExtra("key:sign:agreement:type", -1));

        UserAgreementActivity funds = setup(UserAgreementActivity.class, second);
        funds.findViewById(R.id.agreement_btn).performClick();
        assertTrue("the funds agreement is signed", pumpUntil(funds::isFinishing, 15000));
        Intent profile = shadowOf(funds).getNextStartedActivity();
        assertEquals(ShopProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra("first_register", 0));
        ShopProfileActivity page = setup(ShopProfileActivity.class, profile);
        assertTrue(page.findViewById(R.id.btn_save).isShown());
    }

    static String lastCode(String mobile, String purpose) {
        com.google.gson.JsonArray codes = AppTestSupport.server().store().list("sms_codes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject code = codes.get(i).getAsJsonObject();
            if (mobile.equals(code.get("mobile").getAsString()) && purpose.equals(code.get("purpose").getAsString())) {
                return code.get("code").getAsString();
            }
        }
        return null;
    }

    /** Job 3: saved settlement data: the SMS check of the shop's mobile, then the settlement page shows the data and saves a change. */
    @Test
    public void settlementDataNeedsTheSmsCheckThenSavesAChange() {
        login(OWNER, OWNER_PASSWORD);
        JsonObject saved = new JsonObject();
        saved.addProperty("bank", "招商银行");
        saved.addProperty("branch", "徐汇支行");
        saved.addProperty("bank_card_no", "6225880012345678");
        saved.addProperty("bank_card_name", "小小探索家工作室");
        saved.addProperty("finance_name", "王会计");
        saved.addProperty("finance_phone", "13900000001");
        saved.addProperty("province_name", "上海市");
        saved.addProperty("city_name", "上海市");
        JsonObject shop = AppTestSupport.server().store().byId("shops", 1);
        shop.add("authen_data", saved);

        ShopMobileVerifyActivity check = setup(ShopMobileVerifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopMobileVerifyActivity.class));
        check.findViewById(R.id.bt_verify).performClick();
        assertTrue("the stand-in sends a code", pumpUntil(() -> lastCode(OWNER, "shopauthen") != null, 15000));
        ((EditText) check.findViewById(R.id.et_verify_code)).setText(lastCode(OWNER, "shopauthen"));
        check.findViewById(R.id.btn_confirm).performClick();
        assertTrue("the check passes", pumpUntil(check::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        ShopAuthenticateActivity page = setup(ShopAuthenticateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopAuthenticateActivity.class));
        assertTrue("the saved data shows", pumpUntil(() ->
                "6225********5678".contentEquals(((TextView) page.findViewById(R.id.tv_bank_card)).getText()), 15000));
        assertEquals("王会计", ((TextView) page.findViewById(R.id.tv_financial_contacts)).getText().toString());
        page.findViewById(R.id.layout_phone).performClick();
        ((EditText) page.phoneDialog.findViewById(R.id.et_nick)).setText("13900000002");
        page.phoneDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(pumpUntil(() -> "13900000002".contentEquals(((TextView) page.findViewById(R.id.tv_phone)).getText()), 5000));
        page.findViewById(R.id.btn_authenticate).performClick();
        assertTrue("the stand-in keeps the change: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), pumpUntil(() ->
                "13900000002".equals(shop.getAsJsonObject("authen_data").get("finance_phone").getAsString()), 15000));
        assertTrue(pumpUntil(page::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    static long Store_num(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }
}
