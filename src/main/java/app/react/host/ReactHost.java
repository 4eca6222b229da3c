/*
 * Lazily builds and holds one shared React Native instance manager for the app, reading the JS
 * bundle from a file path and registering three packages, with developer support off and an
 * initial RESUMED lifecycle state. getInstance builds it on first use and returns that same object
 * on later calls.
 */
package app.react.host;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.util.ReactUtils;

import app.react.bridge.AppReactPackage;
import app.react.bridge.ReactBridgePackage;

public class ReactHost {

    /**
     * Stays null until the first getInstance or createInstance call.
     */
    public static ReactInstanceManager instance;

    public static ReactInstanceManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public static void createInstance() {
        if (instance != null) return; // double-check
        instance = ReactInstanceManager.builder()
                .setApplication(ZhoumoApp.getInstance())
                .setJSBundleFile(ReactUtils.BUNDLE_PATH)
                .setJSMainModulePath("index.android")
                .addPackage(new MainReactPackage())
                .addPackage(new ReactBridgePackage())
                .addPackage(new AppReactPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
    }

}
