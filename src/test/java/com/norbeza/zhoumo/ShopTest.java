package com.norbeza.zhoumo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.shop.ShopActivity;
import com.norbeza.zhoumo.ui.activity.ShopIntroduceActivity;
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

    static long Store_num(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }
}
