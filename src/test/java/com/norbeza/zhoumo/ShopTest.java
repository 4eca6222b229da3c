package com.norbeza.zhoumo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.shop.ShopActivity;
import com.norbeza.zhoumo.shop.ShopCertificationActivity;
import com.norbeza.zhoumo.shop.ShopCertificationDetailActivity;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.ui.activity.ShopActActivity;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.ui.activity.AddReviewCommentActivity;
import com.norbeza.zhoumo.ui.activity.CreateActActivity;
import com.norbeza.zhoumo.ui.activity.SetReservationActivity;
import com.norbeza.zhoumo.ui.activity.SetTitleActivity;
import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;
import com.norbeza.zhoumo.ui.activity.UserCollectionActivity;
import com.norbeza.zhoumo.ui.activity.ShopVerifyActivity;
import com.norbeza.zhoumo.ui.activity.ShopMessageActivity;
import com.norbeza.zhoumo.ui.activity.ShopConfirmConsumeActivity;
import com.norbeza.zhoumo.ui.activity.ShopConsumeVerifyActivity;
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

import app.config.InAppRouter;
import app.user.UserSession;
import stubserver.StubServer;

import static com.norbeza.zhoumo.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merchant side: shop page, the shop owner's screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Mobile and password of the seed shop owner; the tests that log in with them read and change
     * shop 1's record in the store.
     */
    static final String OWNER = "13900139000", OWNER_PASSWORD = "shop123";


    @BeforeClass
    public static void startServer() {
        // Only the side effect of AppTestSupport.server() is wanted; its return value is dropped,
        // so the server is obtained once before any test in the class opens a screen.
        AppTestSupport.server();
    }

    @After
    public void destroyActivities() {
        // Reuses StartTest's teardown for the activities this class built through StartTest.setup
        // or added to StartTest.started.
        new StartTest().destroyActivities();
        // The session is static: log out so that tests after this one start logged out.
        if (UserSession.getInstance().isLoggedIn()) UserSession.getInstance().logout(null);
    }


    /** Logs in the way the login screen does (mobile and password) and waits for the session. */
    static void login(String mobile, String password) {
        // selfLogin only starts the login; the user arrives later, so the method polls instead of
        // returning at once.
        UserSession.getInstance().selfLogin(mobile, password);
        // The wait also compares the user's mobile, so a session of another account, or one whose
        // user object has not loaded yet, does not count; after 15 seconds the assertion fails
        // with the mobile in its message.
        assertTrue("logged in as " + mobile, pumpUntil(() -> UserSession.getInstance().isLoggedIn()
                && UserSession.getInstance().getUser() != null && mobile.equals(UserSession.getInstance().getUser().getMobile()), 15000));
    }

    /** The main screen, where the shop owner's mine page opens the inapp:// links of the merchant screens. */
    static Activity mainScreen() {
        // The item extra selects index 0 of the main screen; the routing tests pass this activity
        // to InAppRouter and read the Intent it starts from its shadow.
        return StartTest.setup(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0));
    }

    static JsonObject seedUser(String mobile) {
        // Linear scan of the store's users list by mobile; Gson's getAsJsonObject only casts, so
        // the object returned is the store's own and later reads see the server's changes.
        for (com.google.gson.JsonElement e : AppTestSupport.server().store().list("users")) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) return e.getAsJsonObject();
        }
        // A missing seed user ends the test at once with an AssertionError rather than returning
        // null.
        throw new AssertionError("no seed user " + mobile);
    }

    /** An act's shop block opens the shop page with the act's shop; it shows the shop and its acts, and follows it. */
    @Test
    public void shopPageShowsTheShopItsActsAndFollows() throws Exception {
        // Logs in as the seed user whose followed_shops list is checked after the follow.
        login("13800138000", "zhoumo123");
        StubServer server = AppTestSupport.server();
        // Shop 3's record is the live store object, so reading follow_num from it later sees the
        // server's increment.
        JsonObject seed = server.store().byId("shops", 3);
        // The Shop in the Intent is built from a JSON copy of the seed record, so the screen does
        // not hold the store's object.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra("shop", new Shop(new JSONObject(seed.toString())));
        ShopActivity page = StartTest.setup(ShopActivity.class, intent);
        View root = page.getWindow().getDecorView();
        // The shop and its acts are asked for together, so either may answer first.
        assertTrue("the shop and its acts show", pumpUntil(() -> page.fragment.getLoadedCount() > 0
                && AppTestSupport.visibleTexts(root).contains("西湖手作坊"), 15000));
        // Read before the click, so the +1 check is relative to whatever count earlier tests left
        // behind.
        long before = Store_num(seed, "follow_num");
        page.findViewById(R.id.shop_follow_btn).performClick();
        // JsonPrimitive compares integral numbers by value, so the long 3 matches the shop id
        // however the server stored it.
        assertTrue("the stand-in keeps the follow", pumpUntil(() ->
                seedUser("13800138000").getAsJsonArray("followed_shops").contains(new com.google.gson.JsonPrimitive(3L)), 15000));
        // Exactly one increment is allowed; a doubled request would give before + 2.
        assertEquals(before + 1, Store_num(seed, "follow_num"));
        // The button's followed label may lag the store update, so it gets its own wait.
        assertTrue(pumpUntil(() -> AppTestSupport.visibleTexts(root).contains(page.getString(R.string.is_followed)), 5000));
    }

    /** Paging: a shop with more acts than two pages shows every act as its list is paged to the end. */
    @Test
    public void shopPagePagesThroughAllItsActs() throws Exception {
        StubServer server = AppTestSupport.server();
        // Every act added is kept here so the finally block can take it back out of the shared
        // store.
        java.util.List<JsonObject> added = new java.util.ArrayList<>();
        try {
            // 34 copies of act 8 under fresh ids lengthen the list; the assertions below need more
            // than 30 matching acts before the third page is checked.
            for (int i = 0; i < 34; i++) {
                JsonObject act = server.store().byId("acts", 8).deepCopy();
                // nextId is read before each add, so each copy gets a distinct id.
                act.addProperty("id", server.store().nextId("acts"));
                server.store().add("acts", act);
                added.add(act);
            }
            // The expected total is counted from the store itself: acts of shop 3 with status 0 in
            // both the acts and shop_acts lists.
            int total = 0;
            for (String list : new String[]{"acts", "shop_acts"}) {
                for (com.google.gson.JsonElement e : server.store().list(list)) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.get("shop_id").getAsLong() == 3 && a.get("status").getAsInt() == 0) total++;
                }
            }
            // Copied to a final local so the lambdas below can use it.
            final int all = total;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                    .putExtra("shop", new Shop(new JSONObject(server.store().byId("shops", 3).toString())));
            ShopActivity page = StartTest.setup(ShopActivity.class, intent);
            // Pages hold 15 acts, so the count goes 15, then 30; with 40 matching acts, for
            // example, the last loadMore adds the remaining 10.
            assertTrue("the first page shows", pumpUntil(() -> page.fragment.getLoadedCount() == 15, 15000));
            // loadMore is called on the list directly instead of scrolling, and only after the
            // previous page has arrived, so page requests never overlap.
            page.fragment.actList.loadMore();
            assertTrue("the second page shows", pumpUntil(() -> page.fragment.getLoadedCount() == 30, 15000));
            page.fragment.actList.loadMore();
            assertTrue("the last page shows: " + page.fragment.getLoadedCount() + " of " + all,
                    pumpUntil(() -> page.fragment.getLoadedCount() == all, 15000));
        } finally {
            // Gson's JsonArray.remove matches by content equality, so each added copy is found and
            // removed even if the test failed part way.
            for (JsonObject act : added) server.store().list("acts").remove(act);
        }
    }

    /** "become a merchant" opens the intro; next leads through both agreements to the first shop profile, whose save makes the user a merchant. */
    @Test
    public void becomeMerchantSignsBothAgreementsThenSavesTheFirstProfile() throws Exception {
        // A new user is cloned from the seed user under a fresh id and mobile, so the sign-up runs
        // on its own account and the seed users stay as they were.
        JsonObject player = seedUser("13800138000").deepCopy();
        player.addProperty("id", AppTestSupport.server().store().nextId("users"));
        player.addProperty("mobile", "13700137000");
        AppTestSupport.server().store().add("users", player);
        login("13700137000", "zhoumo123");
        ShopIntroduceActivity intro = StartTest.setup(ShopIntroduceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopIntroduceActivity.class));
        intro.findViewById(R.id.btn_next).performClick();
        // Next first loads the agreements over the network, so the wait is for a started Intent
        // rather than for a view.
        assertTrue("the agreements load", pumpUntil(() -> shadowOf(intro).peekNextStartedActivity() != null, 15000));
        // getNextStartedActivity consumes the Intent that peekNextStartedActivity only looked at.
        Intent first = shadowOf(intro).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), first.getComponent().getClassName());
        // Agreement type 2 comes first and type 3 second; the intro finishes once it has handed
        // over.
        assertEquals(2, first.getIntExtra("key:sign:agreement:type", -1));
        assertTrue(intro.isFinishing());

        UserAgreementActivity join = StartTest.setup(UserAgreementActivity.class, first);
        join.findViewById(R.id.agreement_btn).performClick();
        // Signing is a request, and the agreement screen finishes only after its reply, so
        // finishing marks a successful signature.
        assertTrue("the join agreement is signed", pumpUntil(join::isFinishing, 15000));
        Intent second = shadowOf(join).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(3, second.getIntExtra("key:sign:agreement:type", -1));

        UserAgreementActivity funds = StartTest.setup(UserAgreementActivity.class, second);
        funds.findViewById(R.id.agreement_btn).performClick();
        assertTrue("the funds agreement is signed", pumpUntil(funds::isFinishing, 15000));
        Intent profile = shadowOf(funds).getNextStartedActivity();
        assertEquals(ShopProfileActivity.class.getName(), profile.getComponent().getClassName());
        // With first_register set to 1, the save at the end is expected to lead to MainActivity,
        // as asserted after it.
        assertEquals(1, profile.getIntExtra("first_register", 0));

        ShopProfileActivity page = StartTest.setup(ShopProfileActivity.class, profile);
        // Tapping the icon row starts a picture picker; its result is delivered by hand with a
        // JPEG written to the cache directory.
        page.findViewById(R.id.layout_icon).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(pictureFile("shop.jpg")));
        fillDialog(page, R.id.layout_nick, "周末木工坊");
        // The name shows only after its check replies, so the wait is on nickView's text, not on
        // the dialog closing.
        assertTrue("the name passes the text check", pumpUntil(() -> "周末木工坊".contentEquals(page.nickView.getText()), 15000));
        fillDialog(page, R.id.layout_shop_intro, "亲子木工手作");
        fillDialog(page, R.id.layout_shop_tel, "021-00000009");
        fillDialog(page, R.id.layout_address, "上海市静安区南京西路9号");
        // The area picker is confirmed without changing anything; its preselected area is what the
        // profile screen later shows.
        page.findViewById(R.id.layout_location).performClick();
        page.findViewById(R.id.area_confirm).performClick();
        page.findViewById(R.id.layout_category).performClick();
        // The genre list must be loaded before its confirm has something to accept.
        assertTrue("the genres load", pumpUntil(() -> page.genreList != null && !page.genreList.isEmpty(), 15000));
        page.findViewById(R.id.genre_confirm).performClick();
        page.findViewById(R.id.btn_save).performClick();
        // The last toast goes into the failure message so a refused save shows the server's
        // reason.
        assertTrue("the profile is saved: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), pumpUntil(page::isFinishing, 15000));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The merchant's own profile screen shows the new shop and both agreements signed.
        ShopProfileActivity edit = StartTest.setup(ShopProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopProfileActivity.class));
        // A profile screen opened without extras shows the logged-in merchant's shop, so the new
        // name here proves the save reached the store.
        assertTrue(pumpUntil(() -> "周末木工坊".contentEquals(edit.nickView.getText()), 15000));
        // The location row shows the area that area_confirm accepted unchanged during sign-up.
        assertEquals("上海市上海市", ((TextView) edit.findViewById(R.id.tv_location)).getText().toString());
        assertTrue("the agreements show signed", pumpUntil(() -> "已签署".contentEquals(edit.shopAgreementText.getText())
                && "已签署".contentEquals(edit.cashFlowAgreementText.getText()), 15000));
    }

    /** The owner's profile: the seed shop's owner changes its intro and saves the profile. */
    @Test
    public void ownerSavesAChangedShopProfile() {
        login(OWNER, OWNER_PASSWORD);
        JsonObject shop = AppTestSupport.server().store().byId("shops", 1);
        // The original intro is kept so the finally block can put it back on the live store
        // record.
        String intro = shop.get("intro").getAsString();
        try {
            ShopProfileActivity page = StartTest.setup(ShopProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopProfileActivity.class));
            // Waiting for the existing shop name means the dialog is filled only after the profile
            // has loaded, so a late load cannot overwrite the typed intro.
            assertTrue(pumpUntil(() -> "小小探索家工作室".contentEquals(page.nickView.getText()), 15000));
            fillDialog(page, R.id.layout_shop_intro, "亲子科学、自然与手工课程");
            page.findViewById(R.id.btn_save).performClick();
            // The store record is checked first, and the success toast afterwards, with its own
            // wait.
            assertTrue("the stand-in keeps the change: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                    pumpUntil(() -> "亲子科学、自然与手工课程".equals(shop.get("intro").getAsString()), 15000));
            assertTrue("the app answers", pumpUntil(() -> "资料保存成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            // Restores the intro even after a failed assertion, so later tests see the seed value.
            shop.addProperty("intro", intro);
        }
    }

    /** Opens one of the shop profile's edit dialogs, types the text and confirms. */
    static void fillDialog(ShopProfileActivity page, int row, String text) {
        // Each profile row opens a dialog whose text field has the id et_nick, whatever the row
        // edits.
        page.findViewById(row).performClick();
        // dialogRoot falls back to the activity's own views while no dialog is up, so this also
        // waits for the dialog to attach.
        assertTrue(pumpUntil(() -> dialogRoot(page).findViewById(R.id.et_nick) != null, 5000));
        ((EditText) dialogRoot(page).findViewById(R.id.et_nick)).setText(text);
        // The dialog's confirm button is found by its label, not by id.
        clickText(dialogRoot(page), "确定");
        // The field vanishing means the dialog closed; this relies on the activity layout itself
        // having no et_nick view.
        assertTrue(pumpUntil(() -> dialogRoot(page).findViewById(R.id.et_nick) == null, 5000));
    }

    static String lastCode(String mobile, String purpose) {
        com.google.gson.JsonArray codes = AppTestSupport.server().store().list("sms_codes");
        // Walks sms_codes from the end, so the newest code for that mobile and purpose wins when
        // several were sent; returns null while none matches, which callers poll on.
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject code = codes.get(i).getAsJsonObject();
            if (mobile.equals(code.get("mobile").getAsString()) && purpose.equals(code.get("purpose").getAsString())) {
                return code.get("code").getAsString();
            }
        }
        return null;
    }

    /** Saved settlement data: the SMS check of the shop's mobile, then the settlement page shows the data and saves a change. */
    @Test
    public void settlementDataNeedsTheSmsCheckThenSavesAChange() {
        login(OWNER, OWNER_PASSWORD);
        // Settlement data is planted on shop 1 before the screens open, and it is left there
        // afterwards.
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

        // The mobile check comes first: bt_verify asks the server to send a code to the owner's
        // mobile, which the test then reads from sms_codes.
        ShopMobileVerifyActivity check = StartTest.setup(ShopMobileVerifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopMobileVerifyActivity.class));
        check.findViewById(R.id.bt_verify).performClick();
        assertTrue("the stand-in sends a code", pumpUntil(() -> lastCode(OWNER, "shopauthen") != null, 15000));
        ((EditText) check.findViewById(R.id.et_verify_code)).setText(lastCode(OWNER, "shopauthen"));
        check.findViewById(R.id.btn_confirm).performClick();
        assertTrue("the check passes", pumpUntil(check::isFinishing, 15000));
        // RESULT_OK tells the caller that the check passed.
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        ShopAuthenticateActivity page = StartTest.setup(ShopAuthenticateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopAuthenticateActivity.class));
        // The card number is masked to its first and last four digits: 6225880012345678 has 16
        // digits, so eight asterisks fill the middle.
        assertTrue("the saved data shows", pumpUntil(() ->
                "6225********5678".contentEquals(((TextView) page.findViewById(R.id.tv_bank_card)).getText()), 15000));
        assertEquals("王会计", ((TextView) page.findViewById(R.id.tv_financial_contacts)).getText().toString());
        // The phone row opens the AlertDialog held in phoneDialog; its positive button applies the
        // typed number to tv_phone.
        page.findViewById(R.id.layout_phone).performClick();
        ((EditText) page.phoneDialog.findViewById(R.id.et_nick)).setText("13900000002");
        page.phoneDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(pumpUntil(() -> "13900000002".contentEquals(((TextView) page.findViewById(R.id.tv_phone)).getText()), 5000));
        // btn_authenticate sends the whole settlement form; only the changed finance_phone is
        // checked in the store.
        page.findViewById(R.id.btn_authenticate).performClick();
        assertTrue("the stand-in keeps the change: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), pumpUntil(() ->
                "13900000002".equals(shop.getAsJsonObject("authen_data").get("finance_phone").getAsString()), 15000));
        assertTrue(pumpUntil(page::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /** A small picture on disk, as the phone's picker hands it back. */
    static android.net.Uri pictureFile(String name) throws java.io.IOException {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 40 by 40 bitmap filled with one opaque colour and compressed as JPEG at quality 90
        // gives the upload paths a real, decodable image file.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3333);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return android.net.Uri.fromFile(file);
    }

    /** Taps the photo of the certification item with the given title, and the phone's picker hands back a picture of that name. */
    static void pickPhoto(ShopCertificationDetailActivity detail, View root, String title, String name) throws java.io.IOException {
        // The title label sits inside its item; the loop climbs until it reaches the ancestor
        // holding that item's image_bg view.
        View item = (View) AppTestSupport.findByText(root, title).getParent();
        while (item.findViewById(R.id.image_bg) == null) item = (View) item.getParent();
        item.findViewById(R.id.image_bg).performClick();
        // The tap starts a picker; answering its Intent with a picture sends the screen down the
        // same path as a real pick.
        Intent pick = shadowOf(detail).getNextStartedActivity();
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pictureFile(name)));
        // The condition is never true, so this only pumps for 300 ms, letting the picked photo be
        // handled before the next step.
        pumpUntil(() -> false, 300);
    }

    /** inapp://shopcertify opens the uncertified genres; one genre's detail takes two ID photos and submits them for review. */
    @Test
    public void certificationOfAGenreUploadsThePhotosAndWaitsForReview() throws Exception {
        login(OWNER, OWNER_PASSWORD);
        Activity main = mainScreen();
        // Routing goes through InAppRouter on the main screen, as the mine page does; the
        // resulting Intent is read from the main screen's shadow.
        InAppRouter.handleUri(main, android.net.Uri.parse("inapp://shopcertify"), null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopCertificationActivity.class.getName(), open.getComponent().getClassName());
        ShopCertificationActivity list = StartTest.setup(ShopCertificationActivity.class, open);
        View root = list.getWindow().getDecorView();
        assertTrue("the uncertified genres show", pumpUntil(() -> AppTestSupport.findByText(root, "户外") != null, 15000));
        // The row holding the 户外 label is found by climbing to the ancestor that contains a
        // btn_genre, and that row's button is tapped.
        rowOf(AppTestSupport.findByText(root, "户外"), R.id.btn_genre).findViewById(R.id.btn_genre).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ShopCertificationDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        ShopCertificationDetailActivity detail = StartTest.setup(ShopCertificationDetailActivity.class, detailIntent);
        View detailRoot = detail.getWindow().getDecorView();
        // The visible texts and the last toast go into the message, to show what the screen held
        // if the photo items never appeared.
        assertTrue("the ID photos are asked for" + AppTestSupport.visibleTexts(detailRoot) + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), pumpUntil(() -> AppTestSupport.findByText(detailRoot, "身份证反面") != null, 15000));
        // The detail was opened for a genre never applied for, so both subject buttons, 个人 and 企业,
        // must be offered.
        assertEquals("a genre never applied for offers 个人 and 企业", View.VISIBLE, detail.findViewById(R.id.btn_company).getVisibility());
        TextView notChosen = detail.findViewById(R.id.btn_company);
        // The unchosen button's background must be a BitmapDrawable here; its centre pixel is
        // sampled as the fill colour.
        android.graphics.Bitmap fill = ((android.graphics.drawable.BitmapDrawable) notChosen.getBackground()).getBitmap();
        int back = fill.getPixel(fill.getWidth() / 2, fill.getHeight() / 2), text = notChosen.getCurrentTextColor();
        // Color.luminance gives 0 for black and 1 for white, so a gap over 0.4 keeps the text
        // readable: white text on a black fill gives 1.0, and two equal greys give 0.
        assertTrue("the subject not chosen (企业认证) reads on its fill: " + Integer.toHexString(back) + " under " + Integer.toHexString(text), Math.abs(android.graphics.Color.luminance(back) - android.graphics.Color.luminance(text)) > 0.4f);
        String[] titles = {"身份证正面", "身份证反面"};
        for (int i = 0; i < titles.length; i++) pickPhoto(detail, detailRoot, titles[i], "id" + i + ".jpg");
        detail.findViewById(R.id.foot_btn).performClick();
        // Shop 1 is the logged-in owner's record; the 20-second wait covers both photo uploads and
        // the submit.
        JsonObject shop = AppTestSupport.server().store().byId("shops", 1);
        assertTrue("the stand-in has the certification for review: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), pumpUntil(() ->
                shop.has("certifications") && shop.getAsJsonObject("certifications").has("4")
                        && shop.getAsJsonObject("certifications").getAsJsonObject("4").get("status").getAsInt() == 2, 20000));
        // person_data holds one entry per uploaded photo, two here.
        assertEquals(2, shop.getAsJsonObject("certifications").getAsJsonObject("4").getAsJsonArray("person_data").size());
        assertTrue("the reply is told", pumpUntil(() -> AppTestSupport.findByText(dialogRoot(detail), "我知道了") != null, 10000));
        // No text in the reply dialog may start with "{", so the server's reply is shown as words
        // and not as raw JSON.
        assertTrue("in words: " + AppTestSupport.visibleTexts(dialogRoot(detail)), AppTestSupport.visibleTexts(dialogRoot(detail)).stream().noneMatch(t -> t.startsWith("{")));
        clickText(dialogRoot(detail), "我知道了");
        // The list's row is found again on every poll, because its views may be rebuilt when the
        // status changes.
        assertTrue("the genre shows under review", pumpUntil(() -> {
            View badge = AppTestSupport.findByText(root, "户外") == null ? null : rowOf(AppTestSupport.findByText(root, "户外"), R.id.status_icon).findViewById(R.id.status_icon);
            return badge != null && badge.getVisibility() == View.VISIBLE && "审核中".contentEquals(((TextView) badge).getText());
        }, 10000));
    }

    /** Logs the shop owner in and opens the certification of the genre 演出, not yet submitted. */
    private static ShopCertificationDetailActivity openPerformanceCertification() {
        login(OWNER, OWNER_PASSWORD);
        // Genre 3 is opened directly with status -1, without going through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCertificationDetailActivity.class)
                .putExtra(app.adapter.GenreAdapter.EXTRA_GENRE_NAME, "演出")
                .putExtra(app.adapter.GenreAdapter.EXTRA_GENRE_ID, 3)
                .putExtra(app.adapter.GenreAdapter.EXTRA_STATUS, -1);
        return StartTest.setup(ShopCertificationDetailActivity.class, intent);
    }

    /** Rule: when the submit's progress is dismissed and the other subject is submitted without its photos, the first photo's upload reply that comes after ends quietly. */
    @Test
    public void uploadReplyAfterAResubmitWithMissingPhotosIsDropped() throws Exception {
        ShopCertificationDetailActivity detail = openPerformanceCertification();
        View root = detail.getWindow().getDecorView();
        assertTrue(pumpUntil(() -> AppTestSupport.findByText(root, "身份证反面") != null, 15000));
        String[] titles = {"身份证正面", "身份证反面"};
        for (int i = 0; i < titles.length; i++) pickPhoto(detail, root, titles[i], "again" + i + ".jpg");
        // The first submit starts the photo uploads, and the progress dialog is dismissed with
        // back before any pumping, so those uploads have not answered yet.
        detail.findViewById(R.id.foot_btn).performClick();
        detail.progressDialog.onBackPressed();
        // Switching to the company subject, which has no photos, and submitting again is refused
        // at once with the toast asking for certification material.
        detail.findViewById(R.id.btn_company).performClick();
        detail.findViewById(R.id.foot_btn).performClick();
        assertEquals("请上传认证资料", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A fixed three-second pump lets the late upload replies arrive; they must neither finish
        // the screen nor submit anything.
        pumpUntil(() -> false, 3000);
        assertFalse("nothing is submitted", detail.isFinishing());
        JsonObject shop = AppTestSupport.server().store().byId("shops", 1);
        // Nothing may be stored with person_data under genre key "3".
        assertFalse(shop.has("certifications") && shop.getAsJsonObject("certifications").has("3")
                && shop.getAsJsonObject("certifications").getAsJsonObject("3").has("person_data"));
    }

    /** The nearest view above the given one that holds a view with the given id. */
    static View rowOf(View view, int id) {
        // Starts at the parent, so the given view itself is skipped even if it holds the id; the
        // loop has no other stop, so an ancestor holding the id must exist.
        View row = (View) view.getParent();
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return row;
    }

    /** Clicks the nearest view at or above the view with the given text that takes clicks. */
    static void clickText(View root, String text) {
        View view = AppTestSupport.findByText(root, text);
        // A missing text fails with the visible texts under root in the message.
        assertTrue("shows " + text + ": " + AppTestSupport.visibleTexts(root), view != null);
        // Climbs to the nearest view with a click listener; at the top of the view tree the loop
        // stops and the last view is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            // A row inside an AdapterView is clicked through the list's item-click path instead,
            // with the position and id the adapter reports for that row.
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** inapp://shopactivity lists the shop's own acts; an offline one opens in the shop's view of the act and goes online. */
    @Test
    public void ownActsListAndAnOfflineActGoesOnline() {
        login(OWNER, OWNER_PASSWORD);
        Activity main = mainScreen();
        InAppRouter.handleUri(main, android.net.Uri.parse("inapp://shopactivity"), null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopActActivity.class.getName(), open.getComponent().getClassName());
        ShopActActivity list = StartTest.setup(ShopActActivity.class, open);
        View root = list.getWindow().getDecorView();
        // At least four own acts must load before the list is searched for a title.
        assertTrue("the own acts load", pumpUntil(() -> list.adapter.getItems().size() >= 4, 15000));
        assertTrue(AppTestSupport.visibleTexts(root).contains("周末亲子自然探索营"));
        // Any text starting with 点评( shows that a published act's action band carries its reviews
        // entry.
        assertTrue("a published act's action band shows its reviews", AppTestSupport.visibleTexts(root).stream().anyMatch(t -> t.startsWith("点评(")));
        // The loop assumes the title is present; past the end of the items it throws.
        int index = 0;
        while (!"儿童编程体验课".equals(((com.norbeza.zhoumo.data.Act) list.adapter.getItems().get(index)).title)) index++;
        // ListView positions count header views, so the header count is added; selecting the row
        // lays it out so its title can be found.
        list.actListView.setSelection(list.actListView.getHeaderViewsCount() + index);
        assertTrue(pumpUntil(() -> AppTestSupport.findByText(root, "儿童编程体验课") != null, 5000));
        clickText(root, "儿童编程体验课");
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ActDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        ActDetailActivity detail = StartTest.setup(ActDetailActivity.class, detailIntent);
        View detailRoot = detail.getWindow().getDecorView();
        assertTrue("the act loads", pumpUntil(() -> detail.fragment.act != null && !detail.fragment.loading, 15000));
        // Pumps a further 500 ms after the load flag clears, before the button is tapped.
        pumpUntil(() -> false, 500);
        // For this offline act the up/down button asks for confirmation in a CustomDialog
        // fragment; for an online act it opens ActDownActivity instead.
        detail.findViewById(R.id.btn_act_up_down).performClick();
        assertTrue("the online confirm shows", pumpUntil(() ->
                detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof com.norbeza.lib.ui.CustomDialog), 5000));
        com.norbeza.lib.ui.CustomDialog dialog = (com.norbeza.lib.ui.CustomDialog) detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.norbeza.lib.ui.CustomDialog).findFirst().get();
        // The fragment exists before its Dialog does, so this waits for the dialog to be showing
        // before its button is clicked.
        pumpUntil(() -> dialog.getDialog() != null && dialog.getDialog().isShowing(), 3000);
        clickText(dialog.getDialog().getWindow().getDecorView(), detail.getString(R.string.confirm));
        // Status 0 is online; act 5 is the store record behind the title picked from the list.
        assertTrue("the stand-in puts it online: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                pumpUntil(() -> AppTestSupport.server().store().byId("acts", 5).get("status").getAsInt() == 0, 15000));
        // The detail fragment's act must also switch to status 0 once the reply arrives.
        assertTrue("the page shows it online", pumpUntil(() -> detail.fragment.act.getStatus() == 0, 10000));
    }

    /** inapp://shopactivity, the way the shop owner's mine page opens it, once the own acts have loaded. */
    static ShopActActivity ownActs() {
        // Opens the own-act list the same way the routing test does, and returns once at least one
        // act is in the adapter.
        Activity main = mainScreen();
        InAppRouter.handleUri(main, android.net.Uri.parse("inapp://shopactivity"), null);
        ShopActActivity list = StartTest.setup(ShopActActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue("the own acts load", pumpUntil(() -> !list.adapter.getItems().isEmpty(), 15000));
        return list;
    }

    /** Scrolls the own-act list to the act with the given title and taps it; returns the screen it opens. */
    static Intent openOwnAct(ShopActActivity list, String title) {
        // Finds the item's index by title; an absent title runs the loop past the end and throws.
        int index = 0;
        while (!title.equals(((com.norbeza.zhoumo.data.Act) list.adapter.getItems().get(index)).title)) index++;
        // The header count is added because ListView positions include headers.
        list.actListView.setSelection(list.actListView.getHeaderViewsCount() + index);
        View root = list.getWindow().getDecorView();
        assertTrue(pumpUntil(() -> AppTestSupport.findByText(root, title) != null, 5000));
        clickText(root, title);
        return shadowOf(list).getNextStartedActivity();
    }

    /** A copy of one of the shop's acts under a new id and title, kept in list (acts or shop_acts) until removed. */
    static JsonObject copyAct(String list, JsonObject seed, String title) {
        JsonObject a = seed.deepCopy();
        // The larger of the two lists' next ids is free in both lists; for example next ids 12 and
        // 1005 give 1005.
        long id = Math.max(AppTestSupport.server().store().nextId("acts"), AppTestSupport.server().store().nextId("shop_acts"));
        a.addProperty("id", id);
        // input_activity_id is set to the same id as the record.
        a.addProperty("input_activity_id", id);
        a.addProperty("title", title);
        // Returns the element the store added, which callers keep to watch the server's changes
        // and to remove it afterwards.
        return AppTestSupport.server().store().add(list, a);
    }

    /** Search: the own-act list's search finds the shop's acts by a word of the title, drafts and offline ones too. */
    @Test
    public void ownActSearchFindsByTitle() {
        login(OWNER, OWNER_PASSWORD);
        ShopActActivity list = ownActs();
        list.findViewById(R.id.search_act_layout).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(com.norbeza.zhoumo.ui.activity.SearchActivity.class.getName(), open.getComponent().getClassName());
        com.norbeza.zhoumo.ui.activity.SearchActivity search = StartTest.setup(com.norbeza.zhoumo.ui.activity.SearchActivity.class, open);
        android.widget.AutoCompleteTextView input = search.findViewById(R.id.search_textview);
        // Setting the text does not search; the IME search action on the input does.
        input.setText("湿地");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        View root = search.getWindow().getDecorView();
        // fail always throws, so when the wait times out the message carries the visible texts and
        // last toast; otherwise assertTrue only ever sees true.
        assertTrue("the offline act is found", pumpUntil(() -> AppTestSupport.findByText(root, "春季湿地观鸟") != null, 15000)
                || fail("the offline act is found: " + AppTestSupport.visibleTexts(root) + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Refresh: a pull to refresh while the next page is still loading shows the first page again. */
    @Test
    public void ownActsRefreshWhileTheNextPageLoads() {
        login(OWNER, OWNER_PASSWORD);
        ShopActActivity list = ownActs();
        // Size of the first page as loaded.
        int firstPage = list.adapter.getItems().size();
        // loadMore starts the next page's request, and onRefresh follows without pumping, so the
        // refresh is issued while that page is still unanswered.
        list.actListView.loadMore();
        list.onRefresh(); // the pull, released before the next page's answer
        // Once loading ends the list must hold exactly the first page; a second page appended
        // after the refresh would make it longer.
        assertTrue("the first page shows: " + list.adapter.getItems().size(),
                pumpUntil(() -> !list.loading && list.adapter.getItems().size() == firstPage, 15000));
    }

    /** Drafts: a draft in the own-act list opens its preview, whose delete (confirmed) removes it. */
    @Test
    public void draftIsDeletedFromItsPreview() {
        login(OWNER, OWNER_PASSWORD);
        // A copy of draft 1001 under a new id and title is deleted, so the seed draft stays for
        // other tests.
        JsonObject draft = copyAct("shop_acts", AppTestSupport.server().store().byId("shop_acts", 1001), "亲子烘焙体验课（二期）");
        try {
            ShopActActivity list = ownActs();
            Intent open = openOwnAct(list, "亲子烘焙体验课（二期）");
            assertEquals(com.norbeza.zhoumo.actdetail.ActDetailPreviewActivity.class.getName(), open.getComponent().getClassName());
            com.norbeza.zhoumo.actdetail.ActDetailPreviewActivity preview = StartTest.setup(com.norbeza.zhoumo.actdetail.ActDetailPreviewActivity.class, open);
            View previewRoot = preview.getWindow().getDecorView();
            // The preview's schedule text starts with the first product's name, a space and its
            // start date, built here from the copied record.
            JsonObject product = draft.getAsJsonArray("product").get(0).getAsJsonObject();
            String dateStart = product.get("name").getAsString() + " " + product.get("date_start").getAsString();
            assertTrue("the draft shows in the preview: " + AppTestSupport.visibleTexts(previewRoot), pumpUntil(() -> AppTestSupport.visibleTexts(previewRoot).contains("亲子烘焙体验课（二期）")
                    && AppTestSupport.visibleTexts(previewRoot).stream().anyMatch(t -> t.startsWith(dateStart)), 15000));
            // the task the preview runs in, as the phone reports it: the main screen, the own-act list, the preview
            android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
            // Only numActivities is set; the other fields of the RunningTaskInfo keep their
            // defaults.
            task.numActivities = 3;
            shadowOf((android.app.ActivityManager) preview.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
            preview.findViewById(R.id.btn_draft_delete).performClick();
            assertTrue("the delete is asked", pumpUntil(() -> AppTestSupport.findByText(dialogRoot(preview), preview.getString(R.string.confirm)) != null, 5000));
            clickText(dialogRoot(preview), preview.getString(R.string.confirm));
            // JsonArray.contains compares by content, so the check passes once the server has
            // removed the draft's record.
            assertTrue("the stand-in drops the draft: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                    pumpUntil(() -> !AppTestSupport.server().store().list("shop_acts").contains(draft), 15000));
            assertTrue(pumpUntil(preview::isFinishing, 5000));
        } finally {
            // JsonArray.remove returns false when the draft is already gone, so this only changes
            // the store when the delete did not happen.
            AppTestSupport.server().store().list("shop_acts").remove(draft);
        }
    }

    /** Offline: an online act opens in the shop's view; its offline button asks for a reason and takes it offline. */
    @Test
    public void onlineActGoesOfflineWithAReason() {
        login(OWNER, OWNER_PASSWORD);
        // A copy of act 1 is taken offline, so the seed act stays online for other tests.
        JsonObject act = copyAct("acts", AppTestSupport.server().store().byId("acts", 1), "周末亲子观星夜");
        try {
            ShopActActivity list = ownActs();
            Intent open = openOwnAct(list, "周末亲子观星夜");
            assertEquals(ActDetailActivity.class.getName(), open.getComponent().getClassName());
            ActDetailActivity detail = StartTest.setup(ActDetailActivity.class, open);
            assertTrue("the act loads", pumpUntil(() -> detail.fragment.act != null && !detail.fragment.loading, 15000));
            // For an online act the same button opens ActDownActivity to ask for a reason, rather
            // than a confirm dialog.
            detail.findViewById(R.id.btn_act_up_down).performClick();
            Intent down = shadowOf(detail).getNextStartedActivity();
            assertEquals(com.norbeza.zhoumo.ui.activity.ActDownActivity.class.getName(), down.getComponent().getClassName());
            com.norbeza.zhoumo.ui.activity.ActDownActivity reason = StartTest.setup(com.norbeza.zhoumo.ui.activity.ActDownActivity.class, down);
            ((EditText) reason.findViewById(R.id.edit_act_down_reason)).setText("场地维修，暂停开放");
            reason.findViewById(R.id.btn_confirm).performClick();
            assertTrue("the stand-in takes it offline: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                    pumpUntil(() -> act.get("status").getAsInt() == 1, 15000));
            assertEquals("场地维修，暂停开放", act.get("offline_reason").getAsString());
            assertTrue(pumpUntil(reason::isFinishing, 5000));
            assertEquals(Activity.RESULT_OK, shadowOf(reason).getResultCode());
        } finally {
            AppTestSupport.server().store().list("acts").remove(act);
        }
    }

    /** Review: an own act's review button opens the review screen with the act; sent without text, the stand-in's answer shows. */
    @Test
    public void ownActReviewOpensWithTheActAndSendsWithoutText() {
        login(OWNER, OWNER_PASSWORD);
        // The act is opened through the own-act list, as the other own-act tests do.
        ActDetailActivity detail = StartTest.setup(ActDetailActivity.class, openOwnAct(ownActs(), "儿童编程体验课"));
        assertTrue("the act loads", pumpUntil(() -> detail.fragment.act != null && !detail.fragment.loading, 15000));
        detail.findViewById(R.id.btn_act_review).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.norbeza.zhoumo.ui.activity.AddReviewActivity.class.getName(), open.getComponent().getClassName());
        com.norbeza.zhoumo.ui.activity.AddReviewActivity review = StartTest.setup(com.norbeza.zhoumo.ui.activity.AddReviewActivity.class, open);
        assertTrue("the act shows", AppTestSupport.visibleTexts(review.getWindow().getDecorView()).contains("儿童编程体验课"));
        // The send goes out with empty text, and the toast checked is the one shown for the reply.
        review.findViewById(R.id.btn_send).performClick();
        assertTrue("the stand-in's answer shows", pumpUntil(() -> "请填写评价内容".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 15000));
    }

    static JsonObject shopOrder(long id) {
        for (com.google.gson.JsonElement e : AppTestSupport.server().store().list("shop_orders")) {
            // Linear scan of shop_orders by id; the returned object is the store's own, so
            // repeated calls see status changes.
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        // An unknown id ends the test with an AssertionError instead of returning null.
        throw new AssertionError("no order " + id);
    }

    /** inapp://inputverify; a typed consume code opens the order's verify page, whose order is then consumed. */
    @Test
    @SuppressWarnings("unchecked")
    public void typedConsumeCodeOpensTheOrderThenConsumesIt() throws Exception {
        login(OWNER, OWNER_PASSWORD);
        Activity main = mainScreen();
        InAppRouter.handleUri(main, android.net.Uri.parse("inapp://inputverify"), null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopConsumeVerifyActivity.class.getName(), open.getComponent().getClassName());
        ShopConsumeVerifyActivity verify = StartTest.setup(ShopConsumeVerifyActivity.class, open);
        assertFalse("nothing typed, nothing to verify", verify.findViewById(R.id.btn_verify).isEnabled());
        ((EditText) verify.findViewById(R.id.edit_consume_verify_code)).setText("8800123456");
        verify.findViewById(R.id.btn_verify).performClick();
        // A valid code finishes the verify screen and opens the order page in ZMReactActivity,
        // with the order passed as a JSON string in the params map.
        assertTrue("the code is checked", pumpUntil(verify::isFinishing, 15000));
        Intent page = shadowOf(verify).getNextStartedActivity();
        assertEquals(ZMReactActivity.class.getName(), page.getComponent().getClassName());
        java.util.Map<String, String> params = (java.util.Map<String, String>) page.getSerializableExtra("params");
        assertEquals("orderVerify", params.get("path"));
        assertEquals("8800123456", params.get("verify_code"));
        JSONObject order = new JSONObject(params.get("order"));
        assertEquals("20250101000001", order.getString("order_num"));
        // Checking the code alone does not consume the order: order 9001 still has consume_status
        // 0.
        assertEquals(0, shopOrder(9001).get("consume_status").getAsInt());

        // The confirm screen is opened directly, with an OrderInfo built from the same order JSON
        // the verify step returned.
        ShopConfirmConsumeActivity confirm = StartTest.setup(ShopConfirmConsumeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopConfirmConsumeActivity.class).putExtra("order", new OrderInfo(order)));
        confirm.findViewById(R.id.btn_consume).performClick();
        // consume_status 1 marks the order consumed.
        assertTrue("the stand-in marks the order consumed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                pumpUntil(() -> shopOrder(9001).get("consume_status").getAsInt() == 1, 15000));
        assertTrue("the success dialog shows", pumpUntil(() -> confirm.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.norbeza.lib.ui.CustomDialog), 10000));
    }

    /** inapp://shopmessage shows the shop's questions; a question opens the reply screen and the reply reaches the asker's consult. */
    @Test
    public void inboxQuestionIsAnswered() {
        login(OWNER, OWNER_PASSWORD);
        Activity main = mainScreen();
        InAppRouter.handleUri(main, android.net.Uri.parse("inapp://shopmessage"), null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopMessageActivity.class.getName(), open.getComponent().getClassName());
        ShopMessageActivity inbox = StartTest.setup(ShopMessageActivity.class, open);
        View root = inbox.getWindow().getDecorView();
        // diag adds the fragment tree, the message list's size and its height to the failure
        // message.
        assertTrue("the question shows", pumpUntil(() -> AppTestSupport.findByText(root, "4岁的孩子可以参加吗？") != null, 15000)
                || fail("the question shows: " + diag(inbox) + AppTestSupport.visibleTexts(root) + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        clickText(root, "4岁的孩子可以参加吗？");
        Intent replyIntent = shadowOf(inbox).getNextStartedActivity();
        assertEquals(AddReviewCommentActivity.class.getName(), replyIntent.getComponent().getClassName());
        AddReviewCommentActivity reply = StartTest.setup(AddReviewCommentActivity.class, replyIntent);
        ((EditText) reply.findViewById(R.id.comment_input)).setText("4岁以上可以参加，需家长陪同");
        reply.findViewById(R.id.btn_send).performClick();
        assertTrue("the reply is sent: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), pumpUntil(reply::isFinishing, 15000));
        // The first shop_messages record is the question that was answered; both the consult's
        // reply_content and the record's status 2 are checked.
        JsonObject message = AppTestSupport.server().store().list("shop_messages").get(0).getAsJsonObject();
        assertEquals("4岁以上可以参加，需家长陪同", message.getAsJsonObject("consult").get("reply_content").getAsString());
        assertEquals(2, message.get("status").getAsInt());
    }

    /** Older version: editing a draft by its id loads it with its template rows; a new title is saved to the draft. */
    @Test
    public void olderCreateActScreenEditsADraftTitle() {
        login(OWNER, OWNER_PASSWORD);
        // act_id 1001 opens the existing draft; the 标题 row appears only after the draft and its
        // template rows have loaded.
        CreateActActivity create = StartTest.setup(CreateActActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateActActivity.class).putExtra("act_id", 1001L));
        View root = create.getWindow().getDecorView();
        assertTrue("the draft and its template load", pumpUntil(() -> AppTestSupport.findByText(root, "标题") != null, 15000)
                || fail("the draft and its template load: " + AppTestSupport.visibleTexts(root) + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        clickText(root, "标题");
        Intent titleIntent = shadowOf(create).getNextStartedActivity();
        assertEquals(SetTitleActivity.class.getName(), titleIntent.getComponent().getClassName());
        // The title screen is built with Robolectric directly instead of StartTest.setup, so its
        // controller is added to StartTest.started by hand.
        ActivityController<SetTitleActivity> titleController = Robolectric.buildActivity(SetTitleActivity.class, titleIntent).setup();
        StartTest.started.add(titleController);
        SetTitleActivity title = titleController.get();
        assertEquals("亲子烘焙体验课", ((EditText) title.findViewById(R.id.edit_title)).getText().toString());
        ((EditText) title.findViewById(R.id.edit_title)).setText("亲子烘焙周末班");
        // Back returns the typed title as the result, which is passed to the create screen with
        // receiveResult, since Robolectric does not carry results between activities by itself.
        title.onBackPressed();
        shadowOf(create).receiveResult(titleIntent, shadowOf(title).getResultCode(), shadowOf(title).getResultIntent());
        // The draft save changes shop_acts, whose first entry this test takes to be draft 1001.
        create.findViewById(R.id.btn_save_draft).performClick();
        JsonObject draft = AppTestSupport.server().store().list("shop_acts").get(0).getAsJsonObject();
        assertTrue("the stand-in keeps the new title: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                pumpUntil(() -> "亲子烘焙周末班".equals(draft.get("title").getAsString()), 15000));
        assertTrue(pumpUntil(create::isFinishing, 10000));
    }

    /** Older version: the first day the reservation picker offers ("1天") comes back as one day, not as none. */
    @Test
    public void olderCreateActScreenKeepsAOneDayReservation() {
        login(OWNER, OWNER_PASSWORD);
        CreateActActivity create = StartTest.setup(CreateActActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateActActivity.class).putExtra("act_id", 1001L));
        View root = create.getWindow().getDecorView();
        assertTrue("the draft and its template load", pumpUntil(() -> AppTestSupport.findByText(root, "预约") != null, 15000));
        // The reservation row opens SetReservationActivity; 需要预约 turns reservation on.
        clickText(root, "预约");
        Intent open = shadowOf(create).getNextStartedActivity();
        SetReservationActivity reservation = StartTest.setup(SetReservationActivity.class, open);
        View page = reservation.getWindow().getDecorView();
        clickText(page, "需要预约");
        // Opening the day editor and confirming at once takes the first day it offers.
        reservation.findViewById(R.id.layout_reservation_edit).performClick();
        reservation.findViewById(R.id.confirm).performClick();
        // That first day must read as one day, not as none.
        assertEquals("还需提前预约1天", ((TextView) reservation.findViewById(R.id.reservation_day)).getText().toString());
        reservation.onBackPressed();
        shadowOf(create).receiveResult(open, shadowOf(reservation).getResultCode(), shadowOf(reservation).getResultIntent());
        // The create screen's row must read one day once the result is delivered.
        assertTrue("the row reads one day: " + AppTestSupport.visibleTexts(root), AppTestSupport.findByText(root, "需提前1天预约") != null);
    }

    /** Older version, price type: after charge, cannot refund, free and charge again, the refund type sent back is the one the screen shows. */
    @Test
    public void priceTypeSendsTheRefundTypeItShows() {
        com.norbeza.zhoumo.ui.activity.SetPriceTypeActivity page = StartTest.setup(com.norbeza.zhoumo.ui.activity.SetPriceTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.norbeza.zhoumo.ui.activity.SetPriceTypeActivity.class));
        // The four taps run charge, cannot-unsubscribe, free, charge; whatever refund state that
        // leaves, the value sent must match the radio shown.
        for (int id : new int[]{R.id.charge, R.id.cannot_unsubscribe, R.id.free, R.id.charge}) page.findViewById(id).performClick();
        page.onBackPressed();
        // unsubscribe indexes the radios array: 0 cannot, 1 allow, 2 limit, so a sent 0 must find
        // cannot_unsubscribe checked; a missing extra gives -1 and an out-of-bounds index.
        int sent = shadowOf(page).getResultIntent().getIntExtra("unsubscribe", -1);
        int[] radios = {R.id.cannot_unsubscribe, R.id.allow_unsubscribe, R.id.limit_unsubscribe};
        assertEquals(radios[sent], ((com.norbeza.zhoumo.widget.RadioLinearLayout) page.findViewById(R.id.rg_unsubscribe)).getCheckedChildId());
    }

    /** Older version, a brand-new act: the create screen asks the category first, loads its rows; the title is saved as a new draft. */
    @Test
    public void olderCreateActScreenSavesABrandNewDraft() {
        login(OWNER, OWNER_PASSWORD);
        // Draft count before the save, so the new draft is found at this index once the list has
        // grown by one.
        int drafts = AppTestSupport.server().store().list("shop_acts").size();
        CreateActActivity create = StartTest.setup(CreateActActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreateActActivity.class));
        // Without an act_id the create screen starts the category picker at once.
        Intent pick = shadowOf(create).getNextStartedActivity();
        assertEquals(com.norbeza.zhoumo.ui.activity.SetCategoryActivity.class.getName(), pick.getComponent().getClassName());
        com.norbeza.zhoumo.ui.activity.SetCategoryActivity category = StartTest.setup(com.norbeza.zhoumo.ui.activity.SetCategoryActivity.class, pick);
        View categoryRoot = category.getWindow().getDecorView();
        assertTrue("the genres show", pumpUntil(() -> AppTestSupport.findByText(categoryRoot, "亲子") != null, 15000));
        // Tapping a genre opens its child-category screen.
        clickText(categoryRoot, "亲子");
        Intent childPick = shadowOf(category).getNextStartedActivity();
        com.norbeza.zhoumo.ui.activity.SetChildCategoryActivity child = StartTest.setup(com.norbeza.zhoumo.ui.activity.SetChildCategoryActivity.class, childPick);
        View childRoot = child.getWindow().getDecorView();
        assertTrue("the genre's kinds show", pumpUntil(() -> AppTestSupport.findByText(childRoot, "手工") != null, 5000));
        clickText(childRoot, "手工");
        // The child's result goes to the category screen, which then finishes, and its own result
        // goes to the create screen.
        shadowOf(category).receiveResult(childPick, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        assertTrue(category.isFinishing());
        shadowOf(create).receiveResult(pick, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());

        View root = create.getWindow().getDecorView();
        assertTrue("the rows load", pumpUntil(() -> AppTestSupport.findByText(root, "标题") != null, 15000)
                || fail("the rows load: " + AppTestSupport.visibleTexts(root) + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        clickText(root, "标题");
        Intent titleIntent = shadowOf(create).getNextStartedActivity();
        ActivityController<SetTitleActivity> titleController = Robolectric.buildActivity(SetTitleActivity.class, titleIntent).setup();
        StartTest.started.add(titleController);
        ((EditText) titleController.get().findViewById(R.id.edit_title)).setText("亲子木工周末营");
        titleController.get().onBackPressed();
        shadowOf(create).receiveResult(titleIntent, shadowOf(titleController.get()).getResultCode(), shadowOf(titleController.get()).getResultIntent());
        create.findViewById(R.id.btn_save_draft).performClick();
        assertTrue("the stand-in keeps a new draft: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                pumpUntil(() -> AppTestSupport.server().store().list("shop_acts").size() == drafts + 1, 15000));
        // The new draft is appended, so it sits at the old size's index.
        JsonObject draft = AppTestSupport.server().store().list("shop_acts").get(drafts).getAsJsonObject();
        try {
            assertEquals("亲子木工周末营", draft.get("title").getAsString());
            // The saved draft carries the child category that was picked, and status 4.
            assertEquals(102, draft.get("genre_child_id").getAsInt());
            assertEquals(4, draft.get("status").getAsInt());
            assertTrue(pumpUntil(create::isFinishing, 10000));
        } finally {
            AppTestSupport.server().store().list("shop_acts").remove(draft);
        }
    }

    /** Scanning: inapp://scannerverify; the camera sees a booking's QR code, which opens the order's verify page. */
    @Test
    @SuppressWarnings("unchecked")
    public void scannedConsumeCodeOpensTheOrder() {
        login(OWNER, OWNER_PASSWORD);
        // A copy of order 9001 with its own id, number and code; consume_status 0 keeps it
        // unconsumed, and it is added to shop_orders and left there.
        JsonObject booking = shopOrder(9001).deepCopy();
        booking.addProperty("id", 9101);
        booking.addProperty("order_num", "20250101000101");
        booking.addProperty("order_code", "8800999999");
        booking.addProperty("consume_status", 0);
        booking.addProperty("status", 2);
        AppTestSupport.server().store().list("shop_orders").add(booking);
        // The camera permission is granted on the shadow application before the scan screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The code the scan should report is set through the system property named by
        // CameraManager.CODE_PROPERTY, and cleared in finally so no later test sees it.
        System.setProperty(com.norbeza.qrcode.camera.CameraManager.CODE_PROPERTY, "8800999999");
        try {
            Activity main = mainScreen();
            InAppRouter.handleUri(main, android.net.Uri.parse("inapp://scannerverify"), null);
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(ShopVerifyActivity.class.getName(), open.getComponent().getClassName());
            ShopVerifyActivity scan = StartTest.setup(ShopVerifyActivity.class, open);
            // A recognised code finishes the scan screen and opens the order page, as a typed code
            // does.
            assertTrue("the scanned code is checked: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), pumpUntil(scan::isFinishing, 15000));
            Intent page = shadowOf(scan).getNextStartedActivity();
            assertEquals(ZMReactActivity.class.getName(), page.getComponent().getClassName());
            java.util.Map<String, String> params = (java.util.Map<String, String>) page.getSerializableExtra("params");
            assertEquals("8800999999", params.get("verify_code"));
            assertTrue(params.get("order").contains("20250101000101"));
        } finally {
            System.clearProperty(com.norbeza.qrcode.camera.CameraManager.CODE_PROPERTY);
        }
    }

    /** Followed shops: the mine tab's collection (shop tab) lists the shops the user follows. */
    @Test
    public void collectionListsTheFollowedShops() {
        login("13800138000", "zhoumo123");
        UserCollectionActivity collection = StartTest.setup(UserCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCollectionActivity.class).putExtra("extra_default_index", 0));
        View root = collection.getWindow().getDecorView();
        android.support.v4.view.ViewPager pager = findPager(root);
        pager.setCurrentItem(2);
        // On a timeout the message gives the pager's position and page count along with the
        // visible texts.
        assertTrue("the followed shops show", pumpUntil(() -> AppTestSupport.findByText(root, "城市漫步社") != null, 15000)
                || fail("the followed shops show: " + pager.getCurrentItem() + "/" + pager.getAdapter().getCount() + " " + AppTestSupport.visibleTexts(root) + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(AppTestSupport.visibleTexts(root).contains("小小探索家工作室"));

    }

    /** New acts: a followed shop's act that came online is announced above the followed shops; inapp://shopnewact lists it. */
    @Test
    public void followedShopsNewActIsAnnouncedAndListed() {
        login("13800138000", "zhoumo123");
        JsonObject fresh = AppTestSupport.server().store().byId("acts", 2).deepCopy();
        fresh.addProperty("id", AppTestSupport.server().store().nextId("acts"));
        fresh.addProperty("title", "黄浦江夜游");
        // create_time is in seconds and set one minute ahead, so the act is newer than anything
        // recorded before the test.
        fresh.addProperty("create_time", System.currentTimeMillis() / 1000 + 60);
        AppTestSupport.server().store().add("acts", fresh);
        try {
            UserCollectionActivity collection = StartTest.setup(UserCollectionActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), UserCollectionActivity.class).putExtra("extra_default_index", 0));
            findPager(collection.getWindow().getDecorView()).setCurrentItem(2);
            // The notice format is filled with an empty argument and trimmed, leaving its fixed
            // prefix to match the shown texts against.
            String notice = collection.getString(R.string.format_msg_shop_new_act, "");
            assertTrue("the new acts are announced", pumpUntil(() -> AppTestSupport.visibleTexts(collection.getWindow().getDecorView()).stream()
                    .anyMatch(t -> t.startsWith(notice.trim())), 15000));

            Activity main = mainScreen();
            InAppRouter.handleUri(main, android.net.Uri.parse("inapp://shopnewact"), null);
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(com.norbeza.zhoumo.shop.FollowedShopTrendActivity.class.getName(), open.getComponent().getClassName());
            Activity trend = StartTest.setup(com.norbeza.zhoumo.shop.FollowedShopTrendActivity.class, open);
            View root = trend.getWindow().getDecorView();
            assertTrue("the new act shows", pumpUntil(() -> AppTestSupport.findByText(root, "黄浦江夜游") != null, 15000)
                    || fail("the new act shows: " + AppTestSupport.visibleTexts(root) + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        } finally {
            // The added act is removed even after a failure, so later tests see only the seed
            // acts.
            AppTestSupport.server().store().list("acts").remove(fresh);
        }
    }

    /**
     * Depth-first search in child order; returns the first ViewPager it meets, or null when the
     * tree has none.
     */
    static android.support.v4.view.ViewPager findPager(View view) {
        if (view instanceof android.support.v4.view.ViewPager) return (android.support.v4.view.ViewPager) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.support.v4.view.ViewPager found = findPager(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Rule: leaving a certification with a photo saves a local draft, and opening the genre again restores the photo. */
    @Test
    public void certificationDraftIsSavedAndRestored() throws Exception {
        ShopCertificationDetailActivity detail = openPerformanceCertification();
        View root = detail.getWindow().getDecorView();
        assertTrue(pumpUntil(() -> AppTestSupport.findByText(root, "身份证正面") != null, 15000));
        // One photo is picked, so leaving has something to keep as a draft.
        pickPhoto(detail, root, "身份证正面", "draft.jpg");
        // Back asks through a dialog; choosing 退出 leaves the screen and keeps the draft locally.
        detail.onBackPressed();
        assertTrue("the leave dialog shows", pumpUntil(() -> AppTestSupport.findByText(dialogRoot(detail), "退出") != null, 5000));
        clickText(dialogRoot(detail), "退出");
        assertTrue(pumpUntil(detail::isFinishing, 5000));

        // A new screen from a copy of the same Intent opens the same genre; its adapter must
        // return exactly one photo URL, the picked JPEG.
        ShopCertificationDetailActivity again = StartTest.setup(ShopCertificationDetailActivity.class, new Intent(detail.getIntent()));
        assertTrue("the draft photo is back: " + draftUrls(again), pumpUntil(() -> draftUrls(again).size() == 1, 15000));
        assertTrue(draftUrls(again).get(0).endsWith(".jpg"));
    }

    static List<String> draftUrls(ShopCertificationDetailActivity detail) {
        List<String> urls = new ArrayList<>();
        // Before the adapter exists the list is empty, which the caller's poll treats as not yet
        // restored.
        if (detail.photoAdapter == null) return urls;
        for (int i = 0; i < detail.photoAdapter.getCount(); i++) {
            String url = ((com.norbeza.zhoumo.data.CertificationData) detail.photoAdapter.getItem(i)).getUrl();
            // Items without a URL are skipped, so only the photos that are present count.
            if (url != null && !url.isEmpty()) urls.add(url);
        }
        return urls;
    }

    static View dialogRoot(android.support.v4.app.FragmentActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the window of the first CustomDialog fragment whose Dialog has been created;
            // fragments still without a Dialog are passed over.
            if (f instanceof com.norbeza.lib.ui.CustomDialog && ((com.norbeza.lib.ui.CustomDialog) f).getDialog() != null) {
                return ((com.norbeza.lib.ui.CustomDialog) f).getDialog().getWindow().getDecorView();
            }
        }
        // With no dialog up, the activity's own decor view is searched instead.
        return activity.getWindow().getDecorView();
    }

    /** Rule: a typed code of another shop's booking is refused with the stand-in's reason and the screen stays. */
    @Test
    public void typedCodeOfAnotherShopIsRefused() {
        login(OWNER, OWNER_PASSWORD);
        ShopConsumeVerifyActivity verify = StartTest.setup(ShopConsumeVerifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopConsumeVerifyActivity.class));
        ((EditText) verify.findViewById(R.id.edit_consume_verify_code)).setText("8800777777");
        verify.findViewById(R.id.btn_verify).performClick();
        // The refusal reason appears in a dialog, and the screen must neither finish nor start
        // anything.
        assertTrue("the reason shows", pumpUntil(() -> AppTestSupport.findByText(dialogRoot(verify), "该验证码不属于本店的活动") != null, 15000));
        assertTrue(!verify.isFinishing());
        // getNextStartedActivity returns null when no Intent was started.
        assertEquals(null, shadowOf(verify).getNextStartedActivity());
    }

    /**
     * Builds a one-line picture of the inbox: each top fragment's class, then in brackets each
     * child fragment's class and whether it has a view, plus the adapter count and list height for
     * MessageInteractFragment.
     */
    static String diag(ShopMessageActivity inbox) {
        StringBuilder b = new StringBuilder();
        for (android.support.v4.app.Fragment f : inbox.getSupportFragmentManager().getFragments()) {
            b.append(f.getClass().getSimpleName()).append(' ');
            for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                b.append('[').append(c.getClass().getSimpleName()).append(' ').append(c.getView() != null);
                if (c instanceof com.norbeza.zhoumo.ui.fragment.MessageInteractFragment) {
                    b.append(' ').append(((com.norbeza.zhoumo.ui.fragment.MessageInteractFragment) c).adapter.getCount());
                    b.append(' ').append(((com.norbeza.zhoumo.ui.fragment.MessageInteractFragment) c).listView.getHeight());
                }
                b.append(']');
            }
        }
        return b.toString();
    }

    /**
     * Declared to return boolean only so it can stand on the right of ||; it always throws and
     * never returns.
     */
    static boolean fail(String message) {
        throw new AssertionError(message);
    }

    /**
     * Reads a numeric field of a store record as a long, the way follow_num is read before and
     * after the follow.
     */
    static long Store_num(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }
}
