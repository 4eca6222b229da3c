/*
 * Robolectric tests that walk whole user flows of the app against the shared StubServer from
 * AppTestSupport: city picking and location, web pages and their JavaScript bridges, React Native
 * pages and their native module, upgrade prompts, event sync, network loss and the debug location
 * screen. Each test builds its screens with StartTest.setup, then runs the main looper through
 * pumpUntil until the expected view, dialog or started intent appears. Screens are linked by hand:
 * the intent a screen started is read from its shadow, the next activity is built from it, and its
 * result is fed back with receiveResult. Shared state (the server's JSON store, system properties,
 * the location and session singletons, job enqueuers) is put back in finally blocks or in the
 * @After method.
 */
package com.norbeza.zhoumo;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.JobIntentService;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbeza.lib.ui.CustomDialog;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norbeza.lib.db.SQLiteWrapper;
import com.norbeza.lib.ui.UpgradeDialog;
import com.norbeza.zhoumo.data.Event;
import com.norbeza.zhoumo.data.manager.EventManager;
import com.norbeza.zhoumo.service.EventSyncService;
import com.norbeza.zhoumo.city.OpenCityActivity;
import com.norbeza.zhoumo.city.SearchCityActivity;
import app.user.UserSession;
import com.norbeza.zhoumo.ui.activity.UserProfileActivity;
import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.activity.StartActivity;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.react.modules.NativeToRNModule;
import com.norbeza.zhoumo.ui.activity.AboutActivity;
import com.norbeza.zhoumo.ui.activity.FakeLocationActivity;
import com.norbeza.zhoumo.ui.activity.LoginActivity;
import com.norbeza.zhoumo.ui.activity.PrivacyActivity;
import com.norbeza.zhoumo.ui.activity.ShopMessageActivity;
import com.norbeza.zhoumo.ui.activity.ProfileAndSettingsActivity;
import com.norbeza.zhoumo.ui.activity.WebViewActivity;
import com.norbeza.zhoumo.ui.fragment.WebViewFragment;
import com.norbeza.zhoumo.ui.fragment.WeekFragment;
import com.norbeza.zhoumo.widget.dialog.WebDialog;

import com.amap.api.location.LocationManagerProxy;

import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;
import app.jsbridge.WebViewBridge;
import com.norbeza.webviewjavascriptbridge.WebViewJavascriptBridge;
import app.react.host.ReactHost;
import app.local.LocationHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static com.norbeza.zhoumo.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** City and location, web pages and their bridge, React Native pages, upgrade, analytics: each job from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class CityWebTest {


    /**
     * Runs once before this class's tests, so the API host property points at the stub server
     * before any screen of any test is built.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** The support library keeps each job service's enqueuer, with the application of its first use, in a static map. */
    static void forgetJobEnqueuers() throws ReflectiveOperationException {
        // The field is private and static in JobIntentService, so it is reached by reflection; if
        // the support library names it differently, getDeclaredField throws and the @After method
        // of every test fails with it.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // After setAccessible, get(null) on the next line reads the static map; clearing it makes
        // the next enqueue build a new enqueuer bound to the current application instead of one
        // kept from an earlier test.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    /**
     * Runs after each test, failed ones included, so the next test starts without leftover
     * activities, fake location coordinates, location state or a logged-in user.
     */
    @After
    public void destroyActivities() throws ReflectiveOperationException {
        forgetJobEnqueuers();
        // StartTest.started is static, so a throwaway StartTest instance can run its cleanup over
        // the controllers that StartTest.setup recorded during this test.
        new StartTest().destroyActivities();
        // Removes the coordinates that locatedCityIsOfferedAndSwitchedTo and
        // fakeLocationFromTheAboutScreen hand to the location proxy, so later tests get no fix
        // unless they set one.
        System.clearProperty(LocationManagerProxy.SETTING);
        // Drops what the location singleton kept from this test, such as a current city chosen in
        // a picker.
        LocationHelper.getInstance().reset();
        // Only a session that is logged in is logged out, so a test that never logged in leaves
        // the session untouched.
        if (UserSession.getInstance().isLoggedIn()) UserSession.getInstance().logout(null);
    }

    /** Logs in by account and password through the session, as the account login screen does. */
    static void loginAs(String mobile, String passwd) {
        // selfLogin answers asynchronously, so the next line waits up to 10 s of real time for
        // isLoggedIn while pumpUntil runs the main looper and the request threads finish.
        UserSession.getInstance().selfLogin(mobile, passwd);
        assertTrue("logged in", pumpUntil(() -> UserSession.getInstance().isLoggedIn(), 10000));
    }

    /** Clicks the row of list that shows text. */
    static boolean clickRow(ListView list, String text) {
        // findByText returns the first visible TextView whose text equals text, searching only
        // views that exist; a ListView holds views only for rows on screen, so a row scrolled away
        // is not found.
        View view = AppTestSupport.findByText(list, text);
        // No row shows the text, so nothing is clicked and the caller's assert reports it.
        if (view == null) return false;
        while (view.getParent() != list) view = (View) view.getParent();
        // getPositionForView expects one of the list's direct children, which is why the loop
        // above climbs from the matched TextView up to the row view itself.
        int position = list.getPositionForView(view);
        // performItemClick calls the list's OnItemClickListener with the row, its adapter position
        // and the adapter's id for that position, as a tap would, and returns true only when a
        // listener was set and called.
        return list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }


    /** Clicks the view showing text, or the nearest parent of it that listens for clicks. */
    static boolean clickText(View root, String text) {
        View view = AppTestSupport.findByText(root, text);
        // The matched TextView often has no click listener of its own, so the walk climbs through
        // parents to the first one that has; a parent that is not a View, above the window's root,
        // ends the walk with null.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) return false;
        // performClick runs the listener found above and returns true when it did.
        return view.performClick();
    }

    /** Starts StartActivity on a first start (the splash locates the device), accepts the privacy agreement and returns the screen it opens next. */
    static Intent startThroughAgreement() {
        // StartTest.setup with a null intent builds StartActivity; the agreement dialog is added
        // to its fragment manager only later, so the next line waits up to 15 s for the dialog's
        // tag.
        StartActivity start = StartTest.setup(StartActivity.class, null);
        assertTrue("the agreement dialog shows", pumpUntil(() ->
                start.getSupportFragmentManager().findFragmentByTag(WebDialog.DIALOG_TAG) != null, 15000));
        // The fragment can exist before its Dialog is created and shown, so the next wait is for
        // the dialog itself; that wait has no assert, and the lines after it call getDialog()
        // directly.
        WebDialog dialog = (WebDialog) start.getSupportFragmentManager().findFragmentByTag(WebDialog.DIALOG_TAG);
        pumpUntil(() -> dialog.getDialog() != null && dialog.getDialog().isShowing(), 2000);
        // The button is matched by the start_to_use string resource, so the test follows the text
        // the user sees; clickText climbs to the view that listens.
        assertTrue(clickText(dialog.getDialog().getWindow().getDecorView(), start.getString(R.string.start_to_use)));
        // peekNextStartedActivity looks without taking, so the intent is still there for
        // getNextStartedActivity to take and return.
        assertTrue("the splash moves on", pumpUntil(() -> shadowOf(start).peekNextStartedActivity() != null, 15000));
        return shadowOf(start).getNextStartedActivity();
    }

    /**
     * Builds the main screen with the item extra set to 0 and waits until its current fragment is
     * a WeekFragment, the tab whose bar_left button the city tests use.
     */
    static MainActivity startMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = StartTest.setup(MainActivity.class, intent);
        assertTrue(pumpUntil(() -> main.currentFragment instanceof WeekFragment, 10000));
        return main;
    }

    /** The city button of the featured tab opens the picker (request 273); the chosen city comes back and shows on the button. */
    @Test
    public void featuredTabCityPickerSwitchesTheCity() {
        MainActivity main = startMain();
        TextView cityButton = main.findViewById(R.id.bar_left);
        assertNotNull(cityButton);
        // The click starts the picker for a result; Robolectric only records the start, so the
        // test builds the picker itself from the recorded intent.
        cityButton.performClick();
        // ShadowsHolder fails the test at once if no start for a result was recorded, and
        // otherwise keeps its intent and request code.
        ShadowsHolder next = new ShadowsHolder(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(OpenCityActivity.class.getName(), next.intent.getComponent().getClassName());
        // receiveResult below passes the same intent back, which is how Robolectric finds this
        // request code again for main's result handling.
        assertEquals(273, next.requestCode);

        // The picker runs in its own controller, separate from main, built from the very intent
        // main sent.
        OpenCityActivity picker = StartTest.setup(OpenCityActivity.class, next.intent);
        View root = picker.getWindow().getDecorView();
        // The city list comes from the stub server, so the test waits up to 15 s until some
        // visible view shows 成都.
        assertTrue("the cities of the stand-in show", pumpUntil(() -> AppTestSupport.findByText(root, "成都") != null, 15000));
        // Scrolled down the list, the current city's row shows its check.
        se.emilsjolander.stickylistheaders.StickyListHeadersListView cities = OpenCityActivity.getListView(picker);
        boolean checked = false;
        // Walks the row positions until the check is seen, or stops after the last row with
        // checked still false.
        for (int i = 0; !checked && i < cities.getCount(); i++) {
            // setSelection scrolls row i to the top; the idle lets the list lay out the rows now
            // on screen, and shownCheck then looks for a selected_iv that is shown and has a size,
            // which only laid-out rows have.
            cities.setSelection(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            checked = shownCheck(root);
        }
        assertTrue("the current city's row shows its check", checked);
        // Back to the top, so that the 成都 row has a view again before clickText searches the
        // visible views.
        cities.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(clickText(root, "成都"));
        // Choosing a city finishes the picker at once, with RESULT_OK as the next line checks.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        // The chosen city travels as a Serializable extra named city.
        assertEquals("成都", ((City) data.getSerializableExtra("city")).getName());

        // Hands the picker's result to main as if the picker had closed; the intent lets
        // Robolectric pair it with request 273.
        shadowOf(main).receiveResult(next.intent, Activity.RESULT_OK, data);
        assertTrue("the featured tab shows the chosen city", pumpUntil(() -> "成都".contentEquals(cityButton.getText()), 10000));
        // The test expects 11230 as the server's id for 成都, now the current city of the location
        // helper.
        assertEquals(11230, LocationHelper.getInstance().getCurrentCity().getId());
    }

    /**
     * Depth-first search for a selected_iv view that isShown, which needs every ancestor visible,
     * and has a non-zero width and height, which rules out a view never laid out; returns false
     * for an empty tree.
     */
    static boolean shownCheck(View view) {
        if (view.getId() == R.id.selected_iv && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shownCheck(((android.view.ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** Without the location permission the picker's located row offers 去设置, which opens the app's settings. */
    @Test
    public void pickerWithoutLocationOpensTheAppSettings() {
        // Opened directly, not for a result; this test grants no location permission, which
        // Robolectric leaves denied by default.
        OpenCityActivity picker = StartTest.setup(OpenCityActivity.class, new Intent(RuntimeEnvironment.getApplication(), OpenCityActivity.class));
        View root = picker.getWindow().getDecorView();
        // The located row gets its text only after the picker's location attempt, so it is waited
        // for up to 15 s.
        assertTrue("the located row offers the settings", pumpUntil(() -> AppTestSupport.findByText(root, "去设置") != null, 15000));
        assertTrue(clickText(root, "去设置"));
        // getNextStartedActivity takes the recorded intent; null means the click started nothing.
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertNotNull("去设置 opens a screen", next);
        // Only the action is compared, not the package Uri that comes with it.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
    }

    /** At the start the location device reports Hangzhou while Shanghai was the saved city; the featured tab offers the switch and applies it. */
    @Test
    public void locatedCityIsOfferedAndSwitchedTo() {
        // Granted before any screen starts, so the location step at the start has the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The location proxy reads these coordinates as the device's fix; the @After method clears
        // the property.
        System.setProperty(LocationManagerProxy.SETTING, "30.2741,120.1551");
        // The saved city is set to the default one, so the located fix and the saved city differ
        // when main starts.
        LocationHelper.saveLastCity(LocationHelper.getDefaultCity());
        // Main is built from the intent the splash started after the agreement, so it starts as
        // after a real first start.
        MainActivity main = StartTest.setup(MainActivity.class, startThroughAgreement());
        assertTrue(pumpUntil(() -> main.currentFragment instanceof WeekFragment, 10000));
        WeekFragment week = (WeekFragment) main.currentFragment;
        // The switch dialog lives in the week fragment's child fragment manager, not the
        // activity's, and counts only once its Dialog exists and is showing.
        assertTrue("the switch-city dialog shows", pumpUntil(() -> {
            Fragment f = week.getChildFragmentManager().findFragmentByTag(CustomDialog.TAG);
            return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing();
        }, 15000));
        DialogFragment dialog = (DialogFragment) week.getChildFragmentManager().findFragmentByTag(CustomDialog.TAG);
        View dialogRoot = dialog.getDialog().getWindow().getDecorView();
        // The dialog's visible texts serve as the failure message, so a failing run shows what the
        // dialog said.
        assertTrue(AppTestSupport.visibleTexts(dialogRoot).toString(), AppTestSupport.visibleTexts(dialogRoot).toString().contains("杭州"));
        assertTrue(clickText(dialogRoot, "切换城市"));
        TextView cityButton = main.findViewById(R.id.bar_left);
        assertTrue("the featured tab shows the located city", pumpUntil(() -> "杭州".contentEquals(cityButton.getText()), 10000));
        // The test expects 11050 as the server's id for 杭州 once the switch is applied.
        assertEquals(11050, LocationHelper.getInstance().getCurrentCity().getId());
    }

    /** The profile's location row opens the city search (request 17); the chosen city shows and is saved on the stand-in. */
    @Test
    public void profileCityFromTheCitySearch() {
        // The profile screen is opened with this account logged in; the @After method logs it out.
        loginAs("13800138000", "zhoumo123");
        UserProfileActivity profile = StartTest.setup(UserProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class));
        profile.findViewById(R.id.layout_location).performClick();
        // The location row starts the city search for a result, recorded with request code 17.
        ShadowsHolder next = new ShadowsHolder(shadowOf(profile).getNextStartedActivityForResult());
        assertEquals(SearchCityActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(17, next.requestCode);

        SearchCityActivity search = StartTest.setup(SearchCityActivity.class, next.intent);
        ListView list = search.findViewById(R.id.city_list);
        assertTrue("the cities of the stand-in show", pumpUntil(() -> AppTestSupport.findByText(list, "成都") != null, 15000));
        // The search list is a plain ListView with an item-click listener, so the row is clicked
        // as a list item through clickRow.
        assertTrue(clickRow(list, "成都"));
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // The search's own result intent is fed back to the profile, which shows the city and
        // sends it to the server.
        shadowOf(profile).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(AppTestSupport.visibleTexts(profile.getWindow().getDecorView()).contains("成都"));
        // Scans the server's users for this mobile: the wait ends with true only when that user
        // has address_id 11230; a user without the field, or no such user, keeps the wait going up
        // to 10 s.
        assertTrue("the stand-in keeps the user's city", pumpUntil(() -> {
            for (JsonElement e : AppTestSupport.server().store().list("users")) {
                JsonObject u = e.getAsJsonObject();
                if ("13800138000".equals(u.get("mobile").getAsString())) return u.has("address_id") && u.get("address_id").getAsLong() == 11230;
            }
            return false;
        }, 10000));
        // The session's copy of the user must reach the same address_id, so the app and the server
        // agree.
        assertTrue("the app takes the saved city", pumpUntil(() -> UserSession.getInstance().currentUser.getAddress_id() == 11230, 10000));
    }

    /** With no location known, the located row of the profile's city search offers 重试; tapping it locates again and is not taken as the user's city. */
    @Test
    public void profileCitySearchRetryIsNoCity() {
        loginAs("13800138000", "zhoumo123");
        UserProfileActivity profile = StartTest.setup(UserProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class));
        profile.findViewById(R.id.layout_location).performClick();
        // The search is built straight from the recorded intent; its request code is not checked
        // here.
        SearchCityActivity search = StartTest.setup(SearchCityActivity.class, shadowOf(profile).getNextStartedActivityForResult().intent);
        ListView list = search.findViewById(R.id.city_list);
        // No location fix is set in this test, so the located row shows 重试 instead of a city.
        assertTrue("the located row offers 重试", pumpUntil(() -> AppTestSupport.findByText(list, "重试") != null, 15000));
        assertTrue(clickText(list, "重试"));
        // Runs what the retry posted to the main looper before checking that the search stayed
        // open.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("the city search stays open", !search.isFinishing());
        // The other rows of the list are still there after the retry.
        assertTrue("the cities still show", AppTestSupport.findByText(list, "成都") != null);
    }

    /** The seed player's main screen on its channel tab, once the tab's web view is there. */
    static WebViewFragment playersChannelTab() {
        loginAs("13800138000", "zhoumo123");
        MainActivity main = startMain();
        // The channel button is clicked only after it turns visible, which the test allows 10 s
        // for.
        assertTrue("the channel of the stand-in shows", pumpUntil(() -> main.channelButton.getVisibility() == View.VISIBLE, 10000));
        // Switching to the channel tab makes main's currentFragment the channel's WebViewFragment.
        main.findViewById(R.id.rbt_channel).performClick();
        // The fragment's web view exists only once its view is built, so both the fragment type
        // and a non-null web view are waited for.
        assertTrue(pumpUntil(() -> main.currentFragment instanceof WebViewFragment && ((WebViewFragment) main.currentFragment).getMWebView() != null, 5000));
        return (WebViewFragment) main.currentFragment;
    }

    /** The channel tab shows the stand-in's channel page; the page's JS bridge asks for the user and gets the logged-in player. */
    @Test
    public void channelPageAndItsBridgeGiveTheUser() throws Exception {
        WebViewFragment channel = playersChannelTab();
        WebView webView = channel.getMWebView();
        assertTrue(AppTestSupport.visibleTexts(channel.getView()).contains("周末频道"));
        // The shadow keeps the last URL loaded; the channel page must be the server's /channel
        // address.
        assertEquals(AppTestSupport.server().baseUrl() + "/channel", shadowOf(webView).getLastLoadedUrl());

        // The object registered on the web view under BRIDGE_NAME, as the page's JavaScript would
        // reach it.
        Object bridge = shadowOf(webView).getJavascriptInterface(WebViewBridge.BRIDGE_NAME);
        // Looked up by reflection on the object's runtime class; setAccessible lets invoke reach a
        // public method of a class that may not be public.
        Method callHandler = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        callHandler.setAccessible(true);
        // Handler name, data and callback id, as a page's call passes them; cb_1 marks the answer
        // to look for.
        callHandler.invoke(bridge, "userInfo", "", "cb_1");
        // The bridge answers by loading a javascript: URL carrying the callback id, so the wait
        // watches the last loaded URL for cb_1.
        assertTrue("the bridge answers the page", pumpUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("cb_1"), 5000));
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:window.WebViewJavascriptBridge._handleMessageFromAndroid("));
        // The answer must carry the logged-in player's nickname, 周末玩家, the same nick the React
        // test reads.
        assertTrue(js, js.contains("周末玩家"));
    }

    /** The channel page calls a handler that the bridge has not registered: its callback is answered empty. */
    @Test
    public void channelPageCallToAnUnknownHandlerIsAnsweredEmpty() throws Exception {
        // Runs the shared check on the app's own bridge, by its registered name and its
        // callHandler method.
        assertUnknownHandlerIsAnsweredEmpty(playersChannelTab().getMWebView(), WebViewBridge.BRIDGE_NAME, "callHandler");
    }

    /** The other bridge a web view can carry answers a page's call to a handler it has not registered empty as well. */
    @Test
    public void javascriptBridgeCallToAnUnknownHandlerIsAnsweredEmpty() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // A bare Activity is built and set up only to hold the web view in a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(webView);
        // create is expected to register the interface named __wvjb__, which the helper then looks
        // up by that name.
        WebViewJavascriptBridge.create(webView);
        assertUnknownHandlerIsAnsweredEmpty(webView, "__wvjb__", "handleCallFromJs");
    }

    /** The page calls, through the web view's bridge interface and its method of that name, a handler that nobody registered: the callback gets an empty answer. */
    static void assertUnknownHandlerIsAnsweredEmpty(WebView webView, String bridgeName, String callMethod) throws ReflectiveOperationException {
        Object bridge = shadowOf(webView).getJavascriptInterface(bridgeName);
        Method call = bridge.getClass().getMethod(callMethod, String.class, String.class, String.class);
        call.setAccessible(true);
        // scanCode with cb_9 is the call under test; no data is sent.
        call.invoke(bridge, "scanCode", "", "cb_9");
        // The answer counts only once it shows up as a loaded javascript: URL containing cb_9,
        // since loaded URLs are all the shadow records.
        assertTrue("the bridge answers the page", pumpUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("cb_9"), 5000));
        // An empty answer appears as responseData set to the empty string in the JSON the bridge
        // sends.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().contains("\"responseData\":\"\""));
    }

    /** The channel page pays by Alipay (payType 1) through its bridge with no Alipay app installed: the progress dialog goes and 暂不可用 shows with 查看订单/取消. */
    @Test
    public void channelPagePayWithoutTheAppShowsItUnavailable() throws Exception {
        WebViewFragment channel = playersChannelTab();
        Object bridge = shadowOf(channel.getMWebView()).getJavascriptInterface(WebViewBridge.BRIDGE_NAME);
        Method callHandler = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        callHandler.setAccessible(true);
        // The page's call arrives on the web view's own thread, as on a phone.
        Thread page = new Thread(() -> {
            try {
                // Order number, payType and cost are all JSON strings, as the page sends them.
                callHandler.invoke(bridge, "pay", "{\"orderNum\":\"2026121700001\",\"payType\":\"1\",\"cost\":\"98\"}", "cb_pay");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        page.start();
        // join waits at most 5 s; the test goes on either way, and the dialog check below decides
        // the outcome.
        page.join(5000);

        // The unavailable dialog is looked up in the channel fragment's child fragment manager and
        // counts once showing.
        assertTrue("the unavailable dialog shows", pumpUntil(() -> {
            Fragment f = channel.getChildFragmentManager().findFragmentByTag(CustomDialog.TAG);
            return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing();
        }, 5000));
        View dialog = ((DialogFragment) channel.getChildFragmentManager().findFragmentByTag(CustomDialog.TAG)).getDialog().getWindow().getDecorView();
        List<String> texts = AppTestSupport.visibleTexts(dialog);
        // The unavailable message is matched through its string resource, the two buttons by their
        // literal texts.
        assertTrue(texts.toString(), texts.contains(channel.getString(R.string.hint_alipay_unavailable)) && texts.contains("查看订单") && texts.contains("取消"));
        // getProDialog must return the fragment's progress dialog, since isShowing is called on it
        // directly; it has to be hidden by now.
        assertTrue("the progress dialog is gone", !WebViewFragment.Companion.getProDialog(channel).isShowing());
    }

    /** The settings' privacy row opens the privacy page; its policy row opens the policy page that the stand-in serves in the web view. */
    @Test
    public void privacyPolicyFromSettingsOpensTheServedPage() throws Exception {
        // The settings screen is built with the user_type extra set to 0.
        ProfileAndSettingsActivity settings = StartTest.setup(ProfileAndSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileAndSettingsActivity.class).putExtra("user_type", 0));
        settings.findViewById(R.id.setting_privacy).performClick();
        // The privacy row starts PrivacyActivity normally, not for a result.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        PrivacyActivity privacy = StartTest.setup(PrivacyActivity.class, next);
        // The policy address comes from the server, so its row is clicked only after getPolicyUri
        // returns it.
        assertTrue("the policy's address arrives", pumpUntil(() -> PrivacyActivity.getPolicyUri(privacy) != null, 10000));
        privacy.findViewById(R.id.privacy_policy).performClick();
        Intent web = shadowOf(privacy).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page address travels as a Parcelable Uri extra named uri.
        String url = web.getParcelableExtra("uri").toString();
        // startsWith leaves room for query parameters after the path.
        assertTrue(url, url.startsWith(AppTestSupport.server().baseUrl() + "/assets/agreement/2.html"));
        // Fetches the page straight from the server over HTTP, outside the app, to check what that
        // address serves.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.startsWith("<!DOCTYPE html>") && page.contains("隐私政策"));
    }

    /** An order link opens the React Native page, which asks for login first; after it the page's native module serves the logged-in user. */
    @Test
    public void orderLinkOpensTheReactPageAfterLogin() {
        MainActivity main = startMain();
        // The router turns the inapp order link into a start of the React activity, recorded on
        // main.
        InAppRouter.handleUri(main, Uri.parse("inapp://order?id=2026121700001"), null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ZMReactActivity.class.getName(), intent.getComponent().getClassName());

        ZMReactActivity page = StartTest.setup(ZMReactActivity.class, intent);
        // With nobody logged in, the React page starts the login screen for a result as soon as it
        // is set up.
        ShadowsHolder login = new ShadowsHolder(shadowOf(page).getNextStartedActivityForResult());
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The newest controller StartTest recorded belongs to the React page built just above.
        ActivityController<?> pageController = StartTest.started.get(StartTest.started.size() - 1);
        // Paused and stopped as when the login screen covers the page.
        pageController.pause().stop();
        loginAs("13800138000", "zhoumo123");
        // The login result reaches the page while it is stopped, before restart and resume bring
        // it back to the front.
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
        pageController.restart().resume();

        // The React context is built in the background, and the module is looked up on it once it
        // exists.
        assertTrue("the React page starts", pumpUntil(() -> ReactHost.getInstance().getCurrentReactContext() != null
                && ReactHost.getInstance().getCurrentReactContext().getNativeModule(NativeToRNModule.class) != null, 10000));
        NativeToRNModule module = ReactHost.getInstance().getCurrentReactContext().getNativeModule(NativeToRNModule.class);
        // One-element array, so the callback lambda can store the arguments it receives.
        Object[][] answer = new Object[1][];
        // The module call is repeated on each round of the wait until some callback has stored its
        // arguments; this wait raises nothing, the assert after it does.
        pumpUntil(() -> {
            module.userWithcallback(args -> answer[0] = args);
            return answer[0] != null;
        }, 5000);
        assertNotNull("the page gets the user", answer[0]);
        // The first callback argument is a map whose nick must be the logged-in player's.
        assertEquals("周末玩家", ((ReadableMap) answer[0][0]).getString("nick"));
        assertTrue(!page.isFinishing());
    }

    /** A newer version on the stand-in offers the upgrade at the main screen's start; "update" downloads the apk and prompts its install. */
    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // The served apk is just these bytes; the downloaded file is compared with them byte for
        // byte.
        byte[] apk = "zhoumo-128.apk".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free local port, read back when the download url is
        // built.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/download/app.apk", ex -> {
            // The length header is the exact body size, then the body is written and the exchange
            // closed.
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        files.start();
        // The server's upgrade config is changed in place; the deep copy taken first lets the
        // finally block write the earlier values back.
        JsonObject upgrade = AppTestSupport.server().store().obj("config").getAsJsonObject("upgrade");
        JsonObject before = upgrade.deepCopy();
        // Version code 128 is offered as the newer version the test expects main to announce.
        upgrade.addProperty("version_code", 128);
        upgrade.addProperty("version_name", "6.5.0");
        upgrade.addProperty("changelog", "新增城市频道");
        upgrade.addProperty("url", "http://127.0.0.1:" + files.getAddress().getPort() + "/download/app.apk");
        try {
            MainActivity main = startMain();
            // The dialog fragment must also have its view, so its texts can be read.
            assertTrue("the upgrade dialog shows", pumpUntil(() -> main.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.TAG) != null
                    && main.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.TAG).getView() != null, 15000));
            View dialog = main.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.TAG).getView();
            List<String> texts = AppTestSupport.visibleTexts(dialog);
            assertTrue(texts.toString(), texts.contains("6.5.0") && texts.contains("新增城市频道"));
            assertTrue(clickText(dialog, "立即更新"));
            // The download runs in the background; the install prompt is the first started
            // activity whose action is ACTION_VIEW.
            assertTrue("the install prompt opens", pumpUntil(() -> {
                Intent next = shadowOf(main).peekNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            }, 15000));
            Intent install = shadowOf(main).getNextStartedActivity();
            // The MIME type Android uses for an apk install.
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The intent's data is a file path; the file's bytes must equal the served bytes.
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        } finally {
            files.stop(0);
            // Each key saved in the copy is written back with its earlier value.
            for (String key : before.keySet()) upgrade.add(key, before.get(key));
        }
    }

    /** The stand-in refuses an app older than it still serves (10000); the screen whose request was refused shows the forced upgrade dialog. */
    @Test
    public void tooOldAppIsRefusedAndOfferedTheUpgrade() {
        withPickerOfATooOldApp(picker -> {
            UpgradeDialog dialog = (UpgradeDialog) picker.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.TAG);
            // errorCode holds the code of the refusal the dialog was shown for.
            assertEquals("10000", dialog.errorCode());
            assertTrue(AppTestSupport.visibleTexts(dialog.getView()).contains("当前版本过低，请升级到最新版本"));
            // The refused city request must leave no city on the picker.
            assertNull("no city shows", AppTestSupport.findByText(picker.getWindow().getDecorView(), "成都"));
        });
    }

    /** Rule: the forced upgrade dialog that a rotation rebuilds keeps its message and its error code (10000), so "later" still posts the forced cancel. */
    @Test
    public void forcedUpgradeDialogAfterARotationKeepsItsMessage() {
        withPickerOfATooOldApp(picker -> {
            // recreate rebuilds the picker as a configuration change would and returns the new
            // activity instance.
            OpenCityActivity turned = (OpenCityActivity) StartTest.started.get(StartTest.started.size() - 1).recreate().get();
            // the restored dialogs, and the one the screen's new refusal shows
            for (android.support.v4.app.Fragment shown : turned.getSupportFragmentManager().getFragments()) {
                // Every upgrade dialog among the new picker's fragments must keep code and
                // message, whether restored or shown anew.
                if (!(shown instanceof UpgradeDialog)) continue;
                UpgradeDialog dialog = (UpgradeDialog) shown;
                assertEquals("10000", dialog.errorCode());
                assertTrue(AppTestSupport.visibleTexts(dialog.getView()).contains("当前版本过低，请升级到最新版本"));
            }
        });
    }

    /** Makes the stand-in refuse this app as too old, opens the city picker from the featured tab, waits for its upgrade dialog and runs the steps; the stand-in's upgrade settings are put back after. */
    private static void withPickerOfATooOldApp(java.util.function.Consumer<OpenCityActivity> steps) {
        MainActivity main = startMain();
        JsonObject upgrade = AppTestSupport.server().store().obj("config").getAsJsonObject("upgrade");
        JsonObject before = upgrade.deepCopy();
        // Together with the next line, version_code and min_version_code of 128 make the server
        // refuse this app's requests as too old.
        upgrade.addProperty("version_code", 128);
        upgrade.addProperty("min_version_code", 128);
        try {
            main.findViewById(R.id.bar_left).performClick();
            // Built from the intent main recorded; the picker's city request is the one the server
            // refuses.
            OpenCityActivity picker = StartTest.setup(OpenCityActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
            assertTrue("the upgrade dialog shows", pumpUntil(() -> picker.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.TAG) != null
                    && picker.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.TAG).getView() != null, 15000));
            // steps runs inside the try, so a failing assert in them still lets the finally block
            // restore the config.
            steps.accept(picker);
        } finally {
            for (String key : before.keySet()) upgrade.add(key, before.get(key));
        }
    }

    /** Rule: an app the user side still serves but below the merchant side's oldest version is refused on the merchant paths only (VERSION_UPGRADE), with the merchant's upgrade dialog. */
    @Test
    public void merchantPathsOfAnOlderAppAskForTheMerchantUpgrade() {
        // The shop message screen is opened with this account logged in.
        loginAs("13900139000", "shop123");
        MainActivity main = startMain();
        JsonObject upgrade = AppTestSupport.server().store().obj("config").getAsJsonObject("upgrade");
        JsonObject before = upgrade.deepCopy();
        upgrade.addProperty("version_code", 128);
        // Only shop_min_version_code is raised, so only the merchant paths should be refused.
        upgrade.addProperty("shop_min_version_code", 128);
        try {
            InAppRouter.handleUri(main, Uri.parse("inapp://shopmessage"), null);
            ShopMessageActivity inbox = StartTest.setup(ShopMessageActivity.class, shadowOf(main).getNextStartedActivity());
            assertTrue("the upgrade dialog shows", pumpUntil(() -> inbox.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.TAG) != null
                    && inbox.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.TAG).getView() != null, 15000));
            // The merchant refusal carries VERSION_UPGRADE as its code, unlike the 10000 of the
            // user-side refusal.
            assertEquals("VERSION_UPGRADE", ((UpgradeDialog) inbox.getSupportFragmentManager().findFragmentByTag(UpgradeDialog.TAG)).errorCode());
            // The inbox's question from the server must not have shown.
            assertNull("no question shows", AppTestSupport.findByText(inbox.getWindow().getDecorView(), "4岁的孩子可以参加吗？"));

            // A user-side screen opened from the same main still gets its cities while the
            // merchant side refuses.
            OpenCityActivity picker = StartTest.setup(OpenCityActivity.class, new Intent(main, OpenCityActivity.class));
            assertTrue("the user side still answers", pumpUntil(() -> AppTestSupport.findByText(picker.getWindow().getDecorView(), "成都") != null, 15000));
        } finally {
            for (String key : before.keySet()) upgrade.add(key, before.get(key));
        }
    }

    /** Taps on the featured tab are tracked; past ten events a sync job is queued, and the job sends the unsynced events to the stand-in in one batch. */
    @Test
    public void trackedEventsAreSyncedInOneBatch() throws Exception {
        loginAs("13800138000", "zhoumo123");
        MainActivity main = startMain();
        View cityButton = main.findViewById(R.id.bar_left);
        JobScheduler jobs = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Clears the enqueuers and any pending jobs before the clicks, so a job found below was
        // queued by these clicks.
        forgetJobEnqueuers();
        jobs.cancelAll();
        StringBuilder counts = new StringBuilder();
        // Eleven clicks, one past ten; counts records the tracker's event count after each click
        // for the failure message.
        for (int i = 0; i < 11; i++) {
            cityButton.performClick();
            counts.append(AnalyticsTracker.eventCount).append(' ');
        }
        // getPendingJob returns null when no job with that id is pending.
        assertNotNull("a sync job is queued; counts " + counts, jobs.getPendingJob(EventSyncService.JOB_ID));

        // Opens the same database the tracker writes, through the app's data store.
        SQLiteWrapper db = SQLiteWrapper.getInstance(ZhoumoApp.getInstance().getDataStore().database);
        // Taken before the sync, so the test knows which events must reach the server.
        List<Event> unsynced = EventManager.getAllUnsyncEvents(db);
        assertTrue(unsynced.size() > 0);
        // The service is built by Robolectric and its onHandleWork called directly, without the
        // JobScheduler running the job.
        EventSyncService service = Robolectric.buildService(EventSyncService.class).create().get();
        // onHandleWork is protected, so it is reached by reflection with setAccessible.
        Method onHandleWork = EventSyncService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        // Runs off the main thread, where JobIntentService does its work; join waits up to 15 s.
        Thread job = new Thread(() -> {
            try {
                onHandleWork.invoke(service, new Intent("on_running"));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        job.start();
        job.join(15000);

        // The assert expects null, not an empty list, once no unsynced event is left.
        assertNull("every event is marked synced", EventManager.getAllUnsyncEvents(db));
        // A copy taken under the stand-in's lock: other events may still be arriving on its thread.
        com.google.gson.JsonArray records;
        synchronized (AppTestSupport.server().store()) {
            records = AppTestSupport.server().store().list("records").deepCopy();
        }
        int clicks = 0;
        // Each event taken before the sync must match a stored record by id and by its name in
        // visit_page.
        for (Event event : unsynced) {
            boolean found = false;
            for (JsonElement e : records) {
                JsonObject r = e.getAsJsonObject();
                if (r.has("id") && r.get("id").getAsLong() == event.id && event.name.equals(r.get("visit_page").getAsString())) found = true;
            }
            assertTrue("the stand-in got " + event.name, found);
            // Counts the city button clicks among the synced events; at least one must be there.
            if ("change.city.click".equals(event.name)) clicks++;
        }
        assertTrue(clicks > 0);
    }

    /** Losing the network while the main screen shows offers the network settings; the settings button opens them. */
    @Test
    public void lostNetworkOffersTheSettings() {
        MainActivity main = startMain();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network infos are kept so the finally block can put them back.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        try {
            for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
                // Mobile and wifi are both set to disconnected and not connected.
                shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
            }
            // The connectivity change is broadcast by hand, so the app's receiver hears of the
            // lost network.
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertTrue("the no-network dialog shows", pumpUntil(() -> main.getSupportFragmentManager().findFragmentByTag(CustomDialog.TAG) != null
                    && ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(CustomDialog.TAG)).getDialog() != null, 5000));
            View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(CustomDialog.TAG)).getDialog().getWindow().getDecorView();
            assertTrue(AppTestSupport.visibleTexts(dialog).contains("没有网络就没办法下载文字图片了呢"));
            // The dialog's settings button must open the wifi settings.
            assertTrue(clickText(dialog, "打开网络设置"));
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        } finally {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        }
    }

    /** The about screen's hidden debug rows open the fake location map; locating there and saving makes the device's fix the app's location. */
    @Test
    public void fakeLocationFromTheAboutScreen() {
        AboutActivity about = StartTest.setup(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        View logo = about.findViewById(R.id.about_logo);
        // Three clicks and then a long click on the logo are the sequence that shows the debug
        // rows here.
        for (int i = 0; i < 3; i++) logo.performClick();
        assertTrue(logo.performLongClick());
        ListView rows = about.findViewById(R.id.about_list);
        // This wait has no assert; clickRow below fails if the row never shows.
        pumpUntil(() -> AppTestSupport.findByText(rows, "模拟位置") != null, 2000);
        assertTrue(clickRow(rows, "模拟位置"));
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(FakeLocationActivity.class.getName(), next.getComponent().getClassName());

        // Set before the fake location screen is built, so its locate button gets this fix.
        System.setProperty(LocationManagerProxy.SETTING, "39.9042,116.4074");
        FakeLocationActivity fake = StartTest.setup(FakeLocationActivity.class, next);
        fake.findViewById(R.id.btn_locate).performClick();
        // The screen's location field is set when the fix arrives.
        assertTrue("the map gets the device's fix", pumpUntil(() -> fake.location != null, 5000));
        fake.findViewById(R.id.btn_save).performClick();
        // Saving finishes the screen once the fix is handed to the location helper.
        assertTrue(fake.isFinishing());
        Location location = LocationHelper.getInstance().getCurrentLocation();
        assertNotNull(location);
        // The fix must match the set coordinates within 1e-6 degrees.
        assertEquals(39.9042, location.getLatitude(), 1e-6);
        assertEquals(116.4074, location.getLongitude(), 1e-6);
    }

    /** A React page opened by its in-app link from the main screen, and the page's native module once it runs. */
    static NativeToRNModule openReactPage(String query, ZMReactActivity[] page) {
        MainActivity main = startMain();
        InAppRouter.handleUri(main, Uri.parse("inapp://rn?" + query), null);
        // The activity is handed back through the one-element array page, and the module as the
        // return value.
        page[0] = StartTest.setup(ZMReactActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue("the React page starts", pumpUntil(() -> ReactHost.getInstance().getCurrentReactContext() != null
                && ReactHost.getInstance().getCurrentReactContext().getNativeModule(NativeToRNModule.class) != null, 10000));
        return ReactHost.getInstance().getCurrentReactContext().getNativeModule(NativeToRNModule.class);
    }

    /** A React page's request by path reaches the stand-in (method and path in their places) and hands on its result. */
    @Test
    public void reactPageRequestsByPath() {
        // The page itself isn't needed here, so a fresh array takes it.
        NativeToRNModule module = openReactPage("path=address", new ZMReactActivity[1]);
        Object[][] answer = new Object[1][];
        // GET and the path go in their own arguments; an empty map and an empty string fill the
        // other two.
        module.requestWithPath("GET", "activity/1/bookdata", com.facebook.react.bridge.Arguments.createMap(), "", args -> answer[0] = args);
        assertTrue("the page gets an answer", pumpUntil(() -> answer[0] != null, 10000));
        // The first callback argument is null on success, the second the answer, which must hold a
        // tickets array.
        assertNull(answer[0][0]);
        assertNotNull(((ReadableMap) answer[0][1]).getArray("tickets"));
    }

    /** The React booking page's phone check: the code button counts down, and the page's later calls on the native-modules queue still run. */
    @Test
    public void reactPagePhoneCheckCountsDown() {
        loginAs("13800138000", "zhoumo123");
        ZMReactActivity[] page = new ZMReactActivity[1];
        NativeToRNModule module = openReactPage("path=address", page);
        // authPhone opens the verify dialog for this number, and its code button is expected to
        // count down.
        module.authPhone("13700137000");
        // During the countdown the button reads seconds followed by 重新获取, for example 59s重新获取.
        assertTrue("the dialog's code button counts down", pumpUntil(() -> ZMReactActivity.getVerifyCodeButton(page[0]) != null
                && ZMReactActivity.getVerifyCodeButton(page[0]).getText().toString().matches("\\d+s重新获取"), 5000));
        ((android.widget.EditText) ZMReactActivity.getVerifyDialog(page[0]).findViewById(R.id.verify_edit)).setText("0000");
        // 0000 is sent as the wrong code; afterwards the verify button must be enabled again and
        // show its mobile_verify_btn text.
        ZMReactActivity.getVerifyButton(page[0]).performClick();
        assertTrue("a wrong code gives the verify button back", pumpUntil(() -> ZMReactActivity.getVerifyButton(page[0]).isEnabled()
                && page[0].getString(R.string.mobile_verify_btn).contentEquals(ZMReactActivity.getVerifyButton(page[0]).getText()), 5000));
        boolean[] ran = new boolean[1];
        // A task posted to the native-modules queue thread must still run after the verify steps.
        ReactHost.getInstance().getCurrentReactContext().runOnNativeModulesQueueThread(() -> ran[0] = true);
        assertTrue("the native-modules queue still runs", pumpUntil(() -> ran[0], 3000));
    }

    /** A React page's province picker: confirming the first rows sends province, city and district to the page. */
    @Test
    public void reactPageProvincePickerSendsTheAddress() {
        ZMReactActivity[] page = new ZMReactActivity[1];
        NativeToRNModule module = openReactPage("path=address", page);
        ReadableMap none = com.facebook.react.bridge.Arguments.createMap();
        // Empty maps for province, city and district, so the wheels start at their first rows.
        module.selectProvince(none, none, none);
        assertTrue("the wheels show", pumpUntil(() -> page[0].findViewById(R.id.area_options).getVisibility() == View.VISIBLE, 5000));
        // Confirms the first rows without turning any wheel.
        page[0].findViewById(R.id.area_confirm).performClick();
        // The emit to the page is seen in the log of the ReactContext tag, which must show
        // selectAddress with a district.
        assertTrue("the page gets the address", org.robolectric.shadows.ShadowLog.getLogsForTag("ReactContext").stream()
                .anyMatch(l -> l.msg.contains("emit[selectAddress") && l.msg.contains("district")));
    }

    /** A React page's province picker: a province without cities can be chosen, and confirming sends it to the page. */
    @Test
    public void reactPageProvinceWithoutCities() {
        app.local.DatabaseManager.getInstance().openDatabase("province_city.db"); // puts the bundled copy in place
        app.local.DatabaseManager.getInstance().closeDatabase("province_city.db");
        String db = RuntimeEnvironment.getApplication().getDatabasePath("province_city.db").getPath();
        // Opened read-write on the copy in the app's database folder, so the test can add a row.
        android.database.sqlite.SQLiteDatabase cities = android.database.sqlite.SQLiteDatabase.openDatabase(db, null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        // A province row of level 0 and parent 0 with no city rows under it, removed again in
        // finally.
        cities.execSQL("insert into city (id, name, level, parent_id) values (90, '台湾省', 0, 0)");
        try {
            ZMReactActivity[] page = new ZMReactActivity[1];
            NativeToRNModule module = openReactPage("path=address", page);
            ReadableMap none = com.facebook.react.bridge.Arguments.createMap();
            module.selectProvince(none, none, none);
            assertTrue("the wheels show", pumpUntil(() -> page[0].findViewById(R.id.area_options).getVisibility() == View.VISIBLE, 5000));
            // The added province is expected to be the last entry of the province list.
            page[0].provinceWheel.setCurrentItem(page[0].provinces.size() - 1);
            // A condition that never holds makes pumpUntil just run the looper for 0.5 s, letting
            // the wheel change settle.
            pumpUntil(() -> false, 500);
            page[0].findViewById(R.id.area_confirm).performClick();
            assertTrue("the page gets the province", org.robolectric.shadows.ShadowLog.getLogsForTag("ReactContext").stream()
                    .anyMatch(l -> l.msg.contains("emit[selectAddress") && l.msg.contains("台湾省")));
        } finally {
            // Deletes the added row before closing, so later tests see the bundled data again.
            cities.execSQL("delete from city where id = 90");
            cities.close();
        }
    }

    /** A web page asks for a photo (window.norbeza.choosePic): the picked photo is uploaded and its address handed to the page's callback. */
    @Test
    public void webPageUploadsAPickedPhoto() throws Exception {
        loginAs("13800138000", "zhoumo123");
        MainActivity main = startMain();
        // A URL on the server's own host is opened by the router in WebViewActivity.
        InAppRouter.handleUri(main, Uri.parse(AppTestSupport.server().baseUrl() + "/channel"), null);
        WebViewActivity page = StartTest.setup(WebViewActivity.class, shadowOf(main).getNextStartedActivity());
        // The web view belongs to the WebViewFragment placed in the activity's container.
        WebView webView = ((WebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.container)).getMWebView();
        // Camera and storage are granted, so choosePic can go on to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((WebViewFragment.JsInterface) shadowOf(webView).getJavascriptInterface("norbeza")).choosePic("onPic");
        // The picker is started for a result on the web activity, so the wait peeks there.
        assertTrue("the phone's picker opens", pumpUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null, 5000));
        // The picked photo is a picture file that ShopTest provides, sent back as the result's
        // data.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(ShopTest.pictureFile("web.jpg")));
        // The upload's address reaches the page as a javascript: call of the callback name given,
        // with a jpg under /upload/activity/.
        assertTrue("the page gets the uploaded photo", pumpUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl())
                .matches("javascript:onPic\\('http://.*/upload/activity/\\d+\\.jpg'\\)"), 15000));
    }

    /** A web link of the app's own host opens with the device id and the session; a page of another host opens as it is. */
    @Test
    public void webLinkOfAnotherHostGetsNoSession() {
        loginAs("13800138000", "zhoumo123");
        MainActivity main = startMain();
        InAppRouter.handleUri(main, Uri.parse(AppTestSupport.server().baseUrl() + "/channel"), null);
        // The data of the started intent is the URL after the router added its parameters.
        Uri own = shadowOf(main).getNextStartedActivity().getData();
        // The own-host link must carry both UUID and the session parameter.
        assertNotNull(own.toString(), own.getQueryParameter("UUID"));
        assertNotNull(own.toString(), own.getQueryParameter(InAppRouter.TOP_SESSION_KEY));

        // A host other than the server's.
        Uri other = Uri.parse("https://www.example.org/news?id=1");
        InAppRouter.handleUri(main, other, null);
        // Equal to the original Uri, so the router added nothing for another host.
        assertEquals(other, shadowOf(main).getNextStartedActivity().getData());
    }

    /**
     * Copies the intent and request code of a recorded start for a result, after asserting that
     * one was recorded at all.
     */
    static final class ShadowsHolder {
        final Intent intent;
        final int requestCode;

        ShadowsHolder(org.robolectric.shadows.ShadowActivity.IntentForResult result) {
            assertNotNull("a screen was started for a result", result);
            intent = result.intent;
            requestCode = result.requestCode;
        }
    }
}
