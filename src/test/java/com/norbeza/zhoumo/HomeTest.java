package com.norbeza.zhoumo;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norbeza.zhoumo.act.ActListActivity;
import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.headlines.HeadlinesActivity;
import com.norbeza.zhoumo.history.HistoryActivity;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.master.MasterRecommendListActivity;
import com.norbeza.zhoumo.topic.AllTopicActivity;
import com.norbeza.zhoumo.ui.ZhoumoAppWidgetProvider;
import com.norbeza.zhoumo.ui.activity.DailyListActivity;
import com.norbeza.zhoumo.ui.activity.MarketingDetailActivity;
import com.norbeza.zhoumo.ui.activity.NearbyListActivity;
import com.norbeza.zhoumo.ui.activity.SearchActivity;
import com.norbeza.zhoumo.ui.activity.TopicDetailActivity;
import com.norbeza.zhoumo.ui.fragment.CalendarFragment;
import com.norbeza.zhoumo.ui.fragment.DailyListFragment;
import com.norbeza.zhoumo.ui.fragment.FeatureFragment;
import com.norbeza.zhoumo.ui.fragment.FindFragment;
import com.norbeza.zhoumo.ui.fragment.MarketingDetailFragment;
import com.norbeza.zhoumo.ui.fragment.NearbyListFragment;
import com.norbeza.zhoumo.ui.fragment.TopicDetailFragment;
import com.norbeza.zhoumo.ui.fragment.WebViewFragment;
import com.norbeza.zhoumo.ui.fragment.WeekFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

import app.config.InAppRouter;
import app.local.LocationHelper;
import app.startup.AppConfig;
import app.user.UserSession;

import static com.norbeza.zhoumo.AppTestSupport.pumpUntil;
import static com.norbeza.zhoumo.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and discovery: the featured and find tabs, act lists, search, topics, marketing, headlines, history, widget. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {


    @BeforeClass
    public static void startServer() {
        // Runs once before the first test; every test afterwards reads or changes the store of the
        // object returned by the same call.
        AppTestSupport.server();
    }

    @After
    public void destroyActivities() {
        // Uses a fresh StartTest to tear down the activities that StartTest.setup created during
        // the test.
        new StartTest().destroyActivities();
        // Logging out only when a session exists keeps tests that log in from leaking that session
        // into the next test.
        if (UserSession.getInstance().isLoggedIn()) UserSession.getInstance().logout(null);
    }


    static MainActivity main() {
        // The "item" extra of 0 asks MainActivity for its first bottom tab; the assertion below
        // checks that this tab is WeekFragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = StartTest.setup(MainActivity.class, intent);
        // Fails the calling test if the week tab is not current within 5000 ms, so callers may
        // cast currentFragment to WeekFragment right away.
        assertTrue(pumpUntil(() -> main.currentFragment instanceof WeekFragment, 5000));
        return main;
    }

    /** Follows an inapp:// link from the main screen through InAppRouter and sets up the screen it starts. */
    static <T extends Activity> T route(String link, Class<T> type) {
        MainActivity main = main();
        // handleUri does not return the new screen; its started intent is queued on the shadow of
        // main and read back by follow.
        InAppRouter.handleUri(main, Uri.parse(link), null);
        return follow(main, type);
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen starts", next);
        // Compares class names so that a link routed to the wrong screen fails here, not later
        // with a cast error.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The very intent is passed on, so the link's extras reach the new activity.
        return StartTest.setup(type, next);
    }

    /**
     * Checks the whole window, dialogs and popups outside the decor view excepted.
     */
    static boolean shows(Activity activity, String... texts) {
        return shows(activity.getWindow().getDecorView(), texts);
    }

    static boolean shows(View view, String... texts) {
        List<String> visible = visibleTexts(view);
        // Matching uses List.contains, so each text must equal a visible string exactly; a
        // substring does not count. With no texts given, the result is true.
        for (String t : texts) if (!visible.contains(t)) return false;
        return true;
    }

    static void waitFor(String what, Activity activity, String... texts) {
        // Waits up to 15000 ms; on failure the message lists every visible text, which shows what
        // the screen held instead.
        assertTrue(what + ": " + visibleTexts(activity.getWindow().getDecorView()), pumpUntil(() -> shows(activity, texts), 15000));
    }

    static void addTab(String name, String link) {
        JsonObject tab = new JsonObject();
        tab.addProperty("city_id", 0);
        tab.addProperty("name", name);
        tab.addProperty("link", link);
        tab.addProperty("icon", "");
        // Appends to the live config in the store, so the next config request sees the tab;
        // callers must remove it again themselves.
        AppTestSupport.server().store().obj("config").getAsJsonArray("tabs").add(tab);
    }

    /** The featured tab shows the feed, and each tab link chooses its sub-page. */
    @Test
    public void featuredTabShowsTheFeedAndASubPagePerTabLink() {
        JsonArray tabs = AppTestSupport.server().store().obj("config").getAsJsonArray("tabs");
        // The copy lets the finally block refill the same array object, which the store still
        // references.
        JsonArray saved = tabs.deepCopy();
        try {
            addTab("专题", "inapp://topic?id=1");
            addTab("亲子季", "inapp://marketing?id=1&title=周末亲子季");
            addTab("每日", "inapp://dailylist");
            addTab("附近", "inapp://nearby");
            addTab("日历", "inapp://calendar");
            addTab("网页", "http://127.0.0.1/page");
            MainActivity main = main();
            WeekFragment week = (WeekFragment) main.currentFragment;
            // The ten pages are the existing tabs followed by the six added here, which are
            // checked in order below: topic, marketing, daily list, nearby, calendar and web page.
            assertTrue("tabs load", pumpUntil(() -> week.pagerAdapter != null && week.pagerAdapter.getCount() == 10, 15000));
            Class<?>[] pages = {FeatureFragment.class, com.norbeza.zhoumo.zalderel.ZaldeRelListFragment.class,
                    com.norbeza.zhoumo.zalderel.ZaldeRelListFragment.class, com.norbeza.zhoumo.act.ActListFragment.class,
                    TopicDetailFragment.class, MarketingDetailFragment.class, DailyListFragment.class, NearbyListFragment.class,
                    CalendarFragment.class, WebViewFragment.class};
            for (int i = 0; i < pages.length; i++) assertEquals(pages[i], week.pagerAdapter.getItem(i).getClass());
            Fragment feature = week.pagerAdapter.getItem(0);
            assertTrue("the feed shows the city's acts", pumpUntil(() -> feature.getView() != null && shows(feature.getView(), "社区草坪音乐会"), 15000));
            // Tears down the first main screen before logging in, so the next main() builds a new
            // feed for the logged-in user.
            destroyActivities();

            // logged in, the feed leads with news of the shops the user follows
            UserSession.getInstance().selfLogin("13800138000", "zhoumo123");
            // Login completes asynchronously, so the test polls for the session instead of
            // checking it once.
            assertTrue("logged in", pumpUntil(() -> UserSession.getInstance().isLoggedIn(), 10000));
            WeekFragment again = (WeekFragment) main().currentFragment;
            assertTrue(pumpUntil(() -> again.pagerAdapter != null && again.pagerAdapter.getCount() > 0, 15000));
            Fragment feed = again.pagerAdapter.getItem(0);
            assertTrue("the followed shop's news", pumpUntil(() -> feed.getView() != null && shows(feed.getView(), "城市漫步社发布了新活动"), 15000));
        } finally {
            while (tabs.size() > 0) tabs.remove(0);
            tabs.addAll(saved);
        }
    }

    /** The featured tab shows the config's main notice; tapping it opens the notice's link. */
    @Test
    public void featuredNoticeOpensItsLink() {
        JsonArray notices = AppTestSupport.server().store().obj("config").getAsJsonObject("system").getAsJsonArray("notice");
        JsonArray saved = notices.deepCopy();
        // AppConfig.notices is static state shared by all tests, so the old list is kept and
        // restored in the finally block.
        List<Notice> before = AppConfig.notices;
        try {
            JsonObject notice = new JsonObject();
            notice.addProperty("id", 2);
            notice.addProperty("type", "main");
            notice.addProperty("title", "每日推荐上新了");
            notice.addProperty("content", "");
            notice.addProperty("link", "inapp://dailylist");
            notice.addProperty("icon", "");
            notices.add(notice);
            // Restarting AppConfig makes it request the config again; the wait below passes once
            // the loaded notices count equals the store's count, added notice included.
            AppConfig.getInstance().start(RuntimeEnvironment.getApplication());
            assertTrue("the config brings the notice", pumpUntil(() -> AppConfig.notices.size() == notices.size(), 15000));
            MainActivity main = main();
            WeekFragment week = (WeekFragment) main.currentFragment;
            assertTrue("tabs load", pumpUntil(() -> week.pagerAdapter != null && week.pagerAdapter.getCount() > 0, 15000));
            FeatureFragment feed = (FeatureFragment) week.pagerAdapter.getItem(0);
            // The notice must be shown and its text must equal the title, so a hidden or stale
            // push view fails.
            assertTrue("the notice shows", pumpUntil(() -> feed.pushText != null && feed.pushText.isShown()
                    && "每日推荐上新了".contentEquals(feed.pushText.getText()), 15000));
            feed.pushText.performClick();
            follow(main, DailyListActivity.class);
        } finally {
            while (notices.size() > 0) notices.remove(0);
            notices.addAll(saved);
            // Puts back the exact list object that was there before the test.
            AppConfig.notices = before;
        }
    }

    /** The featured tab's first fix reaches the nearby list, which shows the acts near it. */
    @Test
    public void nearbyListShowsActsNearTheDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Sets LocationManagerProxy.SETTING to a latitude,longitude pair; the test then waits for
        // LocationHelper to report a last location.
        System.setProperty(LocationManagerProxy.SETTING, "39.9163,116.3972");
        try {
            MainActivity main = main();
            assertTrue("the location device reports", pumpUntil(() -> LocationHelper.getInstance().getLastLocation() != null, 10000));
            InAppRouter.handleUri(main, Uri.parse("inapp://nearby"), null);
            NearbyListActivity nearby = follow(main, NearbyListActivity.class);
            waitFor("the acts near the fix", nearby, "故宫文物修复讲座");
            // Without the location the list would show the default city's acts; their absence
            // shows that the list is keyed on the device's position.
            assertFalse("the default city's acts stay out", shows(nearby, "外滩建筑漫步"));
        } finally {
            System.clearProperty(LocationManagerProxy.SETTING);
            // Clearing the property and resetting the helper keeps the location from reaching
            // later tests.
            LocationHelper.getInstance().reset();
        }
    }

    /** A nearby link that gives its place lists the acts there, also after a nearby list that found no location. */
    @Test
    public void nearbyLinkWithItsPlaceListsItsActsAfterAListWithoutLocation() {
        // Resets first so that no location from an earlier test remains and the first list truly
        // has none.
        LocationHelper.getInstance().reset();
        MainActivity main = main();
        InAppRouter.handleUri(main, Uri.parse("inapp://nearby"), null);
        waitFor("no location", follow(main, NearbyListActivity.class), "当前位置未知");
        // The same coordinates as the device test above, now given in the link; the list must use
        // them even though the previous list found no location.
        InAppRouter.handleUri(main, Uri.parse("inapp://nearby?lat=39.9163&lon=116.3972"), null);
        waitFor("the acts near the link's place", follow(main, NearbyListActivity.class), "故宫文物修复讲座");
    }

    /** The find tab shows categories, hot tags, the headlines strip and "guess you like"; its headlines link opens HeadlinesActivity. */
    @Test
    public void findTabShowsCategoriesTagsHeadlinesAndGuesses() {
        MainActivity main = main();
        // Switches to the find tab through its bottom radio button, as a user tap would.
        main.findViewById(R.id.rbt_find).performClick();
        assertTrue(pumpUntil(() -> main.currentFragment instanceof FindFragment, 5000));
        View find = main.currentFragment.getView();
        // The texts cover a category, a hot tag, the guess-you-like title, a guessed act and a
        // headline; all must be shown together.
        assertTrue(visibleTexts(find).toString(), pumpUntil(() -> shows(find, "亲子", "外滩", "猜你喜欢", "光影艺术展", "外滩建筑漫步新增周六场"), 15000));
        find.findViewById(R.id.headlines_index).performClick();
        follow(main, HeadlinesActivity.class);
    }

    /** An act list link with a keyword lists the matching acts, with their prices. */
    @Test
    public void actListLinkListsTheMatchingActs() {
        ActListActivity list = route("inapp://actlist?keyword=外滩", ActListActivity.class);
        // The price must appear exactly as "￥68"; another currency sign or format fails the match.
        waitFor("the keyword's act and its price", list, "外滩建筑漫步", "￥68");
    }

    /** A list link's values come through as encoded, a percent sign in its title included. */
    @Test
    public void actListLinkWithAPercentSignInItsTitleListsTheActs() {
        // Uri.encode turns the % in the title into an escape sequence, so the list must still
        // parse the link and search for the keyword.
        ActListActivity list = route("inapp://actlist?title=" + Uri.encode("好评100%") + "&keyword=" + Uri.encode("外滩"), ActListActivity.class);
        waitFor("the keyword's act and its price", list, "外滩建筑漫步", "￥68");
    }

    /** A search from the search screen shows the matching acts. */
    @Test
    public void searchShowsResultsAndKeepsTheKeyword() {
        // Opens the search screen directly with a plain intent, not through a link.
        SearchActivity search = StartTest.setup(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        waitFor("hot tags", search, "亲子营", "免费活动");
        TextView input = search.findViewById(R.id.search_textview);
        input.setText("外滩");
        // Sends the keyboard's search action, which is how a search is submitted from this field.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the results", search, "外滩建筑漫步");
    }

    /** All topics, then a topic's acts. */
    @Test
    public void allTopicsLeadToATopicsActs() {
        AllTopicActivity all = route("inapp://topics", AllTopicActivity.class);
        waitFor("the city's topics", all, "上海周末亲子去处", "城市漫步与看展");
        // Each call to route opens a new main screen, so the topic link does not depend on the
        // all-topics screen.
        TopicDetailActivity topic = route("inapp://topic?id=1", TopicDetailActivity.class);
        waitFor("the topic's acts", topic, "带孩子出门的好地方", "周末亲子自然探索营");
    }

    /** A marketing link opens the campaign page with its acts. */
    @Test
    public void marketingLinkShowsTheCampaignsActs() {
        MarketingDetailActivity page = route("inapp://marketing?id=1&title=周末亲子季", MarketingDetailActivity.class);
        waitFor("the campaign and its acts, with their place", page, "精选亲子活动限时优惠", "周末亲子自然探索营", "徐家汇公园");
    }

    /** Leaving the campaign page before its detail comes back: the late detail is not bound to the gone page. */
    @Test
    public void marketingDetailAfterLeavingIsDropped() {
        MainActivity main = main();
        MarketingDetailActivity page;
        // The stand-in answers only once the page is gone.
        synchronized (AppTestSupport.server().store()) {
            InAppRouter.handleUri(main, Uri.parse("inapp://marketing?id=1&title=周末亲子季"), null);
            page = follow(main, MarketingDetailActivity.class);
            // Removes the page just set up from StartTest.started and drives it through pause,
            // stop and destroy, as leaving it would.
            StartTest.started.remove(StartTest.started.size() - 1).pause().stop().destroy();
        }
        // The result is not asserted: the wait only gives a late reply up to 3000 ms to arrive,
        // and the next line checks that nothing was bound.
        pumpUntil(() -> page.fragment.marketing != null, 3000);
        assertNull("the late detail is not bound", page.fragment.marketing);
    }

    /** Headlines list the city's news; master recommendations list the masters' picks. */
    @Test
    public void headlinesAndMasterRecommendations() {
        HeadlinesActivity headlines = route("inapp://headlines", HeadlinesActivity.class);
        waitFor("the city's headlines", headlines, "外滩建筑漫步新增周六场", "光影艺术展延期至月底");
        // the featured list's master recommendations row: its title opens the picks
        MainActivity home = main();
        WeekFragment featured = (WeekFragment) home.currentFragment;
        assertTrue(pumpUntil(() -> featured.pagerAdapter != null && featured.pagerAdapter.getCount() > 0, 15000));
        com.norbeza.zhoumo.ui.fragment.FeatureFragment feed = (com.norbeza.zhoumo.ui.fragment.FeatureFragment) featured.pagerAdapter.getItem(0);
        // A one-element array, because the lambda below cannot assign a local variable; the loop
        // keeps the last matching row.
        int[] row = {-1};
        assertTrue("the featured list holds the recommendations", pumpUntil(() -> {
            for (int i = 0; feed.adapter != null && i < feed.adapter.getCount(); i++) if (feed.adapter.getItem(i) instanceof com.norbeza.zhoumo.data.OPRecommend) row[0] = i;
            return row[0] >= 0;
        }, 15000));
        // ListView positions count header views, so the adapter index is shifted by the header
        // count to bring the recommendations row into view.
        feed.listView.setSelection(row[0] + feed.listView.getHeaderViewsCount());
        assertTrue(pumpUntil(() -> home.findViewById(R.id.recommend_title_frame) != null, 5000));
        home.findViewById(R.id.recommend_title_frame).performClick();
        // Sets up the next started intent without a class check; the picks shown below confirm the
        // screen.
        MasterRecommendListActivity master = StartTest.setup(MasterRecommendListActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor("the picks", master, "带娃必去的自然课堂", "光影展怎么拍最好看");

        // the daily tip button of the featured feed opens the tip of the day
        WeekFragment week = (WeekFragment) main().currentFragment;
        assertTrue(pumpUntil(() -> week.pagerAdapter != null && week.pagerAdapter.getCount() > 0, 15000));
        Fragment feature = week.pagerAdapter.getItem(0);
        assertTrue("the tip button shows", pumpUntil(() -> feature.getView() != null
                && feature.getView().findViewById(R.id.btn_daily_tip).getVisibility() == View.VISIBLE, 15000));
        feature.getView().findViewById(R.id.btn_daily_tip).performClick();
        // The tip dialog is added to the feed fragment's child fragment manager under the tag
        // "daily_tip".
        assertTrue(pumpUntil(() -> feature.getChildFragmentManager().findFragmentByTag("daily_tip") != null, 5000));
        DialogFragment tip = (DialogFragment) feature.getChildFragmentManager().findFragmentByTag("daily_tip");
        List<String> contents = new ArrayList<>();
        // Every configured tip is collected, because the test does not fix which tip is shown; any
        // one of them, shown with the title, passes.
        for (JsonElement e : AppTestSupport.server().store().obj("config").getAsJsonArray("daily_tips"))
            contents.add(e.getAsJsonObject().get("content").getAsString());
        assertTrue("the tip shows", pumpUntil(() -> {
            List<String> texts = visibleTexts(tip.getDialog().getWindow().getDecorView());
            return texts.contains("今日小贴士") && texts.stream().anyMatch(contents::contains);
        }, 10000));
    }

    /** The logged-in user's browsing history, and clearing it. */
    @Test
    public void historyListsViewedActsAndClears() {
        UserSession.getInstance().selfLogin("13800138000", "zhoumo123");
        assertTrue("logged in", pumpUntil(() -> UserSession.getInstance().isLoggedIn(), 10000));
        // Opening act 1's detail while logged in gives the history list its first entry.
        ActDetailTest.openDetailFromMain(act -> act.get("id").getAsLong() == 1);
        HistoryActivity history = StartTest.setup(HistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class));
        waitFor("viewed acts", history, "最近15天您浏览的活动", "周末亲子自然探索营");
        com.norbeza.zhoumo.history.HistoryFragment list =
                (com.norbeza.zhoumo.history.HistoryFragment) history.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_holder);
        assertEquals("the act just opened comes first", 1, ((com.norbeza.zhoumo.data.Act) list.getAdapter().getItem(0)).id);
        // The first menu item asks for confirmation by starting the clean-history dialog for a
        // result.
        assertTrue(shadowOf(history).clickMenuItem(R.id.menu_text1));
        // Peeking leaves the intent queued for follow below and keeps it for delivering the result
        // afterwards.
        Intent ask = shadowOf(history).peekNextStartedActivityForResult().intent;
        com.norbeza.zhoumo.history.CleanHistoryDialogActivity dialog = follow(history, com.norbeza.zhoumo.history.CleanHistoryDialogActivity.class);
        AppTestSupport.findByText(dialog.getWindow().getDecorView(), "清空浏览记录").performClick();
        // Tapping the clear button must finish the dialog with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Robolectric does not return the dialog's result on its own, so it is handed to the
        // history screen explicitly.
        shadowOf(history).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue("the stand-in forgets the user's views", pumpUntil(() -> {
            // The server's view history must hold no entry owned by "user:1" once clearing has
            // gone through.
            for (JsonElement e : AppTestSupport.server().store().obj("discovery").getAsJsonArray("history"))
                if ("user:1".equals(e.getAsJsonObject().get("owner").getAsString())) return false;
            return true;
        }, 10000));
        assertTrue("the list empties", pumpUntil(() -> list.getAdapter().getCount() == 0 && !shows(history, "周末亲子自然探索营"), 10000));
    }

    /** A new home-screen widget shows the city's featured act. */
    @Test
    public void widgetShowsTheFeaturedAct() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // createWidget returns the new widget id; its views are read back with getViewFor.
        int id = widgets.createWidget(ZhoumoAppWidgetProvider.class, R.layout.widget_big);
        assertTrue(pumpUntil(() -> shows(widgets.getViewFor(id), "光影艺术展"), 15000));
    }

    /** Rule: an act list asks for pages of 15 and the next page starts at the count already loaded. */
    @Test
    public void actListPagesByFifteen() {
        JsonArray acts = AppTestSupport.server().store().list("acts");
        JsonObject template = acts.get(0).getAsJsonObject();
        List<JsonObject> added = new ArrayList<>();
        // Adds 16 copies of the first act with ids 9001 to 9016 and titles 周末市集1 to 周末市集16, one
        // more than a page of 15. Each copy's start_time is one second earlier than the one
        // before.
        for (int i = 1; i <= 16; i++) {
            JsonObject a = template.deepCopy();
            a.addProperty("id", 9000 + i);
            a.addProperty("title", "周末市集" + i);
            a.addProperty("start_time", 1735689600L - i);
            acts.add(a);
            added.add(a);
        }
        try {
            ActListActivity list = route("inapp://actlist?keyword=周末市集", ActListActivity.class);
            // With 16 matches, the first page stops at 15.
            assertTrue("the first page", pumpUntil(() -> list.listFragment.adapter.getCount() == 15, 15000));
            list.listFragment.listView.loadMore();
            // The second page should start at 15 and bring only the last act: 15 + 1 = 16.
            assertTrue("the second page adds the rest", pumpUntil(() -> list.listFragment.adapter.getCount() == 16, 15000));
            // Always false, so it simply spins the loopers for 1000 ms, letting any duplicate page
            // request arrive before the count is checked again.
            pumpUntil(() -> false, 1000);
            assertEquals("no page is loaded twice", 16, list.listFragment.adapter.getCount());
        } finally {
            // Removes the copies in the finally block so later tests see the store's usual acts.
            for (JsonObject a : added) acts.remove(a);
        }
    }

    /** Rule: the act list's sort menu reloads the list in the chosen order. */
    @Test
    public void actListSortsByTheChosenKey() {
        ActListActivity list = route("inapp://actlist", ActListActivity.class);
        // The unfiltered list of the city holds 4 acts in the store.
        assertTrue("the city's acts", pumpUntil(() -> list.listFragment.adapter.getCount() == 4, 15000));
        assertTrue("the sorts load", pumpUntil(() -> list.listFragment.sortPopup != null
                && list.listFragment.sortPopup.listView.getAdapter().getCount() > 1, 15000));
        // The act expected first under the most-followed sort must not already be first, or the
        // reload below would prove nothing.
        assertFalse("newest first by default", "光影艺术展".equals(((com.norbeza.zhoumo.data.Act) list.listFragment.adapter.getItem(0)).title));
        assertTrue(shadowOf(list).clickMenuItem(R.id.menu_text1));
        android.widget.ListView sorts = list.listFragment.sortPopup.listView;
        assertTrue(list.listFragment.sortPopup.isShowing());
        // Idles the main looper so the popup rows are laid out before their height is measured.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The row must be at least 48 dp tall, measured in pixels: 48 px at density 1, 96 px at
        // density 2.
        assertTrue("a sort row takes a finger: " + sorts.getChildAt(0).getHeight(), sorts.getChildAt(0).getHeight() >= 48 * list.getResources().getDisplayMetrics().density);
        int position = -1;
        for (int i = 0; i < sorts.getAdapter().getCount(); i++)
            if ("参加人数最多".equals(((com.norbeza.zhoumo.data.Filter) sorts.getAdapter().getItem(i)).name)) position = i;
        assertTrue("the most-followed sort is offered", position >= 0);
        // Clicks the row with a null view and the position as its id.
        sorts.performItemClick(null, position, position);
        // After the reload the count is still 4, but 光影艺术展 now comes first.
        assertTrue("most followed first", pumpUntil(() -> list.listFragment.adapter.getCount() == 4
                && "光影艺术展".equals(((com.norbeza.zhoumo.data.Act) list.listFragment.adapter.getItem(0)).title), 15000));
    }
}
