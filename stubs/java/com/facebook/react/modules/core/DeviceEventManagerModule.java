// Stand-in for React Native (its runtime is native code and there is no JS bundle here): only the
// members this app calls.
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    /** The JS-side event emitter; ReactContext.getJSModule hands out a stand-in for it. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
