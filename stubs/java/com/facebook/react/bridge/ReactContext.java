// Stand-in for React Native (its runtime is native code and there is no JS bundle here): only the
// members this app calls. Holds the native modules and the current activity. The UI queue is the main
// thread and the native-modules queue is one background thread. JS modules are stand-ins that log
// each call, since no JS runs.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private static Handler nativeModulesHandler;

    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModule(NativeModule module) {
        nativeModules.put(module.getName(), module);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : nativeModules.values()) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(final Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                            : jsInterface.getName();
                }
                Log.d("ReactContext", "JS call (no JS runtime) " + jsInterface.getSimpleName() + "."
                        + method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                return null;
            }
        });
    }

    public void runOnUiQueueThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    /**
     * One thread, made on first use, serves every context in the process here because the handler
     * is static, whereas React Native gives each instance its own native-modules queue thread.
     */
    public void runOnNativeModulesQueueThread(Runnable runnable) {
        synchronized (ReactContext.class) {
            if (nativeModulesHandler == null) {
                HandlerThread thread = new HandlerThread("native_modules");
                thread.start();
                nativeModulesHandler = new Handler(thread.getLooper());
            }
        }
        nativeModulesHandler.post(runnable);
    }
}
