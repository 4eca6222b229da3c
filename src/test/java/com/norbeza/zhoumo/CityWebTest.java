package com.norbeza.zhoumo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norbeza.zhoumo.city.OpenCityActivity;
import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.fragment.WeekFragment;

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

import static com.norbeza.zhoumo.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** City and location, web pages and their bridge, React Native pages, upgrade, analytics: each job from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class CityWebTest {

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

    /** Clicks the view showing text, or the nearest parent of it that listens for clicks. */
    static boolean clickText(View root, String text) {
        View view = AppTestSupport.findByText(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) return false;
        return view.performClick();
    }

    static MainActivity startMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0);
        MainActivity main = setup(MainActivity.class, intent);
        assertTrue(pumpUntil(() -> main.currentFragment instanceof WeekFragment, 10000));
        return main;
    }

    /** Job 1: the city button of the featured tab opens the picker (request 273); the chosen city comes back and shows on the button. */
    @Test
    public void featuredTabCityPickerSwitchesTheCity() {
        MainActivity main = startMain();
        TextView cityButton = main.findViewById(R.id.bar_left);
        assertNotNull(cityButton);
        cityButton.performClick();
        ShadowsHolder next = new ShadowsHolder(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(OpenCityActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(273, next.requestCode);

        OpenCityActivity picker = setup(OpenCityActivity.class, next.intent);
        View root = picker.getWindow().getDecorView();
        assertTrue("the cities of the stand-in show", pumpUntil(() -> AppTestSupport.findByText(root, "成都") != null, 15000));
        assertTrue(clickText(root, "成都"));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals("成都", ((City) data.getSerializableExtra("city")).getName());

        shadowOf(main).receiveResult(next.intent, Activity.RESULT_OK, data);
        assertTrue("the featured tab shows the chosen city", pumpUntil(() -> "成都".contentEquals(cityButton.getText()), 10000));
        assertEquals(11230, app.local.LocationHelper.getInstance().getCurrentCity().getId());
    }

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
