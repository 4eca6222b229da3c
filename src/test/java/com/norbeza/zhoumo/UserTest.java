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

import static com.norbeza.zhoumo.AppTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user and account area: login, account and the mine tab, started the way the program reaches them. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    static final String MOBILE = "13800138000";

    final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        started.clear();
    }

    <T extends Activity> T setup(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The newest code the stand-in issued for mobile and purpose. */
    static String lastCode(String mobile, String purpose) {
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
        main.currentFragment.getView().findViewById(R.id.now_login).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void loginBySmsCodeFromTheMineTab() {
        LoginActivity login = setup(LoginActivity.class, loginFromMineTab());
        ((EditText) login.findViewById(R.id.mobile_edit)).setText(MOBILE);
        login.findViewById(R.id.verify_button).performClick();
        assertTrue("the stand-in sends a code", pumpUntil(() -> lastCode(MOBILE, "login") != null, 10000));
        ((EditText) login.findViewById(R.id.sms_code_edit)).setText(lastCode(MOBILE, "login"));
        ((CheckBox) login.findViewById(R.id.agreement)).setChecked(true);
        login.findViewById(R.id.login_mobile).performClick();
        assertTrue("the login screen closes", pumpUntil(login::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(MOBILE, UserSession.getInstance().getUser().getMobile());
    }
}
