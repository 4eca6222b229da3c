// Stand-in for React Native (its runtime is native code and there is no JS bundle here): only the
// members this app calls. It keeps the builder's packages and, on createReactContextInBackground (or
// the first ReactRootView start), builds a ReactApplicationContext holding every package's native
// modules; the JS bundle is never loaded. It tracks the host activity and lifecycle state.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects every package's native modules into a context but never loads or runs the JS bundle,
 * unlike React Native, which starts its JS runtime; here createReactContextInBackground builds the
 * context at once, on the caller's thread.
 */
public class ReactInstanceManager {
    private final Application application;
    private final String jsBundleFile;
    private final String jsMainModulePath;
    private final List<ReactPackage> packages;
    private final boolean useDeveloperSupport;
    private LifecycleState lifecycleState;
    private ReactApplicationContext currentReactContext;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    private ReactInstanceManager(Builder builder) {
        application = builder.application;
        jsBundleFile = builder.jsBundleFile;
        jsMainModulePath = builder.jsMainModulePath;
        packages = new ArrayList<>(builder.packages);
        useDeveloperSupport = builder.useDeveloperSupport;
        lifecycleState = builder.initialLifecycleState;
    }

    public static Builder builder() {
        return new Builder();
    }

    public synchronized void createReactContextInBackground() {
        if (currentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.addNativeModule(module);
            }
        }
        if (lifecycleState == LifecycleState.RESUMED) {
            context.setCurrentActivity(currentActivity);
        }
        Log.i("ReactInstanceManager", "context ready; JS bundle " + jsBundleFile + " (" + jsMainModulePath
                + ") is not run: no JS runtime");
        currentReactContext = context;
    }

    public boolean hasStartedCreatingInitialContext() {
        return currentReactContext != null;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        currentActivity = activity;
        backBtnHandler = handler;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) {
            currentReactContext.setCurrentActivity(activity);
        }
    }

    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    /** With developer support off there is no developer menu to show. */
    public void showDevOptionsDialog() {
        // With developer support on, this only logs, unlike React Native, which shows its
        // developer menu.
        if (useDeveloperSupport) {
            Log.i("ReactInstanceManager", "developer options: no JS runtime");
        }
    }

    /**
     * Only drops references, so the native modules get no destroy call, unlike React Native, which
     * tears down the context and its modules.
     */
    public void destroy() {
        currentReactContext = null;
        currentActivity = null;
        backBtnHandler = null;
        lifecycleState = LifecycleState.BEFORE_CREATE;
    }

    public static class Builder {
        private Application application;
        private String jsBundleFile;
        private String jsMainModulePath;
        private final List<ReactPackage> packages = new ArrayList<>();
        private boolean useDeveloperSupport;
        private LifecycleState initialLifecycleState = LifecycleState.BEFORE_CREATE;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setJSBundleFile(String jsBundleFile) {
            this.jsBundleFile = jsBundleFile;
            return this;
        }

        public Builder setJSMainModulePath(String jsMainModulePath) {
            this.jsMainModulePath = jsMainModulePath;
            return this;
        }

        public Builder addPackage(ReactPackage reactPackage) {
            packages.add(reactPackage);
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            this.useDeveloperSupport = useDeveloperSupport;
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState state) {
            initialLifecycleState = state;
            return this;
        }

        public ReactInstanceManager build() {
            if (application == null) {
                throw new IllegalStateException("Application property has not been set");
            }
            return new ReactInstanceManager(this);
        }
    }
}
