/*
 * Runs Robolectric tests over the order, payment, coupon and discount screens against an
 * in-process stub server, checking both what the screens show and the JSON records in the server's
 * store. Helpers log the seed user in (the session is static), open the main screen's mine tab and
 * click through to the screen under test. findContaining, shows and fill locate views by their
 * text. The store lives across tests, so tests that change shared records (coupon status, ticket
 * stock, extra marketing entries, seeded orders) put them back or remove them, mostly in finally
 * blocks. After each test, destroyActivities tears the activities down and logs out.
 */
package com.norbeza.zhoumo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.norbeza.zhoumo.coupon.NewCouponAnimateActivity;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.order.OrderListActivity;
import com.norbeza.zhoumo.order.OrderListFragment;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.react.modules.NativeToRNModule;
import com.norbeza.zhoumo.ui.activity.BookActivity;
import com.norbeza.zhoumo.ui.activity.BookPayActivity;
import com.unionpay.UPPayAssistEx;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.norbeza.zhoumo.ui.activity.ConfirmOrderActivity;
import com.norbeza.zhoumo.ui.activity.CouponActivity;
import com.norbeza.zhoumo.ui.activity.DiscountActivity;
import com.norbeza.zhoumo.ui.activity.UselessCouponActivity;
import com.norbeza.zhoumo.user.UserFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.user.UserSession;
import stubserver.StubServer;

import static com.norbeza.zhoumo.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders, payment and coupons, from the mine tab and the screens that lead to them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {


    @BeforeClass
    public static void startServer() {
        // The returned server is dropped; the call is made once, before any test, only for what
        // getting the shared server sets up.
        AppTestSupport.server();
    }

    @After
    public void destroyActivities() {
        // Reuses StartTest's teardown so activities from one test don't linger into the next.
        new StartTest().destroyActivities();
        // The session is static: log out so that tests after this one start logged out.
        if (UserSession.getInstance().isLoggedIn()) UserSession.getInstance().logout(null);
    }


    /** Logs the seed player in the way the login screen does. */
    static void login() {
        // Returning early when already logged in lets every test and helper call login freely
        // without logging in twice.
        if (UserSession.getInstance().isLoggedIn()) return;
        // The login finishes through the server's answer, not within this call, so the next line
        // pumps until the session reports logged in and fails after 15 s.
        UserSession.getInstance().selfLogin("13800138000", "zhoumo123");
        assertTrue("the seed user logs in", pumpUntil(() -> UserSession.getInstance().isLoggedIn(), 15000));
    }

    /** The mine tab of the main screen, logged in. */
    static UserFragment mineTab() {
        login();
        // The intent is built against the application context, as Robolectric's setup expects; the
        // tab is chosen afterwards by clicking the user radio button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = StartTest.setup(MainActivity.class, intent);
        main.findViewById(R.id.rbt_user).performClick();
        // The fragment switch happens after the click returns, so this pumps up to 10 s until
        // currentFragment is the UserFragment before casting it.
        assertTrue("the mine tab shows", pumpUntil(() -> main.currentFragment instanceof UserFragment, 10000));
        return (UserFragment) main.currentFragment;
    }

    /** Clicks the view with the id in the mine tab and returns the screen it starts. */
    static Intent clickInMine(int id) {
        return clickInMine(mineTab(), id);
    }

    /** Clicks the view with the id in the given mine tab and returns the screen it starts. */
    static Intent clickInMine(UserFragment mine, int id) {
        // Looks the id up only under the fragment's own view, so an id that also exists elsewhere
        // in the main screen is not matched.
        View view = mine.getView().findViewById(id);
        assertNotNull(view);
        view.performClick();
        Activity host = mine.getActivity();
        // The click may go through queued work before an activity starts, so this pumps for it;
        // peek leaves the intent queued, and the get on the next line removes and returns it.
        assertTrue(pumpUntil(() -> shadowOf(host).peekNextStartedActivity() != null, 5000));
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Matches by substring over every visible text, so shows(confirm, "￥199") is true for a row
     * reading "成人票￥199,1份" as well as for one reading exactly "￥199".
     */
    static boolean shows(Activity activity, String text) {
        return AppTestSupport.visibleTexts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    /** An unpaid order of the seed user, kept in the stand-in the way its order/create keeps one. */
    static JsonObject seedOrder() {
        // Each call adds a new order to the store and returns the same JsonObject the store holds;
        // tests then change fields on it (status, pay_type, created) to change the server's order
        // directly.
        StubServer server = AppTestSupport.server();
        JsonObject o = new JsonObject();
        long now = System.currentTimeMillis() / 1000;
        // The id comes from the store's own counter for the orders collection, so it cannot clash
        // with orders the app creates through the server.
        o.addProperty("id", server.store().nextId("orders"));
        // System.nanoTime makes each order number distinct, which matters because tests find
        // orders in lists and intents by order_num.
        o.addProperty("order_num", "T" + System.nanoTime());
        // User 1 is the seed user that login uses; ordersOfTheSeedUser counts by this same id.
        o.addProperty("user_id", 1);
        o.addProperty("activity_id", 1);
        o.addProperty("ticket_id", 101);
        o.addProperty("ticket_num", 1);
        // Schedule 1001 and its time slot are the ones bookOneAdultTicket picks and
        // discountsForTwoAdultTickets passes as schedule_id.
        JsonObject schedule = new JsonObject();
        schedule.addProperty("id", 1001);
        schedule.addProperty("date", "2030-06-01");
        schedule.addProperty("my_list_date", "2030-06-01");
        schedule.addProperty("time_start", "09:30");
        schedule.addProperty("time_end", "12:00");
        o.add("schedule", schedule);
        // With no discount and no coupon, cost equals total_cost: 199 − 0 = 199.
        o.addProperty("total_cost", 199.0);
        o.addProperty("discount", 0.0);
        o.addProperty("cost", 199.0);
        o.addProperty("coupon_id", 0);
        o.addProperty("phone", "13800138000");
        o.addProperty("pay_type", 1);
        // Status 1 is what the pay tests assert is left unchanged when a payment fails, and the
        // to-pay badge counts it.
        o.addProperty("status", 1);
        // Seconds since the epoch; the countdown test moves this back to leave little time to pay.
        o.addProperty("created", now);
        server.store().add("orders", o);
        return o;
    }

    @Test
    public void allOrdersFromTheMineTabListTheUsersOrders() {
        // An unpaid order, which falls under the first tab and its badge.
        JsonObject order = seedOrder();
        // A paid order still ahead, one attended, and one attended and reviewed (as review/create leaves it).
        JsonObject ahead = seedOrder();
        ahead.addProperty("status", 2);
        JsonObject attended = seedOrder();
        attended.addProperty("status", 3);
        // A schedule date already past marks this order as attended, which puts it under the
        // to-review tab.
        attended.getAsJsonObject("schedule").addProperty("date", "2025-01-04");
        JsonObject reviewed = seedOrder();
        reviewed.addProperty("status", 3);
        // Attaching an existing review record and review_status makes this order look reviewed, so
        // the to-review tab must leave it out.
        reviewed.add("review", AppTestSupport.server().store().byId("reviews", 1));
        reviewed.addProperty("review_status", "append");
        // The mine tab's badges count the orders of 待付款, 待参加 and 待评价.
        UserFragment mine = mineTab();
        // The three badges are in the same order as the pager's first three tabs; the loops below
        // pair badge i with tab i.
        View[] badges = {mine.getView().findViewById(R.id.count_order_not_pay),
                mine.getView().findViewById(R.id.count_order_not_join), mine.getView().findViewById(R.id.count_order_not_review)};
        // Badge counts arrive from the server, so this waits until all three are shown before
        // reading them.
        assertTrue("the badges show", pumpUntil(() -> java.util.Arrays.stream(badges).allMatch(View::isShown), 10000));
        Intent next = clickInMine(mine, R.id.order_all_layout);
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        OrderListActivity list = StartTest.setup(OrderListActivity.class, next);
        String title = AppTestSupport.server().store().byId("acts", 1).get("title").getAsString();
        assertTrue("the order's act shows in the list", pumpUntil(() -> shows(list, title), 15000));
        // A tab that is still loading has neither items nor its empty state; waiting until each
        // has one or the other means every count below is final.
        assertTrue("every tab has loaded", pumpUntil(() -> list.pagerAdapter.fragments.stream().allMatch(f ->
                ((OrderListFragment) f).getAdapter().isEmptyState() || !((OrderListFragment) f).getAdapter().getItems().isEmpty()), 15000));
        for (int i = 0; i < 3; i++) {
            // Each badge text must equal the number of rows its tab loaded, e.g. a tab holding 2
            // orders needs a badge reading "2".
            assertEquals(String.valueOf(((OrderListFragment) list.pagerAdapter.getItem(i)).getAdapter().getItems().size()),
                    ((android.widget.TextView) badges[i]).getText().toString());
        }
        // The to-review tab lists the attended order, not one still ahead nor one reviewed already.
        List<String> toReview = ((OrderListFragment) list.pagerAdapter.getItem(2)).getAdapter().getItems().stream()
                .map(com.norbeza.zhoumo.data.OrderInfo::getOrderNum).collect(java.util.stream.Collectors.toList());
        // The attended order must be listed for review, while an order still ahead or one already
        // reviewed must not be.
        assertTrue(toReview.contains(attended.get("order_num").getAsString()));
        assertTrue(!toReview.contains(ahead.get("order_num").getAsString()) && !toReview.contains(reviewed.get("order_num").getAsString()));
        // Its row offers the review, which opens the review form for that order.
        View toReviewTab = ((OrderListFragment) list.pagerAdapter.getItem(2)).getView();
        // The review button's label comes from resources, so the search uses the same string the
        // row shows.
        AppTestSupport.findByText(toReviewTab, list.getString(R.string.review_act)).performClick();
        // The review form opened must be for one of the orders listed in that tab.
        assertTrue(toReview.contains(shadowOf(list).getNextStartedActivity().getStringExtra("order_num")));
        // The order page reports a status change: each counted tab shows the orders it holds, none for its empty-state row.
        new NativeToRNModule(null).orderStatusChangeWithID(order.get("order_num").getAsString(), 0, "已取消");
        // The condition never turns true, so the call runs its full 300 ms and lets the queued
        // status change reach the tabs.
        pumpUntil(() -> false, 300);
        for (int i = 0; i < 3; i++) {
            int held = ((OrderListFragment) list.pagerAdapter.getItem(i)).getAdapter().getItems().size();
            String tab = list.pagerAdapter.getPageTitle(i).toString();
            // The regex drops everything before the first "(", so a title ending "(2)" leaves
            // "(2)" and must match a tab holding 2; a title with no "(" leaves "" and must match a
            // tab holding none.
            assertEquals(tab, held > 0 ? "(" + held + ")" : "", tab.replaceAll("^[^(]*", ""));
        }
    }

    @Test
    public void allOrdersLoadTheirSecondPageBelowTheFirst() {
        // More orders than one page of 15, so the list's end loads a second page.
        List<JsonObject> seeded = new java.util.ArrayList<>();
        while (ordersOfTheSeedUser() <= OrderListFragment.PAGE_SIZE + 2) seeded.add(seedOrder());
        try {
            // Taken after seeding, so total includes orders left by earlier tests and any created
            // by the app.
            int total = ordersOfTheSeedUser();
            OrderListActivity list = StartTest.setup(OrderListActivity.class, clickInMine(R.id.order_all_layout));
            // Tab index 3 is the all-orders tab, which lists every order regardless of status.
            OrderListFragment all = (OrderListFragment) list.pagerAdapter.getItem(3);
            // The first request must fill exactly one page and no more.
            assertTrue("the first page shows", pumpUntil(() -> all.getAdapter().getItems().size() == OrderListFragment.PAGE_SIZE, 15000));
            // Scrolling to the end of the list loads the next page.
            OrderListFragment.listViewOf(all).loadMore();
            // The second page must bring the row count up to every order the user has.
            assertTrue("the second page is added below the first", pumpUntil(() -> all.getAdapter().getItems().size() == total, 15000));
            // Counting distinct order numbers shows no order was loaded onto both pages, since a
            // duplicate would make the count fall below total.
            assertEquals(total, all.getAdapter().getItems().stream().map(com.norbeza.zhoumo.data.OrderInfo::getOrderNum).distinct().count());
        } finally {
            // Removing the seeded orders in finally restores the store's order list even when an
            // assertion fails, so the later paging and badge counts start from the same base.
            for (JsonObject o : seeded) AppTestSupport.server().store().list("orders").remove(o);
        }
    }

    /**
     * Counts the seed user's orders that the list would show.
     */
    static int ordersOfTheSeedUser() {
        int n = 0;
        for (com.google.gson.JsonElement e : AppTestSupport.server().store().list("orders")) {
            JsonObject o = e.getAsJsonObject();
            // An order counts unless it carries deleted equal to 1; an order with no deleted
            // field, or deleted 0, is counted.
            if (o.get("user_id").getAsLong() == 1 && !(o.has("deleted") && o.get("deleted").getAsInt() == 1)) n++;
        }
        return n;
    }

    @Test
    public void couponsFromTheMineTabListTheUsersUsableCoupons() {
        Intent next = clickInMine(R.id.coupon_layout);
        assertEquals(CouponActivity.class.getName(), next.getComponent().getClassName());
        CouponActivity coupons = StartTest.setup(CouponActivity.class, next);
        // Both usable coupons must appear; the message at the next line lists every visible text
        // when they don't.
        boolean ok = pumpUntil(() -> shows(coupons, "新人优惠券") && shows(coupons, "周末立减券"), 15000);
        assertTrue("the usable coupons show: " + AppTestSupport.visibleTexts(coupons.getWindow().getDecorView()), ok);
        // The expired coupon is stored for the same user but must be left out of the usable list.
        assertTrue("the expired one does not", !shows(coupons, "过期券"));
    }

    /** The act as the act detail screen holds it (buy type 2 = native booking), from the stand-in's data. */
    static com.norbeza.zhoumo.data.Act act(long id) {
        try {
            // deepCopy keeps the added buy_type from changing the act held in the store, which
            // other tests read.
            JsonObject json = AppTestSupport.server().store().byId("acts", id).deepCopy();
            json.addProperty("buy_type", 2);
            // Act is built from an org.json object, so the Gson tree is passed across as its JSON
            // text.
            return new com.norbeza.zhoumo.data.Act(new org.json.JSONObject(json.toString()));
        } catch (org.json.JSONException e) {
            // Wrapping the checked JSONException as an AssertionError fails the test without every
            // caller declaring it.
            throw new AssertionError(e);
        }
    }

    @Test
    public void bookingPicksTicketDateAndTimeThenTheConfirmedFormCreatesTheOrder() {
        login();
        StubServer server = AppTestSupport.server();
        // Stock is read before booking so the decrease by one can be checked after the order is
        // made.
        long stock = server.store().byId("tickets", 101).get("stock").getAsLong();
        // The order list's size before submitting; the new order is expected at this index,
        // appended last.
        int orders = server.store().list("orders").size();
        ConfirmOrderActivity confirm = bookOneAdultTicket();
        assertTrue(shows(confirm, "成人票￥199,1份"));
        // The act's discount, once loaded, picks WeChat pay.
        assertTrue("the discounts load", pumpUntil(() -> shows(confirm, "不可与优惠活动同享"), 15000));
        fill(confirm, "姓名", "张小周");
        fill(confirm, "手机", "13800138000");
        // The phone typed matches the logged-in account, so no verification dialog comes in the
        // way, unlike in the next test.
        confirm.findViewById(R.id.book_submit).performClick();
        assertTrue("the order is created", pumpUntil(() -> server.store().list("orders").size() == orders + 1, 15000));
        JsonObject order = server.store().list("orders").get(orders).getAsJsonObject();
        assertEquals(101, order.get("ticket_id").getAsLong());
        assertEquals("2030-06-01", order.getAsJsonObject("schedule").get("date").getAsString());
        assertEquals("张小周", order.getAsJsonArray("book_info").get(0).getAsJsonObject().get("value").getAsString());
        // Creating the order must take exactly one ticket from stock: before minus 1.
        assertEquals("the order takes its ticket from stock", stock - 1, server.store().byId("tickets", 101).get("stock").getAsLong());
        // The form goes on to pay the new order; no WeChat here, so it tells the user so.
        String hint = confirm.getString(R.string.hint_wxpay_unavailable);
        assertTrue("the form moves on to paying", pumpUntil(() -> {
            // The dialog is a fragment found by its tag; its view is null until it is created,
            // hence the two null checks before reading its texts.
            CustomDialog dialog = (CustomDialog) confirm.getSupportFragmentManager().findFragmentByTag(CustomDialog.TAG);
            return dialog != null && dialog.getView() != null && AppTestSupport.visibleTexts(dialog.getView()).contains(hint);
        }, 15000));
    }

    /** A phone other than the account's asks for its code before the order goes; back leaves that dialog open. */
    @Test
    public void anotherPhoneInTheOrderFormAsksForItsCodeAndBackKeepsTheDialog() {
        login();
        ConfirmOrderActivity confirm = bookOneAdultTicket();
        assertTrue("the discounts load", pumpUntil(() -> shows(confirm, "不可与优惠活动同享"), 15000));
        fill(confirm, "姓名", "张小周");
        // This phone differs from the account's, which is what makes the form ask for a code
        // before it submits.
        fill(confirm, "手机", "13800138001");
        confirm.findViewById(R.id.book_submit).performClick();
        // The latest dialog must be showing and contain the verify button, which tells it apart
        // from any other dialog.
        assertTrue("the phone's code is asked for", pumpUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify) != null, 10000));
        android.app.Dialog bind = ShadowDialog.getLatestDialog();
        // Back is sent to the dialog itself, not to the activity, so the check covers the dialog's
        // own back handling.
        bind.onBackPressed();
        assertTrue("back doesn't close it", bind.isShowing());
    }

    /** From the act detail's book button: one adult ticket of the first date's morning slot, on to the order form. */
    static ConfirmOrderActivity bookOneAdultTicket() {
        // As the act detail's book button sends it for a natively booked act (buy type 2).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class)
                .putExtra("act", act(1)).putExtra("video_click", 0);
        // Tickets load from the server after the screen opens, so each step below waits for the
        // next choice to appear before clicking it.
        BookActivity book = StartTest.setup(BookActivity.class, intent);
        assertTrue("the act's tickets show", pumpUntil(() -> shows(book, "成人票"), 15000));
        ((View) AppTestSupport.findByText(book.getWindow().getDecorView(), "成人票").getParent()).performClick();
        assertTrue("the ticket's first date is offered", pumpUntil(() -> shows(book, "周六"), 10000));
        // Picks the date that has just been offered, which makes its time slots load.
        book.findViewById(R.id.btn_date).performClick();
        assertTrue("the date's time slot is offered", pumpUntil(() -> shows(book, "09:30-12:00"), 10000));
        book.findViewById(R.id.btn_time).performClick();
        book.findViewById(R.id.next_button).performClick();
        // Taking the intent removes it from the queue, so it is not read again by later checks on
        // this screen.
        Intent next = shadowOf(book).getNextStartedActivity();
        assertNotNull("next opens the order form", next);
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());

        ConfirmOrderActivity confirm = StartTest.setup(ConfirmOrderActivity.class, next);
        // The form's fields arrive after it opens; waiting for the name label means fill can find
        // its row at once.
        assertTrue("the form asks for the name", pumpUntil(() -> AppTestSupport.findByText(confirm.getWindow().getDecorView(), "姓名") != null, 15000));
        return confirm;
    }

    /** The count's plus goes up to what one person may still book of the ticket (its available count), past one. */
    @Test
    public void bookingCountGoesUpToTheTicketsLimit() {
        login();
        BookActivity book = StartTest.setup(BookActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookActivity.class)
                .putExtra("act", act(1)).putExtra("video_click", 0));
        assertTrue("the act's tickets show", pumpUntil(() -> shows(book, "成人票"), 15000));
        ((View) AppTestSupport.findByText(book.getWindow().getDecorView(), "成人票").getParent()).performClick();
        assertTrue(pumpUntil(() -> shows(book, "周六"), 10000));
        book.findViewById(R.id.btn_date).performClick();
        assertTrue(pumpUntil(() -> shows(book, "09:30-12:00"), 10000));
        book.findViewById(R.id.btn_time).performClick();
        // Five presses are enough to reach the per-person limit of 5 from the starting count; the
        // field must read exactly 5 afterwards.
        for (int i = 0; i < 5; i++) book.findViewById(R.id.button_count_plus).performClick();
        assertEquals("ticket 101 sells at most 5 to one person", "5", ((android.widget.EditText) book.findViewById(R.id.ticket_count)).getText().toString());
    }

    @Test
    public void aCouponPickedInTheOrderFormLowersThePriceAndTheOrdersCost() {
        login();
        StubServer server = AppTestSupport.server();
        int orders = server.store().list("orders").size();
        ConfirmOrderActivity confirm = bookOneAdultTicket();
        // The form loads the act's discounts (one applies by itself, so the coupon row says they don't combine) and the coupons.
        assertTrue("the discounts load", pumpUntil(() -> shows(confirm, "不可与优惠活动同享"), 15000));
        // The condition never turns true, so this waits a full second for the coupon list to load
        // after the discounts.
        pumpUntil(() -> false, 1000);
        // The price before any coupon: one adult ticket at 199.
        assertTrue(shows(confirm, "￥199"));
        confirm.findViewById(R.id.book_coupon_layout).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), pick.getComponent().getClassName());
        CouponActivity coupons = StartTest.setup(CouponActivity.class, pick);
        android.widget.ListView list = coupons.findViewById(R.id.list);
        assertTrue("the coupons show", pumpUntil(() -> findContaining(coupons.getWindow().getDecorView(), "新人优惠券") != null, 15000));
        // Finds the list position of the row holding the coupon's name.
        int position = list.getPositionForView(findContaining(coupons.getWindow().getDecorView(), "新人优惠券"));
        // getChildAt counts only the rows on screen, so the position is shifted by the first
        // visible position to get the child view.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        // Picking a coupon closes the picker at once.
        assertTrue("the picker closes with the choice", coupons.isFinishing());
        // Robolectric does not pass a finished activity's result back on its own, so the picker's
        // result is handed to the form by hand.
        shadowOf(confirm).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The price must drop by the coupon's 20: 199 − 20 = 179.
        assertTrue("199 less the 20 coupon: " + AppTestSupport.visibleTexts(confirm.getWindow().getDecorView()), shows(confirm, "￥179"));

        fill(confirm, "姓名", "张小周");
        fill(confirm, "手机", "13800138000");
        confirm.findViewById(R.id.book_submit).performClick();
        assertTrue("the order is created", pumpUntil(() -> server.store().list("orders").size() == orders + 1, 15000));
        JsonObject order = server.store().list("orders").get(orders).getAsJsonObject();
        // The created order must carry coupon 1, the one picked.
        assertEquals(1, order.get("coupon_id").getAsLong());
        assertEquals("the coupon is used", 1, server.store().byId("coupons", 1).get("status").getAsInt());
        // The form may go on to pay through a dialog or by opening another screen; either counts
        // as moving on.
        assertTrue("the form moves on to paying", pumpUntil(() ->
                confirm.getSupportFragmentManager().findFragmentByTag(CustomDialog.TAG) != null || shadowOf(confirm).peekNextStartedActivity() != null, 15000));
        // Gives the coupon back for the tests after this one.
        server.store().byId("coupons", 1).addProperty("status", 0);
    }

    @Test
    public void payWithUnionPayShowsNotPaidThenSuccessOnceTheBankPaid() throws InterruptedException {
        login();
        JsonObject order = seedOrder();
        BookPayActivity pay = payScreen(order);
        ((View) AppTestSupport.findByText(pay.getWindow().getDecorView(), "银联支付").getParent()).performClick();

        // The UnionPay stand-in answers unpaid: the program says so and the order stays unpaid.
        pay.findViewById(R.id.btn_pay_now).performClick();
        // The failure text is looked for inside the dialog fragment, whose view may not exist yet.
        assertTrue("the not-paid answer shows", pumpUntil(() -> {
            CustomDialog dialog = (CustomDialog) pay.getSupportFragmentManager().findFragmentByTag(CustomDialog.TAG);
            return dialog != null && dialog.getView() != null && AppTestSupport.visibleTexts(dialog.getView()).contains("支付失败!");
        }, 15000));
        assertEquals(1, order.get("status").getAsInt());
        // The server sets pay_type 3 when it issues UnionPay's pay info for the order.
        assertEquals("the stand-in issued UnionPay's pay info", 3, order.get("pay_type").getAsInt());
        ((CustomDialog) pay.getSupportFragmentManager().findFragmentByTag(CustomDialog.TAG)).dismiss();
        pumpUntil(() -> false, 300);

        // Test code makes the payment succeed: the plugin reports success and the bank's notice marks the order paid.
        order.addProperty("pay_type", 1);
        // The plugin's static test result makes it report success for the next payment; it is
        // reset in finally for the other tests.
        UPPayAssistEx.testResult = "success";
        try {
            pay.findViewById(R.id.btn_pay_now).performClick();
            long end = System.currentTimeMillis() + 15000;
            while (order.get("pay_type").getAsInt() != 3 && System.currentTimeMillis() < end) Thread.sleep(5);
            // Marks the order paid, as the bank's notice would once the server has answered.
            order.addProperty("status", 2);
            assertTrue("the success page opens", pumpUntil(() -> shadowOf(pay).peekNextStartedActivity() != null, 15000));
        } finally {
            UPPayAssistEx.testResult = "fail";
        }
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(ZMReactActivity.class.getName(), next.getComponent().getClassName());
        // The success page is a React screen, and its params map names the route to show.
        assertEquals("orderSuccess", ((java.util.Map<?, ?>) next.getSerializableExtra("params")).get("path"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFreeOrderOpenedFromTheOrderListIsCancelledAndGivesItsTicketBack() {
        login();
        StubServer server = AppTestSupport.server();
        // The store's own ticket record, so changes to it here are what the server sees.
        JsonObject ticket = server.store().byId("tickets", 201);
        long stock = ticket.get("stock").getAsLong();
        // A confirmed order of the free act, its ticket taken from stock as order/create takes it.
        JsonObject order = seedOrder();
        // Moves the seeded order onto act 2 and its ticket 201, the free act.
        order.addProperty("activity_id", 2);
        order.addProperty("ticket_id", 201);
        order.getAsJsonObject("schedule").addProperty("date", "2030-06-02");
        // Both costs are zero, which makes the order free, the case in which the detail offers
        // cancel.
        for (String k : new String[]{"total_cost", "cost"}) order.addProperty(k, 0.0);
        order.addProperty("status", 2);
        // Takes one ticket from stock by hand, as creating the order would, so the cancel's return
        // can be checked against the starting stock.
        ticket.addProperty("stock", stock - 1);
        // The order list of the earlier mine tab (all orders), in a plain host.
        android.support.v4.app.FragmentActivity host = StartTest.setup(android.support.v4.app.FragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), android.support.v4.app.FragmentActivity.class));
        // commitNow makes the fragment's view exist before the list is looked up on the next
        // lines.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, com.norbeza.zhoumo.ui.fragment.OrderListFragment.newInstance(3)).commitNow();
        com.norbeza.lib.widget.RefreshAndLoadMoreListView list = host.findViewById(R.id.act_list);
        // The list loads a page when it comes to rest at its end, as the empty list is.
        list.loadMore();
        String title = server.store().byId("acts", 2).get("title").getAsString();
        assertTrue("the order shows in the list", pumpUntil(() -> findContaining(host.getWindow().getDecorView(), title) != null, 15000));
        int position = list.getPositionForView(findContaining(host.getWindow().getDecorView(), title));
        // As with the coupon list, getChildAt takes the index among visible rows, not the list
        // position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(com.norbeza.zhoumo.ui.activity.BookDetailActivity.class.getName(), next.getComponent().getClassName());

        com.norbeza.zhoumo.ui.activity.BookDetailActivity detail = StartTest.setup(com.norbeza.zhoumo.ui.activity.BookDetailActivity.class, next);
        String cancel = detail.getString(R.string.order_cancel_text);
        assertTrue("a free order offers cancel", pumpUntil(() -> shows(detail, cancel), 15000));
        detail.findViewById(R.id.btn_order_operate).performClick();
        // The condition never turns true, so this waits 200 ms for the operate button's dialog to
        // show.
        pumpUntil(() -> false, 200);
        AppTestSupport.findByText(ShopTest.dialogRoot(detail), "取消订单").performClick();
        // The detail reports the change by setting result code 11; the test waits until it is set.
        assertTrue("the detail hands the cancelled status back to the list", pumpUntil(() -> shadowOf(detail).getResultCode() == 11, 15000));
        // The default of −1 tells a missing status extra apart from the expected 0.
        assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("status", -1));
        assertEquals("the order is cancelled", 0, order.get("status").getAsInt());
        // Cancelling must return the one ticket taken above, bringing stock back to the starting
        // value.
        assertEquals("its ticket goes back to stock", stock, ticket.get("stock").getAsLong());
    }

    /** The pay screen for an unpaid seed order, as the order form sends it when the new order is not paid yet. */
    static BookPayActivity payScreen(JsonObject order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPayActivity.class)
                .putExtra("act", act(1)).putExtra("order_num", order.get("order_num").getAsString()).putExtra("start_type", 1).putExtra("is_free", 0);
        BookPayActivity pay = StartTest.setup(BookPayActivity.class, intent);
        // The order's schedule date appears only once the order has loaded, so this waits for it
        // before any payment is started.
        assertTrue("the order shows", pumpUntil(() -> shows(pay, "2030-06-01"), 15000));
        return pay;
    }

    /** Two unpaid orders paid one after the other: the second pay screen counts down the second order's time. */
    @Test
    public void theSecondOrdersPayScreenCountsDownItsOwnTime() {
        login();
        // A first pay screen is opened for another order so the check below shows the second
        // screen counting its own order, not the first one's.
        payScreen(seedOrder());
        JsonObject second = seedOrder();
        // Made 29 minutes ago, so one of its 30 minutes to pay is left.
        second.addProperty("created", System.currentTimeMillis() / 1000 - 29 * 60);
        BookPayActivity pay = payScreen(second);
        android.widget.TextView tips = pay.findViewById(R.id.cancel_order_tips);
        // Accepts either the minutes-and-seconds form or the seconds-only form, e.g. "1分钟0秒" or
        // "59秒", since about 60 s remain when the text is read.
        assertTrue(tips.getText().toString(), pumpUntil(() -> tips.getText().toString().matches("请在(1分钟\\d+秒|\\d+秒)内.*"), 5000));
    }

    @Test
    public void payWithAlipayWithoutTheAlipayAppShowsNotPaid() {
        login();
        JsonObject order = seedOrder();
        BookPayActivity pay = payScreen(order);
        // Chooses Alipay; with no Alipay app present, the payment ends in the not-paid hint.
        pay.findViewById(R.id.alipay_container).performClick();
        pay.findViewById(R.id.btn_pay_now).performClick();
        String hint = pay.getString(R.string.hint_alipay_unavailable);
        assertTrue("the not-paid answer shows", pumpUntil(() -> AppTestSupport.findByText(ShopTest.dialogRoot(pay), hint) != null, 15000));
        // After the failure the pay button must work again, so the user can retry.
        assertTrue("the pay button works again", pay.findViewById(R.id.btn_pay_now).isEnabled());
        assertEquals(1, order.get("status").getAsInt());
        // No screen may start, as nothing was paid.
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void payWithWeChatShowsSuccessOnceWeChatHandsBackThePayment() throws Exception {
        login();
        JsonObject order = seedOrder();
        // Test code plays WeChat on the phone: its package, with the signature and pay entry the SDK looks for.
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) signature.get(null))};
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // The SDK looks up its pay entry through this metadata key, so the fake package carries
        // it.
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        // Installing the package in Robolectric's package manager makes the SDK see WeChat on the
        // device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);

        BookPayActivity pay = payScreen(order);
        assertTrue("WeChat pay is offered", pay.findViewById(R.id.wx_pay_container).isShown());
        pay.findViewById(R.id.wx_pay_container).performClick();
        pay.findViewById(R.id.btn_pay_now).performClick();
        // The SDK starts WeChat through the application context, so the started intent is looked
        // for on the application's shadow, not the pay screen's.
        assertTrue("the app hands the stand-in's pay info to WeChat", pumpUntil(() -> {
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return sent != null && "com.tencent.mm".equals(sent.getComponent().getPackageName());
        }, 15000));
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The server sets pay_type 2 when it issues WeChat's pay info.
        assertEquals(2, order.get("pay_type").getAsInt());
        // The prepay id handed to WeChat must not be empty; the answer below echoes it back.
        assertTrue(toWeChat.getStringExtra("_wxapi_payreq_prepayid").length() > 0);

        // WeChat takes the payment (the stand-in's order is paid) and answers the app's pay entry.
        order.addProperty("status", 2);
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        // An ERR_OK answer is what the pay entry takes as a successful payment.
        resp.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK;
        resp.prepayId = toWeChat.getStringExtra("_wxapi_payreq_prepayid");
        com.tencent.mm.opensdk.channel.MMessageActV2.Args answer = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        answer.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // Sends the answer to the app's own pay entry activity, as WeChat would.
        answer.targetClassName = com.norbeza.zhoumo.wxapi.WXPayEntryActivity.class.getName();
        answer.token = "com.tencent.mm.openapi.token";
        answer.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        answer.bundle = new Bundle();
        // The response is packed into the bundle the SDK sends along with the Args.
        resp.toBundle(answer.bundle);
        // send starts the target activity through the application context, so its intent is taken
        // from the application's shadow next.
        com.tencent.mm.opensdk.channel.MMessageActV2.send(RuntimeEnvironment.getApplication(), answer);
        // The same token is added under wx_token_key, so the intent the entry receives carries it
        // alongside the Args.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().putExtra("wx_token_key", answer.token);
        com.norbeza.zhoumo.wxapi.WXPayEntryActivity entry = StartTest.setup(com.norbeza.zhoumo.wxapi.WXPayEntryActivity.class, back);
        // The entry passes the answer on and finishes at once.
        assertTrue("the pay entry closes", entry.isFinishing());

        // The pay screen then opens the success page with the same route and toast as the UnionPay
        // test.
        assertTrue("the success page opens", pumpUntil(() -> shadowOf(pay).peekNextStartedActivity() != null, 15000));
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(ZMReactActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("orderSuccess", ((java.util.Map<?, ?>) next.getSerializableExtra("params")).get("path"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    /** The discount picker, opened as the order form's discount row opens it for two adult tickets of the morning slot. */
    private static DiscountActivity discountsForTwoAdultTickets() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putLong("activity_id", 1);
        bundle.putLong("schedule_id", 1001);
        bundle.putLong("ticket_id", 101);
        // The total is 398, that is 2 tickets × 199, matching count and price below.
        bundle.putDouble("money", 199 * 2);
        bundle.putDouble("price", 199);
        bundle.putInt("count", 2);
        // No discount is chosen yet when the form opens the picker, so none is passed in beyond
        // these two values.
        bundle.putLong("discount:id", -1);
        bundle.putDouble("discount:money", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountActivity.class).putExtras(bundle);
        return StartTest.setup(DiscountActivity.class, intent);
    }

    /** Picks the discount showing title and goes back: the picker's result. */
    private static Intent pick(DiscountActivity discounts, String title) {
        // Clicks the row holding the title, then backs out, which is how the picker returns its
        // choice.
        android.widget.ListView list = discounts.findViewById(R.id.list_coupon);
        View text = findContaining(discounts.getWindow().getDecorView(), title);
        int position = list.getPositionForView(text);
        // As in the other lists, the child index is the position less the first visible position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        discounts.onBackPressed();
        // The result intent is read straight from the picker's shadow, with no host activity to
        // receive it.
        return shadowOf(discounts).getResultIntent();
    }

    @Test
    public void pickADiscountForTwoAdultTicketsReturnsItsMoneyOff() {
        login();
        DiscountActivity discounts = discountsForTwoAdultTickets();
        assertTrue("the act's running discounts show", pumpUntil(() -> shows(discounts, "满200减30，满400减80"), 15000));
        // An ended discount stored for the same act must not be offered.
        assertTrue("an ended one does not", !shows(discounts, "满100减50"));
        Intent result = pick(discounts, "满200减30，满400减80");
        assertEquals(1, result.getLongExtra(DiscountActivity.EXTRA_DISCOUNT_ID, 0));
        // 398 reaches the 200 step but not the 400 step, so 30 comes off, not 80.
        assertEquals("398 reaches the 200 step: 30 off", 30.0, result.getDoubleExtra(DiscountActivity.EXTRA_DISCOUNT_MONEY, 0), 0.001);
    }

    @Test
    public void aRateDiscountTakesItsStepByTheTicketCount() {
        login();
        // A running "折扣" (type 4) of the act, as the stand-in keeps them: 90% from 2 tickets, 80% from 4.
        JsonObject rate = AppTestSupport.server().store().byId("marketing", 1).deepCopy();
        // A new id tells this entry apart in the picker's result.
        rate.addProperty("id", 90);
        rate.addProperty("title", "满额折扣");
        rate.addProperty("title_discount", "满2件打9折，满4件打8折");
        rate.addProperty("type", 4);
        rate.addProperty("min_money", 0);
        // Each step reads count*percent: 2*90 pays 90% from 2 tickets, 4*80 pays 80% from 4.
        com.google.gson.JsonArray steps = new com.google.gson.JsonArray();
        steps.add("2*90");
        steps.add("4*80");
        rate.add("discount", steps);
        AppTestSupport.server().store().list("marketing").add(rate);
        try {
            DiscountActivity discounts = discountsForTwoAdultTickets();
            assertTrue("the rate discount shows", pumpUntil(() -> shows(discounts, "满2件打9折，满4件打8折"), 15000));
            Intent result = pick(discounts, "满2件打9折，满4件打8折");
            assertEquals(90, result.getLongExtra(DiscountActivity.EXTRA_DISCOUNT_ID, 0));
            // Two tickets reach the 2 step: 398 × (100 − 90)% = 39.8 off.
            assertEquals("2 tickets reach the 2 step: 10% off", 39.8, result.getDoubleExtra(DiscountActivity.EXTRA_DISCOUNT_MONEY, 0), 0.001);
        } finally {
            // Removing the added entry in finally keeps the other discount test's list unchanged
            // even if this test fails.
            AppTestSupport.server().store().list("marketing").remove(rate);
        }
    }

    @Test
    public void uselessCouponsListTheUsersUsedAndExpiredCoupons() {
        login();
        // As the coupon list's "used and expired" entry opens it.
        UselessCouponActivity useless = StartTest.setup(UselessCouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), UselessCouponActivity.class));
        // The expired coupon must appear here, while the usable ones must not.
        assertTrue("the expired coupon shows", pumpUntil(() -> shows(useless, "过期券"), 15000));
        assertTrue("a usable one does not", !shows(useless, "新人优惠券"));
    }

    @Test
    public void newCouponPromptLeadsToTheCouponList() {
        login();
        // As the mine tab opens it when the user's detail carries a new-coupon prompt.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCouponAnimateActivity.class)
                .putExtra("key:prompt:title", "你获得了一张新人优惠券").putExtra("key:prompt:link", "inapp://coupon");
        NewCouponAnimateActivity prompt = StartTest.setup(NewCouponAnimateActivity.class, intent);
        assertTrue(shows(prompt, "你获得了一张新人优惠券"));
        // The button follows the prompt's link; the screen it starts must be the coupon list, and
        // the prompt must close.
        prompt.findViewById(R.id.btn_new_coupon_anim).performClick();
        Intent next = shadowOf(prompt).getNextStartedActivity();
        assertNotNull("the prompt's link opens a screen", next);
        assertEquals(CouponActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the prompt closes", prompt.isFinishing());
    }

    @Test
    public void groupBuyInTheActDetailDialsTheGroupBuyPhone() {
        // An act with booking requirements: the detail lists them with the group-buy call under them.
        com.norbeza.zhoumo.actdetail.ActDetailActivity detail = ActDetailTest.openDetailFromMain(act -> act.has("notices"));
        assertTrue("the requirements show", pumpUntil(() -> shows(detail, "需一名家长全程陪同"), 10000));
        detail.findViewById(R.id.call_group_buy).performClick();
        // The phone comes from the app's loaded config, so the dialog and the dial intent are
        // checked against the same value.
        String phone = app.startup.AppConfig.contact.mGroupBuyPhone;
        assertTrue("the dialog shows the phone", pumpUntil(() -> AppTestSupport.findByText(ShopTest.dialogRoot(detail), phone) != null, 5000));
        // Only confirming the dialog starts the dial.
        AppTestSupport.findByText(ShopTest.dialogRoot(detail), detail.getString(R.string.confirm)).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the phone as a tel: URI.
        assertEquals("tel:" + phone, dial.getDataString());
    }

    /** The first visible text view under view whose text holds text, or null. */
    static View findContaining(View view, String text) {
        // A view that is gone or invisible is skipped with its whole subtree, so hidden rows never
        // match.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Any TextView matches, which includes buttons and edit fields; the text only needs to
        // contain the search text.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof android.view.ViewGroup) {
            // Children are searched depth first in order, so the first match in layout order wins;
            // with none, the result is null.
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findContaining(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types text into the booking form's row with the label. */
    static void fill(Activity activity, String label, String text) {
        // The label's parent is the form row, and its edit field is found within that row, so each
        // row's own field gets filled even though all rows share the field's id.
        View row = (View) AppTestSupport.findByText(activity.getWindow().getDecorView(), label).getParent();
        ((android.widget.EditText) row.findViewById(R.id.bookEdit_info_item)).setText(text);
    }
}
