/*
 * Registers NativeToRNModule with React Native for a given application context and supplies no
 * view managers.
 */
package app.react.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.norbeza.zhoumo.react.modules.NativeToRNModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's native module for the React Native pages: NativeToRNModule ("NativeToRNManager").
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is created on each call, bound to the reactContext passed in.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new NativeToRNModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
