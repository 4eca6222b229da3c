/*
 * Tests the launch path under Robolectric while the shared server answers requests: the splash
 * with its agreement dialog, the advert screen when a current advert is configured, and the main
 * screen's tab switching. Every activity is built through setup, which records its controller so
 * that the @After method can wind it down and no screen outlives its test. startThroughAgreement
 * is the common first step, and StartProgram reuses it along with setup. Waits go through
 * pumpUntil, which keeps pumping until a condition holds or its timeout in milliseconds runs out,
 * and returns whether the condition held.
 */
package com.norbeza.zhoumo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.message.MessageFragment;
import com.norbeza.zhoumo.ui.activity.ADActivity;
import com.norbeza.zhoumo.ui.activity.StartActivity;
import com.norbeza.zhoumo.ui.fragment.FindFragment;
import com.norbeza.zhoumo.ui.fragment.NoLoginFragment;
import com.norbeza.zhoumo.ui.fragment.WebViewFragment;
import com.norbeza.zhoumo.ui.fragment.WeekFragment;
import com.norbeza.zhoumo.widget.dialog.WebDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.norbeza.zhoumo.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, privacy agreement, advert, main screen and its tabs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Activities a test started; destroyed after it, so that MainActivity.isActive() is false again. */
    static final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        // Called for its effect, so that the server exists before any activity in this class sends
        // a request.
        AppTestSupport.server();
    }

    @After
    public void destroyActivities() {
        // A request still under way answers inside this test, not during the next one's setup.
        AppTestSupport.letRequestsAnswer();
        // Each controller goes through pause, stop and destroy in lifecycle order. The list is
        // static, so it is cleared afterwards to keep the next test from destroying these
        // activities a second time.
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        started.clear();
    }

    /**
     * Robolectric's setup drives the activity through create, start and resume with the given
     * intent, where null means none. The controller is recorded for the teardown before the
     * activity is returned.
     */
    static <T extends android.app.Activity> T setup(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Starts StartActivity on a first start, accepts the privacy agreement and returns the screen it opens next. */
    static Intent startThroughAgreement() {
        // A null intent starts the splash the way the launcher would, with no extras.
        StartActivity start = setup(StartActivity.class, null);
        // Fails the test if no fragment appears under the dialog's tag within 15 seconds.
        assertTrue("the agreement dialog shows", pumpUntil(() ->
                start.getSupportFragmentManager().findFragmentByTag(WebDialog.DIALOG_TAG) != null, 15000));
        WebDialog dialog = (WebDialog) start.getSupportFragmentManager().findFragmentByTag(WebDialog.DIALOG_TAG);
        // The fragment can be added before its Dialog exists or shows, so this waits up to 2
        // seconds for the window that holds the button. The result is not checked.
        pumpUntil(() -> dialog.getDialog() != null && dialog.getDialog().isShowing(), 2000);
        // Finds the button by its label, the start_to_use string, so the lookup follows the layout
        // whatever id the button has.
        View use = AppTestSupport.findByText(dialog.getDialog().getWindow().getDecorView(), start.getString(R.string.start_to_use));
        assertNotNull("the dialog has its start button", use);
        use.performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it and takes it off the queue.
        assertTrue("the splash moves on", pumpUntil(() -> shadowOf(start).peekNextStartedActivity() != null, 15000));
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void firstStartGoesThroughTheAgreementToMain() {
        Intent next = startThroughAgreement();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startOnADeviceWithADecimalCommaKeepsTheScreensScale() {
        // Saved so that the finally block restores the JVM default locale for the tests that run
        // later.
        java.util.Locale before = java.util.Locale.getDefault();
        // German formats 2.00 as "2,00".
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            Intent next = startThroughAgreement();
            MainActivity main = setup(MainActivity.class, next);
            // The week tab is the first fragment the main screen shows, and that is the cue that
            // its layout is built.
            assertTrue(pumpUntil(() -> main.currentFragment instanceof WeekFragment, 5000));
            // The main screen's sizes scale by its density (360dp wide), which must not drop to 0.
            assertTrue("the screen keeps its density", main.getResources().getDisplayMetrics().density > 0);
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void advertFromTheStandInShowsTheAdThenMain() {
        StubServer server = AppTestSupport.server();
        JsonObject ad = new JsonObject();
        // Epoch seconds, the unit that start_time and end_time carry in this advert.
        long now = System.currentTimeMillis() / 1000;
        ad.addProperty("id", 99);
        ad.addProperty("city_id", 0);
        ad.addProperty("title", "weekend");
        ad.addProperty("pic_show", server.baseUrl() + "/assets/ad.png");
        ad.addProperty("url_show", "");
        // The advert's window runs from one minute ago to one hour ahead, so it is current at
        // start. With now = 1000 it spans 940 to 4600.
        ad.addProperty("start_time", now - 60);
        ad.addProperty("end_time", now + 3600);
        // The advert goes into the config's adverts array that the splash reads. The finally block
        // takes it out again, so later tests start without an advert.
        server.store().obj("config").getAsJsonArray("adverts").add(ad);
        try {
            Intent next = startThroughAgreement();
            // With a current advert, the splash opens ADActivity instead of MainActivity.
            assertEquals(ADActivity.class.getName(), next.getComponent().getClassName());
            ADActivity adActivity = setup(ADActivity.class, next);
            assertTrue("the advert ends in the main screen", pumpUntil(() -> shadowOf(adActivity).peekNextStartedActivity() != null, 15000));
            assertEquals(MainActivity.class.getName(), shadowOf(adActivity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.store().obj("config").getAsJsonArray("adverts").remove(ad);
        }
    }

    @Test
    public void mainSwitchesItsFiveTabsAndMineAsksForLogin() {
        // Builds the main screen directly with item 0 and skips the splash.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = setup(MainActivity.class, intent);
        assertTrue(pumpUntil(() -> main.currentFragment instanceof WeekFragment, 5000));
        // The two arrays run in parallel: clicking tabs[i] must leave shown[i] as the current
        // fragment. Without a login the user tab gives NoLoginFragment, and the last click returns
        // to the week tab.
        int[] tabs = {R.id.rbt_find, R.id.rbt_channel, R.id.rbt_message, R.id.rbt_user, R.id.rbt_featured};
        Class<?>[] shown = {FindFragment.class, WebViewFragment.class, MessageFragment.class, NoLoginFragment.class, WeekFragment.class};
        // The tabs are clicked only after the channel button shows, which happens once the
        // server's channel data has arrived.
        assertTrue("the channel of the stand-in shows", pumpUntil(() -> main.channelButton.getVisibility() == View.VISIBLE, 10000));
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // A condition that never holds keeps the pump running for its whole 300 ms, which is
            // time for the fragment change to complete. The result is ignored.
            pumpUntil(() -> false, 300);
            Fragment current = main.currentFragment;
            assertEquals(shown[i], current.getClass());
            // Fragment.isVisible is true only for an added fragment that is not hidden and whose
            // view is attached and visible, so this rules out a fragment that was swapped in but
            // never shown.
            assertTrue(current.isVisible());
        }
    }
}
