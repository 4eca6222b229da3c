// Stand-in for React Native (its runtime is native code and there is no JS bundle here): only the
// members this app calls. A plain FrameLayout: starting an application makes sure the instance
// manager has its context (and native modules); nothing of the JS UI is shown.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;
    private Bundle mAppProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        if (mReactInstanceManager != null) {
            throw new IllegalStateException("This root view is already attached to an instance manager");
        }
        mReactInstanceManager = manager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        if (!manager.hasStartedCreatingInitialContext()) {
            manager.createReactContextInBackground();
        }
    }

    /** Keeps the manager reference, as React Native does; a second start on this view is refused. */
    public void unmountReactApplication() {
        mJSModuleName = null;
        mAppProperties = null;
    }
}
