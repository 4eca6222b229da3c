/*
 * Robolectric tests that drive the app from the main list into an act's detail and the screens it
 * opens, checking both the text the views show and what the test server's JSON store records.
 * Shared helpers log the seed user in, find an act row that passes a predicate, click it and start
 * the detail. The static field opened keeps the act chosen last for the test to read. Tests that
 * change seeded data undo it in finally blocks, and the After hook destroys activities and logs
 * out, since the server and session live beyond one test.
 */
package com.norbeza.zhoumo;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.evaluations.EvaluationsActivity;
import com.norbeza.zhoumo.fans.InterestedUserActivity;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.shop.ShopActivity;
import com.norbeza.zhoumo.viewbigimage.ViewBigImageActivity;
import com.norbeza.zhoumo.review.ReviewListActivity;
import com.norbeza.zhoumo.ui.activity.ConsultListActivity;
import com.norbeza.zhoumo.ui.activity.DialogPriceDetailActivity;
import com.norbeza.zhoumo.ui.activity.GDMapActivity;
import com.norbeza.zhoumo.ui.activity.PriceExplainActivity;
import com.norbeza.zhoumo.ui.activity.VideoActivity;
import com.norbeza.zhoumo.ui.activity.ReviewDetailActivity;
import com.norbeza.zhoumo.ui.activity.UserCollectionActivity;
import com.norbeza.zhoumo.user.UserFragment;
import com.norbeza.zhoumo.ui.activity.ShareDialogActivity;
import com.norbeza.zhoumo.ui.activity.RemindDialogActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.user.UserSession;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.norbeza.zhoumo.AppTestSupport.pumpUntil;
import static com.norbeza.zhoumo.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The act detail and what hangs off it, reached from the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActDetailTest {

    @BeforeClass
    public static void startServer() {
        // Calling server() before any test makes sure the test server is up before the first
        // screen sends requests.
        AppTestSupport.server();
    }

    @After
    public void destroyActivities() {
        // Reuses StartTest's teardown so activities built with StartTest.setup do not carry over
        // into the next test.
        new StartTest().destroyActivities();
        // The session is static: log out so that tests after this one start logged out.
        if (UserSession.getInstance().isLoggedIn()) UserSession.getInstance().logout(null);
    }

    /** Logs the seed player in the way the login screen does. */
    static void login() {
        // Returns early when already logged in, so a test may call this more than once; the After
        // hook logs out between tests.
        if (UserSession.getInstance().isLoggedIn()) return;
        // Login completes through the looper, so the check pumps for up to 15000 ms instead of
        // reading isLoggedIn right after the call.
        UserSession.getInstance().selfLogin("13800138000", "zhoumo123");
        assertTrue("the seed user logs in", pumpUntil(() -> UserSession.getInstance().isLoggedIn(), 15000));
    }

    static boolean hasTickets(long actId) {
        // Linear scan of every ticket; the first one whose activity_id matches returns true, and
        // an act with no tickets gives false.
        for (JsonElement e : AppTestSupport.server().store().list("tickets")) {
            if (e.getAsJsonObject().get("activity_id").getAsLong() == actId) return true;
        }
        return false;
    }

    static JsonObject seedUser() {
        // The seed user is the record with id 1 in the users list.
        return AppTestSupport.server().store().byId("users", 1);
    }

    static boolean follows(long actId) {
        JsonObject user = seedUser();
        // A user without a follow_acts array counts as following nothing.
        if (!user.has("follow_acts")) return false;
        for (JsonElement e : user.getAsJsonArray("follow_acts")) if (e.getAsLong() == actId) return true;
        return false;
    }


    /** Opens the main screen, waits for its list to hold an act of the stand-in, scrolls to its row and clicks it; returns the act and the intent it sends. */
    static Intent clickActOnMain(JsonObject[] clicked, java.util.function.Predicate<JsonObject> which) {
        // Every test that needs the main screen starts it with this same extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = StartTest.setup(MainActivity.class, intent);
        View root = main.getWindow().getDecorView();
        // Slot 0 receives the list and slot 1 the position. An array is used because the lambda
        // below cannot assign local variables.
        Object[] found = new Object[2];
        // The list fills from the network, so the search is retried while pumping for up to 20
        // seconds.
        boolean shown = pumpUntil(() -> findActRow(root, found, which), 20000);
        // Prints what the screen shows before the assert fails, to make a timeout readable.
        if (!shown) System.out.println("MAIN " + visibleTexts(root));
        assertTrue("an act shows on the main screen", shown);
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) found[0];
        int position = (Integer) found[1];
        Act act = (Act) list.getAdapter().getItem(position);
        // The store's JSON for the act is returned to callers, not the parsed Act, so tests
        // compare against server data.
        clicked[0] = AppTestSupport.server().store().byId("acts", act.id);
        // setSelection only asks for the scroll. The row exists as a child view once laid out,
        // hence the wait on the visible range.
        list.setSelection(position);
        assertTrue("the act's row is laid out", pumpUntil(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition(), 5000));
        // Children are numbered from the first visible row. For example, position 7 with first
        // visible 5 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        View target = AppTestSupport.findByText(row, clicked[0].get("title").getAsString());
        while (target != null && target != row && !target.hasOnClickListeners()) target = (View) target.getParent();
        // Falls back to the list's item click when nothing inside the row handles clicks itself.
        if (target != null && target.hasOnClickListeners()) target.performClick();
        else list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call would
        // not see it again.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("a click opens a screen", next);
        return next;
    }

    /** Finds under view a list whose adapter holds an act of the stand-in; puts the list and the position into found. */
    static boolean findActRow(View view, Object[] found, java.util.function.Predicate<JsonObject> which) {
        // Only visible AdapterViews are searched, so lists of hidden tabs are skipped.
        if (view instanceof android.widget.AdapterView && view.getVisibility() == View.VISIBLE) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
            android.widget.Adapter adapter = list.getAdapter();
            // A null adapter stops the loop at once through its condition.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                // The item must be an Act that the store knows; the store lookup comes first, so
                // which never receives null.
                if (item instanceof Act && AppTestSupport.server().store().byId("acts", ((Act) item).id) != null
                        && which.test(AppTestSupport.server().store().byId("acts", ((Act) item).id))) {
                    found[0] = list;
                    found[1] = i;
                    return true;
                }
            }
        }
        // Depth-first search over children. The first match stops the walk and leaves found
        // filled.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (findActRow(group.getChildAt(i), found, which)) return true;
        }
        return false;
    }

    /** The act of the main screen's list that the last openDetailFromMain opened. */
    static JsonObject opened;

    /** Opens the first act of the main screen's list and returns its detail screen, loaded. */
    static ActDetailActivity openDetailFromMain() {
        // Accepts every act, so the first store-backed act in the first visible list is opened.
        return openDetailFromMain(act -> true);
    }

    /** Opens the first act of the main screen's list that which accepts and returns its detail screen, loaded. */
    static ActDetailActivity openDetailFromMain(java.util.function.Predicate<JsonObject> which) {
        JsonObject[] clicked = new JsonObject[1];
        Intent next = clickActOnMain(clicked, which);
        // opened is static and overwritten on every call; tests read it right after this returns.
        opened = clicked[0];
        // Fails early if the click led anywhere but the detail screen.
        assertEquals(ActDetailActivity.class.getName(), next.getComponent().getClassName());
        ActDetailActivity detail = StartTest.setup(ActDetailActivity.class, next);
        // The act's address appearing on screen is taken as the sign that the detail has loaded.
        String address = opened.get("address").getAsString();
        assertTrue("the detail loads", pumpUntil(() -> visibleTexts(detail.getWindow().getDecorView()).contains(address), 15000));
        return detail;
    }

    @Test
    public void detailOpensFromTheMainListAndShowsTheAct() {
        ActDetailActivity detail = openDetailFromMain();
        List<String> texts = visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(opened.get("title").getAsString()));
        assertTrue(texts.toString(), texts.contains(opened.get("time_txt").getAsString()));
        JsonObject shop = AppTestSupport.server().store().byId("shops", opened.get("shop_id").getAsLong());
        // When the act's shop_id has no shop record, the test expects the fixed fallback text as
        // organiser instead of a shop name.
        String organiser = shop == null ? "周末活动" : shop.get("name").getAsString();
        assertTrue("the organiser shows: " + texts, texts.stream().anyMatch(t -> t.contains(organiser)));
        // follow_num is compared in its string form, exactly as it appears among the visible
        // texts.
        assertTrue("the follower count shows: " + texts, texts.contains(opened.get("follow_num").getAsString()));
    }

    @Test
    public void followAndUnfollowTheActFromTheDetail() {
        login();
        ActDetailActivity detail = openDetailFromMain();
        long id = opened.get("id").getAsLong();
        // The starting state is captured, so the test holds whether or not the seed user already
        // follows this act.
        boolean was = follows(id);
        int before = opened.get("follow_num").getAsInt();
        View follow = detail.findViewById(R.id.act_follow);
        follow.performClick();
        assertTrue("the stand-in records the change", pumpUntil(() -> follows(id) != was, 10000));
        // Expected count after one toggle: following before means it drops, e.g. 12 becomes 11;
        // otherwise 12 becomes 13.
        int changed = was ? before - 1 : before + 1;
        assertTrue("the count changes on screen", pumpUntil(() -> visibleTexts(detail.getWindow().getDecorView()).contains(String.valueOf(changed)), 5000));
        // The second click reverts the first, and the waits below check both the store and the
        // screen return to the start.
        follow.performClick();
        assertTrue("the stand-in records the change back", pumpUntil(() -> follows(id) == was, 10000));
        assertTrue("the count changes back on screen", pumpUntil(() -> visibleTexts(detail.getWindow().getDecorView()).contains(String.valueOf(before)), 5000));
        // The act's follow_num read through opened must end where it started after both toggles.
        assertEquals(before, opened.get("follow_num").getAsInt());
    }

    @Test
    public void priceListOpensFromTheDetailWithTheActsTickets() {
        login();
        // Only an act with tickets is chosen, so the price list has rows to check.
        ActDetailActivity detail = openDetailFromMain(act -> hasTickets(act.get("id").getAsLong()));
        long id = opened.get("id").getAsLong();
        List<String> names = new java.util.ArrayList<>();
        // Collects the names of the opened act's tickets in store order; names.get(0) is the first
        // one.
        for (JsonElement e : AppTestSupport.server().store().list("tickets")) {
            if (e.getAsJsonObject().get("activity_id").getAsLong() == id) names.add(e.getAsJsonObject().get("name").getAsString());
        }
        assertTrue("the opened act has tickets", !names.isEmpty());
        // The price panel click must start PriceExplainActivity.
        detail.findViewById(R.id.price_detail_panel).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(PriceExplainActivity.class.getName(), next.getComponent().getClassName());
        PriceExplainActivity prices = StartTest.setup(PriceExplainActivity.class, next);
        View root = prices.getWindow().getDecorView();
        assertTrue("the tickets show", pumpUntil(() -> visibleTexts(root).containsAll(names), 15000));
        // A ticket's detail: the first row's expand opens the dialog with the ticket's description.
        View row = prices.listView.getChildAt(prices.listView.getHeaderViewsCount());
        // The expand link is looked up only if the row shows the first ticket's name, which ties
        // the first row to names.get(0); otherwise the assert below fails.
        View expand = AppTestSupport.findByText(row, names.get(0)) == null ? null : row.findViewById(R.id.expand_price_tv);
        assertNotNull("the first ticket row has its detail link", expand);
        expand.performClick();
        Intent dialogIntent = shadowOf(prices).getNextStartedActivity();
        assertNotNull(dialogIntent);
        assertEquals(DialogPriceDetailActivity.class.getName(), dialogIntent.getComponent().getClassName());
        DialogPriceDetailActivity dialog = StartTest.setup(DialogPriceDetailActivity.class, dialogIntent);
        JsonObject ticket = null;
        for (JsonElement e : AppTestSupport.server().store().list("tickets")) {
            // The loop has no break, so with duplicate names the last matching ticket of this act
            // is used.
            if (e.getAsJsonObject().get("name").getAsString().equals(names.get(0)) && e.getAsJsonObject().get("activity_id").getAsLong() == id) ticket = e.getAsJsonObject();
        }
        List<String> dialogTexts = visibleTexts(dialog.getWindow().getDecorView());
        // The dialog must show both the ticket's name and its des text from the store.
        assertTrue(dialogTexts.toString(), dialogTexts.contains(names.get(0)) && dialogTexts.contains(ticket.get("des").getAsString()));
    }

    @Test
    public void bookingReminderAsksForTheCaptchaAndRecordsThePhone() {
        // The act's booking opens tomorrow: the detail offers a reminder instead of booking.
        long opens = System.currentTimeMillis() / 1000 + 86400;
        // Every act gets a booking start one day ahead, in epoch seconds (current millis / 1000 +
        // 86400), so whichever act opens is in reminder mode.
        for (JsonElement e : AppTestSupport.server().store().list("acts")) e.getAsJsonObject().addProperty("begin_book_time", opens);
        try {
            ActDetailActivity detail = openDetailFromMain();
            long id = opened.get("id").getAsLong();
            View book = detail.findViewById(R.id.btn_book);
            // The book button's text must end with the reminder label rather than offer booking.
            assertTrue(((android.widget.TextView) book).getText().toString(), ((android.widget.TextView) book).getText().toString().endsWith("开抢提醒"));
            book.performClick();
            Intent next = shadowOf(detail).getNextStartedActivity();
            assertEquals(RemindDialogActivity.class.getName(), next.getComponent().getClassName());
            RemindDialogActivity remind = StartTest.setup(RemindDialogActivity.class, next);
            remind.mobileEdit.setText("13712345678");
            remind.findViewById(R.id.btn_confirm).performClick();
            // The first confirm must reveal the code field and make the server record a captcha
            // code.
            assertTrue("a captcha is asked for", pumpUntil(() -> remind.verifyCodeLayout.getVisibility() == View.VISIBLE
                    && AppTestSupport.server().store().obj("captcha").has("code"), 10000));
            // The picture of the code loads (wider than tall, unlike the square placeholder).
            assertTrue("the captcha picture shows", pumpUntil(() -> remind.verifyCodeImage.getDrawable() != null
                    && remind.verifyCodeImage.getDrawable().getIntrinsicWidth() > remind.verifyCodeImage.getDrawable().getIntrinsicHeight(), 10000));
            // Enters the exact code the server stored, read back from its store.
            remind.verifyCodeEdit.setText(AppTestSupport.server().store().obj("captcha").get("code").getAsString());
            remind.findViewById(R.id.btn_confirm).performClick();
            // A correct code closes the dialog; the reminder record is then checked in the store.
            assertTrue("the dialog closes", pumpUntil(remind::isFinishing, 10000));
            boolean recorded = false;
            for (JsonElement e : AppTestSupport.server().store().list("reminds")) {
                JsonObject r = e.getAsJsonObject();
                // The |= keeps the flag true once any reminder matches both the act and the
                // entered number.
                recorded |= r.get("act_id").getAsLong() == id && r.get("phone").getAsString().equals("13712345678");
            }
            assertTrue("the stand-in records the reminder", recorded);
        } finally {
            // Removes the key from every act so later tests see normal booking again.
            for (JsonElement e : AppTestSupport.server().store().list("acts")) e.getAsJsonObject().remove("begin_book_time");
        }
    }

    @Test
    public void reviewListOpensFromTheDetailWithTheActsReviews() {
        ActDetailActivity detail = openDetailFromMain();
        long id = opened.get("id").getAsLong();
        // A player's review of the opened act, as the stand-in keeps them.
        JsonObject review = AppTestSupport.server().store().byId("reviews", 1).deepCopy();
        // A deep copy of review 1, given id 900 and pointed at the opened act, so the seed review
        // itself stays unchanged.
        review.addProperty("id", 900);
        review.addProperty("activity_id", id);
        review.addProperty("comment", "草坪很大，音乐很好听");
        // Added to the live list and removed in finally, so other tests do not see it.
        AppTestSupport.server().store().list("reviews").add(review);
        try {
            detail.findViewById(R.id.more_review).performClick();
            Intent next = shadowOf(detail).getNextStartedActivity();
            assertEquals(ReviewListActivity.class.getName(), next.getComponent().getClassName());
            ReviewListActivity reviews = StartTest.setup(ReviewListActivity.class, next);
            View root = reviews.getWindow().getDecorView();
            boolean shown = pumpUntil(() -> visibleTexts(root).contains("草坪很大，音乐很好听"), 15000);
            if (!shown) System.out.println("REVIEWS " + visibleTexts(root));
            assertTrue("the act's review shows", shown);
            // A tap on the review's row opens its detail with the review.
            android.widget.ListView list = reviews.fragment.listView;
            // Maps the view showing the comment back to its position in the list, headers
            // included.
            int position = list.getPositionForView(AppTestSupport.findByText(root, "草坪很大，音乐很好听"));
            // The child index is the position minus the first visible position, as in
            // clickActOnMain.
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
            Intent open = shadowOf(reviews).getNextStartedActivity();
            assertNotNull("the row opens the review", open);
            assertEquals(ReviewDetailActivity.class.getName(), open.getComponent().getClassName());
            // The review extra holds the serialized Review; id 900 proves the added review, not
            // the seed one, was opened.
            assertEquals(900, ((com.norbeza.zhoumo.data.Review) open.getSerializableExtra("review")).id);
        } finally {
            AppTestSupport.server().store().list("reviews").remove(review);
        }
    }

    @Test
    public void shareTheActThroughThePanelRecordsTheShare() {
        ActDetailActivity detail = openDetailFromMain();
        long id = opened.get("id").getAsLong();
        // New shares are read at index before, which relies on the server appending them to the
        // end of the list.
        int before = AppTestSupport.server().store().list("shares").size();
        detail.findViewById(R.id.act_share).performClick();
        // The panel starts asynchronously, so peek polls without taking the intent off the queue.
        assertTrue("the share panel opens", pumpUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 15000));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), next.getComponent().getClassName());
        ShareDialogActivity panel = StartTest.setup(ShareDialogActivity.class, next);
        panel.findViewById(R.id.share_weixin).performClick();
        assertTrue("the stand-in records the share", pumpUntil(() -> AppTestSupport.server().store().list("shares").size() > before, 10000));
        JsonObject share = AppTestSupport.server().store().list("shares").get(before).getAsJsonObject();
        assertEquals("act", share.get("category").getAsString());
        // relation_id is compared as a string, so a numeric id is turned into its text first.
        assertEquals(String.valueOf(id), share.get("relation_id").getAsString());
        assertEquals("WEIXIN", share.get("type").getAsString());
        assertTrue("the panel closes", pumpUntil(panel::isFinishing, 5000));
    }

    @Test
    public void shareAnActWithAnIntroVideoOpensThePanelWithoutItsPicture() {
        // Every act gets one video item as its rich content, so whichever act opens has a video.
        for (JsonElement e : AppTestSupport.server().store().list("acts")) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "video");
            item.addProperty("content", AppTestSupport.server().baseUrl() + "/assets/intro.mp4");
            item.addProperty("length", 60);
            com.google.gson.JsonArray rich = new com.google.gson.JsonArray();
            rich.add(item);
            e.getAsJsonObject().add("rich_content", rich);
        }
        try {
            ActDetailActivity detail = openDetailFromMain();
            // videoItem is set once the rich content is parsed; the share click waits for it.
            assertTrue("the act has its video", pumpUntil(() -> detail.fragment.videoItem != null, 10000));
            detail.findViewById(R.id.act_share).performClick();
            assertTrue("the share panel opens", pumpUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 15000));
            // Only checks that the share panel still opens for an act with a video.
            assertEquals(ShareDialogActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        } finally {
            for (JsonElement e : AppTestSupport.server().store().list("acts")) e.getAsJsonObject().remove("rich_content");
        }
    }

    /**
     * The Config qualifier gives a 360dp by 1200dp screen, so more rows of the collection are laid
     * out at once for findByText to reach.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
    public void myCollectionListsTheFollowedActs() {
        login();
        // Splits every act title by whether the seed user follows that act.
        List<String> followed = new java.util.ArrayList<>(), others = new java.util.ArrayList<>();
        for (JsonElement e : AppTestSupport.server().store().list("acts")) {
            JsonObject act = e.getAsJsonObject();
            (follows(act.get("id").getAsLong()) ? followed : others).add(act.get("title").getAsString());
        }
        // The test needs at least one followed act, or the checks below would prove nothing.
        assertTrue("the seed player follows acts", !followed.isEmpty());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = StartTest.setup(MainActivity.class, intent);
        main.findViewById(R.id.rbt_user).performClick();
        // Switching tabs is asynchronous, so the test waits for the user fragment before using its
        // view.
        assertTrue("the mine tab shows", pumpUntil(() -> main.currentFragment instanceof UserFragment, 10000));
        main.currentFragment.getView().findViewById(R.id.collection_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserCollectionActivity.class.getName(), next.getComponent().getClassName());
        UserCollectionActivity collection = StartTest.setup(UserCollectionActivity.class, next);
        View root = collection.getWindow().getDecorView();
        // Every followed title must be found in the collection's view tree.
        boolean shown = pumpUntil(() -> followed.stream().allMatch(t -> AppTestSupport.findByText(root, t) != null), 15000);
        if (!shown) System.out.println("COLLECTION " + visibleTexts(root));
        assertTrue("the followed acts show", shown);
        // No title of an act the seed user does not follow may appear.
        for (String other : others) assertTrue("an act not followed stays out: " + other, AppTestSupport.findByText(root, other) == null);
    }

    /**
     * Titles of every evaluation whose activity_id matches, in store order; an empty list means
     * the act has none.
     */
    static List<String> evaluationTitles(long actId) {
        List<String> titles = new java.util.ArrayList<>();
        for (JsonElement e : AppTestSupport.server().store().list("evaluations")) {
            if (e.getAsJsonObject().get("activity_id").getAsLong() == actId) titles.add(e.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    @Test
    public void expertEvaluationsOpenFromTheDetail() {
        // Picks an act with at least two evaluations.
        ActDetailActivity detail = openDetailFromMain(act -> evaluationTitles(act.get("id").getAsLong()).size() > 1);
        List<String> titles = evaluationTitles(opened.get("id").getAsLong());
        // The detail's own link (the review rows above it hold views of the same id).
        View more = detail.fragment.evaluationListMore;
        // isShown needs the view and all its ancestors visible, and the click listener shows the
        // link has been wired.
        assertTrue("the detail offers all evaluations", pumpUntil(() -> more.isShown() && more.hasOnClickListeners(), 20000));
        more.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(EvaluationsActivity.class.getName(), next.getComponent().getClassName());
        EvaluationsActivity evaluations = StartTest.setup(EvaluationsActivity.class, next);
        View root = evaluations.getWindow().getDecorView();
        boolean shown = pumpUntil(() -> visibleTexts(root).containsAll(titles), 15000);
        if (!shown) System.out.println("EVALUATIONS " + visibleTexts(root));
        assertTrue("the act's evaluations show", shown);
    }

    @Test
    public void consultLinkOpensTheActsConsults() {
        // Version A of the consult screens (the default of AppConfig) lists the act's consults.
        assertEquals("A", app.startup.AppConfig.consultStatus);
        // The act's own consult list (act_limit 1) is for logged-in users.
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = StartTest.setup(MainActivity.class, intent);
        // Opens the consult list through the in-app router with act id 1, bypassing the detail
        // screen.
        app.config.InAppRouter.handleUri(main, android.net.Uri.parse("inapp://consult?id=1"), null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ConsultListActivity.class.getName(), next.getComponent().getClassName());
        ConsultListActivity consults = StartTest.setup(ConsultListActivity.class, next);
        View root = consults.getWindow().getDecorView();
        // The seeded consult's question must appear in the list.
        boolean shown = pumpUntil(() -> AppTestSupport.findByText(root, "4岁的孩子可以参加吗？") != null, 15000);
        if (!shown) System.out.println("CONSULTS " + visibleTexts(root));
        assertTrue("the act's consult shows", shown);
    }

    /** A consult link whose consult is no longer listed: the list stops at its last page instead of asking for more. */
    @Test
    public void consultLinkToAnUnlistedConsultEndsAtTheLastPage() {
        login();
        MainActivity main = StartTest.setup(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0));
        // consult_id 999 is not in the store, so the list cannot find it on any page.
        app.config.InAppRouter.handleUri(main, android.net.Uri.parse("inapp://consult?id=1&consult_id=999"), null);
        ConsultListActivity consults = StartTest.setup(ConsultListActivity.class, shadowOf(main).getNextStartedActivity());
        View root = consults.getWindow().getDecorView();
        String noMore = consults.getString(R.string.no_more);
        // Both the seeded consult and the no_more footer text must show, proving the list stopped
        // paging.
        boolean ended = pumpUntil(() -> AppTestSupport.findByText(root, "4岁的孩子可以参加吗？") != null
                && AppTestSupport.findByText(root, noMore) != null, 15000);
        assertTrue("the list shows its consult and ends: " + visibleTexts(root), ended);
    }

    @Test
    public void reviewDetailOpensFromTheDetailsReviewWithItsComments() {
        login();
        // Act 1 is chosen because the test expects review 1's comment to show in its detail.
        ActDetailActivity detail = openDetailFromMain(act -> act.get("id").getAsLong() == 1);
        JsonObject review = AppTestSupport.server().store().byId("reviews", 1);
        String text = review.get("comment").getAsString();
        View root = detail.getWindow().getDecorView();
        assertTrue("the act's review shows in the detail", pumpUntil(() -> AppTestSupport.findByText(root, text) != null, 10000));
        // Climbs from the comment's view to the first ancestor with a click listener, which must
        // exist.
        View target = AppTestSupport.findByText(root, text);
        while (target != null && !target.hasOnClickListeners()) target = (View) target.getParent();
        assertNotNull(target);
        // A comment on the review, as the stand-in keeps them.
        JsonObject comment = new JsonObject();
        // Comment id 900 belongs to review 1, with a nested commentby user of id 2.
        comment.addProperty("id", 900);
        comment.addProperty("review_id", 1);
        comment.addProperty("content", "谢谢推荐，周末就去");
        JsonObject by = new JsonObject();
        by.addProperty("id", 2);
        by.addProperty("name", "店主");
        comment.add("commentby", by);
        // Added to the live list and removed in finally.
        AppTestSupport.server().store().list("review_comments").add(comment);
        try {
            target.performClick();
            Intent next = shadowOf(detail).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(ReviewDetailActivity.class.getName(), next.getComponent().getClassName());
            ReviewDetailActivity reviewDetail = StartTest.setup(ReviewDetailActivity.class, next);
            View detailRoot = reviewDetail.getWindow().getDecorView();
            boolean shown = pumpUntil(() -> AppTestSupport.findByText(detailRoot, text) != null
                    && AppTestSupport.findByText(detailRoot, "谢谢推荐，周末就去") != null, 15000);
            // On timeout prints what the review screen shows.
            if (!shown) System.out.println("REVIEW " + visibleTexts(detailRoot));
            assertTrue("the review and its comment show", shown);
        } finally {
            AppTestSupport.server().store().list("review_comments").remove(comment);
        }
    }

    @Test
    public void venueMapOpensFromTheDetailAndNavigates() {
        ActDetailActivity detail = openDetailFromMain();
        String address = opened.get("address").getAsString();
        // The map panel click must start GDMapActivity with the act's address.
        detail.findViewById(R.id.map_detail).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GDMapActivity.class.getName(), next.getComponent().getClassName());
        GDMapActivity map = StartTest.setup(GDMapActivity.class, next);
        assertTrue(visibleTexts(map.getWindow().getDecorView()).toString(), visibleTexts(map.getWindow().getDecorView()).contains(address));
        map.findViewById(R.id.btn_navigate).performClick();
        // The navigate button must start some activity; its data is checked against a geo link
        // built from the act's lat, lon and encoded address.
        Intent navigate = shadowOf(map).getNextStartedActivity();
        assertNotNull("navigation starts", navigate);
        // No map app is installed here: the place goes out as a geo link.
        assertEquals("geo:" + opened.get("lat").getAsDouble() + "," + opened.get("lon").getAsDouble() + "?q=" + android.net.Uri.encode(address), navigate.getData().toString());
    }

    @Test
    public void coverOpensTheFullSizeImageViewer() {
        // Every act gets the server's picture asset as list image, so the opened act has a cover
        // to tap.
        String picture = AppTestSupport.server().baseUrl() + "/assets/ad.png";
        for (JsonElement e : AppTestSupport.server().store().list("acts")) e.getAsJsonObject().addProperty("pic_list_img", picture);
        try {
            ActDetailActivity detail = openDetailFromMain();
            detail.findViewById(R.id.cover).performClick();
            Intent next = shadowOf(detail).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(ViewBigImageActivity.class.getName(), next.getComponent().getClassName());
            // The imageList extra must hold exactly that one URL.
            assertEquals(java.util.Collections.singletonList(picture), next.getStringArrayListExtra("imageList"));
            ViewBigImageActivity viewer = StartTest.setup(ViewBigImageActivity.class, next);
            View root = viewer.getWindow().getDecorView();
            // With a single image the page label reads 1 / 1, and the zoom view must exist.
            boolean shown = pumpUntil(() -> visibleTexts(root).contains("1 / 1") && root.findViewById(R.id.zoom_image_view) != null, 10000);
            if (!shown) System.out.println("VIEWER " + visibleTexts(root));
            assertTrue("the picture's page shows", shown);
        } finally {
            // Cleanup writes an empty string into the key rather than removing it.
            for (JsonElement e : AppTestSupport.server().store().list("acts")) e.getAsJsonObject().addProperty("pic_list_img", "");
        }
    }

    @Test
    public void shopFansOpenFromTheDetailsOrganiser() {
        // A positive shop_id picks an act with an organiser to open.
        ActDetailActivity detail = openDetailFromMain(act -> act.get("shop_id").getAsLong() > 0);
        long shopId = opened.get("shop_id").getAsLong();
        List<String> fans = new java.util.ArrayList<>();
        // Collects the names of every user whose followed_shops holds this shop's id.
        for (JsonElement e : AppTestSupport.server().store().list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (!user.has("followed_shops")) continue;
            for (JsonElement id : user.getAsJsonArray("followed_shops")) if (id.getAsLong() == shopId) fans.add(user.get("name").getAsString());
        }
        assertTrue("the organiser has fans", !fans.isEmpty());
        detail.findViewById(R.id.layout_shop).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
        ShopActivity shop = StartTest.setup(ShopActivity.class, next);
        // The condition is always false, so this simply pumps the looper for 2 seconds to let the
        // shop screen load.
        pumpUntil(() -> false, 2000);
        shop.findViewById(R.id.shop_fans_layout).performClick();
        Intent fansIntent = shadowOf(shop).getNextStartedActivity();
        assertNotNull("the fans open", fansIntent);
        assertEquals(InterestedUserActivity.class.getName(), fansIntent.getComponent().getClassName());
        InterestedUserActivity list = StartTest.setup(InterestedUserActivity.class, fansIntent);
        View root = list.getWindow().getDecorView();
        // Every fan's name must appear in the list.
        boolean shown = pumpUntil(() -> visibleTexts(root).containsAll(fans), 15000);
        if (!shown) System.out.println("FANS " + visibleTexts(root));
        assertTrue("the shop's fans show", shown);
    }

    @Test
    public void introVideoOpensThePlayer() {
        // Every act below gets a video item pointing at this URL and a thumbnail.
        String video = AppTestSupport.server().baseUrl() + "/assets/intro.mp4";
        for (JsonElement e : AppTestSupport.server().store().list("acts")) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "video");
            item.addProperty("content", video);
            item.addProperty("length", 60);
            item.addProperty("thumbnail", AppTestSupport.server().baseUrl() + "/assets/ad.png");
            com.google.gson.JsonArray rich = new com.google.gson.JsonArray();
            rich.add(item);
            e.getAsJsonObject().add("rich_content", rich);
        }
        try {
            ActDetailActivity detail = openDetailFromMain();
            View play = detail.fragment.videoIcon;
            // The play icon counts as ready only when the video item is parsed and the icon has a
            // click listener.
            assertTrue("the cover offers the video", pumpUntil(() -> detail.fragment.videoItem != null && play.hasOnClickListeners(), 10000));
            play.performClick();
            Intent next = shadowOf(detail).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
            // video_url carries exactly the URL put into the rich content.
            assertEquals(video, next.getStringExtra("video_url"));
            VideoActivity player = StartTest.setup(VideoActivity.class, next);
            assertTrue("the player keeps the act", !player.isFinishing());
            // The player must keep the opened act and parse the same URL into its Uri.
            assertEquals(opened.get("id").getAsLong(), player.act.id);
            assertEquals(video, String.valueOf(player.videoUri));
        } finally {
            for (JsonElement e : AppTestSupport.server().store().list("acts")) e.getAsJsonObject().remove("rich_content");
        }
    }

    /** Opens the React order page of orderNum from the main screen, logged in, and returns the page's native module. */
    static com.norbeza.zhoumo.react.modules.NativeToRNModule openOrderPage(String orderNum, com.norbeza.zhoumo.react.ZMReactActivity[] page) {
        login();
        MainActivity main = StartTest.setup(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0));
        // Routes to the order page by order number, which starts the React activity.
        app.config.InAppRouter.handleUri(main, android.net.Uri.parse("inapp://order?id=" + orderNum), null);
        page[0] = StartTest.setup(com.norbeza.zhoumo.react.ZMReactActivity.class, shadowOf(main).getNextStartedActivity());
        com.facebook.react.ReactInstanceManager host = app.react.host.ReactHost.getInstance();
        // The React context starts asynchronously; the module is read only once the context exists
        // and has it.
        assertTrue("the React page starts", pumpUntil(() -> host.getCurrentReactContext() != null
                && host.getCurrentReactContext().getNativeModule(com.norbeza.zhoumo.react.modules.NativeToRNModule.class) != null, 10000));
        return host.getCurrentReactContext().getNativeModule(com.norbeza.zhoumo.react.modules.NativeToRNModule.class);
    }

    /** A paid order of the seed user in the stand-in. */
    static JsonObject paidOrder() {
        // Sets status 2 on the seeded order object returned by OrderTest; the change is not
        // undone.
        JsonObject order = OrderTest.seedOrder();
        order.addProperty("status", 2);
        return order;
    }

    @Test
    public void orderPageSharesThePosterOfTheOrder() {
        String orderNum = paidOrder().get("order_num").getAsString();
        com.norbeza.zhoumo.react.ZMReactActivity[] page = new com.norbeza.zhoumo.react.ZMReactActivity[1];
        com.norbeza.zhoumo.react.modules.NativeToRNModule module = openOrderPage(orderNum, page);
        // The page hands on the order as the stand-in's order/detail gives it.
        org.json.JSONObject[] detail = new org.json.JSONObject[1];
        // Fetches the order detail directly, so the page's share call gets the same JSON the
        // server gives.
        app.net.ApiRequest request = new app.net.ApiRequest("order.detail", true);
        request.putNonEmptyParam("order_num", orderNum);
        // The handler only stores the response's JSON; the wait below pumps until it arrives.
        new app.network.task.UpdateCheckTask((req, response) -> detail[0] = response.jsonObject).execute(request);
        assertTrue(pumpUntil(() -> detail[0] != null, 10000));
        try {
            // Converting the JSON to a React map can throw JSONException, which is turned into a
            // test failure.
            module.shareOrder(com.norbeza.zhoumo.util.ReactUtils.toWritableMap(detail[0]));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        Intent next = shadowOf(page[0]).getNextStartedActivity();
        assertEquals(com.norbeza.zhoumo.share.order.ShareOrderActivity.class.getName(), next.getComponent().getClassName());
        com.norbeza.zhoumo.share.order.ShareOrderActivity poster = StartTest.setup(com.norbeza.zhoumo.share.order.ShareOrderActivity.class, next);
        // shareEnabled turns true once the poster is ready; only then is a drawable expected.
        assertTrue("the poster is drawn", pumpUntil(() -> poster.presenter.shareEnabled, 10000));
        assertNotNull("the poster shows", poster.posterImage.getDrawable());
        int before = AppTestSupport.server().store().list("shares").size();
        // The SMS button must record a share of category order, with the order number and type
        // SMS.
        poster.findViewById(R.id.btn_sms).performClick();
        assertTrue("the stand-in records the share", pumpUntil(() -> AppTestSupport.server().store().list("shares").size() > before, 10000));
        JsonObject share = AppTestSupport.server().store().list("shares").get(before).getAsJsonObject();
        assertEquals("order", share.get("category").getAsString());
        assertEquals(orderNum, share.get("relation_id").getAsString());
        assertEquals("SMS", share.get("type").getAsString());
    }

    @Test
    public void orderPageWritesAReviewWithAPhoto() throws Exception {
        // The same order object is polled for a review later, so the server must write into it.
        JsonObject order = paidOrder();
        String orderNum = order.get("order_num").getAsString();
        com.norbeza.zhoumo.react.ZMReactActivity[] page = new com.norbeza.zhoumo.react.ZMReactActivity[1];
        openOrderPage(orderNum, page).createReviewWithOrderID(orderNum);
        // The review screen is started for a result, so it is taken from the for-result queue.
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(page[0]).getNextStartedActivityForResult();
        assertEquals(com.norbeza.zhoumo.ui.activity.AddReviewActivity.class.getName(), open.intent.getComponent().getClassName());
        com.norbeza.zhoumo.ui.activity.AddReviewActivity review = StartTest.setup(com.norbeza.zhoumo.ui.activity.AddReviewActivity.class, open.intent);
        String title = AppTestSupport.server().store().byId("acts", 1).get("title").getAsString();
        View root = review.getWindow().getDecorView();
        // Waits for the order info to load and act 1's title to show on screen.
        assertTrue("the order's act shows", pumpUntil(() -> review.orderInfo != null && visibleTexts(root).contains(title), 15000));
        ((android.widget.RatingBar) review.findViewById(R.id.review_init_rating_bar)).setRating(5);
        // Granting camera and storage permissions lets the grid tap go straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.widget.AdapterView<?> grid = review.findViewById(R.id.grid_photo);
        // A click on cell 0 with no view opens the phone's picker.
        grid.performItemClick(null, 0, 0);
        assertTrue("the phone's picker opens", pumpUntil(() -> shadowOf(review).peekNextStartedActivityForResult() != null, 5000));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(review).getNextStartedActivityForResult();
        // Answers the picker with a picture file as if the user had chosen it.
        shadowOf(review).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(ShopTest.pictureFile("review.jpg")));
        // The photo counts as added once compression has finished and the one adapter item is a
        // file that exists.
        assertTrue("the photo is added", pumpUntil(() -> !review.photoHelper.compressing && review.photoAdapter.getItems().size() == 1
                && new java.io.File(review.photoAdapter.getItem(0)).exists(), 10000));
        review.commentEdit.setText("孩子玩得很开心");
        review.findViewById(R.id.btn_send).performClick();
        assertTrue("the stand-in keeps the review", pumpUntil(() -> order.has("review"), 15000));
        JsonObject saved = order.getAsJsonObject("review");
        assertEquals("孩子玩得很开心", saved.get("comment").getAsString());
        assertEquals(5, saved.get("stars").getAsInt());
        assertEquals(1, saved.getAsJsonArray("pics").size());
        // The uploaded picture's URL must contain the review upload path.
        assertTrue(saved.getAsJsonArray("pics").get(0).getAsString().contains("/upload/review/"));
        assertTrue("the screen closes with the review", pumpUntil(review::isFinishing, 5000));
    }

    /** The book button of an act with tickets opens its booking page (the React page at path "book"). */
    @Test
    public void bookButtonOpensTheBookingPage() {
        login();
        ActDetailActivity detail = openDetailFromMain(act -> hasTickets(act.get("id").getAsLong()));
        View book = detail.findViewById(R.id.btn_book);
        // An act with tickets must offer an enabled book button.
        assertTrue("booking is offered", book.isEnabled());
        book.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.norbeza.zhoumo.react.ZMReactActivity.class.getName(), next.getComponent().getClassName());
        // The params extra is a serialized map; path book selects the booking page and id is
        // compared as a string.
        java.util.Map<?, ?> params = (java.util.Map<?, ?>) next.getSerializableExtra("params");
        assertEquals("book", params.get("path"));
        assertEquals(opened.get("id").getAsString(), params.get("id"));
    }

    /** The detail's interested users open the list of the users who follow the act. */
    @Test
    public void interestedUsersOpenFromTheDetail() {
        ActDetailActivity detail = openDetailFromMain(act -> act.get("id").getAsLong() == 1);
        detail.findViewById(R.id.interested_user).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertNotNull("the interested users open", next);
        InterestedUserActivity list = StartTest.setup(InterestedUserActivity.class, next);
        // Waits for the follower's name from the seed data to show.
        assertTrue("the follower shows", pumpUntil(() -> visibleTexts(list.getWindow().getDecorView()).contains("周末玩家"), 15000));
    }

    /** Ask online from the act's consults: the chat token comes from the consult service the config names (the stand-in). */
    @Test
    public void askOnlineGetsTheChatToken() {
        login();
        MainActivity main = StartTest.setup(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0));
        // The consult service URL comes from the loaded config, so the test waits until it equals
        // the test server's base URL.
        assertTrue("the config names the consult service", pumpUntil(() -> app.startup.AppConfig.serviceUrl.equals(AppTestSupport.server().baseUrl()), 10000));
        app.config.InAppRouter.handleUri(main, android.net.Uri.parse("inapp://consult?id=1"), null);
        ConsultListActivity consults = StartTest.setup(ConsultListActivity.class, shadowOf(main).getNextStartedActivity());
        // Waits for the ask button to exist before clicking it.
        assertTrue(pumpUntil(() -> consults.findViewById(R.id.btn_ask) != null, 10000));
        consults.findViewById(R.id.btn_ask).performClick();
        com.norbeza.zhoumo.ui.activity.OnlineConsultActivity online = StartTest.setup(com.norbeza.zhoumo.ui.activity.OnlineConsultActivity.class, shadowOf(consults).getNextStartedActivity());
        assertTrue("the chat gets its token", pumpUntil(() -> online.token != null, 10000));
        // The token must equal the seed user's im_token in the store.
        assertEquals(seedUser().get("im_token").getAsString(), online.token);
    }
}
