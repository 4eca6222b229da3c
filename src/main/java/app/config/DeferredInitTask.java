/*
 * Runnable that starts the SDKs through the app's initializer and then makes sure the user session
 * singleton exists.
 */
package app.config;

import com.norbeza.zhoumo.ZhoumoApp;

import app.user.UserSession;

public class DeferredInitTask implements Runnable {

    public final ZhoumoApp app;

    public DeferredInitTask(ZhoumoApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.getInitializer().initSdks(ZhoumoApp.getInstance());
        UserSession.getInstance();
    }
}
