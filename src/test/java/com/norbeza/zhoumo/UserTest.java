/*
 * Exercises the account side of the app against the shared server. It covers login by SMS code and
 * by password, registration, password reset, changing and binding a mobile, social login,
 * settings, messages, profile edits, search history, push notifications, automatic login at the
 * next start and other users' pages. Tests reach each screen the way a user does: a click starts
 * an activity, and follow reads the intent it started and builds that activity with it, so a flow
 * is a chain of clicks and follows. Checks mostly read the server's JSON store, which tests also
 * add to, edit and restore in finally blocks. Setup and teardown make each test begin logged out.
 */
package com.norbeza.zhoumo;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.activity.LoginActivity;
import com.norbeza.zhoumo.ui.fragment.NoLoginFragment;
import com.norbeza.zhoumo.ui.activity.ProfileAndSettingsActivity;
import com.norbeza.zhoumo.user.UserFragment;
import com.norbeza.zhoumo.ui.activity.UnsubscribeActivity;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.ui.activity.ResetPwdPhoneActivity;
import com.norbeza.zhoumo.ui.activity.ResetPwdValidateActivity;
import com.norbeza.zhoumo.ui.activity.ResetPwdEditActivity;
import com.norbeza.zhoumo.ui.fragment.MessageListFragment;
import com.norbeza.zhoumo.ui.activity.StartActivity;
import com.norbeza.zhoumo.widget.dialog.WebDialog;
import app.device2.DeviceIdProvider;
import com.norbeza.zhoumo.ui.activity.NotificationActivity;
import com.norbeza.zhoumo.ui.activity.MessageActivity;
import com.norbeza.zhoumo.push.GetuiIntentService;
import app.local.UnreadPrefs;
import app.main.MainPresenter;
import com.norbeza.zhoumo.ui.activity.SearchActivity;
import app.local.SearchHistoryDb;
import com.norbeza.zhoumo.ui.activity.UserProfileActivity;
import com.norbeza.zhoumo.ui.activity.MobileBindActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import app.ui.listeners.SocialLoginListener;
import com.norbeza.zhoumo.ui.activity.OrderComplaintsActivity;
import app.config.InAppRouter;
import com.norbeza.zhoumo.message.MessageFragment;
import com.norbeza.zhoumo.ui.activity.AccountLoginActivity;
import com.norbeza.zhoumo.ui.activity.RegisterActivity;
import com.norbeza.zhoumo.ui.activity.AccountSecurityActivity;
import com.norbeza.zhoumo.ui.activity.MobileChangeActivity;
import com.norbeza.zhoumo.ui.activity.UserActivity;
import com.norbeza.zhoumo.ui.activity.MyComplaintsActivity;
import com.norbeza.zhoumo.ui.activity.FeedbackActivity;
import com.norbeza.zhoumo.ui.activity.AboutActivity;
import com.norbeza.zhoumo.ui.activity.UserAgreementActivity;
import com.norbeza.zhoumo.ui.activity.ShopIntroduceActivity;
import com.norbeza.zhoumo.ui.fragment.OtherUserListFragment;
import com.norbeza.zhoumo.user.other.OtherUserFragment;

import org.junit.After;
import org.junit.Before;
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

import static com.norbeza.zhoumo.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user and account area: login, account and the mine tab, started the way the program reaches them. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    /**
     * The account that most tests log in to with the password used throughout. The login asserts
     * only pass if the server's users store already holds it.
     */
    static final String MOBILE = "13800138000";

    /**
     * Unlike StartTest's static list, this is an instance field. JUnit 4 makes a new instance for
     * each test method, so the list only holds the controllers of the test that is running.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        // Called for its effect, so the server is up before any activity in this class sends a
        // request.
        AppTestSupport.server();
    }

    /** Each test starts logged out, whatever an earlier test class left. */
    @Before
    public void loggedOut() {
        // Logs out only when a session is held, so a clean start costs nothing.
        if (UserSession.getInstance().isLoggedIn()) UserSession.getInstance().logout(null);
    }

    @After
    public void destroyActivities() {
        // A request still under way answers inside this test, not during the next one's setup.
        AppTestSupport.letRequestsAnswer();
        // Lifecycle order again, pause, stop and destroy. Activities still running after their
        // test could otherwise react to the next test's session changes.
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        started.clear();
        // A login made during the test is ended after its screens are gone, so no session leaks
        // into the next test or test class.
        if (UserSession.getInstance().isLoggedIn()) UserSession.getInstance().logout(null);
    }

    /** Logs in by account and password through the session, as the account login screen does. */
    static void loginAs(String mobile, String passwd) {
        // selfLogin only starts the request. The pump then waits up to 10 seconds for the session
        // to report a login, and the test fails otherwise.
        UserSession.getInstance().selfLogin(mobile, passwd);
        assertTrue("logged in", pumpUntil(() -> UserSession.getInstance().isLoggedIn(), 10000));
    }

    static JsonObject storedUser(String mobile) {
        // Linear search for the first stored user whose mobile matches; it returns null when none
        // does. Every stored user needs a mobile field, because get would return null for a
        // missing one and getAsString would then throw.
        for (com.google.gson.JsonElement e : AppTestSupport.server().store().list("users")) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The main screen on its mine tab, with the user fragment of a logged-in user. */
    UserFragment mineTab() {
        // Item 0 opens the main screen on its first tab. The user tab is clicked after that, the
        // way a user reaches it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = setup(MainActivity.class, intent);
        main.findViewById(R.id.rbt_user).performClick();
        // The wait allows the tab switch to finish on a later looper turn. The cast below is only
        // reached once the current fragment is a UserFragment, which requires a login.
        assertTrue(pumpUntil(() -> main.currentFragment instanceof UserFragment, 5000));
        return (UserFragment) main.currentFragment;
    }

    /** The screen the activity started last, set up with its intent. */
    <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue. Two follows from the same
        // activity therefore need two started activities, and the second one reads the later
        // start.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Compares class names because the intent names its component and has no class object.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return setup(type, next);
    }

    <T extends Activity> T setup(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The newest code the stand-in issued for mobile and purpose. */
    static String lastCode(String mobile, String purpose) {
        // Walks from the end, so the newest code wins. When a mobile gets two codes for the same
        // purpose, the later one is returned. Purposes used below are login, reg, change, bind and
        // passwd.
        JsonArray codes = AppTestSupport.server().store().list("sms_codes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject code = codes.get(i).getAsJsonObject();
            if (mobile.equals(code.get("mobile").getAsString()) && purpose.equals(code.get("purpose").getAsString())) {
                return code.get("code").getAsString();
            }
        }
        return null;
    }

    /** The mine tab of the main screen, logged out: its login button opens LoginActivity. */
    Intent loginFromMineTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = setup(MainActivity.class, intent);
        main.findViewById(R.id.rbt_user).performClick();
        assertTrue(pumpUntil(() -> main.currentFragment instanceof NoLoginFragment, 5000));
        // now_login is the logged-out tab's login button. It starts LoginActivity at once, so the
        // intent is read without waiting.
        main.currentFragment.getView().findViewById(R.id.now_login).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void loginBySmsCodeFromTheMineTab() {
        // The login screen is built from the intent the mine tab started, so it receives the
        // extras the app passes.
        LoginActivity login = setup(LoginActivity.class, loginFromMineTab());
        ((EditText) login.findViewById(R.id.mobile_edit)).setText(MOBILE);
        // Asks the server to issue a login code for MOBILE; the loop below waits for it to show up
        // in sms_codes.
        login.findViewById(R.id.verify_button).performClick();
        assertTrue("the stand-in sends a code", pumpUntil(() -> lastCode(MOBILE, "login") != null, 10000));
        String code = lastCode(MOBILE, "login");
        ((CheckBox) login.findViewById(R.id.agreement)).setChecked(true);
        ((EditText) login.findViewById(R.id.sms_code_edit)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login_mobile).performClick();
        assertTrue("a wrong code is refused with its message",
                pumpUntil(() -> "验证码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(!UserSession.getInstance().isLoggedIn() && !login.isFinishing());
        ((EditText) login.findViewById(R.id.sms_code_edit)).setText(code);
        login.findViewById(R.id.login_mobile).performClick();
        // With the right code the screen finishes with RESULT_OK, which is what its caller reads.
        assertTrue("the login screen closes", pumpUntil(login::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(MOBILE, UserSession.getInstance().getUser().getMobile());
    }

    @Test
    public void loginFromTheMineTabAgainAfterALogout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = setup(MainActivity.class, intent);
        main.findViewById(R.id.rbt_user).performClick();
        assertTrue(pumpUntil(() -> main.currentFragment instanceof NoLoginFragment, 5000));
        // Two rounds: the second one shows that a login after a logout brings the user fragment
        // back on the same main screen.
        for (int round = 0; round < 2; round++) {
            loginAs(MOBILE, "zhoumo123");
            // the profile loads that the login started both answer before the main thread runs on
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The tab must switch and also show the player's nick, which comes from the profile
            // request that the login started.
            assertTrue("the mine tab shows the player", pumpUntil(() -> main.currentFragment instanceof UserFragment
                    && "周末玩家".equals(((UserFragment) main.currentFragment).userNameText.getText().toString()), 10000));
            // Logging out with the main screen as context must bring the logged-out tab back on
            // its own.
            UserSession.getInstance().logout(main);
            assertTrue(pumpUntil(() -> main.currentFragment instanceof NoLoginFragment, 5000));
        }
    }

    /** A login through the profile screens' session hands its answer to the handler that the caller passes. */
    @Test
    public void selfLoginAnswersTheCallersHandler() {
        // A different UserSession class, from the session package, not the app.user one imported
        // above and used by the other tests.
        com.norbeza.zhoumo.session.UserSession session = com.norbeza.zhoumo.session.UserSession.getInstance();
        List<com.norbeza.lib.network.client.ZWResponse> answers = new ArrayList<>();
        // The handler collects each response it is handed. The test then checks that this caller's
        // handler is the one that gets the answer.
        session.selfLogin((request, response) -> answers.add(response), MOBILE, "zhoumo123", false);
        assertTrue("the caller's handler gets the answer", pumpUntil(() -> !answers.isEmpty(), 10000));
        assertTrue(!answers.get(0).isError() && session.isLoggedIn());
        // Ends this session's login. The teardown only checks the other session class.
        session.logout();
    }

    @Test
    public void mineTabShowsThePlayerAndItsCounts() {
        loginAs(MOBILE, "zhoumo123");
        UserFragment mine = mineTab();
        assertTrue("the player's name shows", pumpUntil(() -> "周末玩家".equals(mine.userNameText.getText().toString()), 10000));
        // The coupon count comes from the server's data for this player, where two coupons are
        // expected.
        assertTrue("the coupon count shows", pumpUntil(() -> "2".equals(mine.couponCount.getText().toString()), 10000));
        // 浏览 counts the acts in the browsing history, 评价 the reviews in 我的评价.
        mine.getView().findViewById(R.id.view_history_layout).performClick();
        com.norbeza.zhoumo.history.HistoryActivity history = follow(mine.getActivity(), com.norbeza.zhoumo.history.HistoryActivity.class);
        // The history screen hosts its list as a fragment in layout_fragment_holder, found by that
        // id.
        com.norbeza.zhoumo.history.HistoryFragment viewed =
                (com.norbeza.zhoumo.history.HistoryFragment) history.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_holder);
        assertTrue("the history loads", pumpUntil(() -> viewed.getAdapter() != null && viewed.getAdapter().getCount() > 0, 10000));
        assertEquals(String.valueOf(viewed.getAdapter().getCount()), mine.historyCount.getText().toString());
        // The review count is checked the same way as the history count, against the list that
        // review_layout opens.
        mine.getView().findViewById(R.id.review_layout).performClick();
        com.norbeza.zhoumo.review.ReviewListActivity reviews = follow(mine.getActivity(), com.norbeza.zhoumo.review.ReviewListActivity.class);
        assertTrue("my reviews load", pumpUntil(() -> reviews.fragment.adapter != null && reviews.fragment.adapter.getCount() > 0, 10000));
        assertEquals(String.valueOf(reviews.fragment.adapter.getCount()), mine.reviewCount.getText().toString());
    }

    @Test
    public void settingsTurnOffMessagesOnTheStandIn() {
        loginAs(MOBILE, "zhoumo123");
        UserFragment mine = mineTab();
        // bar_left is the bar button that opens the settings screen.
        mine.getView().findViewById(R.id.bar_left).performClick();
        ProfileAndSettingsActivity settings = follow(mine.getActivity(), ProfileAndSettingsActivity.class);
        CheckBox msg = settings.findViewById(R.id.checkbox_msg);
        // The checkbox is only checked after the server's setting has been read, so the wait
        // passes once that answer arrives.
        assertTrue("the setting is read", pumpUntil(msg::isChecked, 10000));
        settings.findViewById(R.id.layout_toggle_notification).performClick();
        assertTrue("the switch turns off", pumpUntil(() -> !msg.isChecked(), 10000));
        // The toggle also has to reach the server: the stored player's msg_receive must read 0
        // once the box shows off.
        assertEquals(0, storedUser(MOBILE).get("msg_receive").getAsInt());
        // Switched back on, so later tests find the player with messages on.
        settings.findViewById(R.id.layout_toggle_notification).performClick();
        assertTrue(pumpUntil(msg::isChecked, 10000));
    }

    @Test
    public void logoutFromSettingsEndsTheSession() {
        loginAs(MOBILE, "zhoumo123");
        UserFragment mine = mineTab();
        mine.getView().findViewById(R.id.bar_left).performClick();
        ProfileAndSettingsActivity settings = follow(mine.getActivity(), ProfileAndSettingsActivity.class);
        // Opens the logout confirmation. The counter subscribes after this and before the confirm,
        // so it only counts logouts that follow from confirming.
        settings.findViewById(R.id.btn_logout).performClick();
        // A one-element array, because a lambda can only capture effectively final locals but can
        // change an array's element.
        int[] logouts = {0};
        app.event.EventListener counter = e -> logouts[0]++;
        app.event.EventBus.getInstance().subscribe("on_logout", counter);
        settings.logoutDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("logged out", pumpUntil(() -> !UserSession.getInstance().isLoggedIn(), 10000));
        // After the logout no saved session token may remain in the USER_SESSION preferences.
        assertEquals(null, UserSession.getInstance().appContext.getSharedPreferences("USER_SESSION", 0).getString("TOP_SESSION", null));
        // A never-true condition gives 2 seconds for late answers, such as the mine tab's profile
        // reload, to fire further logout events before they are counted.
        pumpUntil(() -> false, 2000);
        // Unsubscribed before asserting, so a failure here does not leave the counter listening in
        // later tests.
        app.event.EventBus.getInstance().unsubscribe("on_logout", counter);
        assertEquals("the mine tab's profile reload logs out no further", 1, logouts[0]);
    }

    /** Registers mobile with password from the logged-out mine tab's login, as a new player does. */
    private void register(String mobile, String password) {
        // The agreement box is checked first, before the menu item is clicked, in the order a user
        // follows on this screen.
        LoginActivity login = setup(LoginActivity.class, loginFromMineTab());
        ((CheckBox) login.findViewById(R.id.agreement)).setChecked(true);
        // menu_text1 in the login screen's menu opens the account and password login.
        shadowOf(login).clickMenuItem(R.id.menu_text1);
        AccountLoginActivity account = follow(login, AccountLoginActivity.class);
        account.findViewById(R.id.register_account).performClick();
        RegisterActivity register = follow(account, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.mobile_edit)).setText(mobile);
        register.findViewById(R.id.verify_button).performClick();
        // Registration codes are stored under the purpose reg.
        assertTrue("the stand-in sends a code", pumpUntil(() -> lastCode(mobile, "reg") != null, 10000));
        ((EditText) register.findViewById(R.id.verify_edit)).setText(lastCode(mobile, "reg"));
        ((EditText) register.findViewById(R.id.password_edit)).setText(password);
        ((CheckBox) register.findViewById(R.id.agreement)).setChecked(true);
        // The screen closing is the only sign of success awaited here. The callers check the
        // account and the session afterwards.
        register.findViewById(R.id.next_button).performClick();
        assertTrue("registration closes the screen", pumpUntil(register::isFinishing, 10000));
    }

    @Test
    public void registerFromTheLoginScreen() {
        String mobile = "13700137001";
        register(mobile, "weekend2026");
        // The stored password must equal the typed one, and the new player must be logged in under
        // the new mobile.
        assertEquals("weekend2026", storedUser(mobile).get("passwd").getAsString());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(mobile, UserSession.getInstance().getUser().getMobile());
        // the new player's detail carries the new-coupon prompt; shown as the mine tab shows it, it is marked read
        com.norbeza.zhoumo.data.User.Prompt prompt = UserSession.getInstance().getUser().getPrompt();
        assertTrue("the registration brings a prompt", prompt != null && "inapp://coupon".equals(prompt.link));
        // The coupon screen is built directly with the prompt's title and link extras. Showing it
        // must make the server drop the prompt field from the stored user.
        setup(com.norbeza.zhoumo.coupon.NewCouponAnimateActivity.class, new Intent(RuntimeEnvironment.getApplication(), com.norbeza.zhoumo.coupon.NewCouponAnimateActivity.class)
                .putExtra("key:prompt:title", prompt.title).putExtra("key:prompt:link", prompt.link));
        assertTrue("the stand-in counts the prompt read", pumpUntil(() -> !storedUser(mobile).has("prompt"), 10000));
    }

    @Test
    public void changeTheMobileFromAccountSecurity() {
        String oldMobile = "13700137002", newMobile = "13700137003";
        // A fresh account with a verified mobile and a login password, so this test changes no
        // account that others use.
        JsonObject user = new JsonObject();
        user.addProperty("type", "self");
        user.addProperty("nick", "换号玩家");
        user.addProperty("mobile", oldMobile);
        user.addProperty("passwd", "secure123");
        user.addProperty("mobile_auth", 1);
        user.addProperty("have_login_password", 1);
        // The test keeps a reference to this object and later reads the new mobile from it.
        AppTestSupport.server().store().add("users", user);
        loginAs(oldMobile, "secure123");
        UserFragment mine = mineTab();
        mine.getView().findViewById(R.id.bar_left).performClick();
        ProfileAndSettingsActivity settings = follow(mine.getActivity(), ProfileAndSettingsActivity.class);
        settings.findViewById(R.id.layout_tel).performClick();
        AccountSecurityActivity security = follow(settings, AccountSecurityActivity.class);
        // The masked mobile keeps the first three and last four digits: 13700137002 shows as
        // 137****7002.
        assertEquals("137****7002", security.bindMobileDetail.getText().toString());
        security.findViewById(R.id.layout_security_bind_mobile).performClick();
        MobileChangeActivity change = follow(security, MobileChangeActivity.class);
        ((EditText) change.findViewById(R.id.et_old_phone_number)).setText(oldMobile);
        ((EditText) change.findViewById(R.id.et_phone_number)).setText(newMobile);
        change.findViewById(R.id.bt_verify).performClick();
        assertTrue("the stand-in sends a code", pumpUntil(() -> lastCode(newMobile, "change") != null, 10000));
        ((EditText) change.findViewById(R.id.et_verify_code)).setText(lastCode(newMobile, "change"));
        change.findViewById(R.id.next_button).performClick();
        // Reads the object handed to the store, so the server's update shows up on that reference.
        assertTrue("the stand-in keeps the new number", pumpUntil(() -> newMobile.equals(user.get("mobile").getAsString()), 10000));
        // The security screen must refresh its masked number without being reopened.
        assertTrue("account security shows it", pumpUntil(() -> "137****7003".equals(security.bindMobileDetail.getText().toString()), 5000));
    }

    @Test
    public void theCodeCountdownGoesOnAfterLeavingTheMobileChangeScreen() {
        // Logged in as MOBILE and on the settings screen.
        ProfileAndSettingsActivity settings = settingsOfAPlayer();
        settings.findViewById(R.id.layout_tel).performClick();
        AccountSecurityActivity security = follow(settings, AccountSecurityActivity.class);
        security.findViewById(R.id.layout_security_bind_mobile).performClick();
        MobileChangeActivity change = follow(security, MobileChangeActivity.class);
        ((EditText) change.findViewById(R.id.et_old_phone_number)).setText(MOBILE);
        ((EditText) change.findViewById(R.id.et_phone_number)).setText("13700137009");
        change.findViewById(R.id.bt_verify).performClick();
        assertTrue("the stand-in sends a code", pumpUntil(() -> lastCode("13700137009", "change") != null, 10000));
        // the user leaves to read the SMS and comes back
        started.get(started.size() - 1).pause().stop().restart().resume();
        // The button's text is captured after the return. It must change within 5 seconds, which
        // shows the countdown still ticks.
        String shown = change.verifyButton.getText().toString();
        assertTrue("the countdown goes on", pumpUntil(() -> !shown.equals(change.verifyButton.getText().toString()), 5000));
    }

    @Test
    public void messageTabMarksAMessageRead() {
        loginAs(MOBILE, "zhoumo123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = setup(MainActivity.class, intent);
        main.findViewById(R.id.rbt_message).performClick();
        assertTrue(pumpUntil(() -> main.currentFragment instanceof MessageFragment, 5000));
        MessageFragment tab = (MessageFragment) main.currentFragment;
        // The message list loads from the server, so the search below waits for at least one row.
        assertTrue("the stand-in's messages list", pumpUntil(() -> tab.adapter.getCount() > 0, 10000));
        int position = -1;
        // Takes the first message whose status is not 2, the value the test reads as read. The
        // loop ends as soon as one is found.
        for (int i = 0; i < tab.adapter.getCount() && position < 0; i++) {
            if (tab.adapter.getItem(i).getStatus() != 2) position = i;
        }
        assertTrue("an unread message is listed", position >= 0);
        com.norbeza.zhoumo.data.Message message = tab.adapter.getItem(position);
        // The stored message is fetched by id, and its status is saved so the finally block can
        // restore it whatever happens.
        JsonObject stored = AppTestSupport.server().store().byId("messages", message.getId());
        long before = stored.get("status").getAsLong();
        try {
            // ListView positions count header rows and adapter positions do not. With one header,
            // adapter item 0 is list position 1.
            tab.listView.performItemClick(null, position + tab.listView.getHeaderViewsCount(), 0);
            assertTrue("the stand-in keeps it read", pumpUntil(() -> stored.get("status").getAsLong() == 2, 10000));
            // The message object in the adapter must also change to 2, not just the stored copy.
            assertEquals(2, message.getStatus());
        } finally {
            stored.addProperty("status", before);
        }
    }

    @Test
    public void longPressDeletesTheFirstMessageOfTheMessagesList() {
        loginAs(MOBILE, "zhoumo123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = setup(MainActivity.class, intent);
        // Routes an in-app link the way the app handles one. It must start MessageActivity for the
        // notification message type.
        InAppRouter.handleUri(main, android.net.Uri.parse("inapp://message?message_type=notification"), null);
        MessageActivity messages = follow(main, MessageActivity.class);
        // The list lives in a fragment inside the message screen's container, found by that id.
        MessageListFragment list = (MessageListFragment) messages.getSupportFragmentManager()
                .findFragmentById(R.id.message_list_fragment_container);
        assertTrue("the notification messages list", pumpUntil(() -> list.adapter != null && list.adapter.getCount() > 0, 10000));
        // The id and count are recorded before the deletion, so the checks below can tell this
        // message is gone and the list is one shorter.
        long id = list.adapter.getItem(0).getId();
        int count = list.adapter.getCount();
        JsonObject stored = AppTestSupport.server().store().byId("messages", id);
        int position = list.listView.getHeaderViewsCount();
        // getChildAt counts only the rows on screen, so the first visible position is taken off.
        // Position 1 with position 0 at the top gives child 1.
        android.view.View row = list.listView.getChildAt(position - list.listView.getFirstVisiblePosition());
        assertTrue(row.performLongClick());
        // The long press asks for confirmation in an AlertDialog, which is the latest one shown.
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            assertTrue("the stand-in deletes that message", pumpUntil(() -> AppTestSupport.server().store().byId("messages", id) == null, 10000));
            assertTrue("the list drops it", pumpUntil(() -> list.adapter.getCount() == count - 1, 5000));
            for (int i = 0; i < list.adapter.getCount(); i++) assertTrue(list.adapter.getItem(i).getId() != id);
        } finally {
            // Puts the message back if the server deleted it, so later tests see the same list.
            if (AppTestSupport.server().store().byId("messages", id) == null) AppTestSupport.server().store().list("messages").add(stored);
        }
    }

    @Test
    public void complainAboutAnOrderFromItsLink() {
        JsonObject order = new JsonObject();
        order.addProperty("order_num", "UT20260001");
        order.addProperty("user_id", 1);
        order.addProperty("activity_id", 1);
        // An order of user 1 for activity 1 that only this test uses. The finally block removes it
        // with its complaint.
        AppTestSupport.server().store().add("orders", order);
        try {
            loginAs(MOBILE, "zhoumo123");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
            MainActivity main = setup(MainActivity.class, intent);
            // The link carries the order number and the service phone. phone_string is
            // percent-encoded and passed through as is.
            InAppRouter.handleUri(main, android.net.Uri.parse("inapp://order_complain?order_num=UT20260001&phone=4000000000&phone_string=%E5%AE%A2%E6%9C%8D%E7%94%B5%E8%AF%9D4000000000"), null);
            OrderComplaintsActivity complaints = follow(main, OrderComplaintsActivity.class);
            ((EditText) complaints.findViewById(R.id.edit_complaints_content)).setText("活动地点临时更换没有通知");
            ((EditText) complaints.findViewById(R.id.edit_phone)).setText(MOBILE);
            complaints.findViewById(R.id.btn_commit).performClick();
            // The complaint must reach the server with the typed text and contact number.
            assertTrue("the stand-in keeps the complaint", pumpUntil(() -> complaintOf("UT20260001") != null, 10000));
            assertEquals("活动地点临时更换没有通知", complaintOf("UT20260001").get("content").getAsString());
            assertEquals(MOBILE, complaintOf("UT20260001").get("contact_number").getAsString());
            // its reply lands here, not in the next test
            assertTrue("the app answers", pumpUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        } finally {
            AppTestSupport.server().store().list("orders").remove(order);
            JsonObject complaint = complaintOf("UT20260001");
            // Removes the complaint only if one was made, since the test may fail before
            // submitting.
            if (complaint != null) AppTestSupport.server().store().list("complaints").remove(complaint);
        }
    }

    /**
     * First stored complaint for the order number, or null. Each stored complaint needs an
     * order_num field.
     */
    static JsonObject complaintOf(String orderNum) {
        for (com.google.gson.JsonElement e : AppTestSupport.server().store().list("complaints")) {
            if (orderNum.equals(e.getAsJsonObject().get("order_num").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The social SDK hands its authorisation (the account's id under idKey) to the listener the login screen gave it; an account without a mobile is asked to bind one. */
    MobileBindActivity bindScreenAfterSocialLogin(LoginActivity login, SHARE_MEDIA media, String idKey, String id, String token) {
        // The authorisation map that the social SDK would deliver. idKey differs by service: id
        // for Sina and openid for QQ.
        java.util.Map<String, String> auth = new java.util.HashMap<>();
        auth.put(idKey, id);
        auth.put("access_token", token);
        auth.put("expires_in", "7200");
        // Calling the listener directly takes the SDK's place, with the login screen as the
        // listener's context.
        new SocialLoginListener(login, media).onComplete(media, 0, auth);
        // The social account has no mobile yet, so the login screen must start the bind screen.
        assertTrue("an account without a mobile is asked to bind one",
                pumpUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
        return follow(login, MobileBindActivity.class);
    }

    @Test
    public void weiboLoginThenBindAMobile() {
        String mobile = "13700137004";
        LoginActivity login = setup(LoginActivity.class, loginFromMineTab());
        // The Weibo button must be offered on the login screen.
        assertEquals(android.view.View.VISIBLE, login.weiboButton.getVisibility());
        MobileBindActivity bind = bindScreenAfterSocialLogin(login, SHARE_MEDIA.SINA, "id", "wb7001", "wb-token-7001");
        JsonObject weiboUser = null;
        // Finds the server's sina account by searching its serialised JSON for the id. The loop
        // does not stop, so the last match wins.
        for (com.google.gson.JsonElement e : AppTestSupport.server().store().list("users")) {
            if ("sina".equals(e.getAsJsonObject().get("type").getAsString())
                    && e.getAsJsonObject().toString().contains("wb7001")) weiboUser = e.getAsJsonObject();
        }
        assertTrue("the stand-in made the Weibo account", weiboUser != null);
        ((EditText) bind.findViewById(R.id.mobile_edit)).setText(mobile);
        // Bind codes are stored under the purpose bind.
        bind.findViewById(R.id.verify_button).performClick();
        assertTrue("the stand-in sends a code", pumpUntil(() -> lastCode(mobile, "bind") != null, 10000));
        ((EditText) bind.findViewById(R.id.verify_edit)).setText(lastCode(mobile, "bind"));
        bind.findViewById(R.id.next_button).performClick();
        // weiboUser is assigned inside the loop and so is not effectively final; this copy can be
        // captured by the lambda.
        JsonObject bound = weiboUser;
        assertTrue("the Weibo account gets the mobile", pumpUntil(() -> mobile.equals(bound.get("mobile").getAsString()), 10000));
        // Binding marks the mobile as verified.
        assertEquals(1, bound.get("mobile_auth").getAsInt());
        assertTrue("the app logs in the bound account", pumpUntil(() -> UserSession.getInstance().isLoggedIn()
                && mobile.equals(UserSession.getInstance().getUser().getMobile()), 10000));
    }

    @Test
    public void theBindCodeCountdownGoesOnAfterLeavingTheBindScreenAgain() {
        String mobile = "13700137035";
        LoginActivity login = setup(LoginActivity.class, loginFromMineTab());
        MobileBindActivity bind = bindScreenAfterSocialLogin(login, SHARE_MEDIA.SINA, "id", "wb7035", "wb-token-7035");
        // Taken right after follow, while the bind screen's controller is the last one in the
        // list.
        ActivityController<?> screen = started.get(started.size() - 1);
        ((EditText) bind.findViewById(R.id.mobile_edit)).setText(mobile);
        bind.findViewById(R.id.verify_button).performClick();
        // Waits on the bind screen's own flag rather than the stored code, because the code is
        // stored before the server replies.
        assertTrue("the stand-in sends a code", pumpUntil(() -> bind.hasBoundMobile, 10000));
        // the user leaves to read the SMS, comes back and waits the countdown out
        screen.pause().stop().restart().resume();
        // Moves the main looper's clock 61 seconds ahead and runs what falls due, so the countdown
        // finishes without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue("the code can be asked for again", bind.verifyButton.isEnabled());
        bind.findViewById(R.id.verify_button).performClick();
        // A second code request; the progress dialog going away shows the reply has arrived and a
        // new countdown has begun.
        assertTrue(pumpUntil(() -> MobileBindActivity.getProgressDialog(bind) == null, 10000));
        // and leaves once more for a few seconds
        screen.pause().stop();
        // Three seconds pass while the screen is stopped. After the return the button must still
        // be disabled, so the new countdown kept running.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        screen.restart().resume();
        assertTrue("the new code's countdown still runs", !bind.verifyButton.isEnabled());
    }

    @Test
    public void weiboLoginAnsweredWithAnErrorShowsItAndLetsTheUserTryAgain() {
        LoginActivity login = setup(LoginActivity.class, loginFromMineTab());
        // Tapping the button disables it and shows the loading dialog until the SDK answers.
        login.weiboButton.performClick();
        assertTrue(!login.weiboButton.isEnabled() && login.loadingDialog.isShowing());
        // Weibo completes the authorisation with an error reply, e.g. the user declined it there.
        java.util.Map<String, String> auth = new java.util.HashMap<>();
        // The error reply's code and message are passed as the SDK would pass them. The test only
        // checks how the screen reacts.
        auth.put("errcode", "21330");
        auth.put("errmsg", "access_denied");
        new SocialLoginListener(login, SHARE_MEDIA.SINA).onComplete(SHARE_MEDIA.SINA, 0, auth);
        // Checked without pumping: the button is enabled again as soon as onComplete returns.
        assertTrue("the Weibo button can be tapped again", login.weiboButton.isEnabled());
        // The latest dialog must not be the loading dialog but an alert carrying the error
        // message.
        assertTrue("the error is shown", pumpUntil(() -> !login.loadingDialog.isShowing()
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != login.loadingDialog
                && "认证出错了".equals(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 5000));
    }

    @Test
    public void editProfileWithANewPhoto() throws Exception {
        loginAs(MOBILE, "zhoumo123");
        JsonObject me = storedUser(MOBILE);
        // The stored icon is saved so the finally block can restore it for other tests.
        String icon = me.get("icon").getAsString();
        try {
            UserFragment mine = mineTab();
            mine.getView().findViewById(R.id.user_edit_btn).performClick();
            UserProfileActivity profile = follow(mine.getActivity(), UserProfileActivity.class);
            profile.findViewById(R.id.layout_icon).performClick();
            Intent picker = shadowOf(profile).getNextStartedActivity();
            // The photo is picked through ACTION_GET_CONTENT. The result is fed back to the same
            // intent below.
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            // The phone's picker hands back a photo.
            java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
            // A 200 by 150 bitmap in one colour, written to the cache directory as PNG. PNG is
            // lossless and ignores the quality value of 100.
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(200, 150, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3399cc);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            // Delivers the picked file's URI as the picker's result, as if the user chose the
            // photo.
            shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
            assertTrue("the stand-in keeps the uploaded avatar",
                    pumpUntil(() -> me.get("icon").getAsString().contains("/upload/avatar/" + me.get("id").getAsLong() + "_"), 15000));
            // Fetches the picture over HTTP from the address the store now holds.
            java.net.HttpURLConnection avatar = (java.net.HttpURLConnection) new java.net.URL(me.get("icon").getAsString()).openConnection();
            byte[] served = avatar.getInputStream().readAllBytes();
            // Java bytes are signed, so & 0xff turns each into 0 to 255 before comparing. The file
            // needs more than two bytes.
            assertTrue("and serves the picture at its address", served.length > 2 && (served[0] & 0xff) == 0xff && (served[1] & 0xff) == 0xd8);
        } finally {
            me.addProperty("icon", icon);
        }
    }

    @Test
    public void changeTheGenderFromTheProfile() {
        loginAs(MOBILE, "zhoumo123");
        JsonObject me = storedUser(MOBILE);
        // The stored gender is saved so the finally block can restore it.
        String gender = me.get("gender").getAsString();
        try {
            UserFragment mine = mineTab();
            mine.getView().findViewById(R.id.user_edit_btn).performClick();
            UserProfileActivity profile = follow(mine.getActivity(), UserProfileActivity.class);
            android.widget.TextView shown = profile.findViewById(R.id.tv_gender);
            // The profile starts on the label of the gender stored for this player.
            assertEquals("女", shown.getText().toString());
            profile.findViewById(R.id.layout_gender).performClick();
            assertTrue("the choice shows", pumpUntil(() -> {
                CustomDialog dialog = (CustomDialog) profile.getSupportFragmentManager().findFragmentByTag(CustomDialog.TAG);
                return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
            }, 5000));
            CustomDialog dialog = (CustomDialog) profile.getSupportFragmentManager().findFragmentByTag(CustomDialog.TAG);
            // The choices are the only ListView found inside the dialog's window.
            android.widget.ListView choices = listIn(dialog.getDialog().getWindow().getDecorView());
            // Item 0 must store male and relabel the profile.
            choices.performItemClick(null, 0, 0);
            assertTrue("the stand-in keeps the new gender and the profile shows it",
                    pumpUntil(() -> "male".equals(me.get("gender").getAsString()) && "男".equals(shown.getText().toString()), 10000));
        } finally {
            me.addProperty("gender", gender);
        }
    }

    static android.widget.ListView listIn(android.view.View view) {
        // A depth-first search that returns the first ListView in child order, the view itself
        // included, or null when there is none.
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void searchHistoryIsKeptAndClearedFromSettings() {
        // Drops the cached history database instance, so this test does not reuse the one an
        // earlier test made.
        SearchHistoryDb.instance = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = setup(MainActivity.class, intent);
        SearchActivity search = setup(SearchActivity.class, new Intent(main, SearchActivity.class));
        search.searchInput.setText("亲子露营");
        // The keyboard's search action runs the search and records the keyword in the history.
        search.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // A second search screen must list the history with the newest keyword first.
        SearchActivity again = setup(SearchActivity.class, new Intent(main, SearchActivity.class));
        assertEquals(android.view.View.VISIBLE, again.historyTitle.getVisibility());
        assertEquals("亲子露营", again.historyAdapter.getItem(0));

        loginAs(MOBILE, "zhoumo123");
        ProfileAndSettingsActivity settings = setup(ProfileAndSettingsActivity.class,
                new Intent(main, ProfileAndSettingsActivity.class).putExtra("user_type", 0));
        settings.findViewById(R.id.setting_clear_search_history).performClick();
        // Waits for the database to hold no keyword among the 50 most recent.
        assertTrue("the history is cleared", pumpUntil(() -> SearchHistoryDb.getInstance().getRecentKeywords(50).isEmpty(), 5000));
        SearchActivity cleared = setup(SearchActivity.class, new Intent(main, SearchActivity.class));
        // With an empty history, the history title is hidden.
        assertEquals(android.view.View.GONE, cleared.historyTitle.getVisibility());
    }

    @Test
    public void aSearchAfterClearingTheHistoryOnTheSearchScreenShowsInIt() {
        SearchHistoryDb.instance = null;
        SearchActivity search = setup(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        // One ACTION_DOWN at 0,0, dispatched to the input after each search. The history list is
        // read after the last one.
        android.view.MotionEvent touch = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0);
        search.searchInput.setText("亲子露营");
        search.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        search.searchInput.dispatchTouchEvent(touch);
        // The footer clears the history on this screen.
        search.historyFooter.performClick();
        search.searchInput.setText("湿地观鸟");
        search.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        search.searchInput.dispatchTouchEvent(touch);
        // After the clearing, the second keyword must head the history list.
        assertEquals("湿地观鸟", search.historyList.getAdapter().getItem(0));
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheMessages() {
        loginAs(MOBILE, "zhoumo123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = setup(MainActivity.class, intent);
        // The unread count before the push. It must grow by exactly one.
        int unread = UnreadPrefs.getUnread(main, MainPresenter.KEY_UNREAD_MSG);
        // The Getui SDK hands a message to the intent service the app registered with it.
        Intent push = new Intent(main, GetuiIntentService.class).putExtra(GetuiIntentService.EXTRA_PAYLOAD,
                "{\"id\":\"88\",\"type\":\"message\",\"title\":\"订单通知\",\"content\":\"你的活动明天开始\",\"action\":\"inapp://message?message_type=operation\"}");
        // Builds the intent service, then runs its create and one start command with flags 0 and
        // start id 1, all on the test thread.
        Robolectric.buildService(GetuiIntentService.class, push).create().startCommand(0, 1);
        assertEquals(unread + 1, UnreadPrefs.getUnread(main, MainPresenter.KEY_UNREAD_MSG));
        android.app.NotificationManager manager = (android.app.NotificationManager)
                main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        java.util.List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification, whose title comes from the payload.
        assertEquals(1, shown.size());
        assertEquals("订单通知", shadowOf(shown.get(0)).getContentTitle().toString());
        // Reads the intent that the notification's PendingIntent wraps, which is the intent a tap
        // would start.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        // NotificationActivity routes the tap. It must start MessageActivity with message_type
        // operation, taken from the payload's action link.
        NotificationActivity routed = setup(NotificationActivity.class, tap);
        Intent next = shadowOf(routed).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("operation", next.getStringExtra("message_type"));
        MessageActivity messages = setup(MessageActivity.class, next);
        MessageListFragment list = (MessageListFragment) messages.getSupportFragmentManager()
                .findFragmentById(R.id.message_list_fragment_container);
        assertTrue("the operation messages list", pumpUntil(() -> list.adapter != null && list.adapter.getCount() > 0, 10000));
        // The first operation message is the one the server's data lists first.
        assertEquals("新年活动精选", list.adapter.getItem(0).getTitle());
    }

    @Test
    public void anExpiredSessionLogsOutAndTheMineTabAsksForLogin() {
        JsonObject user = new JsonObject();
        user.addProperty("type", "self");
        user.addProperty("nick", "过期玩家");
        user.addProperty("mobile", "13700137005");
        user.addProperty("passwd", "expired123");
        user.addProperty("mobile_auth", 1);
        // A throwaway account, so removing it below affects no other test.
        AppTestSupport.server().store().add("users", user);
        loginAs("13700137005", "expired123");
        // The account goes away on the server, so its session finds no user there (601).
        AppTestSupport.server().store().list("users").remove(user);
        int[] logouts = {0};
        app.event.EventListener counter = e -> logouts[0]++;
        app.event.EventBus.getInstance().subscribe("on_logout", counter);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = setup(MainActivity.class, intent);
        // Opening the mine tab requests the profile, and that answer must end the session.
        main.findViewById(R.id.rbt_user).performClick();
        assertTrue("the session ends", pumpUntil(() -> !UserSession.getInstance().isLoggedIn(), 10000));
        assertTrue("the mine tab asks for login", pumpUntil(() -> main.currentFragment instanceof NoLoginFragment, 10000));
        // The expiry must also drop the saved session token.
        assertEquals(null, UserSession.getInstance().appContext.getSharedPreferences("USER_SESSION", 0).getString("TOP_SESSION", null));
        // Two seconds for any duplicate logout event before the count is checked.
        pumpUntil(() -> false, 2000);
        app.event.EventBus.getInstance().unsubscribe("on_logout", counter);
        assertEquals("the expired session logs out once", 1, logouts[0]);
    }

    @Test
    public void theNextStartLogsInAgainFromTheSavedLogin() {
        loginAs(MOBILE, "zhoumo123");
        // The device's custom id before the restart. A new session must replace it.
        String before = DeviceIdProvider.getInstance().customId;
        StartActivity start = setup(StartActivity.class, null);
        // autoLoggedIn is read right after setup, so the splash must decide to log in from the
        // saved login while it is being created.
        assertTrue("the start logs in from the saved login", start.autoLoggedIn);
        assertTrue("with a new session", pumpUntil(() -> UserSession.getInstance().isLoggedIn()
                && !before.equals(DeviceIdProvider.getInstance().customId), 10000));
        assertEquals(MOBILE, UserSession.getInstance().getUser().getMobile());
        // The saved session token must equal the new custom id.
        assertEquals(DeviceIdProvider.getInstance().customId,
                UserSession.getInstance().appContext.getSharedPreferences("USER_SESSION", 0).getString("TOP_SESSION", null));
        // A first start also asks for the privacy agreement: its reply lands here, not in the next test.
        assertTrue(pumpUntil(() -> start.getSupportFragmentManager().findFragmentByTag(WebDialog.DIALOG_TAG) != null, 10000));
    }

    @Test
    public void theNextStartAfterARegistrationLogsInAgain() {
        String mobile = "13700137031";
        register(mobile, "weekend2031");
        // the app is closed, then started again
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        started.clear();
        String before = DeviceIdProvider.getInstance().customId;
        StartActivity start = setup(StartActivity.class, null);
        assertTrue("the start logs in from the registration's login", start.autoLoggedIn);
        assertTrue("with a new session", pumpUntil(() -> UserSession.getInstance().isLoggedIn()
                && !before.equals(DeviceIdProvider.getInstance().customId), 10000));
        assertEquals(mobile, UserSession.getInstance().getUser().getMobile());
        // the first start's privacy agreement: its reply lands here, not in the next test
        assertTrue(pumpUntil(() -> start.getSupportFragmentManager().findFragmentByTag(WebDialog.DIALOG_TAG) != null, 10000));
    }

    @Test
    public void resetAForgottenPasswordThenOnlyTheNewOneLogsIn() {
        String mobile = "13700137006";
        JsonObject user = new JsonObject();
        user.addProperty("type", "self");
        user.addProperty("nick", "忘记密码的玩家");
        user.addProperty("mobile", mobile);
        user.addProperty("passwd", "oldpass1");
        user.addProperty("mobile_auth", 1);
        user.addProperty("have_login_password", 1);
        // An account with a known old password that only this test changes.
        AppTestSupport.server().store().add("users", user);
        LoginActivity login = setup(LoginActivity.class, loginFromMineTab());
        ((CheckBox) login.findViewById(R.id.agreement)).setChecked(true);
        shadowOf(login).clickMenuItem(R.id.menu_text1);
        AccountLoginActivity account = follow(login, AccountLoginActivity.class);
        // forget_pwd starts the reset on a phone screen.
        account.findViewById(R.id.forget_pwd).performClick();
        ResetPwdPhoneActivity phone = follow(account, ResetPwdPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.mobile_edit)).setText(mobile);
        phone.findViewById(R.id.next_button).performClick();
        // The phone screen only moves on once the server has answered.
        assertTrue("the code is sent", pumpUntil(() -> shadowOf(phone).peekNextStartedActivity() != null, 10000));
        ResetPwdValidateActivity validate = follow(phone, ResetPwdValidateActivity.class);
        ((EditText) validate.findViewById(R.id.verify_edit)).setText(lastCode(mobile, "passwd"));
        validate.findViewById(R.id.next_button).performClick();
        assertTrue("the code is accepted", pumpUntil(() -> shadowOf(validate).peekNextStartedActivity() != null, 10000));
        ResetPwdEditActivity edit = follow(validate, ResetPwdEditActivity.class);
        ((EditText) edit.findViewById(R.id.pwd_edit)).setText("newpass99");
        ((EditText) edit.findViewById(R.id.pwd_confirm)).setText("newpass99");
        edit.findViewById(R.id.next_button).performClick();
        // The new password must replace the old one in the stored user.
        assertTrue("the stand-in keeps the new password", pumpUntil(() -> "newpass99".equals(user.get("passwd").getAsString()), 10000));

        ((EditText) account.findViewById(R.id.account_edit)).setText(mobile);
        ((EditText) account.findViewById(R.id.pwd_edit)).setText("oldpass1");
        account.findViewById(R.id.login).performClick();
        // The old password must be refused with its message and leave the session logged out.
        assertTrue("the old password is refused with its message",
                pumpUntil(() -> "密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(!UserSession.getInstance().isLoggedIn());
        ((EditText) account.findViewById(R.id.pwd_edit)).setText("newpass99");
        account.findViewById(R.id.login).performClick();
        // The login screen finishing is the sign that the new password was accepted.
        assertTrue("the new password logs in", pumpUntil(account::isFinishing, 10000));
        assertEquals(mobile, UserSession.getInstance().getUser().getMobile());
    }

    @Test
    public void deleteTheAccountFromAccountSecurity() {
        JsonObject user = new JsonObject();
        user.addProperty("type", "self");
        user.addProperty("nick", "要注销的玩家");
        user.addProperty("mobile", "13700137007");
        user.addProperty("passwd", "leaving1");
        user.addProperty("mobile_auth", 1);
        // A throwaway account that the test deletes.
        AppTestSupport.server().store().add("users", user);
        loginAs("13700137007", "leaving1");
        UserFragment mine = mineTab();
        mine.getView().findViewById(R.id.bar_left).performClick();
        ProfileAndSettingsActivity settings = follow(mine.getActivity(), ProfileAndSettingsActivity.class);
        settings.findViewById(R.id.layout_tel).performClick();
        AccountSecurityActivity security = follow(settings, AccountSecurityActivity.class);
        // layout_security_unregister opens the account deletion screen.
        security.findViewById(R.id.layout_security_unregister).performClick();
        UnsubscribeActivity unsubscribe = follow(security, UnsubscribeActivity.class);
        unsubscribe.findViewById(R.id.btn_close_account_button).performClick();
        assertTrue("the confirm dialog shows", pumpUntil(() -> {
            CustomDialog shown = (CustomDialog) unsubscribe.getSupportFragmentManager().findFragmentByTag(CustomDialog.TAG);
            return shown != null && shown.getDialog() != null && shown.getDialog().isShowing();
        }, 5000));
        CustomDialog dialog = (CustomDialog) unsubscribe.getSupportFragmentManager().findFragmentByTag(CustomDialog.TAG);
        // The confirm button is found in the dialog's window by its confirm_unsubscribe label.
        AppTestSupport.findByText(dialog.getDialog().getWindow().getDecorView(), unsubscribe.getString(R.string.confirm_unsubscribe)).performClick();
        // Gson's JsonObject compares by members, so this passes once no equal user remains in the
        // store.
        assertTrue("the stand-in deletes the account", pumpUntil(() -> !AppTestSupport.server().store().list("users").contains(user), 10000));
        assertTrue("the app logs out", pumpUntil(() -> !UserSession.getInstance().isLoggedIn(), 5000));
        // The result page counts as shown once its result view exists.
        assertTrue("the result page shows", pumpUntil(() -> unsubscribe.findViewById(R.id.tv_unsubscribe_result) != null, 5000));
    }

    @Test
    public void anotherUsersPageFromALinkShowsTheUserAndTheirReviews() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = setup(MainActivity.class, intent);
        // Opens the page of user 2 through an in-app link.
        InAppRouter.handleUri(main, android.net.Uri.parse("inapp://user?user_id=2"), null);
        UserActivity page = follow(main, UserActivity.class);
        OtherUserFragment other = (OtherUserFragment) page.contentFragment;
        assertTrue("the user's name shows", pumpUntil(() -> "探索家店长".equals(other.nameGenderView.getText().toString()), 10000));
        // Switches to the third page. Its list fragment is listFragments[2], and its adapter is
        // adapterType3.
        other.viewPager.setCurrentItem(2);
        OtherUserListFragment reviews = other.listFragments[2];
        assertTrue("the user's reviews list", pumpUntil(() -> reviews.adapterType3 != null && reviews.adapterType3.getCount() > 0, 10000));
        // Builds the first row with no view to reuse. Its visible texts must include the title of
        // the reviewed act.
        android.view.View row = reviews.adapterType3.getView(0, null, reviews.listView);
        assertTrue(AppTestSupport.visibleTexts(row).contains(reviews.adapterType3.getItem(0).getAct().title));
    }

    @Test
    public void anotherUsersPageAfterARotationShowsTheUserOnce() {
        MainActivity main = setup(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0));
        InAppRouter.handleUri(main, android.net.Uri.parse("inapp://user?user_id=2"), null);
        OtherUserFragment first = (OtherUserFragment) follow(main, UserActivity.class).contentFragment;
        assertTrue(pumpUntil(() -> "探索家店长".equals(first.nameGenderView.getText().toString()), 10000));
        // recreate destroys the page and builds it again, as a rotation does. get returns the new
        // instance.
        UserActivity page = (UserActivity) started.get(started.size() - 1).recreate().get();
        // Only one OtherUserFragment may exist after the recreation, so the profile is not shown
        // twice.
        assertEquals("one profile", 1, page.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OtherUserFragment).count());
        OtherUserFragment other = (OtherUserFragment) page.contentFragment;
        assertTrue("the user's name shows", pumpUntil(() -> "探索家店长".equals(other.nameGenderView.getText().toString()), 10000));
    }

    @Test
    public void shopOwnerMineTabShowsTheShopPage() {
        loginAs("13900139000", "shop123");
        UserFragment mine = mineTab();
        // A user type of 1 shows the shop page for this shop owner's account.
        assertTrue("the shop owner lands on the shop page", pumpUntil(() -> mine.getUserType() == 1, 10000));
        assertTrue("the React shop page starts", pumpUntil(() -> mine.reactStarted, 10000));
    }

    /** The settings screen of a logged-in player, opened from the mine tab. */
    ProfileAndSettingsActivity settingsOfAPlayer() {
        loginAs(MOBILE, "zhoumo123");
        UserFragment mine = mineTab();
        mine.getView().findViewById(R.id.bar_left).performClick();
        return follow(mine.getActivity(), ProfileAndSettingsActivity.class);
    }

    @Test
    public void feedbackFromSettingsReachesTheStandIn() {
        ProfileAndSettingsActivity settings = settingsOfAPlayer();
        settings.findViewById(R.id.setting_feedback).performClick();
        FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
        ((android.widget.RadioButton) feedback.findViewById(R.id.rbt_phone)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.editText)).setText("希望多一些雨天的室内活动");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("1380013");
        // menu_text1 submits. The check is local: the toast is read without pumping.
        shadowOf(feedback).clickMenuItem(R.id.menu_text1);
        assertEquals("手机号码格式错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_contact)).setText(MOBILE);
        shadowOf(feedback).clickMenuItem(R.id.menu_text1);
        assertTrue("the stand-in keeps the feedback", pumpUntil(() -> {
            // The feedback counts as kept once some stored suggestion has the typed text.
            for (com.google.gson.JsonElement e : AppTestSupport.server().store().list("suggestions")) {
                if ("希望多一些雨天的室内活动".equals(e.getAsJsonObject().get("content").getAsString())) return true;
            }
            return false;
        }, 10000));
        // its reply lands here, not in the next test
        assertTrue("the app thanks", pumpUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
    }

    @Test
    public void aboutFromSettingsOpensTheUserAgreement() {
        ProfileAndSettingsActivity settings = settingsOfAPlayer();
        settings.findViewById(R.id.setting_about_us).performClick();
        AboutActivity about = follow(settings, AboutActivity.class);
        about.findViewById(R.id.about_agreement).performClick();
        assertTrue("the user agreement opens", pumpUntil(() -> shadowOf(about).peekNextStartedActivity() != null, 10000));
        UserAgreementActivity agreement = follow(about, UserAgreementActivity.class);
        // The agreement address must be plain http.
        assertTrue(agreement.agreementUrl.startsWith("http://"));
    }

    @Test
    public void registerAShopFromSettingsShowsTheShopAgreementWithTheServiceContact() {
        ProfileAndSettingsActivity settings = settingsOfAPlayer();
        settings.findViewById(R.id.setting_register_shop).performClick();
        ShopIntroduceActivity intro = follow(settings, ShopIntroduceActivity.class);
        intro.findViewById(R.id.btn_next).performClick();
        assertTrue("the shop agreement opens", pumpUntil(() -> shadowOf(intro).peekNextStartedActivity() != null, 10000));
        UserAgreementActivity agreement = follow(intro, UserAgreementActivity.class);
        // The agreement screen opened from the shop introduction must offer the customer service
        // in its bar, found by that label.
        android.view.View contact = AppTestSupport.findByText(agreement.getWindow().getDecorView(), "联系客服");
        assertTrue("the bar offers the customer service", contact != null);
        contact.performClick();
        assertTrue("which opens the service's call dialog", pumpUntil(() -> {
            CustomDialog shown = (CustomDialog) agreement.getSupportFragmentManager().findFragmentByTag(CustomDialog.TAG);
            return shown != null && shown.getDialog() != null && shown.getDialog().isShowing();
        }, 5000));
    }

    @Test
    public void myComplaintFromItsLinkShowsTheServiceAnswer() {
        JsonObject order = new JsonObject();
        order.addProperty("order_num", "UT20260002");
        order.addProperty("user_id", 1);
        order.addProperty("activity_id", 1);
        AppTestSupport.server().store().add("orders", order);
        JsonObject complaint = new JsonObject();
        complaint.addProperty("order_num", "UT20260002");
        complaint.addProperty("user_id", 1);
        // Type -1 with its display text, as this complaint is stored.
        complaint.addProperty("type", -1);
        complaint.addProperty("type_show", "其他");
        complaint.addProperty("content", "集合地点找不到");
        complaint.addProperty("contact_number", MOBILE);
        // Creation time in epoch seconds.
        complaint.addProperty("createtime", System.currentTimeMillis() / 1000);
        AppTestSupport.server().store().add("complaints", complaint);
        try {
            loginAs(MOBILE, "zhoumo123");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
            MainActivity main = setup(MainActivity.class, intent);
            // The order_id parameter carries the order number.
            InAppRouter.handleUri(main, android.net.Uri.parse("inapp://order_complaints?order_id=UT20260002"), null);
            MyComplaintsActivity mine = follow(main, MyComplaintsActivity.class);
            assertTrue("the complaint shows", pumpUntil(() -> "集合地点找不到".equals(mine.complaintsContent.getText().toString()), 10000));
            assertTrue(mine.actName.getText().toString().contains("周末亲子自然探索营"));
            // The service's answer must be filled and the call menu shown.
            assertTrue("with the service's answer and its phone", mine.replyContent.getText().length() > 0 && mine.menuCallVisible);
        } finally {
            AppTestSupport.server().store().list("orders").remove(order);
            // Both records are removed so later tests see the stores as before.
            AppTestSupport.server().store().list("complaints").remove(complaint);
        }
    }

    @Test
    public void qqLoginWithAKnownMobileMergesIntoThatAccount() {
        JsonObject owner = new JsonObject();
        owner.addProperty("type", "self");
        owner.addProperty("nick", "老账号");
        owner.addProperty("mobile", "13700137008");
        owner.addProperty("passwd", "merge123");
        owner.addProperty("mobile_auth", 1);
        // An account that already owns the mobile that the QQ account will try to bind.
        AppTestSupport.server().store().add("users", owner);
        LoginActivity login = setup(LoginActivity.class, loginFromMineTab());
        // QQ reports its account under openid.
        MobileBindActivity bind = bindScreenAfterSocialLogin(login, SHARE_MEDIA.QQ, "openid", "qq7002", "qq-token-7002");
        JsonObject qqUser = null;
        for (com.google.gson.JsonElement e : AppTestSupport.server().store().list("users")) {
            if ("qq".equals(e.getAsJsonObject().get("type").getAsString())
                    && e.getAsJsonObject().toString().contains("qq7002")) qqUser = e.getAsJsonObject();
        }
        assertTrue("the stand-in made the QQ account", qqUser != null);
        ((EditText) bind.findViewById(R.id.mobile_edit)).setText("13700137008");
        bind.findViewById(R.id.verify_button).performClick();
        // the code is stored before the stand-in replies: wait for the reply too, or "next" asks for another code
        assertTrue("the stand-in sends a code", pumpUntil(() -> lastCode("13700137008", "bind") != null && bind.hasBoundMobile, 10000));
        ((EditText) bind.findViewById(R.id.verify_edit)).setText(lastCode("13700137008", "bind"));
        bind.findViewById(R.id.next_button).performClick();
        // Binding a number that belongs to another account shows an alert that offers to merge the
        // two.
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the number's account is offered for merging", ask != null && ask.isShowing());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject merged = qqUser;
        // After the merge the QQ account is gone and the old account's authlist holds the QQ id.
        assertTrue("the QQ account joins the old one", pumpUntil(() -> !AppTestSupport.server().store().list("users").contains(merged), 10000));
        assertTrue(owner.getAsJsonArray("authlist").toString().contains("qq7002"));
        assertTrue(pumpUntil(() -> UserSession.getInstance().isLoggedIn()
                && "13700137008".equals(UserSession.getInstance().getUser().getMobile()), 10000));
    }
}
